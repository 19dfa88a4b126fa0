/*
 * Keeps its own copy of the folders, which update replaces wholesale, and binds each row's name.
 * The icon is decided once in the constructor and used for every row.
 */
package com.quavavex.jremote.Aria.connect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.Aria.connect.communication.AriaLocationType;
import com.quavavex.jremote.Aria.connect.communication.AriaNetworkFolder;
import com.quavavex.jremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of computers, shares or folders; the location type picks the icon.
 */
public class AriaFolderListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; update copies into it, so later changes to the caller's list don't
     * show until the next update.
     */
    private final List<AriaNetworkFolder> mList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final int mIcon;

    public AriaFolderListAdapter(Context context, AriaLocationType type) {
        mInflater = LayoutInflater.from(context);
        mIcon = type == AriaLocationType.Network ? R.drawable.feedback_network : R.drawable.placeholder_gallery_audio_folder;
    }

    public void update(List<AriaNetworkFolder> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AriaNetworkFolder getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The icon is the same for every row, so it is set only when a row is inflated, while the
        // name is bound each time.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_text, parent, false);
            ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(mIcon);
        }
        ((TextView) convertView.findViewById(R.id.textView)).setText(mList.get(position).getName());
        return convertView;
    }
}

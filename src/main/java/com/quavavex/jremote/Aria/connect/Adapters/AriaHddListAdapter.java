/*
 * Binds drives or linked locations to rows with an icon chosen by location type, the label and the
 * drive letter. The list passed to the constructor is shared with the caller and refilled by
 * update. Each row's action button carries its position in its tag and reports it through
 * IActionListCallbacks.
 */
package com.quavavex.jremote.Aria.connect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.Aria.connect.communication.AriaHardDrive;
import com.quavavex.jremote.Aria.connect.communication.AriaLocationType;
import com.quavavex.jremote.Fragments.IActionListCallbacks;
import com.quavavex.jremote.R;

import java.util.List;

/**
 * Rows of drives or linked locations, with an optional action button (unlink) per row.
 */
public class AriaHddListAdapter extends BaseAdapter {

    private final List<AriaHardDrive> mList;
    private final LayoutInflater mInflater;
    private final boolean mShowActionButton;
    private IActionListCallbacks mListener;

    public AriaHddListAdapter(Context context, List<AriaHardDrive> list, boolean showActionButton) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mShowActionButton = showActionButton;
    }

    public void setItemActionCallBackListener(IActionListCallbacks listener) {
        mListener = listener;
    }

    /**
     * Refills the list given to the constructor
     */
    public void update(List<AriaHardDrive> list) {
        // The caller may pass the very list it gave the constructor; clearing it first would empty
        // both, so only a different list is copied.
        if (list != mList) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AriaHardDrive getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_aria_drive, parent, false);
            ImageButton button = (ImageButton) convertView.findViewById(R.id.imageButton_action);
            // Visibility and the listener depend only on the adapter, so they are set once per
            // inflated row.
            button.setVisibility(mShowActionButton ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onActionClicked((Integer) v.getTag());
                }
            });
        }
        // Network locations get the network icon; any other type gets the drive icon.
        AriaHardDrive drive = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(
                drive.getType() == AriaLocationType.Network ? R.drawable.feedback_network : R.drawable.feedback_hdd);
        ((TextView) convertView.findViewById(R.id.textView_title)).setText(drive.getLabel());
        ((TextView) convertView.findViewById(R.id.textView_subHeading)).setText(drive.getDriveLetter());
        // Set on each bind so a recycled button reports the row it now shows.
        convertView.findViewById(R.id.imageButton_action).setTag(position);
        return convertView;
    }
}

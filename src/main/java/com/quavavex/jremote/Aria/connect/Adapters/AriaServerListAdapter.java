/*
 * Binds a list of servers that the caller owns to rows showing name and IP. There is no update
 * method, so the caller changes the list itself and then notifies the adapter.
 */
package com.quavavex.jremote.Aria.connect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.sql.DbServer;

import java.util.List;

/**
 * Rows of the Aria servers found on the network: name and address.
 */
public class AriaServerListAdapter extends BaseAdapter {

    private final List<DbServer> mList;
    private final LayoutInflater mInflater;
    private final boolean mShowItemButton;

    public AriaServerListAdapter(Context context, List<DbServer> list, boolean showItemButton) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mShowItemButton = showItemButton;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DbServer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_server, parent, false);
            // The edit button's visibility is fixed for the adapter, and no click listener is
            // attached here.
            convertView.findViewById(R.id.imageButton_edit).setVisibility(mShowItemButton ? View.VISIBLE : View.GONE);
        }
        // The subheading shows only the IP, without the port.
        DbServer server = mList.get(position);
        ((TextView) convertView.findViewById(R.id.textView_title)).setText(server.getName());
        ((TextView) convertView.findViewById(R.id.textView_subHeading)).setText(server.getIp());
        return convertView;
    }
}

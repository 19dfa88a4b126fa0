/*
 * Lists saved servers, one row each, followed by a final row that adds a server. The two row kinds
 * are separate view types, so a recycled view is always of the kind being drawn. The add row only
 * calls onAddServerClicked and is the one row not enabled. Each server row shows its name and
 * either its access key or ip:port, and may carry an edit button that reports its position through
 * IServerListCallbacks.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavavex.jremote.Fragments.IServerListCallbacks;
import com.quavavex.jremote.R;

import core.sql.DbServer;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

    /**
     * Servers take positions 0 to size-1; the add row takes position size.
     */
    private static final int TYPE_SERVER = 0;
    private static final int TYPE_ADD = 1;

    private final List<DbServer> mList;
    private final LayoutInflater mInflater;
    private final boolean mShowItemButton;
    private IServerListCallbacks mListener;

    public ServerListAdapter(Context context, List<DbServer> list, boolean showItemButton) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mShowItemButton = showItemButton;
    }

    public void setServerListCallBackListener(IServerListCallbacks listener) {
        mListener = listener;
    }

    /**
     * With three servers the count is 4, and position 3 is the add row.
     */
    @Override
    public int getCount() {
        //plus one for the add button after the servers
        return mList.size() + 1;
    }

    @Override
    public DbServer getItem(int position) {
        // The add row has no server behind it, so with three servers getItem(3) returns null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types from getItemViewType, so the list keeps a separate recycle pool
        // for each kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mList.size() ? TYPE_SERVER : TYPE_ADD;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because the add row is disabled; it handles taps through its own click listener
        // instead of the list's item click.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_SERVER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The listener is set only at inflate and stays on a recycled add row; it reads
            // mListener at click time, so a listener set later still works.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_server_add, parent, false);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onAddServerClicked();
                    }
                });
            }
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_server, parent, false);
            holder = new ViewHolder(convertView);
            // Visibility and the listener are the same for every row, so they are set once; the
            // position comes from the button tag written on each bind.
            holder.button.setVisibility(mShowItemButton ? View.VISIBLE : View.GONE);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onServerItemButtonClicked((Integer) v.getTag());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.SetItemData(mList.get(position), position);
        return convertView;
    }

    private static class ViewHolder {
        public final TextView name;
        public final TextView address;
        public final ImageButton button;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.textView_title);
            address = (TextView) view.findViewById(R.id.textView_subHeading);
            button = (ImageButton) view.findViewById(R.id.imageButton_edit);
        }

        public void SetItemData(DbServer item, int position) {
            name.setText(item.getName());
            String key = item.getAccessKey();
            // When an access key is set it replaces the address; otherwise the row shows ip and
            // port joined by a colon.
            if (key != null && !key.isEmpty())
                address.setText(key);
            else
                address.setText(item.getIp() + ":" + item.getPort());
            // Rewritten on each bind so a recycled button reports the row it now shows.
            button.setTag(position);
        }
    }
}

/*
 * Adapter that shows zones as rows, each with a name and an icon. The context is held weakly and
 * cast to Activity to inflate rows. SetValues picks the icon from the zone id on each bind.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.classes.Zone;

import java.lang.ref.WeakReference;
import java.util.List;

public class ZoneListAdapter extends BaseAdapter
{
    List<Zone> mList;
    WeakReference<Context> mContext;

    public ZoneListAdapter(Context context, List<Zone> list) {
        // Held weakly so the adapter does not keep the context alive on its own.
        mContext = new WeakReference<Context>(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Zone getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // get() returns the context only while it is still reachable, and the cast requires it
            // to be an Activity.
            convertView = ((Activity)mContext.get()).getLayoutInflater().inflate(R.layout.item_zone, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Zone item = getItem(position);

        holder.SetValues(item);

        return convertView;
    }

    private static class ViewHolder
    {
        public TextView NameTextView;
        public ImageView IconImageView;

        public ViewHolder(View container)
        {
            NameTextView = (TextView) container.findViewById(R.id.textView);
            IconImageView = (ImageView) container.findViewById(R.id.imageView);
        }

        public void SetValues(Zone item) {
            NameTextView.setText(item.getName());
            // Ids of 0 and above get the zone icon; negative ids, e.g. -1, get the device icon.
            if (item.getId() > -1)
                IconImageView.setImageResource(R.drawable.zone_list);
            else
                IconImageView.setImageResource(R.drawable.zone_list_device);
        }
    }

}

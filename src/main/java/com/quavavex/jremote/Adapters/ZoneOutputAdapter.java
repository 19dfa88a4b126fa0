/*
 * Adapter that lists the playback devices for a zone, each with its name, plugin text and a marker
 * icon. The device whose id equals the id given at construction is marked. mSelectedDeviceId is
 * set only in the constructor, so showing a different selection takes a new adapter.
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

import core.classes.PlayBackDevice;

import java.lang.ref.WeakReference;
import java.util.List;

public class ZoneOutputAdapter  extends BaseAdapter
{
    private List<PlayBackDevice> mList;
    private WeakReference<Context> mContext;
    /**
     * Compared with each device id while binding; it stays fixed for the adapter's lifetime.
     */
    private int mSelectedDeviceId;

    public ZoneOutputAdapter(Context context, List<PlayBackDevice> list, int zoneDeviceId) {
        mContext = new WeakReference<Context>(context);
        mList = list;
        mSelectedDeviceId = zoneDeviceId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlayBackDevice getItem(int position) {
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
            convertView = ((Activity)mContext.get()).getLayoutInflater().inflate(R.layout.item_zone_output, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlayBackDevice item = getItem(position);

        // Example: with selected id 3 and devices with ids 1 and 3, only the second row gets true.
        holder.SetValues(item, item.getId() == mSelectedDeviceId);

        return convertView;
    }

    private static class ViewHolder
    {
        public TextView NameTextView;
        public TextView PluginTextView;
        public ImageView IconImageView;

        public ViewHolder(View container)
        {
            NameTextView = (TextView) container.findViewById(R.id.textView_title);
            PluginTextView = (TextView) container.findViewById(R.id.textView_bottomText);
            IconImageView = (ImageView) container.findViewById(R.id.imageView_sound);
        }

        public void SetValues(PlayBackDevice item, boolean isSelected)
        {
            NameTextView.setText(item.getName());
            PluginTextView.setText(item.getPlugin());
            // GONE rather than INVISIBLE frees the icon's space; setting it on every bind clears a
            // mark that a recycled row kept from its previous device.
            IconImageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }
}

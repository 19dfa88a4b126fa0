/*
 * Grid adapter that fills each cell through TrackGridViewHolder and has no overflow-button
 * listener. Each bind first loads the cell's image and then sizes it to the adapter's current item
 * height.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;

import java.util.List;

public class TrackAdapterGrid extends TrackAdapterBase
{
    public TrackAdapterGrid(Context context, List<ContentItemDetailed> items)
    {
        super(context, items, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TrackGridViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_galleryimage, parent, false);
            // The holder keeps grid_column_size as its thumbnail size, so later setItemHeight
            // calls change the cell height but not the requested thumbnail size.
            holder = new TrackGridViewHolder(convertView, mPixelsize);
            convertView.setTag(holder);
        } else {
            holder = (TrackGridViewHolder) convertView.getTag();
        }

        ContentItemDetailed item = mItems.get(position);

        holder.SetItemData(item, App.getContext());
        // This runs on every bind, so recycled cells pick up a height that was set after they were
        // created.
        holder.UpdateImageSize(mImageViewLayoutParams);

        return convertView;
    }
}

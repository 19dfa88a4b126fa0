/*
 * Grid form of the browse adapter. Each cell inflates item_galleryimage once and keeps a
 * GridViewHolder in its tag. On every bind the cell sets the item data and then applies the
 * adapter's current image height, so a setItemHeight change also reaches recycled cells.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItem;
import core.classes.QuavaVexContentType;
import core.classes.custom.quickscroll.Scrollable;

import java.util.List;
import java.util.Map;

public class BrowseAdapterGrid extends BrowseAdapterBase implements Scrollable {


    public BrowseAdapterGrid(Context context, List<ContentItem> items, int itemID, QuavaVexContentType contentType, Map<Character, Integer> sortHelper) {
        super(context, items, itemID, contentType, sortHelper);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        BrowseAdapterBase.GridViewHolder holder;
        ContentItem curItem = mItems.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_galleryimage, parent, false);
            // The current item's icon id only seeds the holder. SetItemData overwrites it with the
            // icon of whichever item the cell shows later.
            holder = new BrowseAdapterBase.GridViewHolder(convertView, mPixelsize, mThumbnailResource, mFolderIconResource, curItem.getImageResourceId());
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (BrowseAdapterBase.GridViewHolder) convertView.getTag();
        }


        // Uses the application context, so Picasso requests are tagged by it rather than by the
        // activity.
        holder.SetItemData(curItem, position, App.getContext());
        holder.UpdateImageSize(mImageViewLayoutParams);
        return convertView;
    }

}

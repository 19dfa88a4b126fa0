/*
 * Shared base for the track list and grid adapters: it holds the item list, the inflater, the
 * listener for each row's overflow button and the image size, and answers count, item and id
 * lookups, leaving getView to subclasses. setDataContent swaps the list and redraws. setItemHeight
 * rebuilds the image layout params only when the height really changes. TrackGridViewHolder binds
 * one grid cell, showing either a fixed PDF icon or a server thumbnail loaded through the shared
 * PicassoClient.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.PicassoClient;
import core.providers.PathManager;

import java.util.List;

public abstract class TrackAdapterBase  extends BaseAdapter implements MultiListAdapter, ITrackListMethods
{
    /**
     * Its height is grid_column_size until setItemHeight supplies another value, and
     * TrackAdapterGrid copies that height onto each image it binds.
     */
    protected RelativeLayout.LayoutParams mImageViewLayoutParams;
    protected int mItemHeight = 0;
    protected int mNumColumns = 0;
    protected int mPixelsize = 0;
    protected LayoutInflater mInflater;
    protected View.OnClickListener mContextListener;

    protected List<ContentItemDetailed> mItems;

    public TrackAdapterBase(Context context, List<ContentItemDetailed> items, View.OnClickListener listener)
    {
        mItems = items;
        // Pixel size of the grid_column_size dimension; the grid also requests and resizes
        // thumbnails at this size.
        mPixelsize = context.getResources().getDimensionPixelSize(R.dimen.grid_column_size);
        mContextListener = listener;
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        mInflater = ((Activity) context).getLayoutInflater();

        // computed once
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mPixelsize);
    }

    @Override
    public void setDataContent(List<ContentItemDetailed> set)
    {
        mItems = set;
        notifyDataSetChanged();
    }

    @Override
    public int getNumColumns() {
        return mNumColumns;
    }

    @Override
    public void setNumColumns(int size) {
        mNumColumns = size;
    }

    @Override
    public void setItemHeight(int size)
    {
        // mItemHeight starts at 0, so a first call with 0 changes nothing and the params keep the
        // grid_column_size height.
        if (size != mItemHeight)
        {
            mItemHeight = size;
            // only recreate this after a change
            mImageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows rather than failing on size().
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ContentItemDetailed getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay attached to an item when setDataContent replaces
        // the list.
        return position;
    }

    public static class TrackGridViewHolder
    {
        public final TextView title;
        public final ImageView imageView;

        private int mPixelSize = 0;
        private String bgHex;

        public TrackGridViewHolder(View itemLayoutView, int size)
        {
            mPixelSize = size;
            title = (TextView) itemLayoutView.findViewById(R.id.textView);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.imageView);
            // Read once per holder; the theme's background colour is passed into each thumbnail
            // URL.
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
        }

        public void SetItemData(ContentItemDetailed item, Context context)
        {
            title.setText(item.getName());

            // Lower-casing the format sends both "PDF" and "pdf" down the icon path.
            if(item.getFormat().toLowerCase().equals("pdf"))
            {
                // A recycled cell may still have a thumbnail load pending from its previous item;
                // cancelling it stops that load from replacing the PDF icon.
                PicassoClient.getInstance().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.pdf_gallery);
            }
            else
            {
                String uri = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), mPixelSize, bgHex);
                // Tagging with the context lets all requests for that context be paused or
                // cancelled as a group.
                PicassoClient.getInstance().load(uri)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(mPixelSize, mPixelSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
            }
        }

        public void UpdateImageSize(ViewGroup.LayoutParams layoutParams)
        {
            // Only the height is copied, onto the image's own params object, and only when it
            // differs.
            if (imageView.getLayoutParams().height != layoutParams.height)
               imageView.getLayoutParams().height = layoutParams.height;
        }
    }
}

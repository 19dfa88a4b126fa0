/*
 * Backs a browse screen's grid or list of content items, and subclasses supply getView through the
 * shared GridViewHolder. The constructor decides once where thumbnails come from: a fixed drawable
 * per item, one folder icon, or a server image with a content-type placeholder. The item list,
 * inflater, column count and image layout params live here and are read on every subclass bind.
 * For quick-scroll it maps positions to sort letters, and maps letters back to positions through a
 * map the caller supplies.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItem;
import core.classes.QuavaVexContentType;
import core.classes.PicassoClient;
import core.classes.Util;
import core.classes.custom.quickscroll.Scrollable;
import core.providers.PathManager;

import java.util.List;
import java.util.Map;

public abstract class BrowseAdapterBase extends BaseAdapter implements MultiListAdapter, Scrollable {

    protected List<ContentItem> mItems;
    protected LayoutInflater mInflater;
    protected int mItemHeight = 0;
    /**
     * Only setNumColumns changes this value. getScrollPosition adds it to every position it looks
     * up, so with the default of 0 the looked-up positions come back unshifted.
     */
    protected int mNumColumns = 0;
    protected int mPixelsize = 0;
    protected RelativeLayout.LayoutParams mImageViewLayoutParams;
    /**
     * Stays zero unless itemID is below 5 and not 1, and Util returns a nonzero icon. When it is
     * nonzero it beats every item image in GridViewHolder.
     */
    protected int mFolderIconResource;
    protected int mThumbnailResource;
    /**
     * Maps a sort letter to a list position. It may be null, and then quick-scroll positions pass
     * through unchanged.
     */
    protected Map<Character, Integer> mSortArray;

    public BrowseAdapterBase(Context context, List<ContentItem> items, int itemID, QuavaVexContentType contentType, Map<Character, Integer> sortHelper) {
        mItems = items;
        mPixelsize = context.getResources().getDimensionPixelSize(R.dimen.grid_column_size);
        mSortArray = sortHelper;

        //For low item ids the images come from local drawables instead of the server.
        //Without a folder icon, the placeholder is taken from the content type.
        if (itemID < 5) {
            // Thumbnails are handed out in list order: the first item gets thumb_1 and so on up to
            // the thirteenth, and later items keep whatever resource id they already had. The ids
            // are written into the ContentItem objects themselves.
            if (itemID == 1)//Assign the built-in thumbnails to the first items in order
            {
                int ndx = 0;
                for (ContentItem c_item : items) {
                    switch (ndx) {
                        case 0:
                            c_item.setImageResourceId(R.drawable.thumb_1);
                            break;
                        case 1:
                            c_item.setImageResourceId(R.drawable.thumb_2);
                            break;
                        case 2:
                            c_item.setImageResourceId(R.drawable.thumb_3);
                            break;
                        case 3:
                            c_item.setImageResourceId(R.drawable.thumb_4);
                            break;
                        case 4:
                            c_item.setImageResourceId(R.drawable.thumb_5);
                            break;
                        case 5:
                            c_item.setImageResourceId(R.drawable.thumb_6);
                            break;
                        case 6:
                            c_item.setImageResourceId(R.drawable.thumb_7);
                            break;
                        case 7:
                            c_item.setImageResourceId(R.drawable.thumb_8);
                            break;
                        case 8:
                            c_item.setImageResourceId(R.drawable.thumb_9);
                            break;
                        case 9:
                            c_item.setImageResourceId(R.drawable.thumb_10);
                            break;
                        case 10:
                            c_item.setImageResourceId(R.drawable.thumb_11);
                            break;
                        case 11:
                            c_item.setImageResourceId(R.drawable.thumb_12);
                            break;
                        case 12:
                            c_item.setImageResourceId(R.drawable.thumb_13);
                            break;
                    }
                    ndx++;
                }
            } else {
                mFolderIconResource = Util.getFolderIconFromItemId(itemID);
            }
        }
        // Checked for every itemID. For example, itemID 1 or 7 leaves the folder icon at 0, so the
        // placeholder comes from contentType. itemID 3 with a nonzero folder icon skips this step.
        if (mFolderIconResource == 0) {
            mThumbnailResource = Util.getThumbnailFromContentType(contentType);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        mInflater = ((Activity) context).getLayoutInflater();
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPixelsize);
    }

    public void setDataContent(List<ContentItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }


    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    /**
     * Equal heights return early, so a repeated call with the same height does not rebuild the
     * params or force a redraw. Only BrowseAdapterGrid applies the new height to its images.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight)
            return;
        mItemHeight = height;
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ContentItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clamps the position into range before reading the sort name: -2 becomes 0, and 50 on a
     * 40-item list becomes 39. The list must not be empty, because the clamp would then give -1.
     */
    @Override
    public Character getIndicatorForPosition(int childposition, int groupposition) {
        if (childposition < 0) {
            childposition = 0;

        } else if (childposition >= mItems.size())
            childposition = mItems.size() - 1;

        return mItems.get(childposition).getSortName();
    }

    /**
     * When the letter is in the map, returns the mapped position plus the column count: 'C' mapped
     * to 12 with 3 columns gives 15. Otherwise the incoming childposition is returned unchanged.
     */
    @Override
    public int getScrollPosition(int childposition, int groupposition, Character indicatorText) {
        if (mSortArray != null && mSortArray.containsKey(indicatorText)) {
            Log.i("Position", String.valueOf(mSortArray.get(indicatorText)));
            childposition = (mSortArray.get(indicatorText) + mNumColumns);
        }
        return childposition;
    }


    /**
     * Caches a cell's views and the image sources the adapter chose. The folder and placeholder
     * ids are fixed when the holder is created, while the item icon is replaced on each bind.
     */
    public static class GridViewHolder {
        public final TextView title;
        public final ImageView imageView;
        private int mPixelSize;
        private int mThumbnailResource;
        private int mFolderIconResource;
        private int mItemIconResource;
        private String bgHex;


        public GridViewHolder(View view, int pixelSize, int thumbnailResourceId, int folderIconResource, int itemIconResource) {
            mPixelSize = pixelSize;
            mFolderIconResource = folderIconResource;
            mThumbnailResource = thumbnailResourceId;
            mItemIconResource = itemIconResource;
            title = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            // Read once per holder, so a recycled cell keeps the color it was created with. The
            // color becomes part of the thumbnail URL.
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
        }

        /**
         * Picks the image by precedence: the folder icon first, then the item's own resource id,
         * then a server thumbnail requested at mPixelSize.
         */
        public void SetItemData(ContentItem item, int position, Context context) {
            title.setText(item.getName());
            mItemIconResource = item.getImageResourceId();
            PicassoClient.getInstance().cancelRequest(imageView); //a recycled view may still be loading another item's thumbnail

            if (mFolderIconResource != 0)//In case of folder, always set the folder icon
            {
                imageView.setImageResource(mFolderIconResource);
            } else if (mItemIconResource != 0)//In case of items with a predefined icon.
            {
                imageView.setImageResource(mItemIconResource);
            } else //In all other cases, get the image thumbnail from the server.
            {
                String path = PathManager.getInstance(context).getBrowseThumbUrl(item.getId(), mPixelSize, bgHex);
                // The image is resized to a square of mPixelSize and fitted inside it with its
                // aspect ratio kept. The tag groups requests by context so they can be paused or
                // cancelled together.
                PicassoClient.getInstance()
                        .load(path)
                        .placeholder(mThumbnailResource)
                        .resize(mPixelSize, mPixelSize)
                        .centerInside()
                        .tag(context)
                        .into(imageView);
            }
        }

        /**
         * Copies only the height into the image's existing layout params and leaves the width as
         * the layout set it.
         */
        public void UpdateImageSize(ViewGroup.LayoutParams params) {
            if (imageView.getLayoutParams().height != params.height)
                imageView.getLayoutParams().height = params.height;
        }
    }

}

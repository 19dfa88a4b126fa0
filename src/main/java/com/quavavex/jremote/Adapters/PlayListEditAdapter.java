/*
 * Backs a ListView of playlist tracks that uses one of four row layouts, chosen by two flags: edit
 * mode and whether thumbnails are shown. setData replaces the list and all display settings at
 * once and triggers a redraw. getView then asks getItemViewType for the layout, reuses or inflates
 * the row, and hands the item to the holder class for that layout. The normal holders mark the
 * currently playing track by id and show either its track number or its 1-based list position. The
 * edit holders show only the three text lines and, with thumbnails, a cover loaded through Picasso
 * from a URL built by PathManager.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.ContentItemDetailed;
import core.classes.Util;
import core.providers.PathManager;

import java.util.List;

/**
 * Every row uses the same layout at any one time, because the view type depends only on
 * adapter-wide flags and never on the position.
 */
public class PlayListEditAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, so rows show whatever the caller's list holds when they are
     * drawn.
     */
    protected List<ContentItemDetailed> mItems;
    protected LayoutInflater mInflater;
    /**
     * Id of the track being played; the row whose item id equals it shows the play icon instead of
     * its number, rating and duration. It is 0 until setData is called.
     */
    private int mCurrentPlayingId;
    /**
     * These three flags stay false until setData runs, so a freshly built adapter draws NoThumb
     * rows that show list positions.
     */
    private boolean mUseTrackNr;
    private boolean mIsEditMode;
    private boolean mShowThumbs;
    /**
     * Thumbnail edge in pixels: getDimension returns the resource in pixels as a float and
     * rounding makes it an int, e.g. 72.6 becomes 73. The same size goes into the thumbnail URL
     * and the Picasso resize.
     */
    private int mImagePixelSize;


    public PlayListEditAdapter(Context context, List<ContentItemDetailed> items){
        mItems = items;
        // The context must be an Activity, because its inflater is taken through this cast; any
        // other Context throws ClassCastException.
        mInflater = ((Activity) context).getLayoutInflater();
        mImagePixelSize= Math.round(context.getResources().getDimension(R.dimen.list_image_size));
    }

    /**
     * Sets the list, the playing id and all three flags together, then calls notifyDataSetChanged
     * so the list redraws and asks each row's type again. Toggling edit mode or thumbnails
     * therefore moves every visible row to another layout.
     */
    public void setData(List<ContentItemDetailed> items, int currentPlayingId, boolean isEditMode, boolean useTrackNr, boolean showThumbs){
        mCurrentPlayingId = currentPlayingId;
        mUseTrackNr = useTrackNr;
        mIsEditMode = isEditMode;
        mItems = items;
        mShowThumbs = showThumbs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ContentItemDetailed getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemDetailed item;
        // The list view passes only a convertView that was built for the same view type, so in
        // each branch the tag cast matches the holder created when that layout was inflated.
        int type = getItemViewType(position);
        if(type==ViewType.Thumb.ordinal()) {
            ViewHolderThumb holder;
            if (convertView == null) {
                // Inflating against the parent with attachToRoot false applies the parent's layout
                // params without adding the row; the list view adds it itself.
                convertView = mInflater.inflate(R.layout.item_playlist, parent, false);
                holder = new ViewHolderThumb(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderThumb) convertView.getTag();
            }
            item = mItems.get(position);
            holder.SetItemData(item, mCurrentPlayingId, mImagePixelSize, mUseTrackNr);
        }
        else if(type==ViewType.NoThumb.ordinal()) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_playlist_nothumb, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            item = mItems.get(position);
            holder.SetItemData(item, mCurrentPlayingId, mImagePixelSize, mUseTrackNr);
        }
        else if(type==ViewType.EditThumb.ordinal()) {
            ViewHolderEditThumb holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_playlist_edit, parent, false);
                holder = new ViewHolderEditThumb(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderEditThumb) convertView.getTag();
            }
            item = mItems.get(position);
            // The edit holders get no playing id or track-number flag, so edit rows never mark the
            // playing track.
            holder.SetItemData(item, mImagePixelSize);
        }
        else{
            ViewHolderEdit holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_playlist_edit_nothumb, parent, false);
                holder = new ViewHolderEdit(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderEdit) convertView.getTag();
            }
            item = mItems.get(position);
            holder.SetItemData(item, mImagePixelSize);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
       // With edit mode off, thumbnails give Thumb (0) and no thumbnails give NoThumb (1); with
       // edit mode on, the results are EditThumb (2) or EditNoThumb (3).
       if(!mIsEditMode){
           if(mShowThumbs){
               return ViewType.Thumb.ordinal();
           }
           return ViewType.NoThumb.ordinal();
       }
        else{
           if(mShowThumbs){
               return ViewType.EditThumb.ordinal();
           }
            return ViewType.EditNoThumb.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every ViewType ordinal from 0 to 3, because the list view sizes its recycling
        // pools by this count.
        return 4;
    }

    /**
     * Holder for normal rows: it looks up the child views once per inflated row and is stored as
     * that row's tag.
     */
    public static class ViewHolder {
        public final TextView trackNr;
        public final TextView trackName;
        public final TextView trackDuration;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;
        public final ImageView imageView;
        public final ImageView ratingImage;
        public final ImageView playIconView;
        /**
         * Theme background colour as hex, read once per holder; the Thumb subclass passes it into
         * thumbnail URLs.
         */
        protected String bgHex;

        public ViewHolder(View view){
            trackNr = (TextView)view.findViewById(R.id.textView_trackNr);
            trackName = (TextView)view.findViewById(R.id.textView_title);
            trackDuration = (TextView)view.findViewById(R.id.textView_duration);
            trackSubHeading = (TextView)view.findViewById(R.id.textView_subHeading);
            trackBottomText = (TextView)view.findViewById(R.id.textView_bottomText);
            imageView = (ImageView)view.findViewById(R.id.imageView);
            ratingImage = (ImageView)view.findViewById(R.id.imageView_rating);
            playIconView = (ImageView)view.findViewById(R.id.imageView_curplaying);
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
        }

        public void SetItemData(ContentItemDetailed item, int curPlayingId, int imageSize, boolean useTrackNr){
            Util.SetContentItemLineContent(item);
            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());

            // The playing row hides its number, rating and duration and shows only the play icon.
            // Because rows are recycled, the else branch has to undo this.
            if(curPlayingId==item.getId()){
                playIconView.setVisibility(View.VISIBLE);
                ratingImage.setVisibility(View.GONE);
                trackNr.setVisibility(View.GONE);
                trackDuration.setVisibility(View.GONE);
            }
            else {
                // A recycled row that last showed the playing track still has its icon visible, so
                // the hidden views are made visible again; in every other case their visibility is
                // left alone.
                if(playIconView.getVisibility()==View.VISIBLE){
                    playIconView.setVisibility(View.GONE);
                    ratingImage.setVisibility(View.VISIBLE);
                    trackNr.setVisibility(View.VISIBLE);
                    trackDuration.setVisibility(View.VISIBLE);
                }
                // With useTrackNr the album track number is shown; otherwise the row shows its
                // 1-based place in the list, so an item with list index 0 shows 1.
                trackNr.setText(useTrackNr ? item.getTrackNrAsString() : String.valueOf(item.getListIndex()+1));
                Util.setRatingImage(ratingImage, item.getRating());
                trackDuration.setText(item.getDuration());
            }
        }
    }

    /**
     * Normal row with a thumbnail: it fills the text and play state as its parent does, then
     * requests the cover.
     */
    public static class ViewHolderThumb extends ViewHolder {

        public ViewHolderThumb(View view) {
            super(view);
        }

        public void SetItemData(ContentItemDetailed item, int curPlayingId, int imageSize, boolean useTrackNr){
            super.SetItemData(item, curPlayingId, imageSize, useTrackNr);
            Context context = App.getContext();
            // The URL is built from the item id, the pixel size and the theme background hex.
            String path = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), imageSize, bgHex);
            // Picasso shows the placeholder until the image arrives, scales the image to fit
            // inside an imageSize square, and tags the request with the application context so
            // requests can be paused or cancelled as a group. Loading into a recycled ImageView
            // replaces that view's earlier request.
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }

    }

    /**
     * Holder for edit-mode rows, which show only the title, subheading and bottom text.
     */
    public static class ViewHolderEdit {
        public final TextView trackName;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;


        public ViewHolderEdit(View view){
            trackName = (TextView)view.findViewById(R.id.textView_title);
            trackSubHeading = (TextView)view.findViewById(R.id.textView_subHeading);
            trackBottomText = (TextView)view.findViewById(R.id.textView_bottomText);
        }
        public void SetItemData(ContentItemDetailed item, int imageSize){
            Util.SetContentItemLineContent(item);
            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());
        }
    }
    /**
     * Edit row with a thumbnail; it reads the theme background once, when the row is inflated.
     */
    public static class ViewHolderEditThumb extends ViewHolderEdit{
        private String bgHex;
        public final ImageView imageView;

        public ViewHolderEditThumb(View view) {
            super(view);
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
            imageView = (ImageView)view.findViewById(R.id.imageView);
        }

        public void SetItemData(ContentItemDetailed item,int imageSize){
            super.SetItemData(item, imageSize);
            Context context = App.getContext();
            String path = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), imageSize, bgHex);
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }

    }

    /**
     * The declaration order fixes the ordinals that serve as view type ids, 0 to 3.
     */
    private enum ViewType{
        Thumb,NoThumb,EditThumb,EditNoThumb
    }

}

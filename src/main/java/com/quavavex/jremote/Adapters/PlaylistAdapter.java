/*
 * Backs a RecyclerView of playlist tracks, each row showing text lines, track number, rating,
 * duration and a thumbnail, with the playing track marked by a play icon. setData copies the given
 * items into the adapter's own list and redraws. onBindViewHolder passes each item to its holder
 * along with its position, the playing id and the thumbnail size. The adapter hands itself to each
 * holder as its IViewHolderActions listener, and every row uses the same layout.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.Adapters.RecyclerUtil.BaseRecyclerAdapter;
import com.quavavex.jremote.Adapters.RecyclerUtil.BaseViewHolder;
import com.quavavex.jremote.Adapters.RecyclerUtil.IViewHolderActions;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.ContentItemDetailed;
import core.classes.Util;
import core.providers.PathManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseRecyclerAdapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * Final and owned by the adapter: setData clears and refills it, so the caller's list is
     * copied and later changes to it are not seen until the next setData.
     */
    private final List<ContentItemDetailed> mItems;

    LayoutInflater mInflater;
    private int mImagePixelSize;
    private int mCurrentPlayingId;

    public PlaylistAdapter(Context context){
        mItems = new ArrayList<ContentItemDetailed>();
        // The constructor needs an Activity context because of this cast.
        mInflater = ((Activity)context).getLayoutInflater();
        // Rounded pixel size of the thumbnail dimension, fixed for the adapter's lifetime.
        mImagePixelSize= Math.round(context.getResources().getDimension(R.dimen.list_image_size));
    }

    public void setData(List<ContentItemDetailed> items, int currentPlayingId){
        mCurrentPlayingId = currentPlayingId;
        mItems.clear();
        mItems.addAll(items);
        // Rebinds every visible row, which also moves the play icon when only the playing id has
        // changed.
        notifyDataSetChanged();
    }

    public ContentItemDetailed getItem(int position){
        return mItems.get(position);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_playlist, viewGroup, false);

        // Each holder receives the adapter as its IViewHolderActions listener.
        return new PlaylistViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder viewHolder, int position) {
        ContentItemDetailed item = getItem(position);
        viewHolder.SetItemData(item, position, mCurrentPlayingId, mImagePixelSize);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not tied to the items themselves.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class PlaylistViewHolder extends BaseViewHolder {
        public final TextView trackNr;
        public final TextView trackName;
        public final TextView trackDuration;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;
        public final ImageView imageView;
        public final ImageView ratingImage;
        public final ImageView playIconView;
        private String bgHex;

        public PlaylistViewHolder(View view, IViewHolderActions listener){
            super(view, listener);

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

        public void SetItemData(ContentItemDetailed item, int position, int curPlayingId, int imageSize){
            // Records the bound position in the BaseViewHolder field, because a holder is reused
            // for other positions.
            mPosition = position;
            Util.SetContentItemLineContent(item);
            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());

            // On the playing row only the play icon stays visible among the number, rating and
            // duration views; the else branch brings them back when the holder is reused for
            // another track.
            if(curPlayingId==item.getId()){
                playIconView.setVisibility(View.VISIBLE);
                ratingImage.setVisibility(View.GONE);
                trackNr.setVisibility(View.GONE);
                trackDuration.setVisibility(View.GONE);
            }
            else {
                // The views are restored only while the icon is still visible, meaning the holder
                // last showed the playing track. The number, rating and duration are then refilled
                // for this track.
                if(playIconView.getVisibility()==View.VISIBLE){
                    playIconView.setVisibility(View.GONE);
                    ratingImage.setVisibility(View.VISIBLE);
                    trackNr.setVisibility(View.VISIBLE);
                    trackDuration.setVisibility(View.VISIBLE);
                }
                // Always the album track number, never the list position.
                trackNr.setText(item.getTrackNrAsString());
                Util.setRatingImage(ratingImage, item.getRating());
                trackDuration.setText(item.getDuration());
            }

            // The thumbnail is requested on every bind, the playing row included. The URL is built
            // from the item id, imageSize and the theme background hex read when the holder was
            // created.
            Context context = App.getContext();
            String path = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), imageSize, bgHex);
            // The placeholder shows until the image loads, the image is scaled to fit inside the
            // square, and the request is tagged with the application context so such requests can
            // be paused or cancelled as a group.
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(imageSize, imageSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }
    }

}

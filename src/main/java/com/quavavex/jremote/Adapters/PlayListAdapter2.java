/*
 * Shows the play queue as rows holding track number, title, two text lines, duration, rating and a
 * server thumbnail. The row whose item id equals the current playing id is marked. setData
 * replaces the contents and the playing id together and asks for a rebind. Each row's ViewHolder
 * then switches between the playing look and the normal look, and reloads the thumbnail only when
 * the row now shows a different track.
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

public class PlayListAdapter2 extends BaseAdapter {

    protected List<ContentItemDetailed> mItems;
    protected LayoutInflater mInflater;
    private int mImagePixelSize;
    /**
     * Zero until setData is called. It is compared with each item's id to pick the row that gets
     * the play icon.
     */
    private int mCurrentPlayingId;

    public PlayListAdapter2(Context context, List<ContentItemDetailed> items) {
        mItems = items;
        mInflater = ((Activity) context).getLayoutInflater();
        // Rounded from the list image dimension. It serves as both the requested thumbnail size
        // and the Picasso resize target.
        mImagePixelSize = Math.round(context.getResources().getDimension(R.dimen.list_image_size));
    }

    /**
     * Clears and refills the list object handed to the constructor rather than replacing the
     * reference. Anyone else holding that list sees the new contents too.
     */
    public void setData(List<ContentItemDetailed> items, int currentPlayingId) {
        mCurrentPlayingId = currentPlayingId;
        mItems.clear();
        mItems.addAll(items);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_playlist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        ContentItemDetailed curItem = mItems.get(position);
        holder.SetItemData(curItem, mCurrentPlayingId, mImagePixelSize);
        return convertView;
    }

    public static class ViewHolder {
        public final TextView trackNr;
        public final TextView trackName;
        public final TextView trackDuration;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;
        public final ImageView imageView;
        public final ImageView ratingImage;
        public final ImageView playIconView;
        private String bgHex;
        /**
         * Id of the track whose thumbnail was last requested into imageView; it starts at 0.
         */
        private int mImageItemId;

        public ViewHolder(View view) {
            trackNr = (TextView) view.findViewById(R.id.textView_trackNr);
            trackName = (TextView) view.findViewById(R.id.textView_title);
            trackDuration = (TextView) view.findViewById(R.id.textView_duration);
            trackSubHeading = (TextView) view.findViewById(R.id.textView_subHeading);
            trackBottomText = (TextView) view.findViewById(R.id.textView_bottomText);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            ratingImage = (ImageView) view.findViewById(R.id.imageView_rating);
            playIconView = (ImageView) view.findViewById(R.id.imageView_curplaying);
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();


        }

        public void SetItemData(ContentItemDetailed item, int currentPlayingId, int imagePixelSize) {
            // Runs before the text getters below are read.
            Util.SetContentItemLineContent(item);
            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());

            // The playing row shows only the play icon in place of number, rating and duration.
            // Those fields are not updated while the track plays.
            if (currentPlayingId == item.getId()) {
                playIconView.setVisibility(View.VISIBLE);
                ratingImage.setVisibility(View.GONE);
                trackNr.setVisibility(View.GONE);
                trackDuration.setVisibility(View.GONE);
            } else {
                // Restores the hidden views only when this row was last drawn as playing, such as
                // a recycled row that showed the current track. Other rows are left as they are.
                if (playIconView.getVisibility() == View.VISIBLE) {
                    playIconView.setVisibility(View.GONE);
                    ratingImage.setVisibility(View.VISIBLE);
                    trackNr.setVisibility(View.VISIBLE);
                    trackDuration.setVisibility(View.VISIBLE);
                }
                trackNr.setText(item.getTrackNrAsString());
                Util.setRatingImage(ratingImage, item.getRating());
                trackDuration.setText(item.getDuration());
            }


            // For example, a row recycled from track 7 to track 9 sees different ids and reloads.
            // Rebinding track 9 after notifyDataSetChanged finds the same id and a drawable, so it
            // keeps the image without a new request.
            if (imageView.getDrawable() == null || mImageItemId != item.getId()) {
                //Get thumbnail of this item, also when the row was recycled from another one
                mImageItemId = item.getId();
                Context context = App.getContext();
                String path = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), imagePixelSize, bgHex);
                Picasso.with(context)
                        .load(path)
                        .placeholder(R.drawable.placeholder_gallery_audio)
                        .resize(imagePixelSize, imagePixelSize)
                        .centerInside()
                        .tag(context)
                        .into(imageView);
            }
        }
    }
}

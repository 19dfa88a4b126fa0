/*
 * List adapter for three-line track rows with duration, rating, thumbnail and an overflow button.
 * getView inflates a row only when none is recycled and wires the shared listener to its button at
 * that point. ViewHolder.SetItemData rebinds every field on each call. The thumbnail is requested
 * at list_image_size pixels, with the theme background colour in its URL.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.ContentItemDetailed;
import core.classes.Util;
import core.providers.PathManager;

import java.util.List;

public class TrackAdapterMultiLine extends TrackAdapterBase
{
    public TrackAdapterMultiLine(Context context, List<ContentItemDetailed> items, View.OnClickListener listener)
    {
        super(context, items, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_track_image_3lines, parent, false);
            holder = new ViewHolder(convertView);
            // Set only on new rows; recycled rows keep the same listener, and the button's tag
            // tells it which position was clicked.
            holder.moreButton.setOnClickListener(mContextListener);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ContentItemDetailed item = mItems.get(position);

        holder.SetItemData(item, position);

        return convertView;
    }

    public static class ViewHolder
    {
        public final TextView trackName;
        public final TextView trackDuration;
        public final ImageView imageView;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;
        public final ImageButton moreButton;
        public final ImageView ratingImage;

        private String bgHex;

        public ViewHolder(View view)
        {
            trackName = (TextView) view.findViewById(R.id.textView_title);
            trackDuration = (TextView) view.findViewById(R.id.textView_duration);
            trackSubHeading = (TextView) view.findViewById(R.id.textView_subHeading);
            trackBottomText = (TextView) view.findViewById(R.id.textView_bottomText);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            moreButton = (ImageButton) view.findViewById(R.id.imageButton_moredots);
            ratingImage = (ImageView) view.findViewById(R.id.imageView_rating);
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
        }

        public void SetItemData(ContentItemDetailed item, int position)
        {
            // Runs on the item before any of its text is read for display.
            Util.SetContentItemLineContent(item);

            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());
            // Stores the position on the button so the single shared listener can find this row's
            // item; rebinding overwrites the old position on recycled rows.
            moreButton.setTag(position);
            trackDuration.setText(item.getDuration());
            Util.setRatingImage(ratingImage, item.getRating());

            Context context = App.getContext();
            // getDimension returns a float pixel value, which is rounded here, e.g. 56.4 becomes
            // 56; the lookup is repeated on each bind.
            int pixelSize = Math.round(context.getResources().getDimension(R.dimen.list_image_size));

            String uri = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), pixelSize, bgHex);
            // Unlike the grid holder, this has no PDF branch: every item gets a thumbnail request,
            // with the audio placeholder shown until the image arrives.
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(pixelSize, pixelSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }
    }
}

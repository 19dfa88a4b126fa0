/*
 * Backs a sticky-header list of search detail results. The items come from a SearchDetailsResponse
 * and are grouped by section id; each section supplies the album, artist and album cover shown in
 * its header. getHeaderId returns the item's section id, so consecutive items with the same id
 * share one header drawn by getHeaderView. Rows in a section marked various use a three-line
 * layout with image and rating, and all other rows a single line with track number, name and
 * duration. Both row kinds have a more button whose tag is the row position and whose clicks go to
 * the listener supplied by the caller.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.ContentItemDetailed;
import core.classes.SearchDetailSection;
import core.classes.Util;
import core.download.reponse.SearchDetailsResponse;
import core.providers.PathManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter{

    /**
     * Replaced as a whole by updateData; every method reads items and headers from the current
     * response.
     */
    SearchDetailsResponse mSearchResponse;
    private LayoutInflater inflater;
    /**
     * One listener is shared by all more buttons; the position tag on each button tells the rows
     * apart.
     */
    View.OnClickListener mContextListener;

    public SearchDetailAdapter(Context context, SearchDetailsResponse searchResponse, View.OnClickListener contextListener){
        inflater = LayoutInflater.from(context);
        mSearchResponse = searchResponse;
        mContextListener = contextListener;
    }

    /**
     * Every item's section id is looked up in the response headers, so each item needs a matching
     * header entry.
     */
    public void updateData(SearchDetailsResponse list) {
        mSearchResponse = list;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader holder;
        if (convertView == null) {
             convertView = inflater.inflate(R.layout.section_header_searchdetail, parent, false);
            holder = new ViewHolderHeader(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolderHeader)convertView.getTag();
        }
        ContentItemDetailed item = mSearchResponse.getItems().get(position);
        // The section is found by the item's section id, not by the header's position.
        SearchDetailSection sec = mSearchResponse.getHeaders().get(item.getSectionID());
        holder.SetItemData(sec);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        ContentItemDetailed item = mSearchResponse.getItems().get(position);
        return item.getSectionID();
    }

    @Override
    public int getCount() {
        return mSearchResponse.getItems().size();
    }

    @Override
    public ContentItemDetailed getItem(int position) {
        return mSearchResponse.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentItemDetailed item = mSearchResponse.getItems().get(position);
        int itemType = getItemViewType(position);
        // Type 0 means the item's section is not various.
        if(itemType==0){
            ViewHolderSingleLine holder;
            if(convertView==null){
                convertView = inflater.inflate(R.layout.item_track_1line, parent, false);
                holder = new ViewHolderSingleLine(convertView);
                // The listener is attached only when the row is inflated. Recycled rows keep it,
                // and SetItemData refreshes only the position tag.
                holder.moreButton.setOnClickListener(mContextListener);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolderSingleLine)convertView.getTag();
            }
            holder.SetItemData(item, position);
        }
        else{
            ViewHolderMultiLine holder;
            if(convertView==null){
                convertView = inflater.inflate(R.layout.item_track_image_3lines, parent, false);
                holder = new ViewHolderMultiLine(convertView);
                holder.moreButton.setOnClickListener(mContextListener);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolderMultiLine)convertView.getTag();
            }
            holder.SetItemData(item, position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on the item's section: 1 when the section is various, otherwise 0. An item in a
        // various section therefore gets the multi-line layout with image.
        SearchDetailSection sec = mSearchResponse.getHeaders().get(mSearchResponse.getItems().get(position).getSectionID());
        return sec.isVarious() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep single-line and multi-line rows in separate recycling pools, so the tag
        // casts in getView match their holders.
        return 2;
    }


    /**
     * Single-line row for sections that are not various: track number, name and duration, with no
     * image or rating.
     */
    public static class ViewHolderSingleLine {
        public final TextView trackNr;
        public final TextView trackName;
        public final TextView trackDuration;
        public final ImageButton moreButton;


        public ViewHolderSingleLine(View view){
            trackNr = (TextView)view.findViewById(R.id.textView_trackNr);
            trackName = (TextView)view.findViewById(R.id.textView_title);
            trackDuration = (TextView)view.findViewById(R.id.textView_duration);
            moreButton = (ImageButton)view.findViewById(R.id.imageButton_moredots);
        }
        public void SetItemData(ContentItemDetailed item, int position){
            trackNr.setText(item.getTrackNrAsString());
            trackDuration.setText(item.getDuration());
            trackName.setText(item.getName());
            // Puts the row position on the button so the shared listener can read, from the
            // clicked view, which row the click came from.
            moreButton.setTag(position);
        }
    }
    /**
     * Multi-line row for various sections, with subheading, bottom text, rating and a thumbnail.
     */
    public static class ViewHolderMultiLine {
        public final TextView trackName;
        public final TextView trackDuration;
        public final TextView trackSubHeading;
        public final TextView trackBottomText;
        public final ImageView imageView;
        public final ImageButton moreButton;
        public final ImageView ratingImage;
        private String bgHex;

        public ViewHolderMultiLine(View view){
            trackName = (TextView)view.findViewById(R.id.textView_title);
            trackDuration = (TextView)view.findViewById(R.id.textView_duration);
            trackSubHeading = (TextView)view.findViewById(R.id.textView_subHeading);
            trackBottomText = (TextView)view.findViewById(R.id.textView_bottomText);
            imageView = (ImageView)view.findViewById(R.id.imageView);
            moreButton = (ImageButton)view.findViewById(R.id.imageButton_moredots);
            ratingImage = (ImageView)view.findViewById(R.id.imageView_rating);
            bgHex = App.getInstance().getThemeHelper().getBackgroundHex();
        }
        public void SetItemData(ContentItemDetailed item, int position){
            // The item's line content is set up before its subheading and bottom text are read.
            Util.SetContentItemLineContent(item);
            trackName.setText(item.getName());
            trackSubHeading.setText(item.getSubHeading());
            trackBottomText.setText(item.getBottomText());
            moreButton.setTag(position);
            trackDuration.setText(item.getDuration());
            Util.setRatingImage(ratingImage, item.getRating());
            Context context = App.getContext();
            // The size is recomputed on every bind from the dimension resource and rounded to
            // whole pixels.
            int pixelSize = Math.round(context.getResources().getDimension(R.dimen.list_image_size));
            // The theme background hex read when the holder was created goes into the URL; Picasso
            // shows the placeholder, then fits the image inside the square.
            String path = PathManager.getInstance(context).getTrackThumbUrl(item.getId(), pixelSize, bgHex);
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(pixelSize, pixelSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }
    }
    /**
     * Section header showing the album, artist and cover.
     */
    public static class ViewHolderHeader {
        public final TextView album;
        public final TextView artist;
        public final ImageView cover;


        public ViewHolderHeader(View view){
            album = (TextView)view.findViewById(R.id.textView_album);
            artist = (TextView)view.findViewById(R.id.textView_title);
            cover = (ImageView)view.findViewById(R.id.imageView_cover);
        }
        public void SetItemData(SearchDetailSection item){
            album.setText(item.getAlbum());
            artist.setText(item.getArtist());
            Context context = App.getContext();
            // Uses the separate header dimension resource rather than the list image size.
            int pixelSize = Math.round(context.getResources().getDimension(R.dimen.list_image_size_header));
            // The section's album id goes to the track thumbnail URL builder, together with a
            // fixed background hex.
            String path = PathManager.getInstance(context).getTrackThumbUrl(item.getAlbumID(), pixelSize, "000000");

            // No placeholder is set here, unlike the row images.
            Picasso.with(context)
                    .load(path)
                    .resize(pixelSize, pixelSize)
                    .centerInside()
                    .tag(context)
                    .into(cover);
        }
    }
}

/*
 * Feeds a dialog list whose first row is a header for the chosen item, followed by one row per
 * play mode option. The header shows the given text and a thumbnail, fetched either as an album
 * browse image or as a track image depending on isAlbumView. Each option row shows its name and
 * icon resource. Positions are offset by one: position 0 is the header and position n maps to
 * option n-1.
 */
package com.quavavex.jremote.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.DialogPlayModeOption;
import core.providers.PathManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlayModeAdapter extends BaseAdapter {

    List<DialogPlayModeOption> mList;
    /**
     * Held weakly so the adapter does not keep the context alive; getView casts it to an Activity
     * to get its inflater.
     */
    WeakReference<Context> mContext;
    /**
     * The item id, text and album flag are used only by the header row.
     */
    int mItemID;
    String mItemText;
    boolean mIsAlbumView;

    public PlayModeAdapter(Context context,int itemID,  String header, boolean isAlbumView, List<DialogPlayModeOption> list){
        mContext = new WeakReference<Context>(context);
        mList=list;
        mItemID= itemID;
        mItemText=header;
        mIsAlbumView=isAlbumView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type. With two view types the list keeps header and
        // option rows in separate recycling pools, so each tag cast in getView matches its holder.
        if(position==0){
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        //plus one for header
        return mList.size()+1;
    }

    @Override
    public DialogPlayModeOption getItem(int position) {
        // Shifted by one to skip the header, so position 0 has no option; getView calls this only
        // for positions from 1 upward.
        return mList.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position==0){
            ViewHolder_Header holder;
            if(convertView==null){
                convertView = ((Activity) mContext.get()).getLayoutInflater().inflate(R.layout.item_dialog_header, null);
                holder = new ViewHolder_Header(convertView);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder_Header) convertView.getTag();
            }
            holder.setData(mItemID, mItemText, mIsAlbumView);
        }
        else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) mContext.get()).getLayoutInflater().inflate(R.layout.item_image_text, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DialogPlayModeOption item = getItem(position);
            holder.setData(item);
        }
        return convertView;
    }

    private static class ViewHolder_Header{
        private TextView nameTextView;
        private ImageView imageView;

        public ViewHolder_Header(View view){
            this.nameTextView = (TextView)view.findViewById(R.id.textView);
            this.imageView = (ImageView)view.findViewById(R.id.imageView);
        }

        public void setData(int itemID, String title, boolean isAlbumMode){
            nameTextView.setText(title);
            Context context = App.getContext();
            // The pixel size is recomputed on every bind from the dimension resource and rounded
            // to whole pixels.
            int pixelSize= Math.round(context.getResources().getDimension(R.dimen.list_image_size));

            // Album headers use the browse thumbnail URL and all others the track thumbnail URL;
            // both are given a fixed background hex rather than the theme colour.
            String path = isAlbumMode? PathManager.getInstance(context).getBrowseThumbUrl(itemID, pixelSize,"f9f9f9")
                    : PathManager.getInstance(context).getTrackThumbUrl(itemID, pixelSize, "f9f9f9");

            // Shows the placeholder while loading and scales the image to fit inside a pixelSize
            // square.
            Picasso.with(context)
                    .load(path)
                    .placeholder(R.drawable.placeholder_gallery_audio)
                    .resize(pixelSize, pixelSize)
                    .centerInside()
                    .tag(context)
                    .into(imageView);
        }
    }

    private static class ViewHolder{
        private TextView nameTextView;
        private ImageView imageView;

        public ViewHolder(View view){
            this.nameTextView = (TextView)view.findViewById(R.id.textView);
            this.imageView = (ImageView)view.findViewById(R.id.imageView);
        }

        public void setData(DialogPlayModeOption item){
            nameTextView.setText(item.getName());
            // The icon is a drawable resource id taken from the option and set directly, without
            // Picasso.
            imageView.setImageResource(item.getIconResource());
        }
    }
}

/*
 * List adapter for one-line track rows showing track number, title, duration and an overflow
 * button, with no image. A row is inflated only when none is recycled, and the shared listener is
 * attached to its button at that time.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;

import java.util.List;

public class TrackAdapterSingle extends TrackAdapterBase
{
    public TrackAdapterSingle(Context context, List<ContentItemDetailed> items, View.OnClickListener listener)
    {
        super(context, items, listener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_track_1line, parent, false);
            holder = new ViewHolder(convertView);
            // One listener serves every row and tells rows apart by the position tag that
            // SetItemData sets.
            holder.moreButton.setOnClickListener(mContextListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContentItemDetailed item = mItems.get(position);

        holder.SetItemData(item, position);

        return convertView;
    }

    public static class ViewHolder
    {
        public final TextView trackNr;
        public final TextView trackName;
        public final TextView trackDuration;
        public final ImageButton moreButton;

        public ViewHolder(View view)
        {
            trackNr = (TextView)view.findViewById(R.id.textView_trackNr);
            trackName = (TextView) view.findViewById(R.id.textView_title);
            trackDuration = (TextView) view.findViewById(R.id.textView_duration);
            moreButton = (ImageButton) view.findViewById(R.id.imageButton_moredots);
        }

        public void SetItemData(ContentItemDetailed item, int position)
        {
            trackNr.setText(item.getTrackNrAsString());
            trackDuration.setText(item.getDuration());
            trackName.setText(item.getName());
            // Rewritten on each bind, so a recycled row reports its new position and not the one
            // it was created for.
            moreButton.setTag(position);
        }
    }
}

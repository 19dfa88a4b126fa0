/*
 * Shows playlists as rows of an icon and a name in a plain list view. getView reuses rows through
 * a holder kept in each row's tag. The holder gives group nodes a folder icon matched to the light
 * or dark theme, and every other node a playlist icon.
 */
package com.quavavex.jremote.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.AppTheme;
import core.classes.Playlist;
import core.classes.PlaylistNodeType;

import java.util.List;

public class QuickPlaylistAdapter extends BaseAdapter {

    List<Playlist> mList;
    private LayoutInflater mInflater;

    public QuickPlaylistAdapter(Context context, List<Playlist> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Playlist getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets its holder once; recycled rows reuse that holder, so the
        // view lookups happen only at inflate.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.SetValues(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        public final TextView name;
        public final ImageView icon;

        public ViewHolder(View container) {
            name = (TextView) container.findViewById(R.id.textView);
            icon = (ImageView) container.findViewById(R.id.imageView);
        }

        public void SetValues(Playlist item) {
            name.setText(item.getName());
            // The light theme uses the plain folder drawable; any other theme uses the dark one.
            if (item.getType() == PlaylistNodeType.Group)
                icon.setImageResource(App.getInstance().getThemeHelper().getTheme().equals(AppTheme.Light)
                        ? R.drawable.placeholder_gallery_audio_folder
                        : R.drawable.placeholder_gallery_audio_folder_dark);
            else
                icon.setImageResource(R.drawable.drawer_playlist);
        }
    }
}

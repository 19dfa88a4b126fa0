/*
 * Shows a compact now-playing bar with cover, track title, an artist/album line, and play/pause
 * and next buttons that send PlaybackMode actions to the current player. Playback data arrives as
 * PlaybackInfoEvent on the main thread while the fragment is attached; the handler changes the
 * play icon only when the state changes, and the text and cover only when the file key changes,
 * caching both in fields. setContent renders from those fields after each new file and on every
 * view creation, and because the instance is retained, a recreated view shows the last track
 * again.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.squareup.picasso.Picasso;

import core.classes.AppTheme;
import core.classes.PlayBackInfo;
import core.classes.PlaybackMode;
import core.classes.PlaybackState;
import core.classes.Util;
import core.player.events.PlaybackInfoEvent;
import core.providers.PathManager;

import de.greenrobot.event.EventBus;

public class PlaybarFragment extends Fragment {

    TextView textView_trackname, textView_album;
    ImageView imageView_cover;

    ImageButton imageButton_play, imageButton_next;

    String mCurrentTrackName, mCurrentAlbumName;
    /**
     * File key of the last shown track; it starts at 0, which setContent treats as no track.
     */
    private int mLastPlaybackIdSet;
    /**
     * Starts null, so the first event with a name always sets the play icon.
     */
    private PlaybackState mLastPlaybackState;
    private boolean mIsPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves the cached track, album and
        // key for the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View mainView = inflater.inflate(R.layout.fragment_playerbar, container, false);
        imageView_cover = (ImageView) mainView.findViewById(R.id.imageView_cover);
        textView_trackname = (TextView) mainView.findViewById(R.id.textView_trackname);
        textView_album = (TextView) mainView.findViewById(R.id.textView_album);


        imageButton_play = (ImageButton) mainView.findViewById(R.id.imageButton_play);
        imageButton_next = (ImageButton) mainView.findViewById(R.id.imageButton_next);

        imageButton_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getPlayer().getCurrentPlayer().setPlayBackAction(PlaybackMode.Next);
            }
        });
        imageButton_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getPlayer().getCurrentPlayer().setPlayBackAction(PlaybackMode.PlayPause);
            }
        });


        setContent();
        return mainView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events whose track name is null or empty are dropped whole, including any change in playback
     * state.
     */
    public void onEventMainThread(PlaybackInfoEvent event) {
        PlayBackInfo info = event.getInfo();
        if (Util.nullOrEmpty(info.getName())) {
            return;
        }

        // Playing shows the pause icon and any other state shows the play icon.
        if (mLastPlaybackState != info.getPlaybackState()) {
            if (info.getPlaybackState() == PlaybackState.Playing) {
                imageButton_play.setImageResource(R.drawable.control_small_pause);
                mIsPlaying = true;
            } else {
                imageButton_play.setImageResource(R.drawable.control_small_play);
                mIsPlaying = false;
            }
            mLastPlaybackState = info.getPlaybackState();
        }

        // Text and cover refresh only when the file key differs, so repeated events for one track
        // cost nothing.
        if (mLastPlaybackIdSet != info.getFileKey()) {


            mCurrentTrackName = info.getName();
            textView_trackname.setText(mCurrentTrackName);

            // Both artist and album give "Artist - Album"; with only artist present the line is
            // the artist, otherwise the album, which may be empty.
            if (Util.nullOrEmpty(info.getArtist()) || Util.nullOrEmpty(info.getAlbum())) {
                if (!Util.nullOrEmpty(info.getArtist())) {
                    mCurrentAlbumName = info.getArtist();
                } else {
                    mCurrentAlbumName = info.getAlbum();
                }
            } else {
                mCurrentAlbumName = info.getArtist() + " - " + info.getAlbum();
            }

            mLastPlaybackIdSet = info.getFileKey();
            setContent();
        }
    }

    void setContent() {
        // Below 1 the title line is hidden and the track name, null on first creation, is shown in
        // the album line instead.
        if (mLastPlaybackIdSet < 1) {
            textView_trackname.setVisibility(View.GONE);
            textView_album.setVisibility(View.VISIBLE);
            textView_album.setText(mCurrentTrackName);
        } else {
            textView_trackname.setText(mCurrentTrackName);
            textView_trackname.setVisibility(View.VISIBLE);
            // The album line is hidden when empty, so a track without artist or album shows only
            // its title.
            textView_album.setVisibility(Util.nullOrEmpty(mCurrentAlbumName) ? View.GONE : View.VISIBLE);
            textView_album.setText(mCurrentAlbumName);
        }
        // The cover is requested even when the key is below 1.
        fetchCoverImage(mLastPlaybackIdSet);
    }

    void fetchCoverImage(int imageId) {
        // The thumbnail is requested as a square the height of the bar.
        int imgSize = getActivity().getResources().getDimensionPixelSize(R.dimen.playerbar_height);
        String path = PathManager.getInstance(getActivity()).getTrackThumbUrl(imageId, imgSize, "ffffff");
        // The placeholder matches the light or dark theme.
        int placeholderRes = (App.getInstance().getThemeHelper().getTheme().equals(AppTheme.Light)) ? R.drawable.placeholder_gallery_audio : R.drawable.placeholder_gallery_audio_dark;

        // Tagging with the fragment groups its requests in Picasso, and resize with centerInside
        // fits the image in the square without cropping.
        Picasso.with(getActivity())
                .load(path)
                .placeholder(placeholderRes)
                .resize(imgSize, imgSize)
                .centerInside()
                .tag(this)
                .into(imageView_cover);
    }


}

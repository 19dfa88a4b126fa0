/*
 * Shows the current player's playlist in a drag-sort list, where tapping a row plays that entry,
 * dragging reorders it and the remove button deletes it, each action sent straight to the current
 * player. Three header buttons either change stored preferences (thumbnail mode, track number
 * versus playlist position) or toggle edit mode, and each ends with updateList so the adapter
 * re-renders with the new flags. The track list is pulled from the player in onResume and again
 * for every PlayListRefreshedEvent delivered through the EventBus registration held from onCreate
 * to onDestroy. updateList reads the current file id and preferences at call time instead of
 * caching them.
 */
package com.quavavex.jremote.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quavavex.jremote.Adapters.PlayListEditAdapter;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import core.classes.ContentItemDetailed;
import core.classes.PlaylistImageDisplayMode;
import core.player.events.PlayListRefreshedEvent;
import core.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NowPlayingPlaylistFragment extends Fragment {

    PlayListEditAdapter mAdapter;
    /**
     * Starts as an empty list handed to the adapter's constructor, then onPlayListUpdated swaps in
     * the player's own list, which reaches the adapter only through setData.
     */
    List<ContentItemDetailed> mTrackList;
    /**
     * One Toast per view creation, reused by showToast so repeated messages update its text
     * instead of creating new toasts.
     */
    Toast mToast;

    private ImageButton mButtonThumbMode, mButtonTrackNr;
    private Button mButtonEdit;
    /**
     * Passed to the adapter on each updateList and flipped only by toggleEditMode; starts false.
     */
    boolean mIsEditMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mToast = Toast.makeText(App.getContext(), "", Toast.LENGTH_SHORT);
        final View rootView = inflater.inflate(R.layout.fragment_nowplaying_playlist, container, false);
        mTrackList = new ArrayList<>();

        mButtonThumbMode = (ImageButton) rootView.findViewById(R.id.button_thumbmode);
        mButtonThumbMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wrapping the activity in a ContextThemeWrapper applies the popup style to this
                // menu alone.
                Context wrapper = new ContextThemeWrapper(getActivity(), R.style.JStyle_NowPlayingPopup);
                PopupMenu popup = new PopupMenu(wrapper, mButtonThumbMode);
                popup.getMenuInflater().inflate(R.menu.playlist_thumb_mode, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The mode is saved before the icon and list refresh because
                        // setThumbModeImage and showThumb both read it back from preferences.
                        PlaylistImageDisplayMode mode = PlaylistImageDisplayMode.FromMenuItem(item);
                        PreferenceUtil.setPlayListThumbMode(mode);
                        setThumbModeImage();
                        updateList();
                        return true;
                    }
                });
                popup.show();
            }
        });

        mButtonEdit = (Button) rootView.findViewById(R.id.button_edit);
        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        mButtonTrackNr = (ImageButton) rootView.findViewById(R.id.button_tracknr);
        mButtonTrackNr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag, and the toast names the numbering now shown: turning it
                // off reports playlist position, turning it on reports track numbers.
                if (PreferenceUtil.getUseTrackNrOnPlaylist()) {
                    PreferenceUtil.setUseTrackNrOnPlaylist(false);
                    showToast(getString(R.string.feedback_show_playlistposition));
                } else {
                    PreferenceUtil.setUseTrackNrOnPlaylist(true);
                    showToast(getString(R.string.feedback_show_tracknumber));
                }
                setTrackNrImage();
                updateList();
            }
        });


        mListView = (DragSortListView) rootView.findViewById(R.id.listView_edit);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as the playlist index, so row order must match the
                // player's playlist order.
                App.getInstance().getPlayer().getCurrentPlayer().playPlaylistItem(position);
            }
        });
        mAdapter = new PlayListEditAdapter(getActivity(), mTrackList);
        mListView.setAdapter(mAdapter);
        // The controller both draws the floating drag row and reads touches, so it is installed as
        // the float view manager and as the touch listener below.
        mController = buildController(mListView);
        mListView.setDropListener(onDrop);
        mListView.setRemoveListener(onRemove);
        mListView.setFloatViewManager(mController);
        mListView.setOnTouchListener(mController);

        // Sets both header icons from stored preferences so each new view shows the saved state.
        setTrackNrImage();
        setThumbModeImage();

        return rootView;
    }

    void showToast(String txt) {
        mToast.setText(txt);
        mToast.show();
    }

    /**
     * The CD-number icon stands for track numbers, the other for playlist positions.
     */
    void setTrackNrImage() {
        if (PreferenceUtil.getUseTrackNrOnPlaylist()) {
            mButtonTrackNr.setImageResource(R.drawable.btn_cdnr);
        } else {
            mButtonTrackNr.setImageResource(R.drawable.btn_playlistnr);
        }
    }

    /**
     * A mode outside the three checked leaves the icon as the layout set it.
     */
    void setThumbModeImage() {
        PlaylistImageDisplayMode mode = PreferenceUtil.getPlayListThumbMode();
        if (mode == PlaylistImageDisplayMode.Show) {
            mButtonThumbMode.setImageResource(R.drawable.listmode_image);
        } else if (mode == PlaylistImageDisplayMode.Hide) {
            mButtonThumbMode.setImageResource(R.drawable.listmode_text);
        } else if (mode == PlaylistImageDisplayMode.Automatic) {
            mButtonThumbMode.setImageResource(R.drawable.listmode_auto);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans the fragment's whole lifetime rather than its view's, so events
        // may arrive while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    protected DragSortListView mListView;
    private DragSortController mController;

    /**
     * Drags start as soon as the reorder handle is touched, and removal happens by clicking the
     * remove button in a row; sorting and removal both begin enabled.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.imageButton_reorder);
        controller.setClickRemoveId(R.id.imageButton_remove);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveMode(DragSortController.CLICK_REMOVE);
        return controller;
    }

    /**
     * Dropping a row where it started does nothing; otherwise, for example, dragging row 2 to row
     * 0 calls playlistMoveItem(2, 0) and then redraws the adapter.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                App.getInstance().getPlayer().getCurrentPlayer().playlistMoveItem(from, to);
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Forwards the removed index to the player and leaves the adapter untouched; the list changes
     * once the playlist is reloaded.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            App.getInstance().getPlayer().getCurrentPlayer().playlistRemoveItem(which);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The playlist is reloaded first so the scroll to the current file index lands in the
        // fresh list; the index is narrowed to int.
        onPlayListUpdated();
        mListView.setSelection((int) App.getInstance().getPlayer().getCurrentPlayer().getCurrentFileIndex());
    }


    void onPlayListUpdated() {
        // Replaces the reference with the player's list instead of copying its items.
        mTrackList = App.getInstance().getPlayer().getCurrentPlayer().getPlaylist();
        updateList();
    }

    /**
     * Sorting and removal are switched together, and the edit button's selected state mirrors the
     * flag.
     */
    void toggleEditMode() {
        if (mIsEditMode) {
            mIsEditMode = false;
            mButtonEdit.setSelected(false);
            mController.setSortEnabled(false);
            mController.setRemoveEnabled(false);
        } else {
            mIsEditMode = true;
            mButtonEdit.setSelected(true);
            mController.setSortEnabled(true);
            mController.setRemoveEnabled(true);
        }
        updateList();
    }

    void updateList() {
        // Passes the list, the current file id narrowed to int, the edit flag, the track-number
        // preference and the thumbnail decision.
        mAdapter.setData(mTrackList, (int) App.getInstance().getPlayer().getCurrentPlayer().getCurrentFileId(), mIsEditMode, PreferenceUtil.getUseTrackNrOnPlaylist(), showThumb());
    }

    /**
     * Show and Hide are fixed; any other mode, Automatic included, shows thumbnails only when the
     * player reports the playlist is not an album, so a single-album playlist hides them.
     */
    boolean showThumb() {
        PlaylistImageDisplayMode mode = PreferenceUtil.getPlayListThumbMode();
        if (mode == PlaylistImageDisplayMode.Show) {
            return true;
        } else if (mode == PlaylistImageDisplayMode.Hide) {
            return false;
        } else {
            return !App.getInstance().getPlayer().getCurrentPlayer().isPlaylistAlbum();
        }
    }


    /**
     * EventBus calls this on the main thread for each PlayListRefreshedEvent.
     */
    public void onEventMainThread(PlayListRefreshedEvent data) {
        onPlayListUpdated();
    }

}

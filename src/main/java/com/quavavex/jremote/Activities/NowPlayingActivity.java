/*
 * Shows the now-playing screen: a blurred cover background, the track and album lines, a two-page
 * pager with the controls and the playlist, and an overflow menu for playlist actions. The player
 * manager is fetched in onStart and cleared in onDestroy, so it is set only between those calls;
 * onPause and onResume mark a remote player inactive and then active again. The activity is
 * registered on the default EventBus from onCreate to onDestroy, so cover changes redraw the
 * background. Loading or saving a playlist opens PlayListActivity for a result, and that result is
 * shown as a toast.
 */
package com.quavavex.jremote.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Fragments.NowPlayingControlsFragment;
import com.quavavex.jremote.Fragments.NowPlayingPlaylistFragment;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.GlobalId;
import core.classes.PlaylistOperationMode;
import core.classes.custom.SlidingTabLayout;
import core.player.PlayerManager;
import core.player.events.CoverImageChangedEvent;
import core.util.TextUtil;

import de.greenrobot.event.EventBus;

/**
 * Implements the callbacks that the pager's fragments use to set the title and to open the zone
 * and metadata screens.
 */
public class NowPlayingActivity extends BaseActivity implements INowPlayingActivity {
    private ViewPager mViewPager;
    private TextView mTextViewTrackName;
    private TextView mTextViewAlbum;
    private SlidingTabLayout mSlidingTabLayout;
    private PlayingPagerAdapter mAdapter;
    ImageButton mImageButtonMore;
    Context mContext;
    ImageView mImageCoverBlur;
    PlayerManager mPlayerManager;
    /**
     * Runs before onStart, so mPlayerManager is still null here; only the click handlers use it,
     * and they run later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nowplaying);
        mContext = this;
        mImageCoverBlur = (ImageView) findViewById(R.id.imageView_cover);
        setStatusBarColor();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mTextViewTrackName = (TextView) findViewById(R.id.textView_trackname);
        mTextViewAlbum = (TextView) findViewById(R.id.textView_album);

        ImageButton buttonClose = (ImageButton)findViewById(R.id.imageButton_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NowPlayingActivity.this.finish();
            }
        });

        mImageButtonMore = (ImageButton)findViewById(R.id.imageButton_moredots);
        mImageButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the context in the popup style so that the menu takes its look from that
                // style rather than from the activity theme.
                Context wrapper = new ContextThemeWrapper(mContext, R.style.JStyle_NowPlayingPopup);
                PopupMenu popup = new PopupMenu(wrapper, mImageButtonMore);
                popup.getMenuInflater().inflate(R.menu.now_playing, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // The first three items act on the current player directly; load and save
                        // open the playlist screen in the matching mode.
                        switch (item.getItemId()) {
                            case R.id.menu_reshuffle:
                                mPlayerManager.getCurrentPlayer().shufflePlaylist();
                                break;
                            case R.id.menu_clear:
                                mPlayerManager.getCurrentPlayer().clearNowPlaying();
                                break;
                            case R.id.menu_reload:
                                mPlayerManager.getCurrentPlayer().reloadPlaylist();
                                break;
                            case R.id.menu_playlist_load:
                                showPlaylistView(PlaylistOperationMode.Load);
                                break;
                            case R.id.menu_playlist_save:
                                showPlaylistView(PlaylistOperationMode.Save);
                                break;
                        }
                        // Returns true for every item, including ids with no case, so the click
                        // counts as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });

        mAdapter = new PlayingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // Must follow setAdapter, because the tab strip builds its tabs from the pager's adapter.
        mSlidingTabLayout.setViewPager(mViewPager);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here and set again in the next onStart.
        mPlayerManager = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a remote player is told about visibility; a local player is left alone.
        if (mPlayerManager.isCurrentPlayerRemote()) {
            mPlayerManager.getCurrentPlayer().setInactive();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayerManager.isCurrentPlayerRemote()) {
            mPlayerManager.getCurrentPlayer().setActive();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyHandled = false;
        // The hardware menu key opens the same popup as the dots button by simulating its click.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mImageButtonMore.callOnClick();
            keyHandled = true;
        }
        else {
                keyHandled = super.onKeyUp(keyCode, event);
        }
        return keyHandled;
    }

    /**
     * Pages are fixed: position 0 is the controls, and every other position is the playlist.
     * FragmentPagerAdapter calls getItem only when the fragment for a position is not already in
     * the manager.
     */
    private class PlayingPagerAdapter extends FragmentPagerAdapter {

        PlayingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position ==0) {
                return new NowPlayingControlsFragment();
            } else return new NowPlayingPlaylistFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty, so the tab strip shows no text labels.
            return "";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent){
        // Only a successful playlist request gives a toast; metadata results and cancelled
        // requests are ignored here.
        if (requestCode == GlobalId.REQUEST_PLAYLIST && resultCode == RESULT_OK) {
            String message = TextUtil.GetPlaylistActionResponse(this, returnIntent);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void showPlaylistView(PlaylistOperationMode mode) {
        Intent intent = new Intent(this, PlayListActivity.class);
        // Passes item id 0 and an empty title, because the playlist as a whole is loaded or saved
        // rather than a single item.
        PlayListActivity.setBundleArgs(intent, mode, 0, "");
        startActivityForResult(intent, GlobalId.REQUEST_PLAYLIST);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched before setCoverImage and before any title callback, since those read the current
        // player.
        mPlayerManager = App.getInstance().getPlayer();
        setCoverImage();
        // Selected text views are the ones a marquee ellipsize scrolls, if the layout sets one.
        mTextViewAlbum.setSelected(true);
        mTextViewTrackName.setSelected(true);
    }

    @Override
    public void setCurrentTitle(String trackName, String album) {
        // A file id above 0 shows both lines. Otherwise the track line is hidden and trackName
        // goes into the album view, so the text still shows on one line.
        if (mPlayerManager.getCurrentPlayer().getCurrentFileId()>0) {
            mTextViewTrackName.setVisibility(View.VISIBLE);
            mTextViewTrackName.setText(trackName);
            mTextViewAlbum.setText(album);
        }
        else {
            mTextViewTrackName.setVisibility(View.GONE);
            mTextViewAlbum.setText(trackName);
        }
    }

    @Override
    public void showZoneActivity() {
        Intent intent = new Intent(this, ZoneActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMetaData(int itemID) {
        Intent intent = new Intent(this, MetadataActivity.class);
        // Builds a comma-separated id list, with a comma only between ids: ids 5, 9, 12 give
        // "5,9,12". An empty playlist gives "" and a count of 0.
        String idList = "";
        for (ContentItemDetailed item : mPlayerManager.getCurrentPlayer().getPlaylist()) {
            if (!idList.isEmpty()) {
                idList += ",";
            }
            idList += String.valueOf(item.getId());
        }
        MetadataActivity.setBundleArgs(intent, 0,itemID, mPlayerManager.getCurrentPlayer().getPlaylist().size(), idList);
        startActivityForResult(intent, GlobalId.REQUEST_METADATA);
    }


    /**
     * Called on the main thread by EventBus, so the view can be updated directly.
     */
    public void onEventMainThread(CoverImageChangedEvent event) {
        setCoverImage();
    }

    void setCoverImage() {
        // Reads the player through App rather than mPlayerManager, so it doesn't depend on the
        // field being set.
        Bitmap cover = App.getInstance().getPlayer().getCurrentPlayer().getBlurredCover();
        mImageCoverBlur.setImageBitmap(cover);
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Only for Lollipop or newer versions
            Window window = getWindow();
            // Without this flag the window ignores setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }
}

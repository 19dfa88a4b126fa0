/*
 * Shows and drives a remote player's now-playing controls: transport buttons, volume and position
 * seek bars, rating, shuffle and repeat popups, zone name, cover art and file details. User
 * actions go to mPlayerManager.getCurrentPlayer(). State comes back by two paths: position through
 * the IPlayerProgressReceiver callback, registered from onStart to onStop, and playback info,
 * repeat, shuffle, zone and cover through EventBus onEventMainThread handlers, registered from
 * onCreate to onDestroy. The mIsChangingVolume and mIsChangingProgress flags are shared between
 * the seek bar listeners and the incoming updates, so server values never overwrite a drag in
 * progress. Cached last values (file key, playback state, volume) limit view updates to real
 * changes.
 */
package com.quavavex.jremote.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavavex.jremote.Activities.INowPlayingActivity;
import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.PlayBackInfo;
import core.classes.PlaybackMode;
import core.classes.PlaybackState;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.player.PlayerManager;
import core.player.events.CoverImageChangedEvent;
import core.player.events.IPlayerProgressReceiver;
import core.player.events.PlaybackInfoEvent;
import core.player.events.PositionChangedEvent;
import core.player.events.RepeatModeChangedEvent;
import core.player.events.ShuffleModeChangedEvent;
import core.player.events.ZoneChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class NowPlayingControlsFragment extends Fragment implements IPlayerProgressReceiver{

    /**
     * Built in onCreate and fed by gestureListener, which is attached to the cover image in
     * onCreateView.
     */
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    /**
     * Fling thresholds, compared against MotionEvent coordinates in pixels and GestureDetector
     * velocities in pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    PlayerManager mPlayerManager;
    INowPlayingActivity mActivity;

    /**
     * Starts null, so the first event carrying a non-null state always sets the play/pause icon.
     */
    PlaybackState mLastPlayBackState;
    /**
     * Key of the file whose details are on screen; -1 means none yet. It is also the key passed
     * for rating changes and the metadata view.
     */
    int mLastFileId = -1;
    /**
     * Volume percent last written to the bar or sent to the player; -1 forces the first info event
     * to fill the bar.
     */
    int mCurVolumeSet = -1;

    ImageButton mButtonPrev;
    ImageButton mButtonPlayPause;
    ImageButton mButtonStop;
    ImageButton mButtonNext;
    ImageButton mButtonZones;
    ImageButton mButtonMetaData;
    ImageButton mButtonShuffle;
    ImageButton mButtonRepeat;
    SeekBar mSeekBarVolume;
    SeekBar mSeekBarProgress;
    RatingBar mRatingBar;

    TextView mTextViewVolume;
    TextView mTextViewZoneName;
    TextView mTextViewTimeCurrent;
    TextView mTextViewTimeRemaining;
    TextView mTextViewPlaylistCount;
    ImageView mImageCover;


    TextView mTextViewFileInfo;
    TextView mTextViewFileFormat;
    View mFormatContainer;

    /**
     * True while the user drags the matching seek bar; incoming values skip that bar meanwhile.
     */
    boolean mIsChangingVolume;
    boolean mIsChangingProgress;

    public static NowPlayingControlsFragment newInstance() {
        return new NowPlayingControlsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A retained fragment runs onCreate and onDestroy once across configuration changes, so
        // the EventBus registration and gesture detector outlive each recreated view.
        setRetainInstance(true);
        gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        // Registering enables the onEventMainThread handlers below, which EventBus calls on the
        // main thread until unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement INowPlayingActivity, or this cast throws at attach
        // time.
        mActivity = (INowPlayingActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Position updates arrive only while the fragment is started; onStop removes this receiver
        // again.
        App.getInstance().getPlayer().setOnProgressListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getInstance().getPlayer().removeOnProgressListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set here because onResume and every click listener depend on it.
        mPlayerManager = App.getInstance().getPlayer();

        // Reset so the next PlaybackInfoEvent refills title, count and format into the freshly
        // inflated views.
        mLastFileId = -1;
        View rootView = inflater.inflate(R.layout.fragment_nowplaying_controls, container, false);
        mButtonPrev = (ImageButton)rootView.findViewById((R.id.imageButton_prev));
        mButtonPlayPause = (ImageButton)rootView.findViewById(R.id.imageButton_play);
        mButtonStop = (ImageButton)rootView.findViewById(R.id.imageButton_stop);
        mButtonNext = (ImageButton)rootView.findViewById(R.id.imageButton_next);
        mButtonZones = (ImageButton)rootView.findViewById(R.id.imageButton_zone);
        mButtonMetaData = (ImageButton)rootView.findViewById(R.id.imageButton_metadata);
        mButtonShuffle = (ImageButton)rootView.findViewById(R.id.imageButton_shuffle);
        mButtonRepeat = (ImageButton)rootView.findViewById(R.id.imageButton_repeat);
        mSeekBarVolume = (SeekBar)rootView.findViewById(R.id.seekBar_volume);
        mSeekBarProgress = (SeekBar)rootView.findViewById(R.id.seekBar_progress);
        mRatingBar = (RatingBar)rootView.findViewById(R.id.ratingBar);
        mTextViewVolume = (TextView)rootView.findViewById(R.id.textView_volume);
        mTextViewZoneName = (TextView)rootView.findViewById(R.id.textView_zoneName);
        mTextViewTimeCurrent = (TextView)rootView.findViewById(R.id.textView_curTime);
        mTextViewTimeRemaining = (TextView)rootView.findViewById(R.id.textView_remainTime);
        mTextViewPlaylistCount = (TextView)rootView.findViewById(R.id.textView_playlistCount);
        mImageCover = (ImageView) rootView.findViewById(R.id.imageView_cover);
        mTextViewFileInfo = (TextView)rootView.findViewById(R.id.textView_fileinfo);
        mTextViewFileFormat = (TextView)rootView.findViewById(R.id.textView_format);
        mFormatContainer = rootView.findViewById(R.id.format_container);

        mImageCover.setOnTouchListener(gestureListener);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // setRating in the info handler also fires this listener with fromUser false; the
                // check keeps incoming ratings from being sent back. A rating of 3.5 is rounded to
                // 4.
                if (fromUser) {
                    mPlayerManager.getCurrentPlayer().setRating(mLastFileId, Math.round(rating));
                }
            }
        });

        initPlayButtons();
        initShuffleRepeat();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShuffleMode();
        setCoverImage();
        setRepeatMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Play state, volume, rating and title are filled only by PlaybackInfoEvent, not by the
        // setters that follow.
        mPlayerManager.getCurrentPlayer().forceInfoUpdate();
        setZoneName();
        setCoverImage();
        setRepeatMode();
        setShuffleMode();
    }

    void initPlayButtons(){
        mButtonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mPlayerManager.getCurrentPlayer().setPlayBackAction(PlaybackMode.Previous);
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){ mPlayerManager.getCurrentPlayer().setPlayBackAction(PlaybackMode.Next);
            }
        });

        mButtonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mPlayerManager.getCurrentPlayer().setPlayBackAction(PlaybackMode.Stop);
            }
        });

        mButtonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){mPlayerManager.getCurrentPlayer().setPlayBackAction(PlaybackMode.PlayPause);
            }
        });

        mButtonZones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mActivity.showZoneActivity();
            }
        });

        mButtonMetaData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Passes the key of the file last shown; this is -1 until the first info event
                // arrives.
                mActivity.showMetaData(mLastFileId);
            }
        });

        // The bar works in whole percent, 0 to 100; the player receives the percent divided by
        // 100.
        mSeekBarVolume.setMax(100);
        mSeekBarVolume.setOnSeekBarChangeListener(new VolumeChangedListener());
        mSeekBarProgress.setOnSeekBarChangeListener(new ProgressChangedListener());
    }

    void initShuffleRepeat(){
        mButtonShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Context wrapper = new ContextThemeWrapper(getActivity(), R.style.JStyle_NowPlayingPopup);
                PopupMenu popup = new PopupMenu(wrapper, mButtonShuffle);
                popup.getMenuInflater().inflate(R.menu.shuffle, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        ShuffleMode mode = ShuffleMode.FromMenuItem(item);
                        // The shuffle icon is not changed here; it follows when a
                        // ShuffleModeChangedEvent arrives.
                        mPlayerManager.getCurrentPlayer().setShuffleMode(false, mode);
                        return true;
                    }
                });
                popup.show();
            }
        });

        mButtonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Context wrapper = new ContextThemeWrapper(getActivity(), R.style.JStyle_NowPlayingPopup);
                PopupMenu popup = new PopupMenu(wrapper, mButtonRepeat);
                popup.getMenuInflater().inflate(R.menu.repeat, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        RepeatMode mode = RepeatMode.FromMenuItem(item);
                        // Like shuffle, the repeat icon updates only through
                        // RepeatModeChangedEvent.
                        mPlayerManager.getCurrentPlayer().setRepeatMode(false, mode);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public void onPositionChanged(PositionChangedEvent data) {
        // Skipped during a drag so the thumb is not pulled back under the finger.
        if (!mIsChangingProgress){
            // Max is reset on every update so the bar's scale follows the current track's
            // duration.
            mSeekBarProgress.setMax(data.getDuration());
            mSeekBarProgress.setProgress(data.getCurrentTime());
            mTextViewTimeCurrent.setText(data.getCurrentTimeAsText());
            mTextViewTimeRemaining.setText(data.getRemainingAsText());
        }
    }

    public void onEventMainThread(PlaybackInfoEvent data){
        PlayBackInfo info = data.getInfo();
        // The icon changes only on a state transition: Playing shows the pause icon, and any other
        // state shows play.
        if (info.getPlaybackState() != mLastPlayBackState)
        {
            if (info.getPlaybackState() == PlaybackState.Playing){
                mButtonPlayPause.setImageResource(R.drawable.play_control_pause);
            }
            else{
                mButtonPlayPause.setImageResource(R.drawable.play_control_play);
            }
            mLastPlayBackState = info.getPlaybackState();
        }

        // The player's volume is a fraction; 0.756 becomes 75, because the cast truncates rather
        // than rounds.
        int nVolume = (int)(info.getVolume() * 100);
        // Writing only when the value differs keeps the bar and label still during steady
        // playback. setProgress also runs VolumeChangedListener.onProgressChanged, which writes
        // the same label.
        if (!mIsChangingVolume && nVolume != mCurVolumeSet) {
            mSeekBarVolume.setProgress(nVolume);
            mTextViewVolume.setText(nVolume + " %");
            mCurVolumeSet = nVolume;
        }

        // Applied on every event; the listener ignores it because fromUser is false.
        mRatingBar.setRating(info.getRating());

        // Title, playlist position, description and format badge are written once per new file
        // key, not on each event.
        if (mLastFileId != info.getFileKey()) {
            mLastFileId = info.getFileKey();
            mTextViewPlaylistCount.setText(info.getPositionDisplay());

            String albumName = info.getArtist() + " - " + info.getAlbum();
            mActivity.setCurrentTitle(info.getName(), albumName);
            mTextViewFileInfo.setText(info.getFileDescription());
            mTextViewFileFormat.setText(info.getFileType().toUpperCase());
            // The container's background must be a GradientDrawable, or this cast fails; its fill
            // takes the format's color.
            GradientDrawable bgShape = (GradientDrawable)mFormatContainer.getBackground();
            bgShape.setColor(info.getFormatColor());

        }
    }

    public void onEventMainThread(RepeatModeChangedEvent data){
        setRepeatMode();
    }

    public void onEventMainThread(ShuffleModeChangedEvent data){
        setShuffleMode();
    }

    public void onEventMainThread(ZoneChangedEvent data){
        setZoneName();
    }

    public void onEventMainThread(CoverImageChangedEvent data){
        setCoverImage();
    }

    void setZoneName(){
        mTextViewZoneName.setText(mPlayerManager.getCurrentZoneData().getZoneName());
    }

    void setCoverImage(){

        // A null cover falls back to the empty placeholder image.
        Bitmap cover = mPlayerManager.getCurrentPlayer().getLargeCover();
        if (cover != null){
            mImageCover.setImageBitmap(cover);
        }
        else{
            mImageCover.setImageResource(R.drawable.cover_empty);
        }
    }

    void setShuffleMode(){
        ShuffleMode mode = mPlayerManager.getCurrentPlayer().getShuffleMode();
        switch (mode){
            case On:mButtonShuffle.setImageResource(R.drawable.play_shuffle_on);break;
            case Automatic:mButtonShuffle.setImageResource(R.drawable.play_shuffle_auto);break;
            // Off and any other mode fall through to the off icon.
            default:mButtonShuffle.setImageResource(R.drawable.play_shuffle_off);break;
        }
    }

    void setRepeatMode(){
        RepeatMode mode = mPlayerManager.getCurrentPlayer().getRepeatMode();
        switch (mode){
            case Playlist:mButtonRepeat.setImageResource(R.drawable.play_repeat);break;
            case Track:mButtonRepeat.setImageResource(R.drawable.play_repeat_one);break;
            case Stop:mButtonRepeat.setImageResource(R.drawable.play_repeat_stop);break;
            // Any mode other than Playlist, Track or Stop shows the off icon.
            default:mButtonRepeat.setImageResource(R.drawable.play_repeat_off);break;
        }
    }


    /**
     * Sends one seek per drag, when the finger lifts, instead of seeking on every progress step.
     */
    private final class ProgressChangedListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsChangingProgress = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress uses the same unit as the duration that onPositionChanged set as max.
            mPlayerManager.getCurrentPlayer().setPosition(seekBar.getProgress());
            mIsChangingProgress = false;
        }
    }

    /*
    Sends the current volume periodically while the user drags the seek bar,
    and the final value once the drag ends.
     */
    private final class VolumeChangedListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Written on the UI thread and read on the Timer's background thread.
         */
        int mCurrentProgress;
        Timer mVolumeUpdateTimer;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mCurrentProgress = progress;
            mTextViewVolume.setText(mCurrentProgress + " %");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            mIsChangingVolume = true;
            // Each drag gets a new Timer whose thread sends the volume at once and then every 300
            // ms. A 1 second drag sends about four updates.
            mVolumeUpdateTimer = new Timer();
            mVolumeUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run(){
                    // Percent becomes a fraction: 42 is sent as 0.42.
                    mPlayerManager.getCurrentPlayer().setVolume((double)mCurrentProgress / 100);
                }
            }, 0, 300);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cancelling stops further ticks, and the explicit send that follows delivers the
            // final value even when the thumb stopped between ticks.
            mVolumeUpdateTimer.cancel();
            mVolumeUpdateTimer.purge();
            mPlayerManager.getCurrentPlayer().setVolume((double)mCurrentProgress / 100);
            // Recording the sent value stops the next info event with the same volume from
            // rewriting the bar.
            mCurVolumeSet = mCurrentProgress;
            mIsChangingVolume = false;
        }
    }

    /**
     * Closes the activity on a downward fling over the cover image.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // A fling that drifts more than 250 px sideways is not treated as a swipe down.
                if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // top to bottom
                if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    // Example: a fling from y=100 to y=300 (200 px, more than 120) at 800 px/s
                    // finishes the activity. Any exception thrown during these checks is
                    // swallowed.
                    getActivity().finish();
                }

            } catch (Exception e) {
            }
            // Returns false even after finishing, so the fling is reported as unhandled.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e){
            // Consuming the down event makes the touch listener return true, so the cover keeps
            // receiving the move and up events that a fling needs.
            return true;
        }
    }

}

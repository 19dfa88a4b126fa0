/*
 * Plays the app player's current video item full screen through a MediaPlayer drawn on a
 * SurfaceView, with a seek bar, time labels and a header and controls bar that slide away when the
 * system UI hides. Playback begins when the surface is created: playVideo builds a stream URL from
 * the item, the transcoding quality preference and an offset, then prepares asynchronously. Video
 * starts only after both onPrepared and a nonzero onVideoSizeChanged have arrived, in either
 * order, and then a one-second poller refreshes progress. Seeking requests a new stream at the
 * chosen offset, so shown positions are the player position plus that offset. onStop and onDestroy
 * release the player and stop the poller.
 */
package com.quavavex.jremote.Activities;

import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.ContentItemDetailed;
import core.classes.Util;
import core.classes.custom.systemuihider.SystemUiHider;
import core.providers.PathManager;
import core.util.Convert;
import core.util.PreferenceUtil;
import core.util.ViewUtil;

public class VideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
				MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private static final String LOG_TAG = VideoActivity.class.getSimpleName();

	ImageButton mButtonClose;
	ImageButton mButtonNext;
	SeekBar mSeekBarProgress;
	TextView mTextViewTimeCurrent;
	TextView mTextViewTimeRemaining;
	TextView mTextViewTrackName;
	TextView mTextViewTrackDescription;
	View mPanelLoading;
	boolean mIsChangingProgress;
	/**
	 * Item duration in milliseconds, also used as the seek bar maximum, so seek bar progress
	 * values are milliseconds too.
	 */
	private int mDurationMs;
	private ContentItemDetailed mContentItem;

	private Handler mUpdateHandler;
	/**
	 * Guards startPoller so mProgressUpdater is never posted twice, which would double the refresh
	 * rate.
	 */
	private boolean mIsRunningPoller;
	/**
	 * Millisecond offset at which the current stream begins; the player counts from zero within
	 * that stream, so this is added back for display.
	 */
	private int skipMS;

	private String mContentUrl = null;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private MediaPlayer mMediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Playback starts only once this flag and mIsVideoReadyToBePlayed are both true; doCleanUp
	 * clears both before each new source.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;

	private boolean mIsPreparingSkip = false;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the UI thread, so mProgressUpdater runs there and may touch views.
		mUpdateHandler = new Handler();

		setContentView(R.layout.activity_video);

		// The close button finishes the activity.
		mButtonClose = (ImageButton) findViewById(R.id.imageButton_close);
		mButtonClose.setOnClickListener(new View.OnClickListener() {

				@Override
			public void onClick(final View v) {
				finish();
			}

		});

		// Cache references
		mTextViewTimeCurrent = (TextView) findViewById(R.id.textView_curTime);
		mTextViewTimeRemaining = (TextView) findViewById(R.id.textView_remainTime);
		mTextViewTrackName = (TextView) findViewById(R.id.textView_trackname);
		mTextViewTrackDescription = (TextView) findViewById(R.id.textView_album);
		mPanelLoading = findViewById(R.id.panel_loader);

		// Cache a reference to the seek bar progress.
		mSeekBarProgress = (SeekBar) findViewById(R.id.seekBar_progress);
		mSeekBarProgress.setOnSeekBarChangeListener(new ProgressChangedListener());
		// Touching the seek bar postpones the auto-hide so the controls stay up while the user
		// drags.
		mSeekBarProgress.setOnTouchListener(mDelayHideTouchListener);

		// Create our Preview view and set it as the content of our
		// Activity
		mPreview = (SurfaceView) findViewById(R.id.surface);
		holder = mPreview.getHolder();
		// Registering the callback makes surfaceCreated start playback once the surface exists,
		// since the player needs a display.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		final View headerView = findViewById(R.id.fullscreen_content_header);
		final View contentView = mPreview;

		// Set up an instance of SystemUiHider to control the system UI for
		// this activity.
		mSystemUiHider = SystemUiHider.getInstance(this, contentView, HIDER_FLAGS);
		mSystemUiHider.setup();
		mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {

			// Cached values.
			int mControlsHeight;
			int mHeaderHeight;
			int mShortAnimTime;

				@Override
				public void onVisibilityChange(final boolean visible) {
					// Animate the in-layout UI controls at the bottom and
					// the header at the top of the screen.
					if (mControlsHeight == 0) {
						mControlsHeight = controlsView.getHeight();
					}
					if (mHeaderHeight == 0) {
						mHeaderHeight = headerView.getHeight();
					}
					if (mShortAnimTime == 0) {
						mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
					}
					// Hidden controls slide down by their own height and the header slides up by
					// its height; visible puts both back at zero offset.
					controlsView.animate().translationY(visible ? 0 : mControlsHeight).setDuration(mShortAnimTime);

					headerView.animate().translationY(visible ? 0 : -mHeaderHeight).setDuration(mShortAnimTime);
				}
			});

		// Set up the user interaction to manually show or hide the system UI.
		contentView.setOnClickListener(new View.OnClickListener() {

				@Override
			public void onClick(final View view) {
				mSystemUiHider.toggle();
			}

		});

		// Read once here; if it is null, playVideo finishes the activity instead of playing.
		mContentItem = App.getInstance().getPlayer().getCurrentPlayer().getCurrentVideoItem();

	}

	void prepareContentItem() {
		// Duration is given in seconds; for example 90 becomes 90000 ms.
		mDurationMs = mContentItem.getDurationAsInt() * 1000;
		mSeekBarProgress.setMax(mDurationMs);

		mTextViewTrackName.setText(mContentItem.getName());
		mTextViewTrackDescription.setText(Util.getContentItemSubHeader(mContentItem));
	}

	@Override protected void onStop() {
		super.onStop();

		// releaseMediaPlayer nulls the field, so the second call from onDestroy does nothing.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		releaseMediaPlayer();
		doCleanUp();
	}

	/**
	 * Touch listener to use for in-layout UI controls to delay hiding the
	 * system UI. This is to prevent the jarring behavior of controls going away
	 * while interacting with activity UI.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {

			@Override
		public boolean onTouch(final View view, final MotionEvent motionEvent) {
			delayedHide(AUTO_HIDE_DELAY_MILLIS);
			// Returning false leaves the event unconsumed so the seek bar still handles the drag.
			return false;
		}

	};

	Handler mHideHandler = new Handler();

	Runnable mHideRunnable = new Runnable() {

			@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};

	private SystemUiHider mSystemUiHider;

	@Override protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Trigger the initial hide() shortly after the activity has been
		// created, to briefly hint to the user that UI controls
		// are available.
		delayedHide(2000);
	}

	void onClose() {
		NavUtils.navigateUpFromSameTask(this);
	}

	/**
	 * Schedules a call to hide() in [delay] milliseconds, canceling any
	 * previously scheduled calls.
	 */
	private void delayedHide(final int delayMillis) {
		// Removing first keeps at most one hide pending, so each interaction pushes the hide
		// further out.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	private void removeAutoHide() {
		mHideHandler.removeCallbacks(mHideRunnable);
	}

		@Override
	public void surfaceChanged(final SurfaceHolder surfaceholder, final int format, final int width, final int height) {
		Log.d(LOG_TAG, "surfaceChanged called");
	}

		@Override
	public void surfaceCreated(final SurfaceHolder surfaceholder) {
		Log.d(LOG_TAG, "surfaceCreated called");
		// Runs on every surface creation, so after onStop has released the player, returning to
		// the activity starts again at offset zero.
		playVideo(0);
	}

		@Override
	public void surfaceDestroyed(final SurfaceHolder surfaceholder) {
		Log.d(LOG_TAG, "surfaceDestroyed called");
	}

		@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {

		Log.d(LOG_TAG, "onBufferingUpdate percent:" + percent);

	}

		@Override
	public void onCompletion(final MediaPlayer mp) {
		Log.i(LOG_TAG, "onCompletion called");
		Toast.makeText(this, "Playback finished.", Toast.LENGTH_SHORT).show();
		stopPoller();
		if (mIsPreparingSkip) {
		}
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			Log.i(LOG_TAG, "player released");
			// Resets the player to idle before release; nulling the field afterwards lets
			// playVideo build a new player later.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		Log.i(LOG_TAG, "cleanup");
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
		// Stops progress refreshes so they are not applied to a player being reset or released.
		stopPoller();

	}

	private void startVideoPlayback() {
		Log.v(LOG_TAG, "startVideoPlayback");
		mPanelLoading.setVisibility(View.GONE);

		setVideoSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}

	/**
	 * Fits the video inside the full screen with its aspect ratio kept. For a 1920x1080 video
	 * (1.78) on a 1280x800 screen (1.6), the video is wider, giving 1280x720; a 640x480 video
	 * (1.33) on the same screen gives 1066x800.
	 */
	private void setVideoSize(final int videoWidth, final int videoHeight) {
		// Callers reach this only after onVideoSizeChanged has stored a nonzero size, so the
		// height is never zero here.
		final float videoProportion = (float) videoWidth / (float) videoHeight;
		Point size = ViewUtil.getFullScreenDimensions();
		int x = size.x;
		int y = size.y;
		int xRet, yRet;
		Log.i(LOG_TAG, "x: " + x + " y: " + y);
		final float screenProportion = (float) x / (float) y;
		if (videoProportion > screenProportion) {
			xRet = x;
			yRet = (int) (x / videoProportion);
		} else {
			xRet = (int) (y * videoProportion);
			yRet = y;
		}

		holder.setFixedSize(xRet, yRet);
	}

	@Override public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Before a valid size has arrived there is nothing to fit; onVideoSizeChanged sizes the
		// surface later through startVideoPlayback.
		if (mIsVideoSizeKnown) {
			setVideoSize(mVideoWidth, mVideoHeight);
		}
	}

	@Override public void onPrepared(final MediaPlayer player) {
		Log.i(LOG_TAG, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		// If the size has not arrived yet, onVideoSizeChanged starts playback when it does.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
			startPoller();
		}
	}

	@Override public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
		Log.v(LOG_TAG, "onVideoSizeChanged called");
		// Zero dimensions are ignored, so playback keeps waiting and setVideoSize never divides by
		// zero.
		if (width == 0 || height == 0) {
			Log.e(LOG_TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed) {
			startVideoPlayback();
			startPoller();
		}
	}

	private void playVideo(final int offset) {
		mPanelLoading.setVisibility(View.VISIBLE);
		// Clears the readiness flags and stops the poller so the new source must again report
		// prepared and sized before it plays.
		doCleanUp();
		skipMS = offset;

		if (mContentItem == null) {
			finish();
		} else {
			prepareContentItem();

			// The offset is part of the URL, so the stream itself begins at that position.
			mContentUrl =
							PathManager.getInstance(App.getContext())
							.getPathOfVideoPlayback(mContentItem, PreferenceUtil.getVideoTranscodingQuality(), offset);

			// The first call creates the player and wires this activity's listeners; later calls,
			// from seeks, reset the existing player to idle so setDataSource may be called again.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);

				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else {
				mIsPreparingSkip = true;
				mMediaPlayer.reset();
			}
			startDataSource();
		}
	}

	void startDataSource() {
		try {
			mMediaPlayer.setDataSource(mContentUrl);
			// Returns at once; the outcome arrives through onPrepared and onVideoSizeChanged on
			// this activity.
			mMediaPlayer.prepareAsync();

		} catch (Exception ex) {
			// On failure the loading panel is hidden and a toast is shown; the player is left as
			// it is and nothing is retried.
			Log.i(LOG_TAG, "setDataSource failed", ex);
			mPanelLoading.setVisibility(View.GONE);
			Toast.makeText(this, "Playback failed.", Toast.LENGTH_SHORT).show();
		}
	}

	boolean isPlaying() {
		boolean ret = false;
		try {
			// Any exception, such as a null or released player, yields false.
			ret = mMediaPlayer.isPlaying();
		} catch (Exception ex) {
		}
		return ret;
	}

	void updateProgress() {
		// For example, after a seek to 60000 ms with the player reporting 5000 ms, the display
		// shows 65000 ms.
		int msPosition = mMediaPlayer.getCurrentPosition() + skipMS;
		int msRemain = mDurationMs - msPosition;

		mTextViewTimeCurrent.setText(Convert.getTimeString(msPosition));
		mTextViewTimeRemaining.setText(Convert.getTimeString(msRemain));

		// Setting progress also fires onProgressChanged, which rewrites the same labels from this
		// value.
		mSeekBarProgress.setProgress(msPosition);
	}

	/**
	 * Start repeatedly polling for updates to elapsed time and progress counter.
	 */
	void startPoller() {
		if (!mIsRunningPoller) {
			mIsRunningPoller = true;
			// Running directly gives an immediate update; the runnable then reposts itself every
			// second.
			mProgressUpdater.run();
		}
	}

	/**
	 * Stop polling for updates to elapsed time and progress counter.
	 */
	void stopPoller() {
		if (mIsRunningPoller) {
			mIsRunningPoller = false;
			mUpdateHandler.removeCallbacks(mProgressUpdater);
		}
	}

	Runnable mProgressUpdater = new Runnable() {

			@Override
		public void run() {
			updateProgress();
			// Reposts until stopPoller removes the pending callback.
			mUpdateHandler.postDelayed(mProgressUpdater, 1000);
		}
	};

	private final class ProgressChangedListener implements SeekBar.OnSeekBarChangeListener {

			@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			final int msPosition = seekBar.getProgress();
			final int msRemain = mDurationMs - msPosition;
			mTextViewTimeCurrent.setText(Convert.getTimeString(msPosition));
			mTextViewTimeRemaining.setText(Convert.getTimeString(msRemain));
		}

			@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			mIsChangingProgress = true;
			// Stopping updates keeps the poller from pulling the thumb back while the user drags.
			stopPoller();
		}

			@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			mIsPreparingSkip = true;

			// Seeks by requesting a new stream from the chosen millisecond offset instead of
			// seeking within the current one.
			playVideo(seekBar.getProgress());

			mIsChangingProgress = false;
			delayedHide(AUTO_HIDE_DELAY_MILLIS);
		}

	}

	public void releaseInNewThread(final MediaPlayer player) {
		// Releases the media player off the main UI thread.
		new Thread(new Runnable() {

				@Override
			public void run() {
				if (mMediaPlayer != null) {
					mMediaPlayer.reset();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
		}).start();
	}

	/**
	 * The number of milliseconds to wait after user interaction before hiding
	 * the system UI.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	/**
	 * Passed to SystemUiHider.getInstance in onCreate so hiding also hides the navigation bar.
	 */
	private static final int HIDER_FLAGS = SystemUiHider.FLAG_HIDE_NAVIGATION;
	private static final boolean TOGGLE_ON_CLICK = true;
}

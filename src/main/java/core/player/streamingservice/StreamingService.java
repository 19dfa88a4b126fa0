/*
 * Runs a bound Android service that streams audio items through MediaPlayer and exposes them as a
 * controllable device to an IPlayerController delegate. playItem builds a player with
 * getPreparedPlayerWithContent, and onPrepared starts it, takes audio focus, posts the foreground
 * notification and starts a once-per-second poller. Each poller tick calls sendPosition, which
 * reports progress and, near the end of a track, prepares the next queued item on a second player
 * chained with setNextMediaPlayer so that onCompletion can promote it. Focus, the Wi-Fi lock and
 * foreground state are dropped by relaxResources. setDelegate must be called before playback
 * starts, because most paths call mDelegate without a null check.
 */
package core.player.streamingservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.digibit.aria.R;
import com.quavavex.jremote.Activities.NowPlayingActivity;
import com.quavavex.jremote.App;

import core.classes.ContentItemDetailed;
import core.classes.FileInfo;
import core.classes.PlaybackState;
import core.classes.StreamQuality;
import core.player.IControllableDevice;
import core.player.IPlayerController;
import core.providers.PathManager;
import core.util.Convert;
import core.util.PreferenceUtil;

import java.io.IOException;

public class StreamingService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, IControllableDevice, AudioManager.OnAudioFocusChangeListener {

	/**
	 * The player the controls act on; releaseInNewThread sets it to null, after which the next
	 * playItem builds a fresh player and onPrepared adopts it.
	 */
	private MediaPlayer mCurrentPlayer;
	private final IBinder musicBind = new MusicBinder();
    private IntentFilter intentFilter;
	/**
	 * Seek offset in milliseconds from the last successful playItem call.
	 */
	private int mTimeOffsetMS;
	WifiManager.WifiLock mWifiLock;
	/**
	 * True only when a transient focus loss paused active playback, so AUDIOFOCUS_GAIN resumes
	 * only in that case.
	 */
	boolean mInterruptWasPlaying = false;
	private String mCurrentHeadline;
	ContentItemDetailed mCurrentItem;
	/**
	 * Lookahead item. Once set, sendPosition stops asking the delegate; while it is null, the
	 * lookahead is retried on every tick inside the last 14 seconds.
	 */
	ContentItemDetailed mNextItem;
	String mFormat = "";
	String mFormatDisplay = "";
    private IPlayerController mDelegate;
    private Handler mUpdateHandler;
    private static String TAG = "StreamingService";
    private MediaPlayer mNextPlayer;
    /**
     * Limits the fallback to transcoding after an unsupported-format error to one retry per
     * failure.
     */
    private Boolean mIsTryingTranscodingBecauseOfError = false;
    /**
     * Separates Paused from Stopped, since MediaPlayer.isPlaying is false in both.
     */
    private boolean mPaused = false;
    private String mCurrentSubtitle;
    /**
     * Caches whether focus is held, so repeated requests and abandons are skipped.
     */
    private boolean mAudioFocus = false;
    private static final int NOTIFY_ID = 1;

    private AudioStreamReceiver audioStreamReceiver = new AudioStreamReceiver();

    /**
     * Pauses when audio is about to go to the speaker (for example, headphones unplugged) and
     * tells the delegate on volume broadcasts so it can re-read getVolume.
     */
    private class AudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (isPlaying()) {
                    pause();
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                // Checked because the receiver is registered in onCreate, possibly before
                // setDelegate has run.
                if (mDelegate != null)
                    mDelegate.onPlaybackStateChange();
            }
        }
    }

	public void setDelegate(IPlayerController controller){
		mDelegate = controller;
	}
	
	@Override
	public void onCreate(){
        Log.i(TAG, "OnCreate");
		//create the service
		super.onCreate();
        // Created on the thread running onCreate, which is the main thread for a service; the
        // poller runs its ticks through it.
        mUpdateHandler = new Handler();
        mCurrentPlayer = initMusicPlayer();
		WifiManager wifiManager = (WifiManager)App.getInstance().getSystemService(Context.WIFI_SERVICE);
        // Created unheld; playItem acquires it, and relaxResources and onUnbind release it.
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wifilock");

        intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(audioStreamReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        unregisterReceiver(audioStreamReceiver);
    }
	
	//binder
	public class MusicBinder extends Binder {
		/**
		 * Hands an in-process client the service object itself, so it can call its methods
		 * directly.
		 */
		public StreamingService getService() { 
			return StreamingService.this;
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	@Override
	public boolean onUnbind(Intent intent){
		Log.i(TAG, "onUnbind");
		// Releases both players, the Wi-Fi lock and audio focus when the last client unbinds;
		// returning false means onRebind will not be called later.
		if ( mCurrentPlayer != null )
		{
			mCurrentPlayer.stop();
			mCurrentPlayer.release();
		}
		if ( mNextPlayer != null )
			mNextPlayer.release();
		if ( mWifiLock.isHeld() )
			mWifiLock.release();
		abandonAudioFocus();
		return false;
	}

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Ducking keeps playback running at 10% volume; nothing was paused, so there is
            // nothing to resume later.
            case AudioManager. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mInterruptWasPlaying = false;
                if ( safeCheckIsPlaying() )
                    mCurrentPlayer.setVolume(0.1f, 0.1f);
                break;
            case AudioManager. AUDIOFOCUS_LOSS_TRANSIENT:
                if ( safeCheckIsPlaying() )
                {
                    pause();
                    mInterruptWasPlaying = true;
                }
                else
                    mInterruptWasPlaying = false;
                break;

            // A permanent loss stops playback, which releases the player; a later gain then finds
            // mCurrentPlayer null and does nothing.
            case AudioManager.AUDIOFOCUS_LOSS:
                mInterruptWasPlaying = false;
                stop();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Full volume is restored after ducking, and play is called only if a transient
                // loss paused playback.
                if (mCurrentPlayer != null) {
                    mCurrentPlayer.setVolume(1.0f, 1.0f);
                    if (mInterruptWasPlaying){
                        play();
                    }
                }
                break;

            default: break;

        }
    }

    /**
     * Returns true without asking when focus is already held; otherwise stores the result and
     * returns whether the request was granted.
     */
    boolean requestAudioFocus() {
        if (!mAudioFocus) {
            Log.d(TAG, "Requesting audio focus");
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            return mAudioFocus;
        }
        return true;
    }

    void abandonAudioFocus() {
        if (mAudioFocus) {
            Log.d(TAG, "Abandoning audio focus");
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(this);
            mAudioFocus = false;
        }

    }


	//method for building the media player
	public CompatMediaPlayer initMusicPlayer()
	{
		// The partial wake lock keeps the CPU running while the screen is off, and the listeners
		// route prepare and completion back into this service.
		CompatMediaPlayer mp = new CompatMediaPlayer();
		mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // The media server died, so this player is unusable; it is released and
                    // replaced with a fresh, unprepared player.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                        mp.release();
                        mCurrentPlayer = initMusicPlayer();
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
                        break;
                }
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        Log.e(TAG, "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                        // On the first unsupported-format error, the current item is replayed from
                        // 0 with playNative false, which requests the transcoded MP3 stream.
                        // Returning true marks the error as handled; a second failure clears the
                        // flag and falls through to report the error.
                        if (!mIsTryingTranscodingBecauseOfError)
                        {
                            mIsTryingTranscodingBecauseOfError = true;
                            playItem(mCurrentItem, 0, false);
                            return true;
                        }
                        else
                            mIsTryingTranscodingBecauseOfError = false;
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        Log.e(TAG, "File or network related operation errors");
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        Log.e(TAG, "Bitstream is not conforming to the related coding standard or file spec");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        Log.e(TAG, "Some operation takes too long to complete, usually more than 3-5 seconds");
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        Log.e(TAG, "The video is streamed and its container is not valid for progressive playback");
                        break;
                }
                // Returning false makes MediaPlayer call onCompletion, which either promotes a
                // prepared next item or releases resources.
                mDelegate.onPlaybackError();
                return false;
            }
        });

		return mp;
	}


	/**
	 * Runs on every poller tick. Example: a duration of 240000 and a position of 227000 leave
	 * 13000 ms, below 14000, so the next item is prepared. With a duration of 0 the remainder is
	 * negative, so the lookahead fires at once and remainText is null.
	 */
	void sendPosition()
	{
		if ( mCurrentPlayer != null && safeCheckIsPlaying() )
		{
            int msDuration = mCurrentPlayer.getDuration();
            int msPosition = mCurrentPlayer.getCurrentPosition();
            int msRemain = msDuration-msPosition;
            String curPosText = Convert.getTimeString(msPosition);
            String remainText = msDuration > 0 ? Convert.getTimeString(msRemain) : null;

            if (msRemain < 14000 && mNextItem == null)
                prepareNextPlayer();

            mDelegate.positionUpdated(
                    msPosition,
                    msDuration,
                    curPosText,
                    null,
                    remainText,
                    0.0);
		}
		else
		{
			// When not playing, zeros are reported and the poller stops, so pausing ends updates
			// until play restarts the poller.
			mDelegate.positionUpdated(
					0,
					0, 
					"00:00", 
					null, 
					null, 
					0.0);
            stopPoller();
		}
	}
	
	
	/**
	 * Reschedules itself only while mIsRunningPoller is true.
	 */
	Runnable mProgressUpdater = new Runnable() {
        public void run() {
            // update once per second
            sendPosition();
            if (mIsRunningPoller)
                mUpdateHandler.postDelayed(mProgressUpdater, 1000);
        }
    };

    private boolean mIsRunningPoller;
    void startPoller()
	{
        // This guard prevents a second self-rescheduling chain, which would double the update
        // rate.
        if ( !mIsRunningPoller )
        {
            mIsRunningPoller = true;
            // The first tick runs synchronously, so the position appears immediately.
            mProgressUpdater.run();
        }
	}

    void stopPoller() {
        if (mIsRunningPoller) {
            mIsRunningPoller = false;
            // Clearing the flag stops a tick that is already running from rescheduling;
            // removeCallbacks drops the one already queued.
            mUpdateHandler.removeCallbacks(mProgressUpdater);
        }
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
        // The next player was chained with setNextMediaPlayer and is already playing, so only the
        // references, display, delegate and notification switch over.
        if (mNextItem != null) {
            mCurrentPlayer.release();
            mCurrentPlayer = mNextPlayer;
            mCurrentItem = mNextItem;
            mNextItem = null;
            mNextPlayer = null;
            setDisplayForCurrentItem(mCurrentItem, PreferenceUtil.useNativeAudioFormat());
            mDelegate.itemStartedPlaying(mCurrentItem);
            setNotificationForCurrentItem();
        } else {
            // With no next item, everything is released; mCurrentPlayer is now null, so
            // sendPosition reports zeros.
            relaxResources(true);
            sendPosition();
        }
	}

	//playback methods
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns the player to the idle state; returning false leaves the error unhandled.
		mp.reset();
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
        // A prepared player is treated as current when there is none or it is the current one;
        // playItem reuses mCurrentPlayer after a reset, so a normal start takes this branch.
        if (mCurrentPlayer == null || mp == mCurrentPlayer) {
            requestAudioFocus();
            mCurrentPlayer = mp;
            mp.start();
            setDisplayForCurrentItem(mCurrentItem, PreferenceUtil.useNativeAudioFormat());
            mDelegate.itemStartedPlaying(mCurrentItem);
            setNotificationForCurrentItem();
            mPaused = false;
            startPoller();
        }
        else
        {
            // Any other prepared player is the lookahead and is queued to start gaplessly when the
            // current one finishes.
            mNextPlayer = mp;
            mCurrentPlayer.setNextMediaPlayer(mp);
        }
	}

    @Override
    public void stop() {
        if (mCurrentPlayer != null) {
            // Resources are released only when there is something to stop, but the delegate always
            // gets a zero position while a player exists.
            if (safeCheckIsPlaying() || mPaused)
                relaxResources(true);
            mPaused = false;
            if (mDelegate != null) {
                mDelegate.positionUpdated(0, 0, "0:00", null, null, 0);
                mDelegate.onPlaybackStateChange();
            }
        }
    }

	@Override
	public void play() {
        if (mCurrentPlayer != null) {
            requestAudioFocus();
            // Starting only when not already playing makes play resume a paused track at its
            // current position.
            if (!mCurrentPlayer.isPlaying())
                mCurrentPlayer.start();
            mPaused = false;
            startPoller();
            mDelegate.onPlaybackStateChange();
        }
	}
	
	@Override
	public void pause() {
		if (mCurrentPlayer != null) {
            if (safeCheckIsPlaying()) {
                mPaused = true;
                mCurrentPlayer.pause();
                // Passing false keeps the player and audio focus, but drops foreground state, the
                // poller and the Wi-Fi lock.
                relaxResources(false);
            }
            mDelegate.onPlaybackStateChange();
        }
	}

	@Override
	public boolean isPlaying() {
		return mCurrentPlayer != null && safeCheckIsPlaying();
	}

    /**
     * Treats any exception as not playing, including isPlaying in an illegal state or a null
     * mCurrentPlayer.
     */
    boolean safeCheckIsPlaying() {
        boolean returnValue = false;
        try {
            returnValue = mCurrentPlayer.isPlaying();
        } catch (Exception ex){
            returnValue = false;
        }
        return returnValue;
    }

	@Override
	public void playItem(ContentItemDetailed item) {
        // Starts from 0, playing natively or transcoded according to the stored preference.
        playItem(item, 0, PreferenceUtil.useNativeAudioFormat());
    }

    void prepareNextPlayer() {
        // A null result means the queue is exhausted.
        mNextItem = mDelegate.nextItemInQueue();
        if (mNextItem != null)
            mNextPlayer = getPreparedPlayerWithContent(null, mNextItem, 0, PreferenceUtil.useNativeAudioFormat());
    }

	void playItem(ContentItemDetailed item, int seek, boolean playNative) {
        mCurrentItem = item;
        // mNextItem is cleared before preparing, so the item != mNextItem check in
        // getPreparedPlayerWithContent treats this item as current and updates the display.
        mNextItem = null;

        MediaPlayer preparedPlayer = getPreparedPlayerWithContent(mCurrentPlayer, item, seek, playNative);
        // A null player means setDataSource failed and the error was already reported; playback
        // itself begins in onPrepared.
        if (preparedPlayer != null) {
            if (!mWifiLock.isHeld())
                mWifiLock.acquire();
            mTimeOffsetMS = seek;
            setDisplayForCurrentItem(item, playNative);
        }
	}

    void setDisplayForCurrentItem(ContentItemDetailed item, boolean playNative) {
        mCurrentItem = item;
        mCurrentHeadline = item.getName();
        mCurrentSubtitle = item.getAlbum() + " - " + item.getArtist();
        // Example: a FLAC item with native playback on shows FLAC plus the rate and bitrate. An
        // unsupported format, or native playback turned off, shows MP3 with "Transcoding " and the
        // quality.
        if (playNative && nativePlaybackSupported(item)) {
            mFormat = item.getAudioFormat();
            mFormatDisplay = FileInfo.convertToSampleRateText(item.getSampleRate()) + "kHz / " + item.getBitrate() + " kbps";
        } else {
            StreamQuality quality = PreferenceUtil.getAudioTranscodingQuality();
            mFormat = "MP3";
            mFormatDisplay = "Transcoding " + quality.toValueString();
        }
    }

    public static boolean nativePlaybackSupported(ContentItemDetailed item) {
        String format = item.getAudioFormat();
        // Only these three exact, case-sensitive strings count as natively playable.
        return ("FLAC".equals(format) || "MP3".equals(format) || "AAC".equals(format));
    }


	MediaPlayer getPreparedPlayerWithContent(MediaPlayer initializedPlayer, ContentItemDetailed item, int seek, boolean playNative) {
        //Get the player
        MediaPlayer player = initializedPlayer;
        // Reuses the given player after a reset, which returns it to idle, or builds a new one for
        // the lookahead or after a release.
        if (player == null)
		    player = initMusicPlayer();
        else
            player.reset();

		//Get URL to play
        if (playNative && !nativePlaybackSupported(item))
            playNative = false;
		String path = PathManager.getInstance(App.getContext()).getPathOfAudioPlayback(item, playNative, PreferenceUtil.getAudioTranscodingQuality());

		//Prepare item
		try {
			player.setDataSource(App.getContext(), Uri.parse(path));
		} catch (IOException e) {
			// Only a player created here is released; the caller's player is left for the caller
			// to manage.
			if (player != initializedPlayer)
				player.release();
			mDelegate.onPlaybackError();
			return null;
		}

        // the next item takes the display when it starts playing
        if (item != mNextItem) {
            mCurrentItem = item;
            mCurrentHeadline = item.getName();
            mCurrentSubtitle = item.getAlbum() + " - " + item.getArtist();

            if (playNative) {
                mFormat = item.getAudioFormat();
                mFormatDisplay = FileInfo.convertToSampleRateText(item.getSampleRate()) + "kHz / " + item.getBitrate() + " kbps";
            }
            else
            {
                StreamQuality quality = PreferenceUtil.getAudioTranscodingQuality();
                mFormat = "MP3";
                mFormatDisplay = "Transcoding " + quality.toValueString();
            }
        }

		// Returns immediately; starting or queueing happens in onPrepared once the stream is
		// ready.
		player.prepareAsync();
        return player;
	}



	@Override
	public double getCurrentPosition() {
		if ( mCurrentPlayer == null )
			return 0;
		else
			return mCurrentPlayer.getCurrentPosition();
	}

	@Override
	public PlaybackState getCurrentPlaybackState() {
		// isPlaying is checked first, so a playing player reports Playing even if mPaused is
		// stale.
		if ( mCurrentPlayer != null && mCurrentPlayer.isPlaying() )
			return PlaybackState.Playing;
		else if ( mCurrentPlayer != null && mPaused )
			return PlaybackState.Paused;
		else
			return PlaybackState.Stopped;
	}

	@Override
	public void setPosition(double position) {
		// The position is in milliseconds and is rounded to the int that seekTo takes.
		if ( mCurrentPlayer != null )
			mCurrentPlayer.seekTo((int) Math.round(position));
	}

	@Override
	public void skip(int amount, boolean forward) {
	}

	@Override
	public double getVolume() {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Returns a fraction from 0 to 1; for example, 7 of a maximum of 15 gives about 0.467, and
        // out-of-range readings give 0.
        if (nCurrentVolume < 0 || nCurrentVolume > nMaxVolume || nMaxVolume <= 0)
            return 0.0;
        else
            return (double)nCurrentVolume / (double)nMaxVolume;
	}

    @Override
    public double getVolumeIncrement() {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // One device volume step as a fraction; for example, a maximum of 15 gives about 0.0667,
        // with 0.01 as the fallback.
        if (nMaxVolume > 0)
            return 1.0 / nMaxVolume;
        else
            return 0.01;
    }

    @Override
	public void setVolume(double volume) {
		// The volume is clamped to 0 to 1, then scaled and rounded to a device step; for example,
		// 0.5 with a maximum of 15 gives 7.5, which rounds to 8. Flag 0 shows no system volume UI.
		double dNewVolume = Math.max(Math.min(volume, 1.0), 0.0);

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (nMaxVolume > 0)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(dNewVolume * nMaxVolume), 0);
	}

	@Override
	public String getFormat() {
		return mFormat;
	}

	@Override
	public String getFormatString() {
		return mFormatDisplay;
	}

	void setNotificationForCurrentItem() {

		//intent to launch activity
		Intent notIntent = new Intent(this, NowPlayingActivity.class);
		// CLEAR_TOP reuses an existing NowPlayingActivity, and FLAG_UPDATE_CURRENT refreshes the
		// pending intent instead of creating another.
		notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendInt = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		//build notification
        Notification.Builder builder = new Notification.Builder(this);

		builder.setContentIntent(pendInt)
				.setSmallIcon(R.drawable.play_control_play)
				.setTicker(mCurrentHeadline)
				.setOngoing(true)
				.setContentTitle(mCurrentSubtitle)
		        .setContentText(mCurrentHeadline);
		// Reusing NOTIFY_ID makes each new item replace the same ongoing notification while the
		// service stays in the foreground.
		startForeground(NOTIFY_ID, builder.build());
	}

	/**
	 * Always removes the notification, stops the poller and releases the Wi-Fi lock. With
	 * isComplete true it also releases both players, abandons focus and forgets the lookahead
	 * item.
	 */
	void relaxResources(boolean isComplete)	{
		stopForeground(true);
        stopPoller();

		if ( isComplete )
		{
			if ( mCurrentPlayer != null )
		    {
                mPaused = false;
                releaseInNewThread();
                abandonAudioFocus();
			}
			if ( mNextPlayer != null )
			{
				mNextPlayer.release();
				mNextPlayer = null;
			}
			mNextItem = null;
			
		}
		if ( mWifiLock.isHeld() )
			mWifiLock.release();
	}

    public void releaseInNewThread()
    {
        // The reference is captured, then the field is nulled at once, so service code sees no
        // player while the stop, reset and release run off the calling thread.
        final MediaPlayer playerToStop = mCurrentPlayer;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run()
            {
                if (playerToStop != null) {
                    boolean isPlaying = false;
                    try {
                        // isPlaying can throw when the player is in an error state; that case is
                        // treated as not playing and skips stop.
                        isPlaying = playerToStop.isPlaying();
                    } catch (Exception ex) {
                        isPlaying = false;
                    }
                    if (isPlaying)
                        playerToStop.stop();
                    playerToStop.reset();
                    playerToStop.release();
                }
            }
        });
        t.start();
        mCurrentPlayer = null;
    }
}

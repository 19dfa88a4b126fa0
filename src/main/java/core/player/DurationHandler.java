/*
 * Keeps the current track's duration and play position and reports both through
 * IPlayerManager.setPositionChanged. setFileInfo takes a PlayBackInfo snapshot and recomputes the
 * duration only when the file key changes or no duration is known. It then starts or stops a
 * one-second timer depending on the playback state. While the timer runs, mProgressUpdater adds
 * 1000 ms per tick and pushes an update, and setPosition and resetDuration stop it before
 * overwriting the position.
 */
package core.player;

import android.os.Handler;
import android.text.format.Time;

import core.classes.PlayBackInfo;
import core.classes.PlaybackState;
import core.classes.Util;
import core.util.Convert;

import java.util.concurrent.TimeUnit;

public class DurationHandler {

    IPlayerManager mDelegate;
    /**
     * File key of the last PlayBackInfo; a different key marks a new track.
     */
    private double mCurrentFileID;
    /**
     * Formatted total duration, or null while the duration is unknown.
     */
    private String mDurationText;
    private int mDurationInMS;
    private int mCurPosInMS;

    private Handler mTimerHandler;
    /**
     * Last state seen by setFileInfo, so setPosition knows whether to restart the timer.
     */
    private Boolean mIsPlaying = false;
    private Boolean mIsTimerRunning = false;

    public DurationHandler(IPlayerManager delegate) {
        mDelegate = delegate;
        mTimerHandler = new Handler();
    }

    /**
     * Parses 'm:s' or 'h:m:s', so '1:02:03' gives 3600000 + 120000 + 3000 = 3723000 and '4:05'
     * gives 245000. A string with no colon gives 0, and any part that is not above zero adds
     * nothing.
     */
    static double getMilliSecondsFromString(String timeString) {
        double totalMS = 0.0;
        if (!Util.nullOrEmpty(timeString)) {
            String[] timeArray = timeString.split(":");
            if (timeArray.length != 1) {
                totalMS = 0.0;
                int curIndex = 0;
                // With three or more parts the first one is hours, and parts after the third are
                // ignored.
                if (timeArray.length > 2) {
                    curIndex = 1;
                    int hours = Convert.stringToInt(timeArray[0], 0);
                    if (hours > 0)
                        totalMS = TimeUnit.HOURS.toMillis(hours);
                }
                int minutes = Convert.stringToInt(timeArray[curIndex], 0);
                if (minutes > 0)
                    totalMS += (double) TimeUnit.MINUTES.toMillis(minutes);
                curIndex++;
                int seconds = Convert.stringToInt(timeArray[curIndex], 0);
                if (seconds > 0)
                    totalMS += (double) TimeUnit.SECONDS.toMillis(seconds);
            }
        }
        return totalMS;
    }

    /**
     * Pushes one update right away, and the first tick follows a second later.
     */
    void startTimer() {
        if (!mIsTimerRunning) {
            mIsTimerRunning = true;
            updateCurPosition();
            mTimerHandler.postDelayed(mProgressUpdater, 1000);
        }
    }

    void stopTimer() {
        if (mIsTimerRunning) {
            mIsTimerRunning = false;
            mTimerHandler.removeCallbacks(mProgressUpdater);
        }
    }

    public void setFileInfo(PlayBackInfo info) {
        if (info != null) {
            // Any difference in file key, or no duration yet, counts as a new track.
            if (Math.abs(info.getFileKey() - mCurrentFileID) > 0 || mDurationInMS < 1) {
                //its a new track so get the duration
                if (info.getDurationMS() < 1)
                    info.setDurationMS(getMilliSecondsFromString(info.getTotalTimeDisplay()));
                mDurationInMS = (int) info.getDurationMS();
                // The duration is set as a UTC instant so the formatted text shows elapsed time
                // without a zone offset.
                Time t = new Time(Time.TIMEZONE_UTC);
                t.set((long) info.getDurationMS());

                if (info.getDurationMS() > 0)
                    mDurationText = Convert.timeToDisplayString(t);
                else
                    mDurationText = null;
            }
            mCurrentFileID = info.getFileKey();

            mCurPosInMS = (int) info.getPositionMS();
            if (!info.getPlaybackState().equals(PlaybackState.Playing)) {
                stopTimer();
                mIsPlaying = false;
                // Pushes the new position once, since no timer will.
                updateCurPosition();
            } else {
                startTimer();
                mIsPlaying = true;
            }

            if (mCurrentFileID < 1) //it's the assets screen
                mDelegate.setPositionChanged(0, 0, "00:00", null, null, 0);
        }
    }

    public void resetDuration() {
        stopTimer();

        mDurationInMS = 0;
        mDurationText = null;
        mCurPosInMS = 0;
        updateCurPosition();
    }

    /**
     * Restarting the timer makes the next tick come a full second after the new position is set;
     * when paused, no update is pushed.
     */
    public void setPosition(double newPosition) {
        stopTimer();
        mCurPosInMS = (int) newPosition;
        if (mIsPlaying)
            startTimer();
    }

    /**
     * Advances the position by one second and reschedules itself every second.
     */
    Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            mCurPosInMS += 1000;
            updateCurPosition();
            mTimerHandler.postDelayed(mProgressUpdater, 1000);
        }
    };

    void updateCurPosition() {
        // For example, a 200000 ms duration at 45000 ms gives 155000 ms remaining; with no
        // duration the remaining text stays null.
        int msRemain = mDurationInMS - mCurPosInMS;
        String curPosText = Convert.getTimeString(mCurPosInMS);
        String remainText = null;
        if (mDurationInMS > 0)
            remainText = Convert.getTimeString(msRemain);
        mDelegate.setPositionChanged(mCurPosInMS, mDurationInMS, curPosText, mDurationText, remainText, 0);
    }
}

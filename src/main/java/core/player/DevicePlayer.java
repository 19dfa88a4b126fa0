/*
 * Plays a local playlist on the device by binding to StreamingService, which becomes mPlayer, and
 * reports state to an IPlayerManager delegate and over EventBus. Controller calls such as
 * playFiles and setPlayBackAction edit the PlaylistHandler and start items. The service, given
 * this object as its delegate, drives the listener methods, and itemStartedPlaying and
 * sendInfoUpdate turn the current item into PlayBackInfo, a cover request and a
 * PlayListRefreshedEvent. setActive must run first, because mPlayer stays null until the service
 * connects, and setInactive unbinds and stops it. File details arrive later as FileInfoResponse
 * events matched by job id.
 */
package core.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.ContentItemDetailed;
import core.classes.FileInfo;
import core.classes.ItemContentType;
import core.classes.PlayBackInfo;
import core.classes.PlayMode;
import core.classes.PlaybackMode;
import core.classes.PlaybackState;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.download.jobs.FileInfoJob;
import core.download.reponse.FileInfoResponse;
import core.player.events.PlayListRefreshedEvent;
import core.player.events.ShowVideoPlayerEvent;
import core.player.streamingservice.StreamingService;
import core.providers.PlaybackProvider;
import core.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DevicePlayer implements IPlayer, IPlayerController {

    IPlayerManager mManagerDelegate;
    /**
     * Outer instance handed to the service as its delegate from inside the anonymous connection.
     */
    DevicePlayer mThis;
    IControllableDevice mPlayer, mCastPlayer;
    private PlaylistHandler mPlaylist;
    private PlayBackInfo mCurrentPlayback;
    private ShuffleMode mShuffleMode = ShuffleMode.Off;
    private RepeatMode mRepeatMode = RepeatMode.Off;
    private String mCurrentFormatDisplay = "";
    /**
     * File id whose details were last fetched; sendInfoUpdate starts no new FileInfoJob for it.
     */
    int mLastFileKeyInfoFetched = 0;
    /**
     * Id of the FileInfoJob still awaited, or 0 once its response is handled; volatile so a write
     * is seen by every thread.
     */
    volatile int mFileInfoJobID;
    String mLastFilePath;
    CoverImageHandler mCoverImageHandler;
    private ContentItemDetailed mCurrentItem;

    private Intent playIntent;
    private StreamingService musicSrv;
    ServiceConnection mStreamingServiceConnection;

    private boolean mIsActive;
    private boolean musicBound = false;

    private List<ContentItemDetailed> mAssetList;


    public DevicePlayer(IPlayerManager delegate) {
        mManagerDelegate = delegate;
        mPlaylist = new PlaylistHandler();
        mCurrentPlayback = new PlayBackInfo();
        // Shuffle and repeat modes are restored from preferences here and saved again by their
        // setters.
        mRepeatMode = PreferenceUtil.getRepeatMode();
        mShuffleMode = PreferenceUtil.getShuffleMode();
        mThis = this;
        mCoverImageHandler = new CoverImageHandler(mManagerDelegate);
        mStreamingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                StreamingService.MusicBinder binder = (StreamingService.MusicBinder) service;
                //get service
                musicSrv = binder.getService();
                // The bound service becomes the active player; from then on the control methods
                // that use mPlayer can run.
                musicBound = true;
                mPlayer = musicSrv;
                musicSrv.setDelegate(mThis);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicBound = false;
                mPlayer = null;
            }
        };
    }


    //MARK: Setup, Boilerplate


    public void setActive() {
        mIsActive = true;
        // The guard is needed because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding is asynchronous, so mPlayer is only set later in onServiceConnected; starting as
        // well as binding keeps the service running until setInactive calls stopService, not just
        // while it is bound.
        if (playIntent == null || musicSrv == null) {
            playIntent = new Intent(App.getContext(), StreamingService.class);
            //init streaming service to play audio using the Android System Player
            App.getContext().bindService(playIntent, mStreamingServiceConnection, Context.BIND_AUTO_CREATE);
            App.getContext().startService(playIntent);
        }
    }

    public void setInactive() {
        mIsActive = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Playback is stopped before unbinding; clearing playIntent and musicSrv makes the next
        // setActive bind again.
        if (playIntent != null) {
            if (musicSrv != null) musicSrv.stop();
            App.getContext().unbindService(mStreamingServiceConnection);
            App.getContext().stopService(playIntent);
            playIntent = null;
            musicSrv = null;
        }
    }

    //MARK: Controller interfaces

    public double getCurrentFileId() {
        return mPlaylist.getCurrentFileID();
    }

    public double getCurrentFileIndex() {
        return mPlaylist.getCurrentIndex();
    }

    public boolean isPlaylistAlbum() {
        return mPlaylist.isPlaylistAlbum();
    }

    public List<ContentItemDetailed> getPlaylist() {
        return mPlaylist.getPlaylist();
    }

    public ShuffleMode getShuffleMode() {
        return mShuffleMode;
    }

    public RepeatMode getRepeatMode() {
        return mRepeatMode;
    }

    public void loadPlaylist(int index) {
    }

    public String getPlaylistPlaytime() {
        return null;
    }

    /**
     * The play-now modes pass false because they fill the list and start playback themselves, so
     * no empty state is sent in between.
     */
    void clearCurrentPlay(boolean showEmpty) {
        mPlaylist.clear();
        mCurrentItem = null;
        if (mPlayer != null)
            mPlayer.stop();
        if (showEmpty) {
            // With mCurrentItem null, sendInfoUpdate sends the nothing-playing info and requests
            // cover 0.
            sendInfoUpdate();
            sendPlayListUpdate();
            mManagerDelegate.setPositionChanged(0, 0, "0:00", null, null, 0);
        }
    }

    public Bitmap getLargeCover() {
        return mCoverImageHandler.getLargeCover();
    }

    public Bitmap getBlurredCover() {
        return mCoverImageHandler.getBlurredCover();
    }

    public int getCurrentPlaylistIndex() {
        return 0;
    }

    public ContentItemDetailed getCurrentVideoItem() {
        if (mCurrentItem == null) {
            return null;
        }
        if (mCurrentItem.getContentType().equals(ItemContentType.Video)) {
            return mCurrentItem;
        } else {
            return null;
        }
    }

    /**
     * As a side effect, a video found next is marked as current, which moves the playlist index
     * and pushes updates, so each call advances the queue.
     */
    public ContentItemDetailed getNextVideoItem() {

        ContentItemDetailed nextItem = nextItemInQueue();
        ContentItemDetailed returnItem = null;
        if (nextItem != null && nextItem.getContentType().equals(ItemContentType.Video)) {
            returnItem = nextItem;
            itemStartedPlaying(nextItem);
        }
        return returnItem;
    }

    public void setPlayBackAction(PlaybackMode playback) {
        switch (playback) {
            case Stop:
                mPlayer.stop();
                sendInfoUpdate();
                break;
            case PlayPause:
                // Any state other than Playing or Paused starts the playlist's current index
                // rather than resuming.
                PlaybackState playState = mPlayer.getCurrentPlaybackState();
                if (playState == PlaybackState.Playing) {
                    mPlayer.pause();
                } else if (playState == PlaybackState.Paused) {
                    mPlayer.play();
                } else {
                    playPlaylistItem(mPlaylist.getCurrentIndex());
                }
                sendInfoUpdate();
                break;
            case Pause:
                mPlayer.pause();
                sendInfoUpdate();
                break;

            case Previous:
                // -1 means there is no previous item, so nothing happens.
                int prevIndex = mPlaylist.getPreviousIndex();
                if (prevIndex > -1)
                    playPlaylistItem(prevIndex);
                break;
            case Next:
                int nextIndex = mPlaylist.getNextIndex();
                if (nextIndex > -1) {
                    playPlaylistItem(nextIndex);
                }
                break;
        }
    }

    /**
     * Does nothing for an index with no item or before the service connects. Video is not sent to
     * the device player unless mPlayer is the cast player; instead audio stops, the item becomes
     * current and the video screen is requested.
     */
    public void playPlaylistItem(int position) {
        final ContentItemDetailed item = mPlaylist.getItemAtIndex(position);
        if (item != null && mPlayer != null) {
            if (item.getContentType() == ItemContentType.Video && mPlayer != mCastPlayer) {
                mPlayer.stop();
                itemStartedPlaying(item);
                EventBus.getDefault().post(new ShowVideoPlayerEvent());
            } else {
                mPlayer.playItem(item);
            }
        }
    }

    public void setVolume(double vol) {
        mPlayer.setVolume(vol);
    }

    public void increaseVolume() {
        mPlayer.setVolume(mPlayer.getVolume() + mPlayer.getVolumeIncrement());
        // Volume is on a 0 to 1 scale: from 0.5 with an increment of 0.1 the toast reads Volume:
        // 60%.
        App.getInstance().ShowToast("Volume: " + Math.round(mPlayer.getVolume() * 100) + "%");
    }

    public void decreaseVolume() {
        mPlayer.setVolume(mPlayer.getVolume() - mPlayer.getVolumeIncrement());
        App.getInstance().ShowToast("Volume: " + Math.round(mPlayer.getVolume() * 100) + "%");
    }

    public void setPosition(double value) {
        mPlayer.setPosition(value);
    }

    public void setPositionJump(int amount, boolean forward) {
        mPlayer.skip(amount, forward);
    }

    /**
     * Works in three steps: insert files according to mode, reset playlist numbers, then either
     * play or just push updates. The add-all modes shuffle a copy when shuffle is on,
     * ShufflePlayAll always does, and the single modes add nothing when no file matches
     * targetFileID.
     */
    public void playFiles(List<ContentItemDetailed> files, int parentID, int targetFileID, boolean shuffle, PlayMode mode) {
        List<ContentItemDetailed> toShuffle;
        boolean playAfterInsert = true;
        switch (mode) {
            case AddAllToPlayList:
                toShuffle = files;
                if (mShuffleMode == ShuffleMode.On) {
                    toShuffle = copyAndShuffle(files);
                }
                for (ContentItemDetailed item : toShuffle) {
                    mPlaylist.addItem(item);
                }
                break;

            case AddSingleToPlaylist:
                //requires ID match
                ContentItemDetailed singleAdd = getItemInListFromID(files, targetFileID);
                if (singleAdd != null) {
                    mPlaylist.addItem(singleAdd);
                }
                playAfterInsert = false;
                break;
            case PlayAllNext:
                toShuffle = files;
                if (mShuffleMode == ShuffleMode.On) {
                    toShuffle = copyAndShuffle(files);
                }
                mPlaylist.appendAfterCurrent(toShuffle);
                break;
            case PlayAllNow:
                clearCurrentPlay(false);
                toShuffle = files;
                if (mShuffleMode == ShuffleMode.On) {
                    toShuffle = copyAndShuffle(files);
                }
                for (ContentItemDetailed item : toShuffle) {
                    mPlaylist.addItem(item);
                }
                break;
            case PlaySingleNext:
                ContentItemDetailed item = getItemInListFromID(files, targetFileID);
                if (item != null) {
                    mPlaylist.appendAfterCurrent(item);
                }
                playAfterInsert = false;
                break;
            case PlaySingleNow:
                clearCurrentPlay(false);
                //requires ID match
                item = getItemInListFromID(files, targetFileID);
                if (item != null) {
                    mPlaylist.addItem(item);
                }
                break;
            case ShufflePlayAll:
                clearCurrentPlay(false);
                toShuffle = copyAndShuffle(files);
                for (ContentItemDetailed shuffledItem : toShuffle) {
                    mPlaylist.addItem(shuffledItem);
                }
                break;
        }
        // Playlist numbers are reset after every mode, before the target's position is looked up.
        mPlaylist.resetPlaylistNumbers();
        // Only the two single-insert modes leave playAfterInsert false; every other mode,
        // including the add modes, starts playing. With targetFileID 42, playback starts at 42's
        // position; with 0 or less, it starts at index 0.
        if (playAfterInsert) {
            int index = 0;
            if (targetFileID > 0) {
                index = mPlaylist.getPositionFromFileID(targetFileID);
            }
            playPlaylistItem(index);
        } else {
            sendInfoUpdate();
            sendPlayListUpdate();
        }
    }

    /**
     * Returns the first file whose id matches, or null when there is no match or the list is
     * empty.
     */
    ContentItemDetailed getItemInListFromID(List<ContentItemDetailed> files, int targetID) {
        for (ContentItemDetailed file : files) {
            if (file.getId() == targetID) {
                return file;
            }
        }
        return null;
    }

    /**
     * Shuffles a copy, so the caller's list keeps its order.
     */
    List<ContentItemDetailed> copyAndShuffle(List<ContentItemDetailed> list) {
        List<ContentItemDetailed> newList = new ArrayList<ContentItemDetailed>();
        newList.addAll(list);
        Collections.shuffle(newList);
        return newList;
    }

    public void playSearchValues(String query, String column, int queryIndex, PlayMode mode) {
    }

    public void playlistMoveItem(int oldIndex, int newIndex) {
        // Updates are sent only when the handler reports that the move happened.
        if (mPlaylist.moveItem(oldIndex, newIndex)) {
            sendPlayListUpdate();
            sendInfoUpdate();
        }
    }

    public void playlistRemoveItem(int position) {
        mPlaylist.remove(position);
        sendPlayListUpdate();
        sendInfoUpdate();
    }

    public void clearPlaylist() {
        clearCurrentPlay(true);
    }

    public void clearNowPlaying() {
        clearCurrentPlay(true);

    }

    public void forceInfoUpdate() {
        sendInfoUpdate();
    }

    public void pushAssets() {

    }

    public void forcePlaylistUpdate(boolean toStart) {

    }

    public void reloadPlaylist() {

    }

    public void setZoneChanged() {
        sendInfoUpdate();
    }

    public void setDisconnected() {

    }

    public void setPlayDoctorFromPlaylist() {

    }

    public void shufflePlaylist() {
        mPlaylist.shuffle();
        sendPlayListUpdate();
    }

    public void setShuffleMode(boolean set, ShuffleMode shuffle) {
        mShuffleMode = shuffle;
        PreferenceUtil.setShuffleMode(shuffle);
        mManagerDelegate.setShuffleModeChanged(shuffle);
    }

    public void setRepeatMode(boolean set, RepeatMode repeat) {
        mRepeatMode = repeat;
        PreferenceUtil.setRepeatMode(repeat);
        mManagerDelegate.setRepeatModeChanged(repeat);
    }

    //MARK: Data retriever


    private void sendInfoUpdate() {
        // With no current item, sends a placeholder with file key -5 and a zeroed position, and
        // requests cover 0, which CoverImageHandler treats as no cover.
        if (mCurrentItem == null) {
            PlayBackInfo emptyPlayback = new PlayBackInfo();
            emptyPlayback.setFileKey(-5);
            emptyPlayback.setName(App.getContext().getString(R.string.play_nothing_is_playing));
            emptyPlayback.setPositionDisplay("");
            emptyPlayback.setFileDescription("");
            emptyPlayback.setArtist("");
            emptyPlayback.setVolume(0);
            emptyPlayback.setAlbum("");
            emptyPlayback.setPositionMS(0);
            emptyPlayback.setDurationMS(0);
            emptyPlayback.setPlaybackState(PlaybackState.Stopped);
            mManagerDelegate.setInfoReceived(emptyPlayback);
            mManagerDelegate.setPositionChanged(0, 0, "0:00", null, null, 0);
            mCoverImageHandler.getCoverImage(0);
        } else {
            // Metadata and format are copied only when the file changes, so anything changed for
            // the same file, such as a rating, has to be set on mCurrentPlayback directly.
            if (mCurrentPlayback.getFileKey() != mCurrentItem.getId()) {
                mCurrentPlayback.setAlbum(mCurrentItem.getAlbum());
                mCurrentPlayback.setArtist(mCurrentItem.getArtist());
                mCurrentPlayback.setName(mCurrentItem.getName());
                mCurrentPlayback.setFileKey(mCurrentItem.getId());
                mCurrentPlayback.setContentType(mCurrentItem.getContentType());
                mCurrentPlayback.setRating(mCurrentItem.getRating());
                mCurrentPlayback.setFileType(mPlayer.getFormat());
                mCurrentPlayback.setFileDescription(mPlayer.getFormatString());
                FileInfo.setFormatColor(mCurrentPlayback, mPlayer.getFormat());
                // Details are fetched once per file and only for ids above 0; the job id is stored
                // so that only its response is accepted.
                if (mCurrentItem.getId() != mLastFileKeyInfoFetched && mCurrentItem.getId() > 0) {
                    FileInfoJob job = PlaybackProvider.getFileInfo(App.getContext(), mCurrentItem.getId());
                    mFileInfoJobID = job.getJobID();
                    job.runInBackground();
                }
            }
            // Called on every update; CoverImageHandler ignores an id that is already loading or
            // loaded.
            mCoverImageHandler.getCoverImage(mCurrentItem.getId());
            mCurrentPlayback.setPlaybackState(mPlayer.getCurrentPlaybackState());
            mCurrentPlayback.setPositionDisplay(mPlaylist.getPositionDisplay());
            mCurrentPlayback.setVolume(mPlayer.getVolume());
            mManagerDelegate.setInfoReceived(mCurrentPlayback);
        }
    }

    //MARK: Event Bus

    public void onEventMainThread(FileInfoResponse response) {
        // EventBus calls onEventMainThread methods on the main thread; failed responses and those
        // from other jobs are ignored, and after a match the job id is cleared and the file is
        // marked as fetched.
        if (response.isSuccess() && response.getJobID() == mFileInfoJobID) {
            mFileInfoJobID = 0;
            mLastFileKeyInfoFetched = response.getFileID();
            if (mLastFilePath != response.getInfo().getFilePath()) {

            }
        }
    }

    private void sendPlayListUpdate() {
        EventBus.getDefault().post(new PlayListRefreshedEvent(mPlaylist.getCurrentIndex()));
    }

    //MARK: Listeners

    public ContentItemDetailed nextItemInQueue() {
        // Returns null for an empty playlist. Track repeats mCurrentItem and Stop yields nothing.
        // Playlist wraps to index 0 only from the last track and otherwise falls through to the
        // plain next item, as Off does.
        if (mPlaylist.getPlaylist().size() < 1) {
            return null;
        }
        if (mRepeatMode != RepeatMode.Off) {
            switch (mRepeatMode) {
                case Track:
                    return mCurrentItem;
                case Stop:
                    return null;
                case Playlist:
                    if (mPlaylist.isCurrentTrackLast()) {
                        return mPlaylist.getItemAtIndex(0);
                    }
                    break;
            }
        }
        return mPlaylist.getNextItem();
    }


    public void positionUpdated(int elapsedTime, int itemDuration, String currentText, String durationText, String remainingText, double downloadProgress) {
        mManagerDelegate.setPositionChanged(elapsedTime, itemDuration, currentText, durationText, remainingText, downloadProgress);
    }

    public void itemStartedPlaying(ContentItemDetailed item) {
        mCurrentItem = item;
        // The playlist's current index is synced from the item's own list index and id before
        // updates are sent.
        mPlaylist.setCurrentIndex(item.getListIndex(), item.getId());
        sendInfoUpdate();
        sendPlayListUpdate();
    }

    public void onPlaybackError() {
        sendInfoUpdate();

    }

    public void willStartPlaying() {

    }

    public void onCurrentItemReachingEnd() {
        // The item counts as played when it nears its end, not when it starts.
        PlaybackProvider.updatePlayCount(App.getContext(), mPlaylist.getCurrentFileID());
    }

    public void onPlaybackStateChange() {
        // Ignored while inactive, so state changes after setInactive send nothing.
        if (mIsActive) {
            sendInfoUpdate();
        }
    }

    public void setRating(int nFileKey, int nRating) {
        List<String> idList = new ArrayList<>(1);
        idList.add(Integer.toString(nFileKey));
        PlaybackProvider.setTagValue(App.getContext(), "Rating", Integer.toString(nRating), idList);
        // The tag is sent for any file, but local copies change only for the current item, since
        // sendInfoUpdate would not recopy the rating for the same file.
        if (mCurrentItem != null && nFileKey == mCurrentItem.getId()) {
            mCurrentItem.setRating(nRating);
            mCurrentPlayback.setRating(nRating);
            sendInfoUpdate();
        }
    }
}

/*
 * Keeps a local mirror of a remote player's state (current playback info, the now-playing track
 * list, shuffle and repeat modes) and turns user commands into PlaybackProvider and
 * PlaylistProvider calls. Replies come back as EventBus events, and the onEventMainThread
 * overloads handle them by updating fields and notifying the manager delegate. While active, a
 * repeating timer polls playback info every 5 seconds. One-shot timers poll again a second or a
 * few seconds after commands that change server state. When playback info reports a new file key,
 * a file info request follows, and its response completes the update through onPlayInfoUpdated.
 */
package core.player;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.digibit.aria.R;
import com.quavavex.jremote.App;

import core.classes.ContentItemDetailed;
import core.classes.FileInfo;
import core.classes.PlayBackInfo;
import core.classes.PlayMode;
import core.classes.PlaybackMode;
import core.classes.PlaybackState;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.classes.TrackListGetMode;
import core.download.jobs.TrackListJob;
import core.download.reponse.ClearPlaylistEvent;
import core.download.reponse.FileInfoResponse;
import core.download.reponse.PlayFilesResponse;
import core.download.reponse.PlaybackInfoResponse;
import core.download.reponse.PlaylistLoadedEvent;
import core.download.reponse.RepeatResponse;
import core.download.reponse.SetPlaybackModeEvent;
import core.download.reponse.ShufflePlaylistResponse;
import core.download.reponse.ShuffleResponse;
import core.download.reponse.TrackListResponse;
import core.download.reponse.VolumeResponse;
import core.download.reponse.setPlaylistIndexEvent;
import core.player.events.PlayListRefreshedEvent;
import core.providers.JRController;
import core.providers.ListProvider;
import core.providers.PlaybackProvider;
import core.providers.PlaylistProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RemotePlayer implements IPlayer {

    private static final String TAG = "RemotePlayer";

    /**
     * Now-playing list, replaced as a whole by each matching TrackListResponse; it starts empty so
     * size checks work before the first load.
     */
    private List<ContentItemDetailed> mPlaylist;
    /**
     * Zero-based position in the now-playing list; stays -1 until a playback info with at least
     * one track reports a position.
     */
    protected int mCurrentIndex = -1;
    private ShuffleMode mShuffleMode;
    private RepeatMode mRepeatMode;
    private boolean mIsPlaylistAlbum;
    private boolean mNeedPlaylistRefresh;
    /**
     * Copied from mCurrentPlayInfo in onPlayInfoUpdated, so it becomes -5 while nothing is
     * playing.
     */
    protected int mCurrentFileId;
    /**
     * Volatile because the timer threads and the main-thread event handlers both read and write
     * these two fields.
     */
    volatile boolean mIsFetchingInfo = false;
    volatile int mFetchFailCount = 0;
    /**
     * One-shot timers; each schedule call cancels and replaces its timer, so only the most
     * recently requested refresh runs.
     */
    Timer playlistTimer = new Timer();
    Timer playbackInfoTimer = new Timer();
    String mLastFilePath;

    /**
     * File key whose file info has already been merged; resetting it to 0 makes the next valid key
     * trigger a new fetch.
     */
    int mLastFileKeyInfoFetched = 0;
    /**
     * Prevents overlapping file info requests while one is in flight.
     */
    Boolean mIsFetchingFileInfo = false;
    /**
     * Zone whose playlist was last loaded; onPlayInfoUpdated reloads the playlist when the
     * player's current zone differs.
     */
    int lastZonePlaylistFetched = 0;

    IPlayerManager mManagerDelegate;

    /**
     * Job id of the latest track-list request, used to drop responses from older requests.
     */
    int mCurrentPlaylistJobId;
    private String mLinkedZones;
    /**
     * One instance, mutated in place on every update and handed to the delegate each time.
     */
    PlayBackInfo mCurrentPlayInfo = new PlayBackInfo();
    /**
     * Polling timer; null while stopped, because a cancelled Timer cannot schedule again.
     */
    private Timer mPlayInfoTimer;
    private String mPlaylistDuration;
    DurationHandler mDurationHandler;
    CoverImageHandler mCoverImageHandler;

    /**
     * Both handlers report through the same delegate that this player notifies.
     */
    public RemotePlayer(IPlayerManager managerDelegate) {
        mManagerDelegate = managerDelegate;
        mShuffleMode = ShuffleMode.Off;
        mRepeatMode = RepeatMode.Off;
        mNeedPlaylistRefresh = false;
        mPlaylist = new ArrayList<>();
        mCurrentFileId = -1;
        mCurrentIndex = -1;
        mPlayInfoTimer = new Timer();
        mDurationHandler = new DurationHandler(mManagerDelegate);
        mCoverImageHandler = new CoverImageHandler(mManagerDelegate);
    }

    @Override
    public ShuffleMode getShuffleMode() {
        return mShuffleMode;
    }

    @Override
    public RepeatMode getRepeatMode() {
        return mRepeatMode;
    }

    @Override
    public double getCurrentFileId() {
        return mCurrentFileId;
    }

    @Override
    public double getCurrentFileIndex() {
        return mCurrentIndex;
    }

    @Override
    public boolean isPlaylistAlbum() {
        return mIsPlaylistAlbum;
    }

    @Override
    public List<ContentItemDetailed> getPlaylist() {
        return mPlaylist;
    }

    @Override
    public int getCurrentPlaylistIndex() {
        return mCurrentIndex;
    }

    @Override
    public ContentItemDetailed getCurrentVideoItem() {
        return null;
    }

    @Override
    public ContentItemDetailed getNextVideoItem() {
        return null;
    }

    @Override
    public String getPlaylistPlaytime() {
        return null;
    }

    @Override
    public Bitmap getLargeCover() {
        return mCoverImageHandler.getLargeCover();
    }

    @Override
    public Bitmap getBlurredCover() {
        return mCoverImageHandler.getBlurredCover();
    }

    /**
     * Registration is checked first so repeated calls do not double-register. Polling and the mode
     * queries start only when connected; the NotSet queries come back as ShuffleResponse and
     * RepeatResponse, which set the local modes.
     */
    @Override
    public void setActive() {
        Log.d(TAG, "setActive");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (JRController.getInstance().isConnected()) {
            startTimer();
            setShuffleMode(false, ShuffleMode.NotSet);
            setRepeatMode(false, RepeatMode.NotSet);
        }
    }

    @Override
    public void setInactive() {
        // Unregistering stops all event handling, so replies to requests still in flight are
        // ignored after this.
        Log.d(TAG, "setInactive");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopTimer();
        mDurationHandler.resetDuration();
    }

    private void startTimer() {
        // Stopping first keeps repeated calls from setActive and setZoneChanged from stacking
        // several polling timers.
        stopTimer();
        Log.i(TAG, "Starting timer");
        mPlayInfoTimer = new Timer();
        // The first poll runs at once (delay 0), then every 5000 ms on the timer's own thread, not
        // the main thread.
        mPlayInfoTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getPlaybackInfo();
            }
        }, 0, 5000);
    }

    private void stopTimer() {
        if (mPlayInfoTimer != null) {
            mPlayInfoTimer.cancel();
            mPlayInfoTimer.purge();
            mPlayInfoTimer = null;
        }
    }

    /* Control playback */

    @Override
    public void setPlayBackAction(PlaybackMode mode) {
        PlaybackProvider.setPlaybackMode(App.getContext(), mode);
    }

    @Override
    public void setVolume(double volume) {
        PlaybackProvider.setVolume(App.getContext(), volume);
    }

    @Override
    public void increaseVolume() {
        // Moves the volume by 0.01 relative to its current level; the reply arrives as a
        // VolumeResponse.
        PlaybackProvider.setVolumeRelative(App.getContext(), .01, true);
    }

    @Override
    public void decreaseVolume() {
        PlaybackProvider.setVolumeRelative(App.getContext(), -.01, true);
    }

    @Override
    public void setPosition(double position) {
        // The duration handler gets the new position before the server call, so the local display
        // moves without waiting for a reply.
        mDurationHandler.setPosition(position);
        PlaybackProvider.setPosition(App.getContext(), position);
    }

    @Override
    public void setPositionJump(int seconds, boolean forward) {
    }

    @Override
    public void playFiles(List<ContentItemDetailed> files, int parentID, int fileIndex, boolean shuffle, PlayMode mode) {
        PlaylistProvider.playFiles(App.getContext(), parentID, fileIndex, shuffle, mode);
    }

    @Override
    public void playSearchValues(String key, String value, int fileIndex, PlayMode mode) {
        PlaylistProvider.playSearchValues(App.getContext(), key, value, fileIndex, mode);
    }

    @Override
    public void playPlaylistItem(int index) {
        PlaylistProvider.setPlaylistIndex(App.getContext(), index);
    }

    @Override
    public void playlistMoveItem(int fromindex, int toindex) {
        // The local list is edited first so the UI order matches at once, and toindex applies
        // after the removal. Example: moving index 0 to 2 in [A,B,C] removes A to give [B,C], then
        // inserts at 2 to give [B,C,A]. A bad index throws before the server is asked.
        ContentItemDetailed fromItem = getPlaylist().get(fromindex);
        this.getPlaylist().remove(fromindex);
        this.getPlaylist().add(toindex, fromItem);
        PlaylistProvider.movePlaylistItem(App.getContext(), fromindex, toindex);
    }

    @Override
    public void playlistRemoveItem(int index) {
        // Removed locally before the server call, so the local list changes even if the server
        // request later fails.
        getPlaylist().remove(index);
        PlaylistProvider.removePlaylistItem(App.getContext(), index);
    }

    @Override
    public void clearPlaylist() {
        PlaylistProvider.clearPlaylist(App.getContext());
    }

    @Override
    public void loadPlaylist(int playlistId) {
        PlaylistProvider.loadPlaylist(App.getContext(), playlistId);
    }

    @Override
    public void clearNowPlaying() {
        PlaylistProvider.clearPlaylist(App.getContext());
    }

    public void onEventMainThread(ClearPlaylistEvent event) {
        if (event.isSuccess())
        {
            // After a successful clear, the playlist and playback info are both fetched again 2
            // seconds later.
            scheduledPlaylistRefresh(2);
            scheduledPlaybackInfo(2);
        }
    }

    /****
     * Force an UI update for GUI-driven events
     */
    @Override
    public void forceInfoUpdate() {
        onPlayInfoUpdated();
    }

    @Override
    public void pushAssets() {
    }

    @Override
    public void forcePlaylistUpdate(boolean reloadImage) {
    }

    @Override
    public void reloadPlaylist() {
        // load the playlist content for the playing now
        TrackListJob job = ListProvider.getTrackList(App.getContext(), 0, TrackListGetMode.FromPlaylist);
        // The id is stored before the job runs so the matching TrackListResponse can be
        // recognised.
        mCurrentPlaylistJobId = job.getJobID();
        job.runInBackground();
    }

    public void onEventMainThread(TrackListResponse event) {
        // Responses from older jobs are ignored, and a failed response keeps the previous list.
        if (event.getJobID() == mCurrentPlaylistJobId) {
            if (event.isSuccess()) {
                mPlaylist = event.getTrackList().getListOfFiles();
                mIsPlaylistAlbum = event.getTrackList().getIsAlbum();
                mPlaylistDuration = event.getTrackList().getDuration();

                sendPlayListUpdate();
            }
        }
    }

    public void onEventMainThread(VolumeResponse event) {
        if (event.isSuccess()) {
            // The toast appears only when the reply asks for notification and has display text.
            // The delegate is notified only when the level actually changed.
            if (event.isNotify() && event.getVolumeDisplay() != null) {
                App.getInstance().ShowToast("Volume: " + event.getVolumeDisplay());
            }
            if (event.getLevel() != mCurrentPlayInfo.getVolume()) {
                mCurrentPlayInfo.setVolume(event.getLevel());
                mManagerDelegate.setInfoReceived(mCurrentPlayInfo);
            }
        }
    }

    @Override
    public void setZoneChanged() {
        // Restarting the timer makes the first poll for the new zone run at once.
        startTimer();
    }

    @Override
    public void setDisconnected() {
    }

    @Override
    public void setPlayDoctorFromPlaylist() {

    }

    @Override
    public void shufflePlaylist() {
        PlaylistProvider.shufflePlaylist(App.getContext());
    }

    @Override
    public void setShuffleMode(boolean toggle, ShuffleMode mode) {
        PlaybackProvider.getSetShuffleMode(App.getContext(), mode);
    }

    @Override
    public void setRepeatMode(boolean toggle, RepeatMode mode) {
        PlaybackProvider.getSetRepeatMode(App.getContext(), mode);
    }

    private void triggerInfoUpdate() {
    }

    /**
     * Requests playback info unless a request is still pending;
     * a pending request is given up after a few skipped polls.
     */
    private void getPlaybackInfo() {

        // Clearing the flag while disconnected lets the first poll after reconnecting send a
        // request at once.
        if (!JRController.getInstance().isConnected()) {
            mIsFetchingInfo = false;
            return;
        }

        // Example, with the count at 0 and a request pending: the next poll raises the count to 1,
        // the one after to 2, and the third clears the flag without sending. The poll after that
        // sends a new request, so at the 5 s rate a stalled request blocks for about 20 seconds.
        if (mIsFetchingInfo)
        {
            if (mFetchFailCount > 1)
            {
                mFetchFailCount = 0;
                mIsFetchingInfo = false;
            }
            else
                mFetchFailCount++;
        }
        else
        {
            mIsFetchingInfo = true;
            PlaybackProvider.getPlaybackInfo(App.getContext());
        }
    }

    private void setPlaylistChanged(boolean forceReload) {
        // Without forceReload, only listeners are told to refresh from the list held now;
        // otherwise the list is fetched again.
        if (mPlaylist != null && !forceReload) {
            sendPlayListUpdate();
        } else {
            reloadPlaylist();
        }
    }

    private void sendPlayListUpdate() {
        // Carries the current index so listeners can mark the playing entry.
        EventBus.getDefault().post(new PlayListRefreshedEvent(mCurrentIndex));
    }

    private void scheduledPlaylistRefresh(int seconds) {
        playlistTimer.cancel();
        playlistTimer.purge();
        playlistTimer = new Timer();
        // Example: seconds = 2 gives a run time 2000 ms from now. The task then runs on the timer
        // thread, reloading the playlist before polling info.
        Date timeToRun = new Date(System.currentTimeMillis() + (seconds * 1000));
        playlistTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reloadPlaylist();
                getPlaybackInfo();
            }
        }, timeToRun);
    }

    private void scheduledPlaybackInfo(int seconds) {
        playbackInfoTimer.cancel();
        playbackInfoTimer.purge();
        playbackInfoTimer = new Timer();
        // Rescheduling within the delay pushes the single pending poll to the newest time instead
        // of adding another one.
        Date timeToRun = new Date(System.currentTimeMillis() + (seconds * 1000));
        playbackInfoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getPlaybackInfo();
            }
        }, timeToRun);
    }

    /**
     * handler for when play files successfully loaded
     **/
    public void onEventMainThread(PlayFilesResponse event) {
        // Playback info is polled after 1 s and the playlist is reloaded at once. Play-doctor
        // modes also get a second playlist refresh after 8 s.
        if (event.isSuccess()) {
            // for playdoctor, update playlist after 8 sec
            if (event.getMode().equals(PlayMode.PlaydoctorAll) || event.getMode().equals(PlayMode.PlaydoctorSingle)) {
                scheduledPlaylistRefresh(8);
            }
            scheduledPlaybackInfo(1);
            // refresh both then playlist
            setPlaylistChanged(true);
        }
    }

    public void onEventMainThread(PlaylistLoadedEvent event) {
        if (event.isSuccess()) {
            // refresh both then playlist
            setPlaylistChanged(true);
        }
    }

    public void onEventMainThread(setPlaylistIndexEvent event) {
        if (event.isSuccess()) {
            // Only playback info is refreshed, because the list itself is unchanged by an index
            // change.
            scheduledPlaybackInfo(2);
        }
    }

    public void onEventMainThread(SetPlaybackModeEvent event) {
        // If playback mode changed
        if (event.isSuccess()) {
            scheduledPlaybackInfo(1);
        }
    }

    public void onEventMainThread(ShuffleResponse event) {
        if (event.isSuccess()) {
            // With shuffle on or automatic, the playlist is fetched again after 3 s to pick up the
            // server's new order.
            mShuffleMode = event.getShuffleMode();
            mManagerDelegate.setShuffleModeChanged(mShuffleMode);
            if (mShuffleMode == ShuffleMode.Automatic || mShuffleMode == ShuffleMode.On) {
                scheduledPlaylistRefresh(3);
            }
        }
    }

    public void onEventMainThread(RepeatResponse event) {
        if (event.isSuccess()) {
            mRepeatMode = event.getRepeatMode();
            mManagerDelegate.setRepeatModeChanged(mRepeatMode);
        }
    }

    public void onEventMainThread(ShufflePlaylistResponse event) {
        if (event.isSuccess()) {
            // The server reorders the list, so the local copy is reloaded after 1 s.
            scheduledPlaylistRefresh(1);
        }
    }

    public void onEventMainThread(PlaybackInfoResponse event) {
        // A failed reply, or one whose info holds no data, falls through to the last branch, which
        // only clears the fetch flag.
        if (event != null && event.isSuccess() && event.getInfo().isDataReceived()) {
            PlayBackInfo info = event.getInfo();

            // TextUtils.equals handles null on either side, so a change to or from null is also
            // reported.
            if (!TextUtils.equals(info.getLinkedZones(), mLinkedZones)) {
                mLinkedZones = info.getLinkedZones();
                mManagerDelegate.setLinkedZonesChanged(mLinkedZones);
            }

            // A key below 1 means nothing is playing. The shared info is reset to a placeholder
            // with key -5, and mLastFileKeyInfoFetched goes back to 0 so the same file is fetched
            // again once it plays.
            if (info.getFileKey() < 1) {
                mCurrentPlayInfo.setFileKey(-5);
                mCurrentPlayInfo.setName(App.getContext().getString(R.string.play_nothing_is_playing));
                mCurrentPlayInfo.setPositionDisplay("");
                mCurrentPlayInfo.setFileDescription("");
                mCurrentPlayInfo.setArtist("");
                mCurrentPlayInfo.setVolume(0);
                mCurrentPlayInfo.setAlbum("");
                mCurrentPlayInfo.setPositionMS(0);
                mCurrentPlayInfo.setDurationMS(0);
                mCurrentPlayInfo.setPlaybackState(PlaybackState.Stopped);
                mCurrentPlayInfo.setRating(0);
                mLastFileKeyInfoFetched = 0;
                onPlayInfoUpdated();
            } else {
                // Transport fields are copied on every successful poll, whatever the file key.
                mCurrentPlayInfo.setPlaybackState(info.getPlaybackState());
                mCurrentPlayInfo.setVolume(info.getVolume());
                mCurrentPlayInfo.setPositionMS(info.getPositionMS());
                mCurrentPlayInfo.setDurationMS(info.getDurationMS());
                mCurrentPlayInfo.setPlayingNowTracks(info.getPlayingNowTracks());
                mCurrentPlayInfo.setPlayingNowPosition(info.getPlayingNowPosition());
                mCurrentPlayInfo.setPositionDisplay(info.getPositionDisplay());

                // For a new key, the identity fields are copied and file info is requested, and
                // the update finishes in the FileInfoResponse handler. If a file info fetch is
                // already running, nothing more happens on this poll, and mIsFetchingInfo stays
                // set.
                if (info.getFileKey() != mLastFileKeyInfoFetched && info.getFileKey() > 0) {
                    if (!mIsFetchingFileInfo) {
                        mIsFetchingFileInfo = true;
                        mCurrentPlayInfo.setFileKey(info.getFileKey());
                        mCurrentPlayInfo.setName(info.getName());
                        mCurrentPlayInfo.setFileDescription(info.getFileDescription());
                        mCurrentPlayInfo.setContentType(info.getContentType());
                        mCurrentPlayInfo.setFileType(info.getFileType());
                        PlaybackProvider.getFileInfo(App.getContext(), info.getFileKey()).runInBackground();
                    }
                } else {
                    // For an unchanged key, the update is delivered at once without another file
                    // info request.
                    onPlayInfoUpdated();
                }
            }
        } else {
            mIsFetchingInfo = false;
        }
    }

    @Override
    public void setRating(int nFileKey, int nRating) {
        // The tag is sent for the given key whatever is playing, but local state changes only when
        // that key is the current file.
        List<String> idList = new ArrayList<>(1);
        idList.add(Integer.toString(nFileKey));
        PlaybackProvider.setTagValue(App.getContext(), "Rating", Integer.toString(nRating), idList);

        if (mCurrentPlayInfo.getFileKey() == nFileKey) {
            mCurrentPlayInfo.setRating(nRating);

            if (mPlaylist != null) {
                for (ContentItemDetailed item : mPlaylist)
                {
                    // Every playlist entry with that id is updated, then listeners are told
                    // without a reload.
                    if (item.getId() == nFileKey)
                        item.setRating(nRating);
                }

                setPlaylistChanged(false);
            }
            onPlayInfoUpdated();
        }
    }

    private void onPlayInfoUpdated() {
        // A change of zone forces a playlist reload, so the list always belongs to the zone being
        // shown.
        if (lastZonePlaylistFetched != App.getInstance().getPlayer().getCurrentZoneId()) {
            lastZonePlaylistFetched = App.getInstance().getPlayer().getCurrentZoneId();
            setPlaylistChanged(true);
        }

        mCurrentFileId = mCurrentPlayInfo.getFileKey();
        int newPos = mCurrentPlayInfo.getPlayingNowPosition();

        // The index and position text change only when the position moved and the list has tracks.
        // Example: position 0 of 12 passes 1 and 12 to the format string.
        if (newPos != mCurrentIndex && mCurrentPlayInfo.getPlayingNowTracks() > 0) {
            mCurrentIndex = newPos;
            mCurrentPlayInfo.setPositionDisplay(String.format(
                    App.getContext().getString(R.string.playlist_position_display),
                    mCurrentIndex + 1,
                    mCurrentPlayInfo.getPlayingNowTracks()));
            setPlaylistChanged(false);
        }
        if (mCurrentFileId > 0) {
            // A file is playing but no list has loaded yet, so the list is fetched.
            if (getPlaylist().size() == 0) {
                setPlaylistChanged(true);
            }
        }

        mCoverImageHandler.getCoverImage(mCurrentFileId);
        mDurationHandler.setFileInfo(mCurrentPlayInfo);
        // Clearing the fetch flag here ends the request cycle begun in getPlaybackInfo, just
        // before the delegate gets the updated info.
        mIsFetchingInfo = false;
        mManagerDelegate.setInfoReceived(mCurrentPlayInfo);
    }

    public void onEventMainThread(FileInfoResponse event) {
        // A failure clears only the file-info flag, so a later poll with the same unmatched key
        // tries the fetch again.
        if (!event.isSuccess()) {
            mIsFetchingFileInfo = false;
        } else {
            FileInfo info = event.getInfo();
            info.setPlaybackInfoFromFileInfo(mCurrentPlayInfo);
            mCurrentPlayInfo.setFileType(info.getFileType());
            mCurrentPlayInfo.setArtist(info.getArtist());
            mCurrentPlayInfo.setAlbum(info.getAlbum());
            mLastFilePath = info.getFilePath();
            // Recording the key makes later polls for the same file skip the file info fetch and
            // update directly.
            mLastFileKeyInfoFetched = event.getFileID();
            mIsFetchingFileInfo = false;
            mIsFetchingInfo = false;
            onPlayInfoUpdated();
        }
    }

}

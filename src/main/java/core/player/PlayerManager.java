/*
 * Process-wide singleton that owns a remote player and a device player, plus a ZoneManager for
 * zone data. Both players report through one shared PlayEventDelegate. setPlayer makes one player
 * current, deactivates the other, activates the chosen one and posts a PlayerChangedEvent. The
 * instance subscribes to EventBus when it is built. On a ConnectStatusEvent it updates the zone
 * manager, and on disconnect it marks both players disconnected and falls back to the device
 * player. Position updates from either player reach registered progress listeners on the main
 * thread.
 */
package core.player;

import android.os.Handler;
import android.os.Looper;

import core.classes.PlayBackInfo;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.classes.TrackList;
import core.classes.Zone;
import core.classes.ZoneData;
import core.classes.ZoneList;
import core.events.ConnectStatusEvent;
import core.player.events.CoverImageChangedEvent;
import core.player.events.IPlayerProgressReceiver;
import core.player.events.PlaybackInfoEvent;
import core.player.events.PlayerChangedEvent;
import core.player.events.PositionChangedEvent;
import core.player.events.RepeatModeChangedEvent;
import core.player.events.ShuffleModeChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PlayerManager {

    /**
     * Created on the first call to the synchronized getInstance and kept from then on.
     */
    private static PlayerManager instance;

    IPlayer mCurrentPlayer;
    /**
     * Null until setInitialPlayer or setPlayer runs. isCurrentPlayerRemote unboxes it, so one of
     * those must be called first.
     */
    Boolean mCurrentIsRemote;
    ArrayList<IPlayerProgressReceiver> mProgresslisteners = new ArrayList<>();
    /**
     * Field initializers run in order, so this delegate exists before both players below receive
     * it.
     */
    PlayEventDelegate mDelegate = new PlayEventDelegate();
    IPlayer mRemotePlayer = new RemotePlayer(mDelegate);
    IPlayer mLocalPlayer = new DevicePlayer(mDelegate);
    ZoneManager mZoneManager = new ZoneManager();

    private PlayerManager() {

        // Registration lets EventBus deliver ConnectStatusEvent to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * A listener that is already present is not added twice.
     */
    public void setOnProgressListener(IPlayerProgressReceiver listener) {
        if (!mProgresslisteners.contains(listener))
            mProgresslisteners.add(listener);
    }

    public void removeOnProgressListener(IPlayerProgressReceiver listener) {
        if (mProgresslisteners.contains(listener))
            mProgresslisteners.remove(listener);
    }

    public ZoneList getZones() {
        return mZoneManager.getZones();
    }

    public int getCurrentZoneId() {
        return mZoneManager.getCurrentZoneID();
    }

    public void refreshZones() {
        mZoneManager.refreshZones();
    }

    /**
     * setPlayer(true) repeats the assignment but also activates the remote player, deactivates the
     * local one and posts the change event.
     */
    public void setInitialPlayer() {
        mCurrentPlayer = mRemotePlayer;
        mCurrentIsRemote = true;
        setPlayer(true);
    }

    void setPlayer(Boolean isRemote) {
        if (isRemote) {
            mCurrentPlayer = mRemotePlayer;
            mCurrentIsRemote = true;
            mLocalPlayer.setInactive();
            mRemotePlayer.setActive();
        } else {
            mCurrentPlayer = mLocalPlayer;
            mCurrentIsRemote = false;
            mRemotePlayer.setInactive();
            mLocalPlayer.setActive();
        }
        EventBus.getDefault().post(new PlayerChangedEvent(isRemote));
    }

    public IPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    public boolean isCurrentPlayerRemote() {
        return mCurrentIsRemote;
    }

    public ZoneData getCurrentZoneData() {
        return mZoneManager.getCurrentZoneData();
    }

    public void setNewZone(Zone zone) {
        mZoneManager.setZone(zone.getId(), zone.getName());
    }

    /**
     * EventBus calls this on the main thread, and ZoneManager hears of every status change,
     * connected or not.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        mZoneManager.onConnectionChanged(event);
        if (!event.isConnected()) {
            mLocalPlayer.setDisconnected();
            mRemotePlayer.setDisconnected();
            setPlayer(false);
        }
    }

    private class PlayEventDelegate implements IPlayerManager {
        @Override
        public void setPositionChanged(int curPos, int durationMS, String curTimeString, String totalTimeString, String timeLeftString, double percentBuffered) {
            // With no listeners nothing is built. Otherwise one event is posted to the main
            // looper, so listeners run on the UI thread whatever thread reported the position.
            if (mProgresslisteners.size() > 0) {
                final PositionChangedEvent progEvent = new PositionChangedEvent(curPos, durationMS, curTimeString, totalTimeString, timeLeftString, percentBuffered);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (IPlayerProgressReceiver rec : mProgresslisteners) {
                            rec.onPositionChanged(progEvent);
                        }
                    }
                });
            }
        }

        @Override
        public void setCoverImageChanged() {
            EventBus.getDefault().post(new CoverImageChangedEvent());
        }

        @Override
        public void setAssetsChanged(double newFileID, TrackList assets) {

        }

        @Override
        public void setZoneChanged(Boolean forceUpdate) {

        }

        @Override
        public void setPlaylistChanged(int currentPlaylistIndex) {

        }

        @Override
        public void setShuffleModeChanged(ShuffleMode attribute) {
            EventBus.getDefault().post(new ShuffleModeChangedEvent());
        }

        @Override
        public void setRepeatModeChanged(RepeatMode attribute) {
            EventBus.getDefault().post(new RepeatModeChangedEvent());
        }

        @Override
        public void setPlaybackFailed() {

        }

        @Override
        public void setLinkedZonesChanged(String zonesId) {
            // The linked-zones string is handed to ZoneManager to parse.
            mZoneManager.parseLinkedZones(zonesId);
        }

        @Override
        public void pollForZoneChange() {

        }

        @Override
        public void setInfoReceived(PlayBackInfo info) {
            EventBus.getDefault().post(new PlaybackInfoEvent(info));
        }
    }
}

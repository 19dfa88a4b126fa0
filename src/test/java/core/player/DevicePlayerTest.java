/*
 * Exercises playback on the phone itself through PlayerSteps, with Robolectric's ShadowMediaPlayer
 * standing in for the device's media player. setUp registers 20-second streams for files 1 to 3
 * and records every MediaPlayer the app creates in mPlayers. Each test taps through to play the
 * album from its second track, moves main-looper time forward with pass, and checks the screen
 * text, the players, the notification and the Wi-Fi locks. Some tests delay a stream's
 * preparation, register transcoded streams or raise an error, to check the handover between
 * tracks, stopping, and leaving this device.
 */
package core.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.quavavex.jremote.Activities.NowPlayingActivity;
import com.quavavex.jremote.Activities.PlayerSteps;
import com.mobeta.android.dslv.DragSortListView;
import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.util.DataSource;

import core.classes.ContentItemDetailed;
import core.classes.PlayMode;
import core.classes.RepeatMode;
import core.player.events.IPlayerProgressReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePlayerTest {
    PlayerSteps p;

    @Before
    public void setUp() throws Exception {
        p = new PlayerSteps();
        // the device's media player knows the stand-in's streams of the first album, each 20 s long
        for (int key = 1; key <= 3; key++)
            stream(key, -1, 0);
        // Every MediaPlayer the app builds is recorded, so tests can find the one playing or the
        // most recent.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        p.nowPlaying().onThisDevice();
    }

    /**
     * JUnit makes a new test instance per test, so this list starts empty each time.
     */
    final List<MediaPlayer> mPlayers = new ArrayList<>();

    /** Lets the device's media player know the stand-in's stream of a file in a conversion, 20 s long and prepared after the delay. */
    void stream(int key, int conversion, int preparationMs) {
        // The URL must match the app's request exactly, conversion included; a stream the shadow
        // does not know cannot play. MediaInfo takes the duration in ms and the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.s.getServerPath() + "/MCWS/v1/File/GetFile?File=" + key
                + "&conversion=" + conversion + "&Filetype=key&Playback=2&Token=" + p.s.mediaCenter.getToken() + "&Zone=-5&ZoneType=id"),
                new ShadowMediaPlayer.MediaInfo(20000, preparationMs));
    }

    /** Plays the first album from its second track on this device, opens Now Playing from the mini player and lets a second pass. */
    void playSaltWind() throws Exception {
        p.d.tap("Album").tap("Harbour Lights").tap("Salt Wind").tap("Ada Lane - Harbour Lights");
        pass(1);
    }

    void pass(int seconds) throws Exception {
        // The main looper's clock moves forward by the given time, running every task that falls
        // due, and then the device settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        p.d.settle();
    }

    MediaPlayer playing() {
        // Returns the first recorded player that is playing, or null if none is.
        for (MediaPlayer m : mPlayers)
            if (m.isPlaying())
                return m;
        return null;
    }

    @After
    public void tearDown() throws Exception {
        p.close();
    }

    @Test
    public void playAnAlbumOnThisDeviceShowsTheTrackAndTheNext() throws Exception {
        playSaltWind();
        assertTrue(p.d.top() instanceof NowPlayingActivity);
        assertEquals("Salt Wind", p.text(R.id.textView_trackname));
        assertEquals("2 of 3", p.text(R.id.textView_playlistCount));
        // Each stream lasts 20 s, so after 20 more seconds track 2 has ended and track 3 is shown
        // as 3 of 3.
        pass(20);
        assertEquals("The Long Pier", p.text(R.id.textView_trackname));
        assertEquals("3 of 3", p.text(R.id.textView_playlistCount));
    }

    @Test
    public void theNotificationOpensNowPlaying() throws Exception {
        playSaltWind();
        // Leaving Now Playing must keep the notification, and its content intent must start
        // NowPlayingActivity again.
        p.d.back();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Salt Wind", shadowOf(notification).getContentText());
        notification.contentIntent.send();
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseSeekAndPreviousOnThisDevice() throws Exception {
        playSaltWind();
        MediaPlayer player = playing();
        // The play button pauses the player found playing.
        p.click(R.id.imageButton_play);
        assertFalse(player.isPlaying());
        SeekBar bar = p.view(R.id.seekBar_progress);
        // A drag is simulated by calling the listener's start and stop around setProgress; 5000 on
        // the bar becomes a 5000 ms position, so the bar counts in milliseconds.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(5000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        p.d.settle();
        assertEquals(5000, player.getCurrentPosition());
        // Previous goes back to track 1, and the same MediaPlayer object is expected to be playing
        // again.
        p.click(R.id.imageButton_prev);
        assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        assertTrue(player.isPlaying());
    }

    @Test
    public void switchingBackToAServerZoneStopsLocalPlayback() throws Exception {
        playSaltWind();
        MediaPlayer player = playing();
        // Choosing the "Player" zone hands control to that zone, whose track is then shown while
        // local playback stops.
        p.click(R.id.imageButton_zone).d.tap("Player");
        assertEquals("Player", p.text(R.id.textView_zoneName));
        assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        assertFalse(player.isPlaying());
        assertEquals(null, playing());
    }

    @Test
    public void skippingWhileTheNextTrackPreparesKeepsOnePositionUpdateASecond() throws Exception {
        // Track 3 takes 1.5 s to prepare, so the skip's preparation is still running when time is
        // passed.
        stream(3, -1, 1500);
        playSaltWind();
        p.click(R.id.imageButton_next);
        pass(3);
        // Counting starts only after the skip has settled; 5 seconds must yield exactly 5 progress
        // events, not extra ones left over from the skip.
        int[] updates = {0};
        IPlayerProgressReceiver counter = event -> updates[0]++;
        PlayerManager.getInstance().setOnProgressListener(counter);
        pass(5);
        PlayerManager.getInstance().removeOnProgressListener(counter);
        assertEquals("The Long Pier", p.text(R.id.textView_trackname));
        assertEquals(5, updates[0]);
    }

    @Test
    public void anUnsupportedStreamNearTheEndIsRetriedTranscodedForTheSameTrack() throws Exception {
        // Transcoded streams (conversion 4) are registered for tracks 2 and 3, so a retry can find
        // them.
        stream(2, 4, 0);
        stream(3, 4, 0);
        playSaltWind();
        pass(7);
        // An unsupported-media error on the playing stream must lead to the same track being
        // retried rather than a skip to the next one.
        shadowOf(playing()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        pass(1);
        assertEquals("Salt Wind", p.text(R.id.textView_trackname));
        assertEquals("2 of 3", p.text(R.id.textView_playlistCount));
    }

    @Test
    public void stopWhileTheNextTrackPreparesStaysStopped() throws Exception {
        // Track 3 takes 5 s to prepare; stopping about 8 s into track 2 and then waiting 6 s lets
        // that preparation finish, and nothing may start playing.
        stream(3, -1, 5000);
        playSaltWind();
        pass(7);
        p.click(R.id.imageButton_stop);
        pass(6);
        assertEquals(null, playing());
    }

    @Test
    public void leavingThisDeviceNearTheEndReleasesTheNextTrack() throws Exception {
        playSaltWind();
        pass(7);
        // After about 8 s into track 2, the most recently created player is taken to be the next
        // track's.
        MediaPlayer next = mPlayers.get(mPlayers.size() - 1);
        p.click(R.id.imageButton_zone).d.tap("Player");
        // State END means the player was released when playback moved to the server zone.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(next).getState());
    }

    @Test
    public void theEndOfTheLastTrackDropsTheNotificationAndTheWifiLock() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // The lock count before playback is the baseline it must return to.
        int locks = wifi.getActiveLockCount();
        playSaltWind();
        // Starting 1 s into track 2, 41 more seconds cover the remaining 19 s of track 2 and all
        // 20 s of track 3, so the playlist ends.
        pass(41);
        assertEquals(null, playing());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals(locks, wifi.getActiveLockCount());
    }

    @Test
    public void removingThePlayingLastTrackStillRepeatsThePlaylist() throws Exception {
        // Playback starts on the last track, The Long Pier.
        p.d.tap("Album").tap("Harbour Lights").tap("The Long Pier").tap("Ada Lane - Harbour Lights");
        try {
            p.click(R.id.imageButton_repeat);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_repeat_playlist));
            p.d.tap("Edit");
            DragSortListView list = p.view(R.id.listView_edit);
            // The list's remove listener is private, so it is read by reflection; index 2 is the
            // third item, the track now playing.
            Field remove = DragSortListView.class.getDeclaredField("mRemoveListener");
            remove.setAccessible(true);
            ((DragSortListView.RemoveListener) remove.get(list)).remove(2);
            // When the remaining time passes with the repeat-playlist mode on, playback must wrap
            // to the first track.
            pass(20);
            assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        } finally {
            // PlayerManager is a singleton, so the repeat mode is reset even on failure to keep
            // later tests unaffected.
            PlayerManager.getInstance().getCurrentPlayer().setRepeatMode(false, RepeatMode.Off);
        }
    }

    @Test
    public void playingBeforeTheStreamingServiceConnects() throws Exception {
        // The manager is a dynamic proxy whose every call returns null, so the DevicePlayer runs
        // without a real manager.
        DevicePlayer player = new DevicePlayer((IPlayerManager) Proxy.newProxyInstance(IPlayerManager.class.getClassLoader(),
                new Class<?>[]{IPlayerManager.class}, (proxy, method, args) -> null));
        player.setActive();
        ContentItemDetailed item = new ContentItemDetailed();
        item.setId(2);
        // A single item with id 2 is played from position 0; the playlist must hold it at once.
        player.playFiles(List.of(item), 0, 0, false, PlayMode.PlayAllNow);
        assertEquals(1, player.getPlaylist().size());
        // Clearing and deactivating leave the player's state behind for nothing that follows.
        player.clearPlaylist();
        player.setInactive();
    }
}

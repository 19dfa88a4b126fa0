package core.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.quavavex.jremote.Activities.NowPlayingActivity;
import com.quavavex.jremote.Activities.PlayerSteps;
import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.s.getServerPath() + "/MCWS/v1/File/GetFile?File=" + key
                    + "&conversion=-1&Filetype=key&Playback=2&Token=" + p.s.mediaCenter.getToken() + "&Zone=-5&ZoneType=id"),
                    new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        p.nowPlaying().onThisDevice();
    }

    final List<MediaPlayer> mPlayers = new ArrayList<>();

    /** Plays the first album from its second track on this device, opens Now Playing from the mini player and lets a second pass. */
    void playSaltWind() throws Exception {
        p.d.tap("Album").tap("Harbour Lights").tap("Salt Wind").tap("Ada Lane - Harbour Lights");
        pass(1);
    }

    void pass(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        p.d.settle();
    }

    MediaPlayer playing() {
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
        pass(20);
        assertEquals("The Long Pier", p.text(R.id.textView_trackname));
        assertEquals("3 of 3", p.text(R.id.textView_playlistCount));
    }

    @Test
    public void theNotificationOpensNowPlaying() throws Exception {
        playSaltWind();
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
        p.click(R.id.imageButton_play);
        assertFalse(player.isPlaying());
        SeekBar bar = p.view(R.id.seekBar_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(5000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        p.d.settle();
        assertEquals(5000, player.getCurrentPosition());
        p.click(R.id.imageButton_prev);
        assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        assertTrue(player.isPlaying());
    }

    @Test
    public void switchingBackToAServerZoneStopsLocalPlayback() throws Exception {
        playSaltWind();
        MediaPlayer player = playing();
        p.click(R.id.imageButton_zone).d.tap("Player");
        assertEquals("Player", p.text(R.id.textView_zoneName));
        assertEquals("Harbour Lights", p.text(R.id.textView_trackname));
        assertFalse(player.isPlaying());
        assertEquals(null, playing());
    }
}

/*
 * Plays a movie from the Video library on this device and checks VideoActivity with Robolectric's
 * ShadowMediaPlayer. setUp connects, opens Now Playing and picks "Play on this device", and
 * tearDown clears that local queue again. ShadowMediaPlayer needs media info for a data source
 * before it can prepare it, and a create listener collects every MediaPlayer made, the last being
 * the video's. playTheLiveVideo gathers these steps and supplies a 1280x720 video size before the
 * tests check playback and controls.
 */
package com.quavavex.jremote.Activities;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.quavavex.jremote.R;

import androidx.test.platform.app.InstrumentationRegistry;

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
public class VideoActivityTest {
    PlayerSteps p;

    @Before
    public void setUp() throws Exception {
        p = new PlayerSteps().nowPlaying().onThisDevice();
    }

    @After
    public void tearDown() throws Exception {
        p.close();
    }

    @Test
    public void playAVideoOnThisDeviceShowsItWithTheStandInsStream() throws Exception {
        Point size = new Point();
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // The expected HLS request: file 11 converted for Android at high quality, sized to the
        // default display, with the Android release and the Media Center token. Any change in its
        // parameters or their order makes the final data source comparison fail.
        DataSource stream = DataSource.toDataSource(p.s.getServerPath() + "/MCWS/v1/File/GetFile.m3u8?File=11&Conversion=Android&Quality=High&Playback=2&Resolution="
                + size.x + "x" + size.y + "&AndroidVersion=" + Build.VERSION.RELEASE + "&HLS=1&Token=" + p.s.mediaCenter.getToken());
        // Registers a duration of 1804000 ms (30 min 4 s) with no preparation delay for exactly
        // this URL; any other URL would get no media info.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1804000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created from here on is collected, so the test can pick the one the video
        // screen made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        p.d.menu(android.R.id.home).tap("Video").tap("Movies").tap("Harbour Lights (Live)");
        assertTrue(p.d.top() instanceof VideoActivity);
        p.d.createSurfaces();
        assertTrue(p.d.screen().contains("Harbour Lights (Live)"));
        // The last created player is the one the video opened.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(stream, shadowOf(player).getDataSource());
    }

    @Test
    public void theVideoPlaysAndItsControlsHideUntilTapped() throws Exception {
        MediaPlayer player = playTheLiveVideo();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, p.view(R.id.panel_loader).getVisibility());
        // Advancing the main looper by three seconds runs callbacks delayed by up to that long,
        // which include hiding the controls; settle then runs what they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        p.d.settle();
        assertTrue(hidden());
        // A tap on the surface must bring the controls back.
        p.click(R.id.surface);
        assertFalse(hidden());
    }

    @Test
    public void theVideoGoesOnWhileTheScreenIsOnlyPaused() throws Exception {
        MediaPlayer player = playTheLiveVideo();
        VideoActivity video = (VideoActivity) p.d.top();
        // Pause and resume with no stop in between; playback must survive this.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video); // a dialog or another window in front
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        p.d.settle();
        assertTrue(player.isPlaying());
    }

    /** Opens the live video, lets its surface and size come and returns its media player. */
    MediaPlayer playTheLiveVideo() throws Exception {
        // A provider answers for any data source, so the exact URL need not be rebuilt here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1804000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        p.d.menu(android.R.id.home).tap("Video").tap("Movies").tap("Harbour Lights (Live)").createSurfaces();
        VideoActivity video = (VideoActivity) p.d.top();
        MediaPlayer player = players.get(players.size() - 1);
        // Called by hand because the shadow player reports no video size by itself.
        video.onVideoSizeChanged(player, 1280, 720);
        p.d.settle();
        return player;
    }

    boolean hidden() throws Exception {
        // Hidden controls are detected through the LOW_PROFILE system UI flag on the surface view.
        return (p.view(R.id.surface).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0;
    }
}

package com.quavavex.jremote.Activities;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
        DataSource stream = DataSource.toDataSource(p.s.getServerPath() + "/MCWS/v1/File/GetFile.m3u8?File=11&Conversion=Android&Quality=High&Playback=2&Resolution="
                + size.x + "x" + size.y + "&AndroidVersion=" + Build.VERSION.RELEASE + "&HLS=1&Token=" + p.s.mediaCenter.getToken());
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1804000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        p.d.menu(android.R.id.home).tap("Video").tap("Movies").tap("Harbour Lights (Live)");
        assertTrue(p.d.top() instanceof VideoActivity);
        p.d.createSurfaces();
        assertTrue(p.d.screen().contains("Harbour Lights (Live)"));
        assertEquals(stream, players.get(players.size() - 1).getDataSource());
    }
}

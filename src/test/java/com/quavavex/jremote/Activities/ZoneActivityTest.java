/*
 * Opens the zone picker from Now Playing and checks switching zones and choosing an output device
 * against the StandIns Media Center. setUp puts file 5 into zone 10002's queue before connecting,
 * so the Kitchen zone has a track to play.
 */
package com.quavavex.jremote.Activities;

import android.view.View;

import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MediaCenterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZoneActivityTest {
    PlayerSteps p;

    @Before
    public void setUp() throws Exception {
        p = new PlayerSteps();
        // Must happen before nowPlaying connects, so the app reads this queue when the zone is
        // selected.
        p.s.mediaCenter.getZone(10002).playingNow.add(5);
        p.nowPlaying().click(R.id.imageButton_zone);
    }

    @After
    public void tearDown() throws Exception {
        p.close();
    }

    @Test
    public void switchZone() throws Exception {
        // Exact entries and order: title, Reload, the two zones, then local playback.
        assertEquals(java.util.List.of("Zones", "Reload", "Player", "Kitchen", "Play on this device"), p.d.screen());
        p.d.tap("Kitchen");
        assertTrue(p.d.top() instanceof NowPlayingActivity);
        assertEquals("Kitchen", p.text(R.id.textView_zoneName));
        String name = p.s.mediaCenter.getTags(5).get("Name");
        // Waits until file 5's name shows, so the play button acts on the loaded Kitchen zone.
        p.d.waitFor(name);
        p.click(R.id.imageButton_play);
        // The play tap reaches only zone 10002, Kitchen; zone 10001 keeps its earlier state.
        assertEquals(2, p.s.mediaCenter.getZone(10002).state);
        assertEquals(1, p.s.mediaCenter.getZone(10001).state);
    }

    @Test
    public void pickAnOutputDevice() throws Exception {
        p.d.tap("Player").tap("USB DAC");
        MediaCenterServer.Zone zone = p.s.mediaCenter.getZone(10001);
        // USB DAC is index 1 in the Player zone's device list.
        assertEquals(1, zone.deviceIndex);
        // The label's grandparent is the row holding the sound icon, shown only on the chosen
        // device's row.
        View row = (View) p.d.find("USB DAC").getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_sound).getVisibility());
        row = (View) p.d.find("Speakers").getParent().getParent();
        assertEquals(View.GONE, row.findViewById(R.id.imageView_sound).getVisibility());
    }
}

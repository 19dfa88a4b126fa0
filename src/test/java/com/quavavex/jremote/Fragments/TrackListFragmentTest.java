package com.quavavex.jremote.Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Device;
import standin.MediaCenterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest extends Library {

    @Test
    public void tapOnTrackPlaysTheAlbumFromIt() throws Exception {
        d.tap("Album").tap("Night Ferry").tap("Lantern");
        MediaCenterServer.Zone z = s.mediaCenter.getCurrentZone();
        assertEquals(Arrays.asList(4, 5), z.playingNow);
        assertEquals(5, z.getFileKey());
        assertTrue(d.screen().contains("Playing all tracks from Lantern"));
    }
}

/*
 * Long-presses albums and tracks and checks each context action against the current zone's queue
 * or the Aria service's action log. np is read once and asserted after each action, so each step
 * checks the state left by the ones before.
 */
package com.quavavex.jremote.Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import standin.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContextDialogFragmentTest extends Library {

    @Test
    public void albumActionsReachNowPlaying() throws Exception {
        java.util.List<Integer> np = s.mediaCenter.getCurrentZone().playingNow;
        d.tap("Album").longPress("Static Bloom").tap("Play now");
        // Static Bloom holds files 6 to 8; Play now replaces the queue with them.
        assertEquals(Arrays.asList(6, 7, 8), np);
        d.longPress("Night Ferry").tap("Play next");
        // Play next inserts Night Ferry's 4 and 5 after the current file 6, ahead of 7 and 8.
        assertEquals(Arrays.asList(6, 4, 5, 7, 8), np);
        d.longPress("Quiet Rooms").tap("Add to Now Playing");
        // Add to Now Playing appends Quiet Rooms' 9 and 10.
        assertEquals(Arrays.asList(6, 4, 5, 7, 8, 9, 10), np);
        d.longPress("Harbour Lights").tap("Shuffle and play");
        // Shuffle gives no fixed order, so only the set of Harbour Lights' files 1 to 3 is
        // compared; the size check catches duplicates.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(np));
        assertEquals(3, np.size());
    }

    @Test
    public void playDoctorFromATrack() throws Exception {
        d.tap("Album").tap("Static Bloom").longPress("Voltage").tap("Play Doctor");
        // Play Doctor started from track Voltage fills the queue with Static Bloom's files here.
        assertEquals(Arrays.asList(6, 7, 8), s.mediaCenter.getCurrentZone().playingNow);
        d.back().longPress("Quiet Rooms").tap("Play Doctor");
        assertEquals(Arrays.asList(9, 10), s.mediaCenter.getCurrentZone().playingNow);
    }

    @Test
    public void deleteAsksTheAriaServiceForTheAlbumOrTheTrack() throws Exception {
        d.tap("Album").longPress("Night Ferry").tap("Delete");
        // The album, then one of its tracks, each add one entry to the log, in that order.
        assertEquals(Arrays.asList("delete 2001/0"), s.aria.actions);
        d.tap("Night Ferry").longPress("Lantern").tap("Delete");
        assertEquals(Arrays.asList("delete 2001/0", "delete 2001/5"), s.aria.actions);
    }

    @Test
    public void showInfoOpensTheTrackMetadata() throws Exception {
        d.tap("Album").tap("Night Ferry").longPress("Lantern").tap("Show info");
        assertEquals("MetadataActivity", d.top().getClass().getSimpleName());
        assertTrue(d.screen().containsAll(Arrays.asList("Lantern", "Ada Lane")));
    }
}

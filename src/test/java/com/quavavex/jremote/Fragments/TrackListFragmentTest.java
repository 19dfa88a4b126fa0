/*
 * Checks the album track list. A tap plays the whole album from that track, the header buttons
 * play or shuffle it, and the play mode menu changes what a tap does. When the tracks never load,
 * neither the buttons nor the filter start playback.
 */
package com.quavavex.jremote.Fragments;

import android.widget.Toolbar;

import com.quavavex.jremote.Activities.MainActivity;
import com.quavavex.jremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Device;
import standin.MediaCenterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackListFragmentTest extends Library {

    @Test
    public void tapOnTrackPlaysTheAlbumFromIt() throws Exception {
        d.tap("Album").tap("Night Ferry").tap("Lantern");
        MediaCenterServer.Zone z = s.mediaCenter.getCurrentZone();
        // Night Ferry holds 4 and 5; the queue is the whole album, with Lantern, file 5, current.
        assertEquals(Arrays.asList(4, 5), z.playingNow);
        assertEquals(5, z.getFileKey());
        assertTrue(d.screen().contains("Playing all tracks from Lantern"));
    }

    @Test
    public void headerButtonsPlayAndShuffleTheWholeAlbum() throws Exception {
        d.tap("Album").tap("Night Ferry");
        d.top().findViewById(R.id.fab_play).performClick();
        d.settle();
        assertEquals(Arrays.asList(4, 5), s.mediaCenter.getCurrentZone().playingNow);
        assertTrue(d.screen().contains("Playing all tracks from Night Ferry"));
        d.top().findViewById(R.id.fab_shuffle).performClick();
        d.settle();
        assertTrue(d.screen().contains("Shuffling Night Ferry"));
    }

    @Test
    public void headerButtonsAndFilterDoNothingWithoutTheTracks() throws Exception {
        // Closing the server before navigating means the fragment never gets its tracks.
        s.mediaCenter.close(); // the album's tracks don't come
        ((MainActivity) d.top()).navigateToFragment(TrackListFragment.newInstance(4, "Night Ferry"), "Tracks4", true);
        d.settle();
        d.top().findViewById(R.id.fab_play).performClick();
        ((Toolbar) d.top().findViewById(R.id.my_awesome_toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        d.enter("", "La");
        // Only the absence of the play message is checked; the button press and the filter text
        // must not throw either.
        assertFalse(d.screen().contains("Playing all tracks from Night Ferry"));
    }

    @Test
    public void playModeMenuSetsWhatATapDoes() throws Exception {
        d.tap("Album").tap("Night Ferry").menu(R.id.menu_playmode_single_add).tap("Lantern");
        // In single-add mode the tapped Lantern, file 5, goes after the 1, 2, 3 already queued.
        assertEquals(Arrays.asList(1, 2, 3, 5), s.mediaCenter.getCurrentZone().playingNow);
        // In play-next mode the track shown as 03:21, file 4, goes straight after the current file
        // 1.
        d.menu(R.id.menu_playmode_single_playnext).tap("03:21");
        assertEquals(Arrays.asList(1, 4, 2, 3, 5), s.mediaCenter.getCurrentZone().playingNow);
    }
}

/*
 * Searches for "quiet", opens the Quiet Rooms section and checks that tapping a track plays the
 * album from it and that its context menu still changes the queue.
 */
package com.quavavex.jremote.Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailsFragmentTest extends Library {

    @Test
    public void tracksOfASectionPlayAndTakeContextActions() throws Exception {
        d.menu(android.R.id.home).tap("Search").submit("Search library", "quiet").tap("Quiet Rooms").tap("Window Seat");
        // Window Seat is file 10, so the queue is the album's 9 and 10, with 10 current.
        assertEquals(Arrays.asList(9, 10), s.mediaCenter.getCurrentZone().playingNow);
        assertEquals(10, s.mediaCenter.getCurrentZone().getFileKey());
        d.longPress("Window Seat").tap("Add to Now Playing");
        // Adding a track already queued appends a second copy.
        assertEquals(Arrays.asList(9, 10, 10), s.mediaCenter.getCurrentZone().playingNow);
    }
}

/*
 * Searches the library, checks the category labels and matches, opens an album result and checks
 * the message for a search with no matches.
 */
package com.quavavex.jremote.Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.Device;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends Library {

    @Test
    public void searchShowsCategoriesAndOpensOne() throws Exception {
        d.menu(android.R.id.home).tap("Search").submit("Search library", "ferry");
        List<String> screen = d.screen();
        // Category labels appear beside the matching items.
        assertTrue(screen.containsAll(Arrays.asList("Album", "Name", "Night Ferry", "Ferry at Dusk")));
        d.tap("Night Ferry");
        // The result page counts its albums and tracks.
        assertTrue(d.screen().containsAll(Arrays.asList("1 albums, 2 tracks", "Lantern")));
        // zzzz matches nothing, so only the no-results message shows.
        d.back().submit("Search library", "zzzz");
        assertTrue(d.screen().contains("No results"));
    }
}

/*
 * Browses the library from its root, after Library's connected setup, checking drill-down, the
 * list and grid switch, the toolbar filter and the Playlists tree against the StandIns Media
 * Center.
 */
package com.quavavex.jremote.Fragments;

import android.widget.GridView;
import android.widget.Toolbar;

import com.quavavex.jremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseListFragmentTest extends Library {

    @Test
    public void drillsFromRootToAlbumTracks() throws Exception {
        d.tap("Album").tap("Night Ferry");
        // The album page shows its title, its track Lantern and a track length.
        assertTrue(d.screen().containsAll(java.util.Arrays.asList("Night Ferry", "Lantern", "02:56")));
    }

    @Test
    public void viewModeSwitchesBetweenListAndGrid() throws Exception {
        d.tap("Album").menu(R.id.menu_viewmode);
        android.view.View v = d.find("Quiet Rooms");
        // Walks up the parents to the GridView holding the item, so its column count can be read.
        while (!(v instanceof GridView))
            v = (android.view.View) v.getParent();
        GridView grid = (GridView) v;
        // Grid mode shows more than one column; switching back keeps the same GridView with one
        // column.
        assertTrue(grid.getNumColumns() > 1);
        assertTrue(d.screen().contains("Quiet Rooms"));
        d.menu(R.id.menu_viewmode);
        assertEquals(1, grid.getNumColumns());
    }

    @Test
    public void localFilterKeepsMatchingItems() throws Exception {
        d.tap("Album");
        ((Toolbar) d.top().findViewById(R.id.my_awesome_toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        // The filter ignores case: uppercase QU keeps Quiet Rooms and drops Night Ferry, and
        // clearing the text brings every item back.
        d.enter("", "QU");
        assertTrue(d.screen().contains("Quiet Rooms"));
        assertFalse(d.screen().contains("Night Ferry"));
        d.enter("", "");
        assertTrue(d.screen().contains("Night Ferry"));
    }

    @Test
    public void playlistsRootBrowsesGroupsDownToAPlaylist() throws Exception {
        d.menu(android.R.id.home).tap("Playlists");
        assertTrue(d.screen().containsAll(java.util.Arrays.asList("Favourites", "Road Trip", "Top Rated")));
        d.tap("Favourites").tap("Evening");
        // The Evening playlist's header gives its track count and total length.
        assertTrue(d.screen().containsAll(java.util.Arrays.asList("3 tracks / 14:04", "Quiet Rooms", "The Long Pier")));
    }
}

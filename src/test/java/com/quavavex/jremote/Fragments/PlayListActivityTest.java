/*
 * Exercises loading, saving and adding to playlists through the Now Playing menu and track context
 * menus, then reads the StandIns playlists to check their files. playlist finds one by full path
 * and fails the test with an AssertionError if none matches; save types a name and presses the
 * save button.
 */
package com.quavavex.jremote.Fragments;

import com.quavavex.jremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Device;
import standin.MediaCenterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest extends Library {

    /**
     * Nested playlists have paths with a backslash between group and name, as "Favourites\\Late"
     * below.
     */
    private MediaCenterServer.Playlist playlist(String path) {
        for (MediaCenterServer.Playlist p : s.mediaCenter.getPlaylists())
            if (p.path.equals(path))
                return p;
        throw new AssertionError("No playlist " + path);
    }

    private Device save(String name) throws Exception {
        d.enter("Playlist name", name);
        d.top().findViewById(R.id.button_save).performClick();
        return d.settle();
    }

    @Test
    public void loadsAPlaylistIntoNowPlaying() throws Exception {
        // Loading Evening from the Favourites group replaces the zone's queue with 9, 3, 10 and
        // shows a loading message.
        nowPlaying().popup(R.id.imageButton_moredots, R.id.menu_playlist_load).tap("Favourites").tap("Evening");
        assertEquals(Arrays.asList(9, 3, 10), s.mediaCenter.getCurrentZone().playingNow);
        assertTrue(d.screen().contains("Loading playlist Evening"));
    }

    @Test
    public void savesNowPlayingUnderANewName() throws Exception {
        // Tapping Voltage plays Static Bloom from it, so 6, 7, 8 are queued for saving.
        d.tap("Album").tap("Static Bloom").tap("Voltage");
        nowPlaying().popup(R.id.imageButton_moredots, R.id.menu_playlist_save);
        save("Mine");
        assertEquals(Arrays.asList(6, 7, 8), playlist("Mine").files);
        d.popup(R.id.imageButton_moredots, R.id.menu_playlist_load);
        assertTrue(d.screen().contains("Mine"));
    }

    @Test
    public void addsATrackToAnExistingOrNewPlaylist() throws Exception {
        d.tap("Album").tap("Night Ferry").longPress("Lantern").tap("Add to playlist").tap("Road Trip");
        // Lantern's file 5 is appended after Road Trip's 6, 7, 1, 4.
        assertEquals(Arrays.asList(6, 7, 1, 4, 5), playlist("Road Trip").files);
        assertTrue(d.screen().contains("Lantern added to playlist Road Trip"));
        d.longPress("Lantern").tap("Add to playlist").tap("Favourites");
        // Picking the group Favourites asks for a name, and the new playlist is made inside that
        // group.
        save("Late");
        assertEquals(new ArrayList<>(Arrays.asList(5)), playlist("Favourites\\Late").files);
        // Backing out of the group page before saving makes the playlist at the top level, with
        // path "Early".
        d.longPress("Lantern").tap("Add to playlist").tap("Favourites").back();
        save("Early");
        assertEquals(Arrays.asList(5), playlist("Early").files);
    }
}

/*
 * Robolectric tests of a track's info page reached from the album list: reading tags, editing a
 * tag for one file or for every listed file, rating, downloading an album asset, a narrow screen,
 * and the page closing when loading fails. Each edit is checked by reading the tags back from
 * s.mediaCenter by file key, where "Salt Wind" is key 2 and the album's three files are keys 1 to
 * 3.
 */
package com.quavavex.jremote.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

import standin.Device;
import standin.StandIns;

/** A track's info, opened as a user does: connect by address, an album, a track's context menu, "Show info". */
@RunWith(RobolectricTestRunner.class)
public class MetadataActivityTest {
    private StandIns s;
    private final Device d = new Device();

    @Before
    public void connectAndOpenAlbum() throws Exception {
        s = Device.standIns();
        d.launch();
        // Connects by typing the address and port into the add-server form, then opens the album
        // whose tracks every test uses.
        d.tap("Add server").enter("Address", "127.0.0.1").enter("Port", "" + s.mediaCenter.getPort()).tap("Connect to address");
        d.tap("Album").tap("Harbour Lights");
    }

    @Test
    public void openTrackInfoShowsItsTags() throws Exception {
        d.longPress("Salt Wind").tap("Show info");
        List<String> screen = d.screen();
        assertTrue(d.top() instanceof MetadataActivity);
        // Each value is expected right after its label in the screen text, so the item before "Ada
        // Lane" must be "Artist".
        assertEquals("Artist", screen.get(screen.indexOf("Ada Lane") - 1));
        assertTrue(screen.contains("Played 0 times"));
    }

    @Test
    public void editTagOfThisFile() throws Exception {
        d.longPress("Salt Wind").tap("Show info").tap("Artist").enter("Value", "Ada Lane Trio").tap("Save");
        // Plain Save changes only this file: key 2 gets the new artist while key 1 keeps the old
        // one.
        assertEquals("Ada Lane Trio", s.mediaCenter.getTags(2).get("Artist"));
        assertEquals("Ada Lane", s.mediaCenter.getTags(1).get("Artist"));
        assertTrue(d.screen().contains("Operation complete, all tracks saved"));
    }

    @Test
    public void editTagOfAllListedFiles() throws Exception {
        // Choosing "Save for all 3 files" before Save writes the value to every listed file.
        d.longPress("Salt Wind").tap("Show info").tap("Artist").enter("Value", "Ada Lane Trio").tap("Save for all 3 files").tap("Save");
        for (int key = 1; key <= 3; key++)
            assertEquals("Ada Lane Trio", s.mediaCenter.getTags(key).get("Artist"));
    }

    @Test
    public void setRating() throws Exception {
        d.longPress("Salt Wind").tap("Show info").rate(5);
        assertEquals("5", s.mediaCenter.getTags(2).get("Rating"));
    }

    @Test
    public void assetsListTheAlbumPdfWhichDownloadsUnderItsName() throws Exception {
        d.longPress("Salt Wind").tap("Show info").tap("Assets").tap("Harbour Lights Booklet");
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request queued with DownloadManager must fetch file 13 and save it under the
        // asset's name plus ".pdf".
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertTrue(request.getUri().toString().contains("GetFile?file=13"));
        assertTrue(request.getDestination().getPath().endsWith("/Harbour Lights Booklet.pdf"));
    }

    @Test
    @Config(qualifiers = "w100dp") // narrower than one column of the assets grid
    public void assetsShowOnAScreenNarrowerThanOneColumn() throws Exception {
        d.longPress("Salt Wind").tap("Show info").tap("Assets");
        assertTrue(d.screen().contains("Harbour Lights Booklet"));
    }

    @Test
    public void infoThatCannotBeLoadedClosesThePage() throws Exception {
        // The album list is already shown, so only the info request fails once the media center is
        // closed. The page must then give way to MainActivity with the message.
        s.mediaCenter.close();
        d.longPress("Salt Wind").tap("Show info");
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(d.screen().contains("Could not load the metadata"));
    }
}

package core.providers;

import core.classes.QuavaVexContentType;
import core.classes.TrackListGetMode;
import core.download.jobs.BrowseListJob;
import core.download.jobs.TrackListJob;
import core.download.reponse.BrowseListResponse;
import core.download.reponse.TrackListResponse;
import de.greenrobot.event.EventBus;
import standin.Device;
import standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing the library with the jobs the providers build, run on the app's job queue against the Media Center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListProviderTest {
    private volatile BrowseListResponse mBrowse;
    private volatile TrackListResponse mTracks;

    public void onEvent(BrowseListResponse r) { mBrowse = r; }
    public void onEvent(TrackListResponse r) { mTracks = r; }

    @Test
    public void browseAnAlbumsNodeAndItsTracks() throws Exception {
        StandIns s = Device.standIns();
        android.content.Context context = RuntimeEnvironment.getApplication();
        PathManager.getInstance(context).setServerPath(s.getServerPath(), s.mediaCenter.getToken());
        EventBus.getDefault().register(this);
        try {
            BrowseListJob browse = ListProvider.getBrowseList(context, 11, QuavaVexContentType.Audio);
            browse.runInBackground();
            for (int i = 0; i < 5 && mBrowse == null; i++)
                new Device().settle(); // the first request of a run waits for TLS set-up
            assertEquals(browse.getJobID(), mBrowse.getJobID());
            assertTrue(mBrowse.isSuccess());
            assertEquals("Harbour Lights", mBrowse.getList().get(0).getName());
            assertEquals(4, mBrowse.getList().size());

            TrackListJob tracks = ListProvider.getTrackList(context, mBrowse.getList().get(0).getId(), TrackListGetMode.FromParent);
            tracks.runInBackground();
            new Device().settle();
            assertTrue(mTracks.isSuccess());
            assertEquals(3, mTracks.getTrackList().getListOfFiles().size());
            assertTrue(mTracks.getTrackList().getIsAlbum());
            assertEquals("The Long Pier", mTracks.getTrackList().getListOfFiles().get(2).getName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

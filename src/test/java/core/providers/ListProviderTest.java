package core.providers;

import core.classes.QuavaVexContentType;
import core.download.jobs.BrowseListJob;
import core.download.reponse.BrowseListResponse;
import de.greenrobot.event.EventBus;
import standin.Device;
import standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A browse job as the provider builds it, run on the app's job queue against the Media Center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListProviderTest {
    /**
     * Volatile so that the response written by onEvent is seen by the polling loop.
     */
    private volatile BrowseListResponse mBrowse;

    public void onEvent(BrowseListResponse r) { mBrowse = r; }

    @Test
    public void browseTheAlbumsNode() throws Exception {
        StandIns s = Device.standIns();
        PathManager.getInstance(RuntimeEnvironment.getApplication()).setServerPath(s.getServerPath(), s.mediaCenter.getToken());
        EventBus.getDefault().register(this);
        // Node 11 with audio content is expected to hold four children, the first being Harbour
        // Lights.
        BrowseListJob browse = ListProvider.getBrowseList(RuntimeEnvironment.getApplication(), 11, QuavaVexContentType.Audio);
        browse.runInBackground();
        for (int i = 0; i < 5 && mBrowse == null; i++)
            new Device().settle(); // the first request of a run waits for TLS set-up
        // Unregistering before the assertions means a failed check still leaves this instance off
        // the bus.
        EventBus.getDefault().unregister(this);
        // Matching job ids shows that the response came from this job and not from some other one.
        assertEquals(browse.getJobID(), mBrowse.getJobID());
        assertTrue(mBrowse.isSuccess());
        assertEquals(4, mBrowse.getList().size());
        assertEquals("Harbour Lights", mBrowse.getList().get(0).getName());
    }
}

package core.sql;

import com.quavavex.jremote.App;

import core.classes.JobResponse;
import core.download.jobs.BaseSqlJob;
import core.download.reponse.NullResponse;
import core.sql.events.DbServerAddedEvent;
import core.sql.events.DbServerDeletedEvent;
import core.sql.events.DbServerListEvent;
import core.sql.jobs.DbServerAddJob;
import core.sql.jobs.DbServerDeleteJob;
import core.sql.jobs.DbServerListJob;
import core.sql.jobs.DbServerUpdateFieldJob;
import de.greenrobot.event.EventBus;
import standin.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A server's round trip through SQLite by the Db* jobs, run on the app's job queue as the screens run them. */
@RunWith(RobolectricTestRunner.class)
public class DbServerManagerTest {
    /**
     * Events arrive on the job thread while run iterates, hence a copy-on-write list.
     */
    private final List<JobResponse> mEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void register() { EventBus.getDefault().register(this); }

    @After
    public void unregister() { EventBus.getDefault().unregister(this); }

    /**
     * NullResponse is collected too, so jobs that answer with it are counted in run.
     */
    public void onEvent(DbServerAddedEvent e) { mEvents.add(e); }
    public void onEvent(DbServerListEvent e) { mEvents.add(e); }
    public void onEvent(DbServerDeletedEvent e) { mEvents.add(e); }
    public void onEvent(NullResponse e) { mEvents.add(e); }

    /** Runs the job as the screens do; its event is posted once, with the job's id, as a success. */
    private JobResponse run(BaseSqlJob job) throws Exception {
        // Events of earlier jobs are dropped first.
        mEvents.clear();
        App.getInstance().getJobManager().addJob(job);
        new Device().settle();
        List<JobResponse> posted = new ArrayList<>();
        // Only events carrying this job's id count, and exactly one must be posted.
        for (JobResponse event : mEvents)
            if (event.getJobID() == job.getJobID())
                posted.add(event);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).isSuccess());
        return posted.get(0);
    }

    private List<DbServer> list() throws Exception {
        return ((DbServerListEvent) run(new DbServerListJob())).getServerList();
    }

    @Test
    public void serverRoundTrip() throws Exception {
        DbServer server = new DbServer();
        server.setName("Living Room");
        server.setAccessKey("ABCDEF");
        server.setIplist("192.168.1.5,10.0.0.2");
        server.setPort("52199");
        // A null username reads back as an empty string.
        server.setUsername(null);
        server.setMcversion(20);
        DbServer added = ((DbServerAddedEvent) run(new DbServerAddJob(server))).getServer();
        assertTrue(added.getId() > 0);

        // Changes one column by name; the list below must show it and keep the other fields.
        run(new DbServerUpdateFieldJob(added.getId(), MySQLiteHelper.COLUMN_NAME, "Kitchen"));
        List<DbServer> servers = list();
        assertEquals(1, servers.size());
        DbServer read = servers.get(0);
        assertEquals("Kitchen", read.getName());
        assertEquals("ABCDEF", read.getAccessKey());
        assertEquals("52199", read.getPort());
        assertEquals("", read.getUsername());
        // A zone name never set also reads back as an empty string.
        assertEquals("", read.getZonename());

        run(new DbServerDeleteJob(Collections.singletonList(added.getId())));
        assertEquals(0, list().size());
    }
}

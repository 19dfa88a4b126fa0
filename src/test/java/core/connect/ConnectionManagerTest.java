package core.connect;

import core.classes.ServerConnectMode;
import core.classes.ServerConnectorFeedback;
import core.download.reponse.ServerConnectResponse;
import core.sql.DbServer;
import de.greenrobot.event.EventBus;
import standin.Device;
import standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Connecting to a server through its addresses, falling back to the access-key lookup, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private StandIns mStandIns;
    /**
     * A port with no listener, used to make addresses fail.
     */
    private String mClosed;
    /**
     * Volatile so that the write made by onEvent is seen by the polling loop in await; null means
     * no response yet.
     */
    private volatile ServerConnectResponse mResult;

    @Before
    public void setUp() throws Exception {
        mStandIns = Device.standIns();
        // Port 0 asks the OS for any free port; try-with-resources closes the socket again, so
        // only the number is kept.
        try (ServerSocket socket = new ServerSocket(0)) {
            mClosed = String.valueOf(socket.getLocalPort()); // answers nothing once closed
        }
        // The greenrobot bus delivers events to public methods named onEvent, so onEvent below
        // gets every ServerConnectResponse posted during a test.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering after each test stops this instance from collecting responses posted while
     * later tests run.
     */
    @After
    public void tearDown() { EventBus.getDefault().unregister(this); }

    public void onEvent(ServerConnectResponse response) { mResult = response; }

    /**
     * The method reference creates the manager now, and await calls its connect.
     */
    private ServerConnectResponse connect(DbServer server, ServerConnectMode mode) throws Exception {
        return await(new ConnectionManager(RuntimeEnvironment.getApplication(), server, mode)::connect);
    }

    private ServerConnectResponse await(Runnable connect) throws Exception {
        // Cleared first so a response from an earlier attempt in the same test is not taken as
        // this one's.
        mResult = null;
        connect.run();
        Device device = new Device();
        // At most ten settle rounds; if none delivers a response, the result is null and the
        // caller's assertions fail.
        for (int i = 0; i < 10 && mResult == null; i++)
            device.settle();
        return mResult;
    }

    /**
     * A DbServer holding only an address list, a port and an access key, as a saved entry would.
     */
    private static DbServer saved(String iplist, String port, String accessKey) {
        DbServer server = new DbServer();
        server.setIplist(iplist);
        server.setPort(port);
        server.setAccessKey(accessKey);
        return server;
    }

    /**
     * Joins the feedback messages one per line; the tests use this as the assertion message, so a
     * failure shows why the attempt gave up.
     */
    private static String feedback(ServerConnectResponse response) {
        StringBuilder sb = new StringBuilder();
        for (ServerConnectorFeedback f : response.getFeedback())
            sb.append(f.getMessage()).append('\n');
        return sb.toString();
    }

    @Test
    public void aLaterAddressAnswersWhenTheFirstFails() throws Exception {
        int mc = mStandIns.mediaCenter.getPort();
        ServerConnectResponse r = connect(saved("127.0.0.1:" + mClosed + ",http://127.0.0.1:" + mc, mClosed, ""), ServerConnectMode.ConnectToSavedServer);
        assertTrue(feedback(r), r.isSuccess());
        assertEquals(mStandIns.getServerPath(), r.getConnectedServer().getFullPath());
        assertEquals(mStandIns.mediaCenter.getToken(), r.getConnectedServer().getToken());
        assertEquals(mStandIns.mediaCenter.getFriendlyName(), r.getConnectedServer().getName());
    }

    @Test
    public void theAccessKeyGivesNewAddressesWhenAllFail() throws Exception {
        ServerConnectResponse r = connect(saved("127.0.0.1", mClosed, mStandIns.mediaCenter.getAccessKey()), ServerConnectMode.ConnectToSavedServer);
        assertTrue(feedback(r), r.isSuccess());
        assertEquals(String.valueOf(mStandIns.mediaCenter.getPort()), r.getConnectedServer().getPort());
        assertEquals(mStandIns.getServerPath(), r.getConnectedServer().getFullPath());
    }

    @Test
    public void aKeyFindsAndSavesTheServerAnInvalidOneFails() throws Exception {
        // With no addresses, this mode works from the key alone; an id above zero is taken as a
        // sign that the found server was stored.
        ServerConnectResponse r = connect(saved("", "", mStandIns.mediaCenter.getAccessKey()), ServerConnectMode.FindServerByAccessKey);
        assertTrue(feedback(r), r.isSuccess());
        assertTrue(r.getConnectedServer().getId() > 0);

        // An unknown key has to end as a failure whose feedback names the invalid key.
        r = connect(saved("", "", "NOSUCHKEY"), ServerConnectMode.FindServerByAccessKey);
        assertFalse(r.isSuccess());
        assertTrue(feedback(r), feedback(r).contains("Invalid access key"));
    }

    @Test
    public void aWrongPasswordFails() throws Exception {
        // The password contains ? and > so the second half of the test checks that it reaches the
        // server unchanged.
        mStandIns.mediaCenter.setCredentials("ada", "s3cr3t?>>");
        DbServer server = saved("127.0.0.1", String.valueOf(mStandIns.mediaCenter.getPort()), "");
        server.setUsername("ada");
        server.setPassword("wrong");
        ServerConnectResponse r = connect(server, ServerConnectMode.ConnectToSavedServer);
        assertFalse(r.isSuccess());
        assertTrue(feedback(r), feedback(r).contains("Your username or password is invalid"));

        // The same DbServer is reused after the failed attempt, so the earlier failure must not
        // prevent a later success.
        server.setPassword("s3cr3t?>>");
        r = connect(server, ServerConnectMode.ConnectToSavedServer);
        assertTrue(feedback(r), r.isSuccess());
    }

    @Test
    public void anAttemptLeavesTheEventBusWhenItEndsOrIsCancelled() throws Exception {
        DbServer server = saved("127.0.0.1", String.valueOf(mStandIns.mediaCenter.getPort()), "");
        ConnectionManager manager = new ConnectionManager(RuntimeEnvironment.getApplication(), server, ServerConnectMode.ConnectToSavedServer);
        // The manager and the handler each run one attempt to completion, and a third manager is
        // cancelled without connecting; none of the three may stay on the bus.
        ServerConnectHandler handler = new ServerConnectHandler(RuntimeEnvironment.getApplication(), server, ServerConnectMode.ConnectToSavedServer);
        assertTrue(await(manager::connect).isSuccess());
        assertTrue(await(handler::connect).isSuccess());
        ConnectionManager cancelled = new ConnectionManager(RuntimeEnvironment.getApplication(), server, ServerConnectMode.ConnectToSavedServer);
        cancelled.cancel();
        for (Object o : new Object[]{manager, handler, cancelled})
            assertFalse(o.getClass().getSimpleName(), EventBus.getDefault().isRegistered(o));
    }

    @Test
    public void aHandlerLooksUpASavedServerWithoutAddressesAndLeavesOtherLookupsAlone() throws Exception {
        // Only this handler is run: it has no addresses, only a key, so it has to look the server
        // up.
        ServerConnectHandler handler = new ServerConnectHandler(RuntimeEnvironment.getApplication(),
                saved("", "", mStandIns.mediaCenter.getAccessKey()), ServerConnectMode.ConnectToSavedServer);
        // This second handler is never started and is cancelled after the first finishes; its
        // server must still hold the address and port it was given.
        ServerConnectHandler other = new ServerConnectHandler(RuntimeEnvironment.getApplication(),
                saved("127.0.0.1", mClosed, ""), ServerConnectMode.ConnectToSavedServer);
        ServerConnectResponse r = await(handler::connect);
        other.cancel();
        // The null check covers await running out of rounds without a response.
        assertTrue(r != null && r.isSuccess());
        assertEquals(mStandIns.getServerPath(), r.getConnectedServer().getFullPath());
        assertEquals("127.0.0.1 " + mClosed, other.server.getIplist() + " " + other.server.getPort());
    }
}

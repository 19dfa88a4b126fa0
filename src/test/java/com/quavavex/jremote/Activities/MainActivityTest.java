/*
 * Robolectric tests of reaching a server: adding it by address or by access key, connecting again
 * after a restart with and without auto-connect, and using the mini player and drawer once
 * connected. They also cover the messages shown when the media center or its Aria service cannot
 * be reached or the password is wrong. setUp only fetches s, so each test decides whether and how
 * a server is added. tearDown leaves whatever Device d holds at the end, which after
 * addServerAndRestart is the relaunched one.
 */
package com.quavavex.jremote.Activities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import core.providers.JRController;
import standin.Device;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
    /**
     * Not final, because addServerAndRestart replaces it with a freshly launched Device.
     */
    Device d = new Device();
    StandIns s;

    @Before
    public void setUp() throws Exception {
        s = Device.standIns();
    }

    @After
    public void tearDown() throws Exception {
        StartSteps.leave(d);
    }

    /**
     * Forwards fields unchanged to StartSteps.addServer, together with this test's Device and s.
     */
    void addServer(String... fields) throws Exception {
        StartSteps.addServer(d, s, fields);
    }

    /** The app is started anew after a server was added: the start screen or, with auto-connect, the server. */
    void addServerAndRestart(boolean autoConnect) throws Exception {
        addServer();
        StartSteps.leave(d);
        Context c = RuntimeEnvironment.getApplication();
        // Written with commit before the new Device launches, so the launch sees false. With
        // autoConnect true nothing is written, and the preference keeps its default.
        if (!autoConnect)
            PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(c.getString(R.string.pref_key_autoconnect), false).commit();
        d = new Device();
        d.launch();
    }

    /**
     * Reads the Name tag of the file the current zone points at, so tests can look for the playing
     * track's title on screen.
     */
    String currentTrack() {
        return s.mediaCenter.getTags(s.mediaCenter.getCurrentZone().getFileKey()).get("Name");
    }

    @Test
    public void addByAddressConnectsAndTheDrawerListsTheRoots() throws Exception {
        addServer();
        d.menu(android.R.id.home);
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(d.screen().containsAll(List.of("Audio", "Images", "Video", "Playlists", "Search", "Settings", "Connect")));
        assertTrue(d.screen().contains(currentTrack()));
    }

    @Test
    public void addByAccessKeyFindsTheServerThroughTheLookup() throws Exception {
        d.launch();
        d.tap("Add server").enter("Access key", s.mediaCenter.getAccessKey()).tap("Find server by access key");
        assertTrue(d.top() instanceof MainActivity);
        // The connection found through the access key must end at the same full path as
        // s.getServerPath() and must keep the key.
        assertEquals(s.getServerPath(), JRController.getInstance().getCurrentServer().getFullPath());
        assertEquals(s.mediaCenter.getAccessKey(), JRController.getInstance().getCurrentServer().getAccessKey());
    }

    @Test
    public void aSavedServerConnectsFromTheStartList() throws Exception {
        addServerAndRestart(false);
        // Auto-connect was turned off, so the relaunch must stay unconnected until the server is
        // tapped in the start list.
        assertFalse(JRController.getInstance().isConnected());
        d.tap(s.mediaCenter.getFriendlyName());
        assertTrue(JRController.getInstance().isConnected());
        assertTrue(d.screen().containsAll(List.of("Audio", currentTrack())));
    }

    @Test
    public void theLastServerConnectsOnStartByDefault() throws Exception {
        addServerAndRestart(true);
        assertTrue(JRController.getInstance().isConnected());
        assertTrue(d.screen().containsAll(List.of("Audio", currentTrack())));
    }

    @Test
    public void anUnknownAddressShowsWhyItFailed() throws Exception {
        // Closing the media center first makes the address unreachable, so the form stays on top
        // and shows the reason.
        s.mediaCenter.close();
        addServer();
        assertTrue(d.top() instanceof AddServerActivity);
        assertTrue(d.find("Could not connect") != null);
        assertFalse(JRController.getInstance().isConnected());
    }

    @Test
    public void aWrongPasswordShowsWhyItFailedAndARetryConnects() throws Exception {
        s.mediaCenter.setCredentials("user", "pw");
        addServer("User name", "user", "Password", "wrong");
        assertTrue(d.top() instanceof AddServerActivity);
        assertTrue(d.find("Your username or password is invalid") != null);
        assertFalse(JRController.getInstance().isConnected());
        // Back returns to the form, where only the password is changed before connecting again.
        d.back().enter("Password", "pw").tap("Connect to address");
        assertTrue(JRController.getInstance().isConnected());
    }

    @Test
    public void withoutTheAriaServiceTheServerIsListedButNotConnected() throws Exception {
        s.aria.close();
        addServer();
        assertFalse(JRController.getInstance().isConnected());
        assertTrue(d.screen().containsAll(List.of(s.mediaCenter.getFriendlyName(), "Aria service not found")));
    }

    @Test
    public void anAriaPortThatClosesWithoutAReplyIsNotTheService() throws Exception {
        s.aria.close();
        ServerSocket bound = null;
        // Tries to bind every 100 ms; the failure with tries at 50, the fifty-first, is rethrown,
        // so the wait lasts about five seconds at most.
        for (int tries = 0; bound == null; tries++) {
            try {
                bound = new ServerSocket(s.aria.getPort(), 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) { // the stand-in lets go of its port a moment after closing
                if (tries == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
        // Closing the socket at the end of this block makes accept throw IOException, which ends
        // the thread.
        try (ServerSocket silent = bound) {
            // Accepts connections one after another until the socket closes; try-with-resources
            // closes each one after its first line.
            new Thread(() -> {
                while (true) {
                    try (Socket c = silent.accept()) {
                        new BufferedReader(new InputStreamReader(c.getInputStream())).readLine(); // the request, then no reply
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            // An open port that gives no reply must be reported the same way as a closed one.
            addServer();
            assertFalse(JRController.getInstance().isConnected());
            assertTrue(d.screen().contains("Aria service not found"));
        }
    }

    @Test
    public void theMiniPlayerShowsTheTrackOpensNowPlayingAndSkips() throws Exception {
        addServer();
        d.tap(currentTrack());
        assertTrue(d.top() instanceof NowPlayingActivity);
        // Back from Now Playing returns to the main screen, whose next button must move the zone
        // to index 1 once requests settle.
        d.back().top().findViewById(R.id.imageButton_next).performClick();
        d.settle();
        assertEquals(1, s.mediaCenter.getCurrentZone().index);
    }

    @Test
    public void eachDrawerEntryOpensItsPage() throws Exception {
        addServer();
        d.menu(android.R.id.home).tap(d.top().getString(R.string.aria_server_manage));
        assertTrue(d.screen().contains(s.aria.name));
        d.back().menu(android.R.id.home).tap("Connect");
        assertTrue(d.screen().containsAll(List.of(d.top().getString(R.string.title_activity_myservers), s.mediaCenter.getFriendlyName())));
        d.back().menu(android.R.id.home).tap("Search");
        assertTrue(d.screen().contains("[Search library]"));
        // Images is followed directly by the drawer, without Back, so the drawer is opened from
        // the Images page itself.
        d.back().menu(android.R.id.home).tap("Images");
        assertTrue(d.screen().contains("All Images"));
        d.menu(android.R.id.home).tap("Settings");
        assertTrue(d.top() instanceof SettingsActivity);
    }
}

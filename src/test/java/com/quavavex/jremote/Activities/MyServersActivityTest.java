/*
 * Robolectric tests of the saved-server list opened from the drawer's Connect entry: renaming a
 * server, deleting one of two, connecting by tap, and the per-address feedback when connecting
 * fails. Each test calls openMyServers itself, and close passes the Device to StartSteps.leave
 * after every test.
 */
package com.quavavex.jremote.Activities;

import com.quavavex.jremote.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyServersActivityTest {
    private StandIns s;
    private final Device d = new Device();

    @After
    public void close() throws Exception {
        StartSteps.leave(d);
    }

    /** Adds the stand-in by address, connects and opens the drawer's Connect page: the saved servers. */
    private void openMyServers() throws Exception {
        s = Device.standIns();
        StartSteps.addServer(d, s);
        d.menu(android.R.id.home).tap("Connect");
        assertTrue(d.top() instanceof MyServersActivity);
    }

    @Test
    public void editedNameShowsInTheList() throws Exception {
        openMyServers();
        ((android.view.View) d.find("Stand-in Library").getParent().getParent()).findViewById(R.id.imageButton_edit).performClick();
        // Lets the edit button's effect settle before the name view is focused and the new name
        // entered.
        d.settle();
        d.find("Stand-in Library").requestFocus();
        // Back leaves the edit, and the list must show the new name, which then connects as
        // before.
        d.enter("Server name", "Living room").back();
        assertTrue(d.screen().contains("Living room"));
        d.tap("Living room");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void deletesOneOfTwoServers() throws Exception {
        openMyServers();
        // The server added by address is listed by this address text, and the one found by access
        // key is listed by its key, though both reach s.mediaCenter.
        String address = "127.0.0.1:" + s.mediaCenter.getPort();
        d.tap("Add server").enter("Access key", s.mediaCenter.getAccessKey()).tap("Find server by access key");
        d.menu(android.R.id.home).tap("Connect");
        assertTrue(d.screen().contains(s.mediaCenter.getAccessKey()));
        d.select(address).actionMenu(R.id.action_delete);
        assertFalse(d.screen().contains(address));
        assertTrue(d.screen().contains(s.mediaCenter.getAccessKey()));
    }

    @Test
    public void tappedServerConnectsAndFinishes() throws Exception {
        openMyServers();
        d.tap("Stand-in Library");
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void failedConnectShowsTheFeedbackPerAddress() throws Exception {
        openMyServers();
        // Closed after openMyServers connected, so only the next connect attempt fails.
        s.mediaCenter.close();
        d.tap("Stand-in Library");
        assertTrue(d.top() instanceof MyServersActivity);
        String screen = String.join("\n", d.screen());
        // The whole screen text is the assertion message, so a failure shows what was listed.
        assertTrue(screen, screen.contains("Connecting to address 127.0.0.1 on port " + s.mediaCenter.getPort()));
        assertTrue(screen, screen.contains("Could not connect"));
    }
}

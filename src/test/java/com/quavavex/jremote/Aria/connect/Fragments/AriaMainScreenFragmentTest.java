/*
 * Checks SSDP discovery on the Add server page: the StandIns SSDP responder must answer exactly
 * one search, and a server is listed only when its Aria service responds.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavavex.jremote.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AriaMainScreenFragmentTest {

    private StandIns s;
    private final Device d = new Device();

    @Before
    public void openAddServer() throws Exception {
        s = Device.standIns();
        d.launch();
        d.tap("Add server");
    }

    @Test
    public void findTheStandInByDiscoveryAndConnect() throws Exception {
        d.tap("Find Aria servers");
        assertEquals(1, s.ssdp.answered.get());
        assertTrue(d.screen().contains("Aria Stand-in"));
        d.tap("Aria Stand-in");
        // Tapping the entry connects and lands on the library root, where "Album" is a category.
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(d.screen().contains("Album"));
    }

    @Test
    public void aServerWithoutAriaServiceIsNotListed() throws Exception {
        // The SSDP reply still comes, but without the Aria service the entry must be dropped, so
        // its address never shows.
        s.aria.close();
        d.tap("Find Aria servers");
        assertEquals(1, s.ssdp.answered.get());
        assertFalse(d.screen().contains("127.0.0.1"));
    }
}

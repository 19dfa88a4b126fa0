/*
 * Walks the Aria management pages with UI actions and checks what the StandIns Aria service
 * recorded: server name, a mapped network folder, ripper format and path, and the error once the
 * service stops. Every test starts on the page that openAriaPage opens after connecting by
 * address.
 */
package com.quavavex.jremote.Aria.connect.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.StandIns;

/** The Aria pages, reached as a user does: connect by address, then the drawer's "Manage Aria". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a screen tall enough to show the whole drawer
public class AriaServerSettingsFragmentTest {
    private StandIns s;
    private final Device d = new Device();

    @Before
    public void openAriaPage() throws Exception {
        s = Device.standIns();
        d.launch();
        d.tap("Add server").enter("Address", "127.0.0.1").enter("Port", "" + s.mediaCenter.getPort()).tap("Connect to address");
        d.menu(android.R.id.home).tap("Manage Aria");
    }

    @Test
    public void renameServer() throws Exception {
        // The field holding the current name gets focus before the new name is typed; the name
        // must reach the service after leaving with back.
        d.find("Aria Stand-in").requestFocus(); // the finger in the field
        d.enter("Server name", "Living Room").back();
        assertEquals("Living Room", s.aria.name);
    }

    @Test
    public void addNetworkFolderAsMusicLocation() throws Exception {
        d.tap("Add music from network").tap("NAS");
        assertTrue(d.screen().contains("Enter the credentials for NAS"));
        d.enter("User name", "bob").enter("Password", "secret").tap("Connect");
        // The long press picks the Lossless subfolder, OK confirms it and Link maps it; the label
        // is the UNC path written with Java's doubled backslashes.
        d.tap("Music").longPress("Lossless").tap("OK").tap("Link");
        assertEquals("\\\\NAS\\Music\\Lossless", s.aria.mapped.get(0).label);
        d.tap("Linked folders");
        assertTrue(d.screen().contains("\\\\NAS\\Music\\Lossless"));
    }

    @Test
    public void setRipperFormat() throws Exception {
        d.tap("Ripper settings").tap("Ripper format").tap("WAVE");
        // WAVE is stored by the service as format 1.
        assertEquals(1, s.aria.ripperFormat);
        assertTrue(d.screen().contains("WAVE"));
    }

    @Test
    public void ripperDestinationOnExternalDrive() throws Exception {
        // The long press on Music picks it on the drive USB Disk, which the service stores as
        // E:\Music.
        d.tap("Ripper settings").tap("Ripper destination").tap("External drive").tap("USB Disk").longPress("Music");
        assertTrue(d.screen().contains("Rip CDs to Music?"));
        d.tap("OK");
        assertEquals("E:\\Music", s.aria.ripperPath);
        assertTrue(d.screen().contains("E:\\Music"));
    }

    @Test
    public void ariaServiceGone() throws Exception {
        d.tap("Add music from network");
        // Closed after the network list loaded, so the next request fails; the error must also
        // show when the page is opened anew.
        s.aria.close();
        d.tap("NAS");
        assertTrue(d.screen().contains("Unable to connect"));
        // Three back presses leave the Aria pages before reopening them from the drawer.
        d.back().back().back().menu(android.R.id.home).tap("Manage Aria");
        assertTrue(d.screen().contains("Unable to connect"));
    }
}

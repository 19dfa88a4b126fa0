/*
 * Robolectric tests that drive the app through the Device d, tapping entries and pressing Back or
 * Up, then check the shown text and whether an activity is finishing. setUp adds a server through
 * StartSteps.addServer before every test, and tearDown passes the same Device to StartSteps.leave.
 */
package com.quavavex.jremote.Activities;

import android.app.Activity;
import android.content.Intent;

import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import core.classes.PlaylistOperationMode;
import standin.Device;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back stack of the fragments the activities navigate to: Back, pop by name, pop to an id, the child stack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BaseThemeActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Device.
     */
    Device d = new Device();
    StandIns s;

    @Before
    public void setUp() throws Exception {
        s = Device.standIns();
        StartSteps.addServer(d, s);
    }

    @After
    public void tearDown() throws Exception {
        StartSteps.leave(d);
    }

    @Test
    public void backAndUpShowThePreviousLevel() throws Exception {
        d.tap("Artist");
        assertTrue(d.screen().contains("Mira Holt"));
        d.back();
        assertTrue(d.screen().containsAll(java.util.List.of("Audio", "Album")));
        assertFalse(d.screen().contains("Mira Holt"));
        // Up from the toolbar must return to the same list that Back did.
        d.tap("Artist").menu(android.R.id.home);
        assertTrue(d.screen().contains("Album"));
    }

    @Test
    public void choosingTheRipperDestinationPopsToTheRipperPage() throws Exception {
        // Set first so the assertion can see the value replaced by "*" once "Aria server" is
        // chosen. The page popped to is the one listing "Ripper format", and one more Back reaches
        // the server page named s.aria.name.
        s.aria.ripperPath = "E:\\";
        d.menu(android.R.id.home).tap(d.top().getString(R.string.aria_server_manage));
        d.tap("Ripper settings").tap("Ripper destination").tap("Aria server");
        assertEquals("*", s.aria.ripperPath);
        assertTrue(d.screen().contains("Ripper format"));
        d.back();
        assertTrue(d.screen().contains(s.aria.name));
    }

    @Test
    public void backInAPlaylistGroupGoesUpToTheTree() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class);
        PlayListActivity.setBundleArgs(intent, PlaylistOperationMode.Load, 0, "");
        Activity playlists = d.start(intent);
        d.tap("Favourites");
        assertTrue(d.screen().contains("Evening"));
        d.back();
        assertTrue(d.screen().containsAll(java.util.List.of("Favourites", "Road Trip")));
        // The first Back only goes from the group to the tree inside the same activity; the second
        // has nothing left to pop and finishes it.
        assertFalse(playlists.isFinishing());
        d.back();
        assertTrue(playlists.isFinishing());
    }
}

/*
 * Drives the Settings page through the UI under Robolectric, against the StandIns servers reached
 * by address. Each test opens Settings from the navigation drawer, then checks one visible effect:
 * back navigation, a theme restart, the keep-screen-on window flag, or a language change sent to
 * the Aria service.
 */
package com.quavavex.jremote.Activities;

import android.util.TypedValue;
import android.view.WindowManager;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.classes.AppTheme;
import core.providers.JRController;
import standin.Device;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsActivityTest {
    private StandIns s;
    private final Device d = new Device();

    /**
     * Runs after every test, failed ones too, because JRController is a singleton and a connection
     * left open would carry into the next test.
     */
    @After
    public void close() throws Exception {
        StartSteps.leave(d);
    }

    /** Adds the stand-in by address, connects and opens the drawer's Settings entry. */
    private SettingsActivity openSettings() throws Exception {
        // Kept in the field so a test can read what the Aria service recorded afterwards.
        s = Device.standIns();
        StartSteps.addServer(d, s);
        d.menu(android.R.id.home).tap("Settings");
        // The cast fails the test if the drawer entry opened anything other than SettingsActivity.
        return (SettingsActivity) d.top();
    }

    @Test
    public void settingsOpenOnceFromTheDrawer() throws Exception {
        openSettings();
        // One back press must land on MainActivity; a second Settings instance on the stack would
        // fail this.
        d.back();
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void darkThemeRestartsTheSettingsDark() throws Exception {
        SettingsActivity before = openSettings();
        d.tap("Theme").tap("Dark");
        // Picking a theme recreates the activity, so the top must be a new instance, and the theme
        // is read from that one.
        assertNotSame(before, d.top());
        TypedValue name = new TypedValue();
        // Resolving the custom theme_name attribute gives the string the active theme sets.
        d.top().getTheme().resolveAttribute(R.attr.theme_name, name, true);
        assertEquals("dark", name.string);
        assertEquals(AppTheme.Dark, App.getInstance().getThemeHelper().getTheme());
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() throws Exception {
        openSettings();
        // Masking with FLAG_KEEP_SCREEN_ON gives 0 while the flag is off and a nonzero bit once it
        // is set.
        assertEquals(0, d.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        d.tap("Keep screen on");
        assertTrue((d.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void languageReachesTheAriaServiceAndDisconnects() throws Exception {
        openSettings();
        d.tap("Language").tap("Deutsch");
        // The choice reaches the Aria service, then the app drops its connection and returns to
        // MainActivity.
        assertEquals("de", s.aria.language);
        assertFalse(JRController.getInstance().isConnected());
        assertTrue(d.top() instanceof MainActivity);
    }
}

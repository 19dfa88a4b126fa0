/*
 * Hosts the settings fragment and reacts to preference changes while the screen is open. A theme
 * change updates the theme colors and restarts this activity. A screen-dim change only restarts
 * it. A language change sets the app language and sends it to the server, then closes the screen
 * and disconnects once the server answers. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.quavavex.jremote.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.quavavex.jremote.App;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Fragments.SettingsFragment;
import com.quavavex.jremote.R;

import core.providers.JRController;

public class SettingsActivity extends BaseThemeActivity {
    /**
     * Kept in a field because SharedPreferences does not hold a strong reference to its listeners;
     * a local listener could be garbage collected and stop firing.
     */
    SharedPreferences.OnSharedPreferenceChangeListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.generic_fragement_container);
        initToolbar(true);
        // Added only on the first creation; after a recreation the framework restores the
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingsFragment())
                    .commit();
        }
        // Store the defaults first, so that their first write restarts nothing
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals(getString(R.string.pref_key_theme)))
                {
                    App.getInstance().getThemeHelper().setThemeColors();
                    reloadActivity();
                }
                else if (key.equals(getString(R.string.pref_key_screendim)))
                {
                    reloadActivity();
                } else if (key.equals(getString(R.string.pref_key_language))) {
                    String language = App.getInstance().setLanguage();
                    if (language.equals("ko"))
                    {
                        // Code is ko for Android but kr for MC ws
                        language = "kr";
                    }
                    AriaServerClient client = new AriaServerClient();
                    // The callback runs whether or not success is true, so the app always reloads
                    // after the server answers.
                    client.setlanguage(language, new AriaServerClient.BooleanResponseListener() {
                        @Override
                        public void OnResponse(boolean success) {
                            reloadApp();
                        }
                    });

                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mListener);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mListener);
        super.onDestroy();
    }


    /**
     * Finishes this instance and starts a fresh one, so the new theme or dim setting takes effect
     * in a newly built screen.
     */
    void reloadActivity()
    {
        finish();
        Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    void reloadApp()
    {
        // Finishes the screen and then drops the server connection, so the changed language
        // applies once the app connects again.
        finish();
        JRController.getInstance().disconnectFromServer();
    }
}

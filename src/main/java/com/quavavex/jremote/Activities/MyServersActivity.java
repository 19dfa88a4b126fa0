/*
 * Hosts either the saved-server list or the Aria server settings page in the generic fragment
 * container, chosen by the ARGS_ARIA extra. navigateToRipperSettings is the way back after a rip
 * destination is picked: it sends the path to the Aria, then pops the back stack.
 */
package com.quavavex.jremote.Activities;

import android.os.Bundle;

import com.quavavex.jremote.Aria.connect.communication.AriaRipperSettings;
import com.quavavex.jremote.Aria.connect.connect.AriaServerClient;
import com.quavavex.jremote.Aria.connect.Fragments.AriaServerSettingsFragment;
import com.quavavex.jremote.Fragments.MyServersFragment;
import com.quavavex.jremote.R;

public class MyServersActivity extends BaseThemeActivity {

    // Intent extra: open the Aria server settings instead of the saved-server list
    public static final String ARGS_ARIA = "ARGS_ARIA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.generic_fragement_container);
        initToolbar(true);
        setTitle(R.string.title_activity_myservers);

        // Only on a first start; after recreation the fragment manager restores the page that was
        // shown.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(ARGS_ARIA, false))
                navigateToFragment(new AriaServerSettingsFragment(), "ARIA_SETTINGS", false, false);
            else
                navigateToFragment(new MyServersFragment(), "MY_SERVERS", false, false);
        }
    }

    // Called by the ripper path page: store the destination, then back to the ripper page
    public void navigateToRipperSettings(String path) {
        AriaRipperSettings settings = new AriaRipperSettings();
        settings.setPath(path);
        new AriaServerClient().setRipperSettings(settings, false, new AriaServerClient.BooleanResponseListener() {
            @Override
            public void OnResponse(boolean success) {
                // Runs whatever the success flag, returning to the fragment named by
                // getSavedValue.
                popToFragment(getSavedValue());
            }
        });
    }
}

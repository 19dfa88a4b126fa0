/*
 * Shows the app's settings screen, built from the preferences XML resource, on the framework
 * PreferenceFragment.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.quavavex.jremote.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

/*
 * Shows the zone list under a toolbar in a generic fragment container, adding ZoneListFragment
 * only on first creation so a recreated activity keeps its restored fragment.
 */
package com.quavavex.jremote.Activities;

import android.os.Bundle;

import com.quavavex.jremote.Fragments.ZoneListFragment;
import com.quavavex.jremote.R;

public class ZoneActivity extends BaseThemeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.generic_fragement_container);
        initToolbar(true);

        if (savedInstanceState == null) {
            navigateToFragment(new ZoneListFragment(), ZoneListFragment.TAG, true, false);
        }
    }
}

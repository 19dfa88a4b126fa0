/*
 * Contract for activities that expose their toolbar and can push a fragment onto the back stack.
 */
package com.quavavex.jremote.Activities;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public interface IActivity {
    Toolbar getToolbar();

    int navigateToFragment(Fragment fragment, String id, boolean hideActive);
}

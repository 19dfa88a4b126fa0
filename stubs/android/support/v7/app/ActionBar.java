// Stand-in for the Android support library's android.support.v7.app.ActionBar: only the members this app calls, on the framework API.
package android.support.v7.app;

import android.content.Context;

/** Wraps the activity's framework action bar (a Toolbar once setSupportActionBar was called). */
public class ActionBar {
    final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mBar.setSubtitle(subtitle);
    }

    public Context getThemedContext() {
        return mBar.getThemedContext();
    }
}

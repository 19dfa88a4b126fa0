// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity: only the members this app calls, on the framework API.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/** A FragmentActivity whose support action bar is the framework one (the Toolbar given to setSupportActionBar). */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    /** Makes the toolbar the activity's action bar (the theme must have no window action bar). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The current action bar, or null when the activity has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.mBar != bar) {
            mSupportActionBar = new ActionBar(bar);
        }
        return mSupportActionBar;
    }
}

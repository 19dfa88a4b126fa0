// Stand-in for the Android support library's v4 FragmentActivity: only the members this app calls, on the framework API.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

/** Hosts the v4 fragments: drives their lifecycle from its own, pops their back stack on Back, lets them add to the options menu. */
public class FragmentActivity extends Activity {
    FragmentManager mFragments = new FragmentManager(this, null);
    private final SparseArray<Fragment> mRequestFragments = new SparseArray<>();
    private boolean mFragmentsCreated;
    private boolean mRetainingFragments;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object last = getLastNonConfigurationInstance();
        if (last instanceof FragmentManager) {
            mFragments = (FragmentManager) last;
            mFragments.adopt(this);
        }
        super.onCreate(savedInstanceState);
        mFragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mFragmentsCreated) {
            mFragmentsCreated = true;
            mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        }
        mFragments.executePendingTransactions();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.moveToState(Fragment.RESUMED);
        mFragments.executePendingTransactions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.saveAllState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        mRetainingFragments = true;
        return mFragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRetainingFragments) {
            mFragments.dispatchDestroyRetaining();
        } else {
            mFragments.dispatchDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        }
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL && menu != null) {
            show |= mFragments.dispatchPrepareOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode != -1) {
            mRequestFragments.put(requestCode, fragment);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = mRequestFragments.get(requestCode);
        if (fragment != null) {
            mRequestFragments.remove(requestCode);
            fragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

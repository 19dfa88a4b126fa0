/*
 * Hosts a PlaylistRootFragment that loads or saves playlists. setBundleArgs writes the id, mode
 * and title under the keys that onCreate reads back; the mode travels as an int through getValue
 * and fromValue. Back navigation steps through the fragment's own child back stack before it
 * closes the activity.
 */
package com.quavavex.jremote.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quavavex.jremote.Fragments.PlaylistRootFragment;
import com.quavavex.jremote.R;

import core.classes.PlaylistOperationMode;

public class PlayListActivity extends BaseThemeActivity implements IActivity {
    PlaylistRootFragment mFragment;

    /**
     * Callers must use this helper so the extras match the keys that onCreate reads.
     */
    public static void setBundleArgs(Intent intent, PlaylistOperationMode mode, int itemID, String itemTitle) {
        intent.putExtra("ARGS_ID", itemID);
        intent.putExtra("ARGS_MODE", mode.getValue());
        intent.putExtra("ARGS_TITLE", itemTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.generic_fragement_container);
        initToolbar(true);
        resetToolbarPosition();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager has kept the fragment, so it is found by tag
        // instead of being created a second time.
        Fragment fragment = fragmentManager.findFragmentByTag(PlaylistRootFragment.TAG);
        mFragment = (PlaylistRootFragment) fragment;
        if (fragment == null) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                mFragment = PlaylistRootFragment.newInstance(
                        bundle.getInt("ARGS_ID"),
                        PlaylistOperationMode.fromValue(bundle.getInt("ARGS_MODE")),
                        bundle.getString("ARGS_TITLE"));
                fragmentManager.beginTransaction().replace(R.id.container, mFragment, PlaylistRootFragment.TAG).commit();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With one child entry or none left, back closes the activity, so the first entry is never
        // popped here.
        if (mFragment == null || mFragment.getChildFragmentManager().getBackStackEntryCount() <= 1)
        {
            finish();
        }
        else {
            mFragment.popBackStack();
        }
    }
}

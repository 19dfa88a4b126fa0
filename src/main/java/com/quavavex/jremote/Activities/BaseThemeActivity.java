/*
 * Applies the app theme, sets up a toolbar and manages a stack of fragments in R.id.container.
 * navigateToFragment and replaceActiveFragment add fragments on top of earlier ones and name each
 * back-stack entry with the fragment's tag, so getActiveFragment can look up the top one. The
 * navigation methods, onBackPressed and the back-stack listener share mCurrentFragment,
 * mLastFragmentWasPopped and popToFragmentTitle. Navigating clears the pop flag, a pop through
 * onBackPressed or popToPreviousFragment sets it, and the listener then makes the new top fragment
 * current. initToolbar must run after setContentView and before toggleToolbar or
 * resetToolbarPosition.
 */
package com.quavavex.jremote.Activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;

import com.quavavex.jremote.App;
import com.quavavex.jremote.R;

import core.classes.Util;
import core.util.AnimUtil;

public class BaseThemeActivity extends BaseActivity implements IActivity {
    private static String TAG = "BaseThemeActivity";

    protected int mSavedValue;

    Toolbar mToolbar;

    public int getSavedValue() {
        return mSavedValue;
    }

    public void setSavedValue(int mSavedValue) {
        this.mSavedValue = mSavedValue;
    }

    protected Drawable mToolbarBackground;

    boolean mToolbarHidden = false;
    /**
     * onBackPressed and popToPreviousFragment set this to true, and navigateToFragment and
     * replaceActiveFragment set it back to false; the listener updates mCurrentFragment only while
     * it is true. popBackStack, popToFragment and popToFirstFragment leave it unchanged.
     */
    boolean mLastFragmentWasPopped = false;

    /**
     * Holds the fragment most recently pushed, or after a marked pop the one now on top;
     * isFragmentVisible compares against it.
     */
    Fragment mCurrentFragment;

    /**
     * Holds the back-stack name that the next back press pops to, inclusively; an empty value
     * means pop a single entry.
     */
    String popToFragmentTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any window or view
        // is built.
        App.getInstance().getThemeHelper().setActivityTheme(this);
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(getListener());
    }


    /**
     * Looks up the toolbar in the current layout, so it must run after setContentView; if the
     * layout has no toolbar, nothing is set and null is returned.
     */
    protected Toolbar initToolbar(boolean showUp) {
        mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);

            // The colour comes from the theme attribute, and the drawable is kept so
            // resetToolbarPosition can change its alpha later.
            int color = Util.getColorAttribute(this, R.attr.color_actionbar_background);
            ColorDrawable cd = new ColorDrawable(color);
            mToolbarBackground = cd;
            mToolbar.setBackground(cd);

            if (showUp) {
                ActionBar bar = getSupportActionBar();
                bar.setDisplayShowHomeEnabled(true);
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }

        return mToolbar;
    }

    /**
     * Slides the toolbar up by its bottom coordinate, which moves it fully above the top edge, or
     * back down to 0; for example, a getBottom() of 168 moves it to -168. The checks skip the
     * animation when the toolbar already sits at the target.
     */
    protected void toggleToolbar(Boolean show) {
        if (!show && mToolbar.getTranslationY() != -mToolbar.getBottom()) {
            mToolbarHidden = true;
            ViewPropertyAnimator animator = mToolbar.animate();
            animator.translationY(-mToolbar.getBottom()).setInterpolator(new AccelerateInterpolator());
            animator.start();
        } else if (show && mToolbar.getTranslationY() != 0) {
            mToolbarHidden = false;
            ViewPropertyAnimator animator = mToolbar.animate();
            animator.translationY(0).setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    protected void resetToolbarPosition() {
        // Only the background alpha returns to fully opaque (255); the translation stays as it is.
        mToolbarBackground.setAlpha(255);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the whole activity rather than popping one fragment.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty here; subclasses may override it.
     */
    protected void setStatusBarColor() {
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public int navigateToFragment(Fragment fragment, String id, boolean hideActive){
        return navigateToFragment(fragment, id, hideActive, true);
    }

    /**
     * Adds the fragment over the container's existing fragments instead of replacing them, and
     * names the entry with the same id as the tag. The returned commit id can be passed to
     * popToFragment.
     */
    public int navigateToFragment(Fragment fragment, String id, boolean hideActive, boolean animate) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        int entryCount = fragmentManager.getBackStackEntryCount();
        // The first fragment appears without a transition; later ones animate.
        if (animate && entryCount > 0)
            Util.setFragmentAnimation(ft, false);

        if (hideActive) {
            Fragment active = getActiveFragment();
            if (active != null) {
                ft.hide(active);
            }
        }

        // A push is not a pop, so the listener must leave mCurrentFragment alone and back should
        // pop only this entry.
        mLastFragmentWasPopped = false;
        mCurrentFragment = fragment;
        popToFragmentTitle = "";

        ft.add(R.id.container, fragment, id);
        ft.addToBackStack(id);
        return ft.commit();
    }

    /**
     * Pushes a fragment that back treats as a replacement for the current top entry; nothing is
     * hidden or animated.
     */
    public void replaceActiveFragment(Fragment fragment, String id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        mLastFragmentWasPopped = false;
        mCurrentFragment = fragment;
        // The name is read before the add, so it is the entry being replaced. With stack [A, B],
        // adding C stores B, and the next back press pops C and B together to show A. On an empty
        // stack this stores null, which onBackPressed treats as no target.
        popToFragmentTitle = getNameOfActiveFragmentInBackstack();

        ft.add(R.id.container, fragment, id);
        ft.addToBackStack(id);
        ft.commit();
    }

    /**
     * A show or hide is added only when the fragment is in the other state, but the transaction is
     * committed either way.
     */
    public void toggleFragmentVisibility(Fragment fragment, boolean show) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if(show) {
            if (fragment.isHidden())
                ft.show(fragment);
        } else {
            if(!fragment.isHidden())
                ft.hide(fragment);
        }
        ft.commit();
    }

    /**
     * Reports which fragment this class last made current, not whether its view is actually shown.
     */
    public boolean isFragmentVisible(Fragment fragment) {
        return fragment.equals(mCurrentFragment);
    }

    /**
     * Only works for entries named with their fragment's tag; returns null on an empty stack or an
     * unnamed entry.
     */
    protected Fragment getActiveFragment() {
        Fragment fragment = null;

        FragmentManager fm = getSupportFragmentManager();
        int entryCount = fm.getBackStackEntryCount();
        if (entryCount != 0) {
            BackStackEntry entry = fm.getBackStackEntryAt(entryCount - 1);
            String tag = entry.getName();

            if (tag != null) {
                fragment = fm.findFragmentByTag(tag);
            }
        }
        return fragment;
    }

    protected String getNameOfActiveFragmentInBackstack() {
        String name = null;

        FragmentManager fm = getSupportFragmentManager();
        int entryCount = fm.getBackStackEntryCount();
        if (entryCount != 0) {
            BackStackEntry entry = fm.getBackStackEntryAt(entryCount - 1);
            name = entry.getName();

        }
        return name;
    }

    protected void popBackStack()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count >= 1)
        {
            // With no name and the inclusive flag, this empties the whole stack at once. The
            // static flag, shared with every user of AnimUtil, turns off fragment animations
            // meanwhile.
            AnimUtil.sDisableFragmentAnimations = true;
            try {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch(IllegalStateException e) {
                Log.i(TAG, "Could not pop stack");
            }
            AnimUtil.sDisableFragmentAnimations = false;
        }
    }

    protected void popToFragment(int backStackId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count >= 1) {
            AnimUtil.sDisableFragmentAnimations = true;

            try {
                // Flags 0 keep the entry with this id and pop only those above it.
                fragmentManager.popBackStackImmediate(backStackId, 0);
            } catch(IllegalStateException e) {
                Log.i(TAG, "Could not pop stack");
            }

            AnimUtil.sDisableFragmentAnimations = false;
        }
    }

    /**
     * Keeps the first entry and removes everything above it, queued rather than immediate and with
     * animations; it needs at least one entry on the stack.
     */
    public void popToFirstFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
        fragmentManager.popBackStack(entry.getId(), 0);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // With a single entry left, back finishes the activity instead of leaving the container
        // empty.
        if (count > 1) {
            mLastFragmentWasPopped = true;
            // When replaceActiveFragment has set a target, the replacement and the entry it
            // replaced are popped together, and the target is then cleared.
            if(popToFragmentTitle != null && !popToFragmentTitle.isEmpty()) {
                fragmentManager.popBackStack(popToFragmentTitle, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popToFragmentTitle = "";
            } else
                fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    public void popToPreviousFragment() {
        // Pops one entry regardless of popToFragmentTitle and marks it so the listener updates
        // mCurrentFragment.
        mLastFragmentWasPopped = true;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    // After a pop, the fragment now on top of the back stack becomes current and is resumed
    private FragmentManager.OnBackStackChangedListener getListener()
    {
        return new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                if(mLastFragmentWasPopped) {
                    mCurrentFragment = getActiveFragment();
                    if (mCurrentFragment != null) {
                        // The fragment beneath stayed added during the pop, so the manager has no
                        // lifecycle call to make for it; calling onResume here lets it refresh.
                        mCurrentFragment.onResume();
                    }
                }
            }
        };
    }
}

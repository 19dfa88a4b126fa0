/*
 * Shared base for the app's fragments. setFragmentTitle stores a title and subtitle and writes
 * them to the activity's toolbar only while the fragment is resumed and not hidden. onResume,
 * onHiddenChanged and the child back-stack listener apply them at the other times, falling back to
 * getFragmentTitle. Subclasses opt into EventBus through enableEventBus, and both the register
 * step in onCreate and the unregister step in onDestroy check it. onCreateAnimation records in
 * mAnimationCompleted whether the enter animation has ended and then calls
 * onFragmentAnimationEnded.
 */
package com.quavavex.jremote.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quavavex.jremote.Activities.BaseThemeActivity;
import com.quavavex.jremote.Activities.IActivity;

import core.sql.DbServer;
import core.util.AnimUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: toolbar title, EventBus registration, view recreation
 * and enter-animation state
 */
public class BaseFragment extends Fragment {

    private String mFragmentTitle;
    private String mFragmentSubTitle;
    /**
     * Set by onDestroyView or setViewsRecreated and never reset here.
     */
    private boolean mViewsRecreated = false;
    private boolean mDisableAnimationListener = false;
    /**
     * Starts true, so a fragment that never plays an enter animation counts as finished.
     */
    private boolean mAnimationCompleted = true;
    /**
     * True only between onResume and onPause. A title set outside that span is held until onResume
     * applies it.
     */
    private boolean mResumed = false;

    /**
     * @return Title shown in the toolbar when no title has been set
     */
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * @return true to receive EventBus events from onCreate until onDestroy
     */
    protected boolean enableEventBus() {
        return false;
    }

    public void setFragmentTitle(String title) {
        setFragmentTitle(title, null);
    }

    public void setFragmentTitle(String title, String subTitle) {
        mFragmentTitle = title;
        mFragmentSubTitle = subTitle;
        if (mResumed && !isHidden())
            applyFragmentTitle();
    }

    void applyFragmentTitle() {
        // Activities that are not IActivity have no toolbar to reach, so nothing happens.
        if (!(getActivity() instanceof IActivity))
            return;
        Toolbar toolbar = ((IActivity) getActivity()).getToolbar();
        // If mFragmentTitle is null and getFragmentTitle returns "Add server", that is shown. If
        // both are null, the toolbar keeps its previous title and subtitle.
        String title = mFragmentTitle != null ? mFragmentTitle : getFragmentTitle();
        if (toolbar != null && title != null) {
            toolbar.setTitle(title);
            toolbar.setSubtitle(mFragmentSubTitle);
        }
    }

    public BaseThemeActivity getBaseActivity() {
        // Throws ClassCastException when the activity is not a BaseThemeActivity.
        return (BaseThemeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so the isRegistered check
        // guards against a repeated onCreate call.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        if (!isHidden())
            applyFragmentTitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike setFragmentTitle, this does not check mResumed.
        if (!hidden)
            applyFragmentTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A retained instance gets its views created again
        mViewsRecreated = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enableEventBus() && EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public boolean isViewsRecreated() {
        return mViewsRecreated;
    }

    public void setViewsRecreated() {
        mViewsRecreated = true;
    }

    public void setDisableAnimationListener(boolean disable) {
        mDisableAnimationListener = disable;
    }

    public boolean getAnimationCompleted() {
        return mAnimationCompleted;
    }

    /**
     * Called when the enter animation of this fragment has ended
     */
    protected void onFragmentAnimationEnded() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A zero-length animation marks the fragment as finished at once. onFragmentAnimationEnded
        // is not called on this path.
        if (AnimUtil.sDisableFragmentAnimations) {
            mAnimationCompleted = true;
            Animation none = new Animation() {
            };
            none.setDuration(0);
            return none;
        }
        // Exit animations, a missing animation resource, a disabled listener or a detached
        // fragment keep the default, and mAnimationCompleted is left as it was.
        if (!enter || nextAnim == 0 || mDisableAnimationListener || getActivity() == null)
            return super.onCreateAnimation(transit, enter, nextAnim);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        mAnimationCompleted = false;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationCompleted = true;
                onFragmentAnimationEnded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * @return The fragment on top of the child back stack, or null
     */
    public Fragment getActiveChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0)
            return null;
        // The top entry's name is used as a tag, so this finds the child only when it was added
        // under the same string as its back-stack name. Otherwise it returns null.
        String tag = fm.getBackStackEntryAt(count - 1).getName();
        return tag != null ? fm.findFragmentByTag(tag) : null;
    }

    /**
     * Listener for the child back stack: the child now on top shows its title
     */
    protected FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment active = getActiveChildFragment();
                if (active instanceof BaseFragment)
                    ((BaseFragment) active).applyFragmentTitle();
            }
        };
    }

    /**
     * Pops one entry of the child back stack
     */
    public void popBackStack() {
        // FragmentManager.popBackStack only queues the pop, so the stack changes after this
        // returns.
        getChildFragmentManager().popBackStack();
    }

    /**
     * Listener for the start screens' server choice
     */
    public interface OnServerInteractionListener {
        void onServerSelected(DbServer server);

        void onAddServerRequested();
    }
}

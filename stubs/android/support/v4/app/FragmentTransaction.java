// Stand-in for the Android support library's v4 FragmentTransaction: only the members this app calls, on the framework API.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction implements FragmentManager.BackStackEntry {
    public static final int TRANSIT_NONE = 0;
    public static final int TRANSIT_FRAGMENT_OPEN = 0x1001;
    public static final int TRANSIT_FRAGMENT_CLOSE = 0x2002;
    public static final int TRANSIT_FRAGMENT_FADE = 0x1003;

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        int cmd;
        Fragment fragment;
        int enterAnim;
        int exitAnim;
        int popEnterAnim;
        int popExitAnim;
        ArrayList<Fragment> removed;
    }

    final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    int mEnterAnim;
    int mExitAnim;
    int mPopEnterAnim;
    int mPopExitAnim;
    int mTransition;
    boolean mAddToBackStack;
    boolean mCommitted;
    String mName;
    int mIndex = -1;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    private void addOp(int cmd, Fragment fragment) {
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = fragment;
        op.enterAnim = mEnterAnim;
        op.exitAnim = mExitAnim;
        op.popEnterAnim = mPopEnterAnim;
        op.popExitAnim = mPopExitAnim;
        mOps.add(op);
    }

    private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        addOp(cmd, fragment);
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        doAddOp(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        addOp(OP_REMOVE, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        addOp(OP_HIDE, fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        addOp(OP_SHOW, fragment);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        addOp(OP_DETACH, fragment);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        addOp(OP_ATTACH, fragment);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return setCustomAnimations(enter, exit, 0, 0);
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mExitAnim = exit;
        mPopEnterAnim = popEnter;
        mPopExitAnim = popExit;
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        mTransition = transit;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    /** Queues the transaction on the main thread; returns the back stack entry id, or -1 if not added to it. */
    public int commit() {
        return commitInternal();
    }

    /**
     * Runs the same path as commit, and enqueueAction gets no flag to tell the two apart; in the
     * support library only commit throws IllegalStateException once the activity state is saved.
     */
    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    private int commitInternal() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mIndex = mAddToBackStack ? mManager.allocBackStackIndex() : -1;
        mManager.enqueueAction(this);
        return mIndex;
    }

    void bumpBackStackNesting(int amount) {
        for (Op op : mOps) {
            op.fragment.mBackStackNesting += amount;
            if (op.removed != null) {
                for (Fragment f : op.removed) {
                    f.mBackStackNesting += amount;
                }
            }
        }
    }

    void run() {
        if (mAddToBackStack) {
            bumpBackStackNesting(1);
        }
        FragmentManager fm = mManager;
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    fm.addFragment(f, op.enterAnim, mTransition);
                    break;
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(fm.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            if (op.removed == null) {
                                op.removed = new ArrayList<>();
                            }
                            op.removed.add(old);
                            if (mAddToBackStack) {
                                old.mBackStackNesting++;
                            }
                            fm.removeFragment(old, op.exitAnim, mTransition);
                        }
                    }
                    fm.addFragment(f, op.enterAnim, mTransition);
                    break;
                case OP_REMOVE:
                    fm.removeFragment(f, op.exitAnim, mTransition);
                    break;
                case OP_HIDE:
                    fm.hideFragment(f);
                    break;
                case OP_SHOW:
                    fm.showFragment(f, op.enterAnim, mTransition);
                    break;
                case OP_DETACH:
                    fm.detachFragment(f);
                    break;
                case OP_ATTACH:
                    fm.attachFragment(f, op.enterAnim, mTransition);
                    break;
            }
        }
        if (mAddToBackStack) {
            fm.mBackStack.add(this);
        }
    }

    /**
     * Undoes the ops in reverse order but passes mTransition unchanged, whereas the library
     * reverses it so that an open transition plays as close. This method also keeps mIndex and
     * frees no back stack index, while the library's frees it here and sets mIndex to -1.
     */
    void popFromBackStack() {
        bumpBackStackNesting(-1);
        FragmentManager fm = mManager;
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    fm.removeFragment(f, op.popExitAnim, mTransition);
                    break;
                case OP_REPLACE:
                    fm.removeFragment(f, op.popExitAnim, mTransition);
                    if (op.removed != null) {
                        for (Fragment old : op.removed) {
                            fm.addFragment(old, op.popEnterAnim, mTransition);
                        }
                    }
                    break;
                case OP_REMOVE:
                    fm.addFragment(f, op.popEnterAnim, mTransition);
                    break;
                case OP_HIDE:
                    fm.showFragment(f, op.popEnterAnim, mTransition);
                    break;
                case OP_SHOW:
                    fm.hideFragment(f);
                    break;
                case OP_DETACH:
                    fm.attachFragment(f, op.popEnterAnim, mTransition);
                    break;
                case OP_ATTACH:
                    fm.detachFragment(f);
                    break;
            }
        }
    }
}

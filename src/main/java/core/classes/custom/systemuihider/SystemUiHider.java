package core.classes.custom.systemuihider;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system UI (status bar, navigation bar) of an activity through the
 * system UI visibility flags of an anchor view, and reports the changes to a listener.
 */
public class SystemUiHider {

    /** Kept for the flag values callers pass; the layout is always full screen here. */
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1;
    /** Hide the status bar too. */
    public static final int FLAG_FULLSCREEN = 0x2;
    /** Hide the navigation bar too (implies FLAG_FULLSCREEN). */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private static final OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    protected final Activity mActivity;
    protected final View mAnchorView;
    protected final int mFlags;
    private int mShowFlags;
    private int mHideFlags;
    private int mTestFlags;
    private boolean mVisible = true;
    private OnVisibilityChangeListener mOnVisibilityChangeListener = sDummyListener;

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    protected SystemUiHider(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;

        mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        mHideFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((mFlags & FLAG_FULLSCREEN) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((mFlags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    /**
     * Starts listening to system UI visibility changes; call once after creation.
     */
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                setVisible((vis & mTestFlags) == 0);
            }
        });
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void hide() {
        mAnchorView.setSystemUiVisibility(mHideFlags);
        setVisible(false);
    }

    public void show() {
        mAnchorView.setSystemUiVisibility(mShowFlags);
        setVisible(true);
    }

    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener != null ? listener : sDummyListener;
    }

    private void setVisible(boolean visible) {
        if (visible == mVisible)
            return;
        mVisible = visible;
        mOnVisibilityChangeListener.onVisibilityChange(visible);
    }
}

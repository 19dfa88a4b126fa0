// Stand-in for the Android support library's android.support.design.widget.Snackbar: only the members this app calls, on the framework API.
package android.support.design.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A one-line message shown at the bottom of the screen: a TextView laid over the content frame that holds the given
 * view, removed again after its duration. Without such a frame the text is shown as a Toast.
 */
public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final FrameLayout mParent;
    private final TextView mView;
    private final int mDuration;

    private Snackbar(FrameLayout parent, Context context, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new TextView(context);
        mView.setText(text);
        mView.setTextColor(0xFFFFFFFF);
        mView.setBackgroundColor(0xFF323232);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(findParent(view), view.getContext(), text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public void show() {
        // With no FrameLayout above the view this stub shows a Toast, whereas the library's make
        // throws IllegalArgumentException.
        if (mParent == null) {
            Toast.makeText(mView.getContext(), mView.getText(),
                    mDuration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            return;
        }
        mParent.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mDuration != LENGTH_INDEFINITE) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParent.removeView(mView);
                }
            }, mDuration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    /** The activity's content frame above the view, else the outermost FrameLayout above it. */
    private static FrameLayout findParent(View view) {
        FrameLayout fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (FrameLayout) view;
                }
                fallback = (FrameLayout) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }
}

/*
 * Wraps a BaseAdapter so list rows animate in by sliding up into place, one after another.
 */
package core.classes;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.appearance.SingleAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.ViewAnimator;
import com.nhaarman.listviewanimations.util.ListViewWrapper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideUpAnimationAdapter extends SingleAnimationAdapter {

    private static final String TRANSLATION_Y = "translationY";

    public SlideUpAnimationAdapter(@NonNull final BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /**
     * Sets the timing after super.setListViewWrapper, on the animator from getViewAnimator(): no
     * initial delay, 50 ms between successive items, and 400 ms per animation.
     */
    @Override
    public void setListViewWrapper(@NonNull ListViewWrapper listViewWrapper) {
        super.setListViewWrapper(listViewWrapper);

        ViewAnimator viewAnimator = getViewAnimator();
        viewAnimator.setInitialDelayMillis(0);
        viewAnimator.setAnimationDelayMillis(50);
        viewAnimator.setAnimationDurationMillis(400);

    }

    @NonNull
    @Override
    protected Animator getAnimator(@NonNull final ViewGroup viewGroup, @NonNull final View view) {
        // Each row starts half the parent's measured height below its place, because the right
        // shift by one halves the height; for a 600 px list, translationY runs from 300 to 0.
        return ObjectAnimator.ofFloat(view, TRANSLATION_Y, viewGroup.getMeasuredHeight() >> 1, 0);
    }

}

package core.classes.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * GridView with header views (each header spans a full row) that reports its scrolling
 * to ObservableScrollViewCallbacks.
 */
public class HeaderGridView extends ObservableGridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

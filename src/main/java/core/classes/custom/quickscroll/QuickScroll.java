/*
 * Draws a fast-scroll rail beside a list and turns drags along it into jumps through the list.
 * init binds the list, the Scrollable, the style and the toolbar offset, and redraws on every list
 * scroll. A touch on the rail maps its height to an item, asks the Scrollable for that item's
 * indicator and list position, selects that position and shows the indicator as a square popup in
 * the list's overlay. onDraw places a handle from the drag fraction or from the first visible
 * position.
 */
package core.classes.custom.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * Fast scroll rail beside a list: dragging along it jumps through the list and shows the
 * indicator (e.g. the first letter) of the position in a popup over the middle of the list.
 */
public class QuickScroll extends View {

    /**
     * Only this type draws a handle in onDraw.
     */
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int STYLE_HOLO = 1;

    private static final int COLOR_HOLO = 0xFF33B5E5;
    private static final int COLOR_PLAIN = 0xFF808080;
    /**
     * Both the measured width and the touch area use this width, scaled by density: at density 2
     * it is 64 px.
     */
    private static final int RAIL_WIDTH_DP = 32;

    private AbsListView mList;
    /**
     * While null, touches are ignored and no handle is drawn.
     */
    private Scrollable mScrollable;
    private int mType;
    private int mTopOffset;
    private final TextView mIndicator;
    private final GradientDrawable mIndicatorBackground = new GradientDrawable();
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mHandleRect = new RectF();
    private final float mDensity;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true the handle follows
     * mDragFraction and is drawn wider.
     */
    private boolean mDragging;
    /**
     * The last touch height mapped into 0..1 below mTopOffset.
     */
    private float mDragFraction;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setIncludeFontPadding(false);
        // 8 dp of padding on every side, e.g. 16 px at density 2.
        int pad = Math.round(8 * mDensity);
        mIndicator.setPadding(pad, pad, pad, pad);
        mIndicatorBackground.setCornerRadius(4 * mDensity);
        mIndicator.setBackground(mIndicatorBackground);
        // Holo colours apply until init passes another style.
        setStyle(STYLE_HOLO);
    }

    /**
     * @param type      TYPE_POPUP_WITH_HANDLE draws a handle on the rail; other types only the popup
     * @param list      the list to scroll
     * @param scrollable gives the indicator and the list position for an item; may be null until setScrollable
     * @param style     STYLE_HOLO or plain
     * @param topOffset pixels at the top of the list covered by a toolbar
     */
    public void init(int type, AbsListView list, Scrollable scrollable, int style, int topOffset) {
        mType = type;
        mList = list;
        mScrollable = scrollable;
        mTopOffset = topOffset;
        setStyle(style);
        // Any scroll of the list redraws the rail so that the handle follows the list when nobody
        // is dragging.
        mList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                invalidate();
            }
        });
    }

    public void setScrollable(Scrollable scrollable) {
        mScrollable = scrollable;
        invalidate();
    }

    /**
     * Fixed width of the indicator popup in ems
     */
    public void setFixedSize(int sizeEms) {
        mIndicator.setEms(sizeEms);
    }

    public void setTextSize(int unit, float size) {
        mIndicator.setTextSize(unit, size);
    }

    /**
     * Any style other than STYLE_HOLO gets the plain grey.
     */
    private void setStyle(int style) {
        int color = style == STYLE_HOLO ? COLOR_HOLO : COLOR_PLAIN;
        mHandlePaint.setColor(color);
        // Keeps the RGB and forces alpha to 0xCC, about 80% opaque, so the list shows through the
        // popup.
        mIndicatorBackground.setColor((color & 0x00FFFFFF) | 0xCC000000);
    }

    private int getHeaderCount() {
        // Scales header views by the column count, at least 1, so they are counted in adapter
        // positions: 2 headers in a 3-column grid make 6.
        if (mList instanceof ObservableGridView)
            return ((ObservableGridView) mList).getHeaderViewCount() * Math.max(1, ((GridView) mList).getNumColumns());
        if (mList instanceof ListView)
            return ((ListView) mList).getHeaderViewsCount();
        return 0;
    }

    private int getItemCount() {
        // Counts only real items, without headers; it is 0 without a list or an adapter, which
        // disables touch.
        return mList == null || mList.getAdapter() == null ? 0 : mList.getCount() - getHeaderCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the rail width unless the parent forces another; height follows the parent.
        setMeasuredDimension(resolveSize(Math.round(RAIL_WIDTH_DP * mDensity), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to scroll or no Scrollable, the touch is not consumed and passes on.
        if (mScrollable == null || getItemCount() <= 0)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the rail strip are not taken, so a wider view still scrolls only
                // from its right edge.
                if (event.getX() < getWidth() - RAIL_WIDTH_DP * mDensity)
                    return false;
                mDragging = true;
                // Stops the parent from taking over the gesture as its own scroll while the rail
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                hideIndicator();
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Example: height 1000, mTopOffset 100, y 550 gives fraction 0.5; with 40 items that is
     * position 20. A touch at the bottom gives 40, capped to 39.
     */
    private void scrollTo(float y) {
        int count = getItemCount();
        // At least 1, so the division cannot be by zero.
        float range = Math.max(1, getHeight() - mTopOffset);
        mDragFraction = Math.max(0f, Math.min(1f, (y - mTopOffset) / range));
        int position = Math.min(count - 1, (int) (mDragFraction * count));
        Character indicator = mScrollable.getIndicatorForPosition(position, 0);
        showIndicator(indicator);
        // The Scrollable turns the item position and indicator into the list position to select.
        mList.setSelection(mScrollable.getScrollPosition(position, 0, indicator));
        invalidate();
    }

    private void showIndicator(Character indicator) {
        // Positions without an indicator hide the popup rather than show stale text.
        if (indicator == null) {
            hideIndicator();
            return;
        }
        mIndicator.setText(String.valueOf(indicator));
        // Measures twice: first to find the natural size of the text, then forced to a square of
        // the larger side so the popup never looks narrow.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mIndicator.measure(unspecified, unspecified);
        int side = Math.max(mIndicator.getMeasuredWidth(), mIndicator.getMeasuredHeight());
        int exactly = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        mIndicator.measure(exactly, exactly);
        int left = (mList.getWidth() - side) / 2;
        // Centres the popup in the area below the toolbar: a list height of 1000, offset 100 and
        // side 100 give top 100 + 400 = 500.
        int top = mTopOffset + (mList.getHeight() - mTopOffset - side) / 2;
        mIndicator.layout(left, top, left + side, top + side);
        // Added to the overlay only while not yet attached, so repeated moves reuse one view
        // without a layout pass.
        if (mIndicator.getParent() == null)
            mList.getOverlay().add(mIndicator);
        mIndicator.invalidate();
    }

    private void hideIndicator() {
        if (mIndicator.getParent() != null)
            mList.getOverlay().remove(mIndicator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The handle is drawn only for TYPE_POPUP_WITH_HANDLE and only once init and a Scrollable
        // are set.
        if (mType != TYPE_POPUP_WITH_HANDLE || mScrollable == null || mList == null)
            return;
        int count = mList.getCount();
        // Here headers count too, unlike getItemCount; 100 entries with 10 shown children give a
        // range of 90.
        int scrollRange = count - mList.getChildCount();
        // When everything fits there is no handle, unless a drag is in progress.
        if (count == 0 || (scrollRange <= 0 && !mDragging))
            return;
        // When not dragging, first visible 45 out of a range of 90 gives 0.5.
        float fraction = mDragging ? mDragFraction : (float) mList.getFirstVisiblePosition() / scrollRange;
        float handleHeight = 48 * mDensity;
        float handleWidth = (mDragging ? 8 : 4) * mDensity;
        // At fraction 0.5, height 1000, offset 100 and density 1, top is 100 + 0.5 * 852 = 526;
        // the cap at 1 keeps the handle on the rail.
        float top = mTopOffset + Math.min(1f, fraction) * (getHeight() - mTopOffset - handleHeight);
        mHandleRect.set(getWidth() - handleWidth, top, getWidth(), top + handleHeight);
        // A corner radius of half the width gives rounded ends.
        canvas.drawRoundRect(mHandleRect, handleWidth / 2, handleWidth / 2, mHandlePaint);
    }
}

/*
 * Lays out one child per adapter item side by side and scrolls the row through the view's own
 * scroll offset. The adapter's data observer rebuilds every child through resetItems. onLayout
 * places the children left to right and sets mMaxScrollX, the bound that clamp applies to every
 * drag, fling step and selection. Touches go to the children first and then to the
 * GestureDetector: a drag moves the offset directly, while a fling hands it to the OverScroller,
 * which computeScroll steps on each frame. A confirmed tap is mapped from view to content
 * coordinates to find the child under it.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * List that lays its adapter's items out in one row and scrolls sideways by drag or fling. A tap
 * on an item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Widest allowed scroll offset, set in onLayout to the content width plus padding minus the
     * view width, never below 0. It stays 0 until the first layout, so no scrolling can happen
     * before then.
     */
    private int mMaxScrollX = 0;

    /**
     * Any change or invalidation of the adapter's data discards and recreates every child rather
     * than updating them in place.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling, so a new touch holds the row where it is.
                mScroller.forceFinished(true);
                // Returning true lets the detector go on to report the scroll, fling and tap of
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the gesture once a sideways drag
                // starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the last x minus the new x, so a leftward drag raises the offset;
                // e.g. offset 100 and a 30 px drag to the left give 130, clamped to
                // 0..mMaxScrollX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward fling must lower the offset, and the
                // fling is bounded to 0..mMaxScrollX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                // Starts the frame loop; each frame runs computeScroll.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Touch x is in view coordinates while child bounds are in content coordinates, so
                // the offset is added; e.g. a tap at x 50 with offset 200 tests content x 250.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index doubles as the adapter position because resetItems adds
                        // exactly one child per item, in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private int clamp(int scrollX) {
        // Keeps an offset within 0..mMaxScrollX.
        return Math.max(0, Math.min(scrollX, mMaxScrollX));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter must stop calling back into this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts at the left end of the row.
        scrollTo(0, 0);
        resetItems();
    }

    /**
     * One child for each item, rebuilt from the adapter whenever its data changes.
     */
    private void resetItems() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No view is passed for reuse, so the adapter builds a fresh view for every item.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Children without params take their own width and the row's full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adds the child without a layout request of its own; requestLayout below is
                // issued once for the whole batch.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children get at most the inner height, or no limit when the parent sets none.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is kept exactly; wrap and match widths are measured without a limit,
            // since the row may grow past the view.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Without an exact height, the view takes the tallest child plus padding, limited by the
        // parent's spec.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Width is the spec's size whatever its mode; the row's content width doesn't change it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // e.g. three 120 px children with 10 px padding on each side in a 300 px view: x ends at
        // 370, plus 10 gives 380, minus 300 leaves 80.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the offset back inside the new range, e.g. after items are removed or the view
        // grows wider.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // True while the fling runs; each step moves the offset and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, so a drag that starts on a
        // clickable child still scrolls the row.
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the item at this position to the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // getLeft is in content coordinates, so subtracting the left padding gives the offset
            // that puts the child at the padded edge; the clamp stops short near the end of the
            // row.
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }
}

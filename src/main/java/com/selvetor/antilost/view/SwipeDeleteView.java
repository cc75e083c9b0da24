/*
 * Places its children edge to edge in one row and scrolls itself sideways to reveal those past the
 * first. onInterceptTouchEvent decides from the first moves whether a gesture is a horizontal
 * swipe, and only then takes the events from the children. onTouchEvent maps finger travel to
 * scrollX, clamped to 0 through deleteWidth(), and snaps open or shut on release. Both touch
 * methods share the down position and scroll offset fields.
 */
package com.selvetor.antilost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row that swipes open to show its delete button. The first child is the row's content and
 * fills the width; the other children (the delete button) sit to its right. Dragging left slides
 * them in, and a release past half their width leaves the row open; dragging right closes it.
 */
public class SwipeDeleteView extends ViewGroup {

    /**
     * The minimum travel in pixels before a move counts as a swipe, taken from the device's
     * ViewConfiguration.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The scrollX at the down event, so a drag that starts on an open row continues from its open
     * offset.
     */
    private int mDownScroll;
    /**
     * Once set, onInterceptTouchEvent keeps returning true until the gesture ends.
     */
    private boolean mSwiping;

    public SwipeDeleteView(Context context) {
        this(context, null);
    }

    public SwipeDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the row at once, with no slide.
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    /**
     * The largest scrollX the row can take: the sum of the measured widths of the visible children
     * after the first, so two 80-pixel buttons give 160. It is valid only after measuring.
     */
    private int deleteWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // A first pass that only learns the content's height.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            // With no width limit, the row takes the content's own width.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        // An exact height from the parent takes precedence over the content's height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A fixed pixel width is used exactly; match_parent, wrap_content (both negative) and
            // 0 are measured unbounded so the child takes its natural width, while the height is
            // forced to the row's.
            int w = child.getLayoutParams().width;
            child.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (content != null) {
            // Measured again so the content fills the row exactly, which keeps the other children
            // just off the right edge while scrollX is 0.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space, the same as in deleteWidth.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                mSwiping = false;
                // Returning false lets a child still get a tap; the start values are recorded here
                // because onTouchEvent does not see this down if a child takes it.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A swipe starts once horizontal travel passes the slop and exceeds vertical
                // travel: with a slop of 8, dx -20 and dy 5 start one, while dx -20 and dy 30 do
                // not.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // Stops the parent list from taking the gesture as a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mSwiping;
            default:
                return mSwiping;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownScroll = getScrollX();
                // Reached when no child took the down; returning true keeps the rest of the
                // gesture here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises scrollX: from a closed row, dx -50 gives x = 50.
                int x = mDownScroll - (int) (ev.getX() - mDownX);
                // For example, x 200 with a 160-pixel button stops at 160, and x -30 becomes 0.
                scrollTo(Math.max(0, Math.min(deleteWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // The row opens fully past half the button width and closes otherwise: with a
                // width of 160, a scrollX of 81 opens and 80 closes.
                scrollTo(getScrollX() > deleteWidth() / 2 ? deleteWidth() : 0, 0);
                return true;
            default:
                return true;
        }
    }
}

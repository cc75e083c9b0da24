/*
 * Adds horizontal swiping to list rows by scrolling each row's content. A down event, seen in both
 * onInterceptTouchEvent and onTouchEvent, records the start point and the row under it, and closes
 * any other open row. Once a move passes the touch slop and is more horizontal than vertical, the
 * list takes the gesture. It cancels its own tap or scroll handling and scrolls the row by the
 * finger's distance, clamped to the last child's width. On release the row snaps fully open or
 * fully shut.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger to show the button at their right end (the
 * row's last child, for example a delete button laid out past the right edge). A row slid more
 * than half way stays open; opening or touching another row closes the open one, and slideBack()
 * closes it.
 */
public class ListSlideView extends ListView {
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * The row's scrollX at the down event, so dragging an open row starts from its open offset.
     */
    private int mStartScroll;
    /**
     * True from the move that passes the slop until the up or cancel event.
     */
    private boolean mSliding;
    /** The row under the finger, and the row left open. */
    private View mTouchRow, mOpenRow;

    public ListSlideView(Context context) {
        this(context, null);
    }

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the open row. */
    public void slideBack() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    /** The width that the row slides: that of its last child. */
    private static int slideWidth(View row) {
        // A row with fewer than two children has nothing to reveal, so width 0 keeps it from
        // sliding.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            return true;
        }
        // While a slide is under way, intercepting continues so the row's children miss the rest
        // of the gesture.
        return super.onInterceptTouchEvent(ev) || mSliding;
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSliding = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        // pointToPosition gives an adapter position, but getChildAt needs the index among the
        // visible children, hence the subtraction.
        mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Touching the open row itself leaves it open, so it can be dragged back or its button
        // tapped.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            slideBack();
        }
        mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
    }

    private boolean startsSlide(MotionEvent ev) {
        if (!mSliding && mTouchRow != null && slideWidth(mTouchRow) > 0) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Example with a slop of 24 px: a move of 30 px sideways and 10 px down starts a
            // slide; a move of 20 px sideways does not.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mSliding = true;
            }
        }
        return mSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean wasSliding = mSliding;
                if (startsSlide(ev)) {
                    if (!wasSliding) {
                        // the list stops treating the touch as a tap or a scroll
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    int max = slideWidth(mTouchRow);
                    // Moving the finger left raises the scroll. Starting at 0 and dragging 80 px
                    // left gives x = 80, which is then clamped between 0 and the button width.
                    int x = mStartScroll + (int) (mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(max, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    int max = slideWidth(mTouchRow);
                    // With a 200 px button, a release at scroll 101 opens the row fully and a
                    // release at 100 closes it.
                    if (mTouchRow.getScrollX() > max / 2) {
                        mTouchRow.scrollTo(max, 0);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.scrollTo(0, 0);
                        mOpenRow = null;
                    }
                    // Consuming the release stops the list from treating the swipe as a click on
                    // the row.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * State is a copy of the texts, the selected index and a drag offset in pixels. onDraw derives
 * every row from these, touch events change the offset, and settle() folds the offset into the
 * index. The sp size sets both the paint size and a row height of 2.2 times the text, which
 * onMeasure uses for seven rows. All indexes go through wrap(), so any integer maps onto the list.
 */
package com.selvetor.sz.common.view.pickter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚轮 (left wheel): a wheel of texts that loops round, so the first item follows the last.
 * The selected item sits in the middle between two lines, VISIBLE_ABOVE items are shown above
 * and below it, fading out. Dragging turns the wheel; on release it settles on the nearest item
 * and, when that is a new one, tells the LoopScrollListener its position. A tap on an item above
 * or below turns the wheel to it. The texts lean to the right edge, towards a wheel on its right
 * (LoopRightView leans them to the left).
 */
public class LoopLeftView extends View {

    private static final int VISIBLE_ABOVE = 3;
    private static final float DEF_TEXT_SIZE_SP = 16f;

    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_OTHER = 0xFF999999;
    private static final int COLOR_DIVIDER = 0xFFCCCCCC;

    /**
     * A copy: later changes to the caller's list do not reach the wheel until setDataList is
     * called again.
     */
    private final List<String> mDataList = new ArrayList<>();
    /**
     * Kept in 0..size-1 after settle(). setInitPosition on an empty list may store any value, and
     * drawing and settling pass it through wrap().
     */
    private int mSelected = 0;
    private LoopScrollListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mItemHeight;

    /**
     * Positive when the finger moved up, which brings later items towards the middle.
     */
    private float mDragOffset;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public LoopLeftView(Context context) {
        this(context, null);
    }

    public LoopLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mDividerPaint.setColor(COLOR_DIVIDER);
        mDividerPaint.setStrokeWidth(1 * mDensity);
        setTextSize(DEF_TEXT_SIZE_SP);
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(px);
        // Example: 16sp at scaled density 3 gives 48px text and 105.6px rows, so onMeasure asks
        // for 739px of height plus padding.
        mItemHeight = px * 2.2f;
        requestLayout();
        invalidate();
    }

    public void setDataList(List<String> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Keeps the selection when the new list is long enough and otherwise falls back to the
        // first item; the listener is not told.
        if (mSelected >= mDataList.size()) {
            mSelected = 0;
        }
        // Drops any drag in progress so the next frame draws the selection centred.
        mDragOffset = 0;
        invalidate();
    }

    /**
     * Puts the item at position in the middle without telling the listener.
     */
    public void setInitPosition(int position) {
        mSelected = position;
        if (!mDataList.isEmpty()) {
            // wrap() divides by the size, so it runs only when the list is not empty. With 24
            // items, 25 becomes 1 and -1 becomes 23.
            mSelected = wrap(position);
        }
        mDragOffset = 0;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener listener) {
        mListener = listener;
    }

    /**
     * Where the texts lean; the middle of the gap is towards the neighbouring wheel.
     */
    Paint.Align textAlign() {
        return Paint.Align.RIGHT;
    }

    /**
     * With n = 12, -1 gives 11 and 13 gives 1. Callers must make sure the list is not empty.
     */
    private int wrap(int index) {
        int n = mDataList.size();
        return ((index % n) + n) % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 100dp, unless the parent fixes or limits the width.
        int width = resolveSize((int) (100 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (mItemHeight * (VISIBLE_ABOVE * 2 + 1)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The dividers mark the middle row and are drawn even when the list is empty.
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mDividerPaint);
        if (mDataList.isEmpty()) {
            return;
        }
        Paint.Align align = textAlign();
        mTextPaint.setTextAlign(align);
        float margin = 24 * mDensity;
        float x = align == Paint.Align.RIGHT ? getWidth() - getPaddingRight() - margin
                : align == Paint.Align.LEFT ? getPaddingLeft() + margin : getWidth() / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline so each text's vertical middle lands on its row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        // The whole steps of the drag move the centre item; the rest shifts the drawing.
        int whole = (int) (mDragOffset / mItemHeight);
        // Example with 100px rows: offset 250 gives whole 2 and rest 50, so the item two after
        // mSelected is centred and all rows are drawn 50px higher. Truncation goes towards zero,
        // so -250 gives -2 and -50.
        float rest = mDragOffset - whole * mItemHeight;
        int center = mSelected + whole;
        // One row beyond the visible three on each side, so a row sliding in at an edge is already
        // drawn.
        int around = VISIBLE_ABOVE + 1;
        for (int k = -around; k <= around; k++) {
            float y = centerY + k * mItemHeight - rest;
            float distance = Math.abs(y - centerY) / mItemHeight;
            if (distance > around) {
                continue;
            }
            // setColor also sets alpha, so the fade of an earlier row never carries over to the
            // selected one.
            boolean selected = distance < 0.5f;
            mTextPaint.setColor(selected ? COLOR_SELECTED : COLOR_OTHER);
            if (!selected) {
                // Example: one row away gives 255 × 0.75 = 191 and three rows give 63; the floor
                // is 15%, or 38.
                mTextPaint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance / around)));
            }
            canvas.drawText(mDataList.get(wrap(center + k)), x, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach other views.
        if (!isEnabled() || mDataList.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical moves while the wheel is
                    // touched.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = y;
                mDownY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Past 4dp from the down point the gesture counts as a drag, but the offset moves
                // on every move either way.
                if (Math.abs(y - mDownY) > 4 * mDensity) {
                    mDragging = true;
                }
                mDragOffset += mLastY - y;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap turns the wheel by its distance from the middle in rows. Example: 100px
                // rows and a 700px view, a tap at y 160 gives round(-1.9) = -2, two items back.
                int steps = mDragging ? Math.round(mDragOffset / mItemHeight)
                        : Math.round((y - getHeight() / 2f) / mItemHeight);
                settle(steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(mDragOffset / mItemHeight));
                return true;
            default:
                return true;
        }
    }

    private void settle(int steps) {
        int old = mSelected;
        // Extra steps loop round the list: 15 steps on 12 items move 3.
        mSelected = wrap(mSelected + steps);
        mDragOffset = 0;
        mDragging = false;
        invalidate();
        // A full turn that comes back to the same item does not call the listener.
        if (mSelected != old && mListener != null) {
            mListener.onItemSelect(mSelected);
        }
    }
}

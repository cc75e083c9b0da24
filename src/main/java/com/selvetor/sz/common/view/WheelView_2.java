/*
 * Draws a text wheel from three pieces of state: the items, the selected index and a drag offset
 * in px. Touch moves change only the offset, which is clamped to the ends of the list. Release or
 * cancel passes the target index to settle, which clamps it, clears the offset and calls the
 * listener only on a real change. Since setItems resets the selection to the first item,
 * setSeletion has to be called after it.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical list of texts with the selected one in the middle between two lines and
 * offset items shown above and below it, fading out. Dragging scrolls the list; on release it
 * settles on the nearest item, and a tap on an item above or below selects that item. A new
 * selection made by the user is reported through OnWheelViewListener; setSeletion is not.
 */
public class WheelView_2 extends View {

    private static final int DEF_OFFSET = 1;
    private static final float TEXT_SIZE_SP = 18f;

    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_OTHER = 0xFF999999;
    private static final int COLOR_DIVIDER = 0xFFCCCCCC;

    private final List<String> mItems = new ArrayList<>();
    /**
     * The default of 1 shows three rows.
     */
    private int mOffset = DEF_OFFSET;
    private int mSelectedIndex = 0;
    private OnWheelViewListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Row height is 2.2 times the text size: 18 sp at a scaled density of 2 is 36 px, so rows are
     * 79.2 px.
     */
    private final float mItemHeight;

    /**
     * How far the list is dragged from the selected item, in px; positive shows later items.
     */
    private float mDragOffset;
    private float mLastY;
    private float mDownY;
    /**
     * Set once the finger moves more than 4 dp from the down point; on release it tells a drag
     * from a tap.
     */
    private boolean mDragging;

    public WheelView_2(Context context) {
        this(context, null);
    }

    public WheelView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        float textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(COLOR_DIVIDER);
        mDividerPaint.setStrokeWidth(1 * mDensity);
        mItemHeight = textSize * 2.2f;
    }

    /**
     * Number of items shown above and below the selected one.
     */
    public void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        // The measured height depends on the offset, hence the new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * New items; the first one is selected.
     */
    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelectedIndex = 0;
        // Any running drag is dropped along with the old items.
        mDragOffset = 0;
        invalidate();
    }

    /**
     * Selects the item at position (from 0) without telling the listener.
     */
    public void setSeletion(int position) {
        // With no items the call is ignored and the index stays as it was.
        if (mItems.isEmpty()) {
            return;
        }
        // Positions out of range are clamped: 99 on a list of 60 items selects 59, and -1 selects
        // 0.
        mSelectedIndex = Math.max(0, Math.min(position, mItems.size() - 1));
        mDragOffset = 0;
        invalidate();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (200 * mDensity), widthMeasureSpec);
        // Room for the selected row plus offset rows on each side: offset 2 and 79.2 px rows give
        // 396 px plus padding.
        int height = resolveSize((int) (mItemHeight * (mOffset * 2 + 1)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mDividerPaint);
        // The two dividers are one row apart and frame the middle row.
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mDividerPaint);
        if (mItems.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline so the text is centred vertically on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int visible = mOffset + 1;
        for (int i = 0; i < mItems.size(); i++) {
            float y = centerY + (i - mSelectedIndex) * mItemHeight - mDragOffset;
            float distance = Math.abs(y - centerY) / mItemHeight;
            // visible is offset + 1, so one extra row on each side can fade in while dragging.
            if (distance > visible) {
                continue;
            }
            // The middle item is dark; the others fade with their distance from it.
            boolean selected = distance < 0.5f;
            mTextPaint.setColor(selected ? COLOR_SELECTED : COLOR_OTHER);
            // Fades linearly with distance but not below 15 percent: with offset 2, a row one away
            // gets alpha 170 and a row three away gets 38.
            int alpha = (int) (255 * Math.max(0.15f, 1f - distance / visible));
            mTextPaint.setAlpha(selected ? 255 : alpha);
            canvas.drawText(mItems.get(i), centerX, y + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed.
        if (!isEnabled() || mItems.isEmpty()) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = y;
                mDownY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - mDownY) > 4 * mDensity) {
                    mDragging = true;
                }
                mDragOffset += mLastY - y;
                mLastY = y;
                // Not past the first or the last item.
                float min = -mSelectedIndex * mItemHeight;
                float max = (mItems.size() - 1 - mSelectedIndex) * mItemHeight;
                // At the first item the offset cannot go below 0, and at the last item it cannot
                // go above 0.
                mDragOffset = Math.max(min, Math.min(max, mDragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int steps;
                if (mDragging) {
                    // A drag of 1.6 rows rounds to 2 items on.
                    steps = Math.round(mDragOffset / mItemHeight);
                } else {
                    // A tap: the item under the finger.
                    steps = Math.round((y - getHeight() / 2f) / mItemHeight);
                }
                settle(mSelectedIndex + steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles where the drag left the list.
                settle(mSelectedIndex + Math.round(mDragOffset / mItemHeight));
                return true;
            default:
                return true;
        }
    }

    private void settle(int index) {
        int newIndex = Math.max(0, Math.min(index, mItems.size() - 1));
        boolean changed = newIndex != mSelectedIndex;
        mSelectedIndex = newIndex;
        mDragOffset = 0;
        mDragging = false;
        invalidate();
        // The listener runs after the state is updated, so it sees the new selection; moving back
        // to the same item reports nothing.
        if (changed && mListener != null) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}

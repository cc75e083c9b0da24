/*
 * Draws grid dividers for a RecyclerView in two steps that the framework calls in order:
 * getItemOffsets reserves room right of and below each cell, then onDraw paints mDivider into that
 * room. Both steps use the same position rules, isLastColumn and isLastRow, worked out from the
 * adapter position and the span count, so the painted lines fall in the reserved gaps. The rules
 * treat every cell as one span wide, and a layout manager that is not a GridLayoutManager counts
 * as one column.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines between the cells of a grid list: a line below each row but the last and a line
 * right of each column but the last. The line is the drawable set with setDrawable, as thick as
 * its intrinsic size (1 px when it has none).
 */
public class GirdItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public GirdItemDecoration(Context context) {
        // Until a drawable is set, the divider is a clear 1 px line.
        mDivider = new ColorDrawable(0x00000000);
    }

    public void setDrawable(Drawable drawable) {
        this.mDivider = drawable;
    }

    /**
     * A ColorDrawable reports -1 as its intrinsic size, so the max gives 1 px for the default
     * line.
     */
    private int getLineWidth() {
        return Math.max(mDivider.getIntrinsicWidth(), 1);
    }

    private int getLineHeight() {
        return Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Example: with 3 columns, positions 2, 5 and 8 are last in their row.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Rows are rounded up: 7 items in 3 columns make 3 rows, so positions 6 and up are in the
        // last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child with no adapter position, such as one being removed, gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        // The state's item count, not the number of visible children, decides the last row, so the
        // gaps stay right while scrolling.
        int itemCount = state.getItemCount();
        int right = isLastColumn(position, spanCount) ? 0 : getLineWidth();
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : getLineHeight();
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Margins are added so the lines sit outside any item margin, in the space that
            // getItemOffsets reserved.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, itemCount)) {
                // The line under the cell, stretched across the column line beside it.
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin
                        + (isLastColumn(position, spanCount) ? 0 : getLineWidth());
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + getLineHeight());
                mDivider.draw(c);
            }
            if (!isLastColumn(position, spanCount)) {
                // The line right of the cell.
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, top, left + getLineWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }
}

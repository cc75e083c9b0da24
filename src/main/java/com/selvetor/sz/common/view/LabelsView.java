/*
 * Wraps a list of data items in TextView labels and lays them out like text, left to right,
 * starting a new row when the next label would pass the right edge. setLabels builds the labels
 * and tags each with its index, which is also its index in mLabels. onMeasure and onLayout walk
 * the children with the same wrapping rule, using labelGap between labels and between rows. Clicks
 * come through onClick. setLabelSelect is the only method that changes a label's selected state,
 * and it keeps mSelectLabels in step with it.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap at the view's width. One label at a time is selected: a click
 * selects it, and the listeners hear of the click and of each change of selection.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {
    /**
     * Space between labels in a row and between rows, 8 dp.
     */
    private final int labelGap;
    /**
     * Data items in label order; a label's tag indexes this list.
     */
    private final List<Object> mLabels = new ArrayList<>();
    /**
     * Positions of the selected labels, added and removed only by setLabelSelect.
     */
    private final List<Integer> mSelectLabels = new ArrayList<>();
    private OnLabelClickListener mLabelClickListener;
    private OnLabelSelectChangeListener mLabelSelectChangeListener;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelGap = dp(8);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for labels inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Labels are measured against the whole view's specs, which measureChild reduces by
            // the padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a label, so a label wider than the view gets a
            // row of its own; with no width limit, every label stays in one row.
            if (lineWidth > 0 && !unbounded && lineWidth + labelGap + w > maxWidth) {
                // e.g. rows 40 and 36 px tall with an 8 px gap: after the wrap height is 48, and
                // the final 36 gives 84.
                height += lineHeight + labelGap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? labelGap : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The widest row sets the wanted width.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // x already includes the gap after the previous label, so this is the same test as in
            // onMeasure, and label positions match the measured size.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + labelGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + labelGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    /**
     * Replaces the labels by one for each item; the provider gives each label its text. Any
     * selection is cleared.
     */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Views, data and selection are cleared together, so tags, mLabels and mSelectLabels stay
        // aligned.
        removeAllViews();
        mLabels.clear();
        mSelectLabels.clear();
        // A null list leaves the view empty.
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = newLabel();
            // The tag is the label's position, read back by click and selection handling.
            label.setTag(i);
            // The provider is called before the label is added to the view.
            label.setText(provider.getLabelText(label, i, data));
            mLabels.add(data);
            addView(label);
        }
    }

    private TextView newLabel() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(14), dp(6), dp(14), dp(6));
        // The selected state matches the first entry; every other state falls through to the empty
        // set that follows.
        label.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.parseColor("#333333")}));
        // Same state order as the text color: the empty-state shape applies only when the label is
        // not selected.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, roundRect(Color.parseColor("#1E88E5")));
        background.addState(new int[]{}, roundRect(Color.parseColor("#EEEEEE")));
        label.setBackground(background);
        label.setOnClickListener(this);
        return label;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(16));
        return drawable;
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        int position = (Integer) label.getTag();
        // Clicking the label that is already selected keeps it and sends no change. Otherwise the
        // others are unselected first, each reported to the change listener, and then this one is
        // selected.
        if (!label.isSelected()) {
            clearAllSelect();
            setLabelSelect(label, true, true);
        }
        if (mLabelClickListener != null) {
            // The click listener hears every click, including clicks on the label already
            // selected.
            mLabelClickListener.onLabelClick(label, mLabels.get(position), position);
        }
    }

    private void setLabelSelect(TextView label, boolean isSelect, boolean notify) {
        // An unchanged state means no list update and no notification, so a position is never
        // added twice.
        if (label.isSelected() == isSelect) {
            return;
        }
        int position = (Integer) label.getTag();
        label.setSelected(isSelect);
        if (isSelect) {
            mSelectLabels.add(position);
        } else {
            // The cast to Integer removes by value; a plain int would remove by index.
            mSelectLabels.remove((Integer) position);
        }
        if (notify && mLabelSelectChangeListener != null) {
            mLabelSelectChangeListener.onLabelSelectChange(label, mLabels.get(position), isSelect, position);
        }
    }

    /**
     * Selects the label at this position in place of the one before; a position outside the labels
     * only clears the selection.
     */
    public void setSelects(int position) {
        clearAllSelect();
        // After the clear, a position outside the labels is ignored.
        if (position >= 0 && position < getChildCount()) {
            setLabelSelect((TextView) getChildAt(position), true, true);
        }
    }

    /**
     * Positions of the selected labels.
     */
    public List<Integer> getSelectLabels() {
        // A copy, so changing it leaves the selection as it is.
        return new ArrayList<>(mSelectLabels);
    }

    /**
     * Unselects every label and tells the select-change listener of each one unselected.
     */
    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            setLabelSelect((TextView) getChildAt(i), false, true);
        }
    }

    /**
     * Unselects every label without telling the listeners.
     */
    public void setAllNotSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            setLabelSelect((TextView) getChildAt(i), false, false);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener l) {
        mLabelClickListener = l;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener l) {
        mLabelSelectChangeListener = l;
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}

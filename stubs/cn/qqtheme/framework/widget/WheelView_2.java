// Stand-in for cn.qqtheme.framework.widget.WheelView_2 of the AndroidPicker (WheelPicker) library
// (not served by Maven Central): a wheel of text items that the user turns by dragging or
// flinging; it settles on one item, drawn in the focus colour between two divider lines, and
// reports it to its listeners. Seven rows show; the wheel wraps around unless cycling is off.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelView_2 extends View {
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.2f;

    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private float textSizePx;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private DividerConfig dividerConfig = new DividerConfig();
    private boolean cycle = true;
    private boolean useWeight;
    private OnWheelListener onWheelListener;
    private OnItemSelectListener onItemSelectListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /** How far the wheel is turned, in pixels: item i sits in the middle at i * itemHeight. */
    private float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean settling;

    public WheelView_2(Context context) {
        this(context, null);
    }

    public WheelView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---------------------------------------------------------------- settings

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        scroller.forceFinished(true);
        offset = selectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setItems(String[] array) {
        setItems(array == null ? null : Arrays.asList(array));
    }

    /** Moves to this item without animation; the OnWheelListener hears it as not scrolled by the user. */
    public void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            selectedIndex = 0;
            return;
        }
        if (index < 0 || index >= items.size()) {
            index = 0;
        }
        selectedIndex = index;
        scroller.forceFinished(true);
        settling = false;
        offset = selectedIndex * itemHeight();
        invalidate();
        if (onWheelListener != null) {
            onWheelListener.onSelected(false, selectedIndex, items.get(selectedIndex));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Text size in sp. */
    public void setTextSize(float textSize) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        offset = selectedIndex * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        textColorNormal = colorNormal;
        textColorFocus = colorFocus;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    /** true: the last item is followed by the first no more; the wheel stops at both ends. */
    public void setCycleDisable(boolean cycleDisable) {
        cycle = !cycleDisable;
        invalidate();
    }

    /** true: inside a LinearLayout the wheel shares the row's width by weight with its siblings. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
        applyWeight();
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyWeight();
    }

    private void applyWeight() {
        if (!useWeight || !(getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        boolean horizontal = !(getParent() instanceof LinearLayout)
                || ((LinearLayout) getParent()).getOrientation() == LinearLayout.HORIZONTAL;
        if (horizontal) {
            params.width = 0;
        } else {
            params.height = 0;
        }
        params.weight = 1f;
        setLayoutParams(params);
    }

    // ---------------------------------------------------------------- measuring and drawing

    private float itemHeight() {
        if (getHeight() > 0 && getLayoutParams() != null
                && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return getHeight() / (float) VISIBLE_ITEMS;
        }
        return textSizePx * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSizePx);
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item == null ? "" : item));
        }
        int wantedWidth = (int) Math.ceil(widest + textSizePx * 2) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(textSizePx * LINE_SPACING * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        offset = selectedIndex * itemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = items.size();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        paint.setColor(dividerConfig.color);
        float inset = getWidth() * Math.max(0f, Math.min(0.5f, dividerConfig.ratio));
        canvas.drawLine(inset, centerY - itemHeight / 2, getWidth() - inset, centerY - itemHeight / 2, paint);
        canvas.drawLine(inset, centerY + itemHeight / 2, getWidth() - inset, centerY + itemHeight / 2, paint);

        if (count == 0 || itemHeight <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSizePx);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        int middle = Math.round(offset / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int step = middle - half; step <= middle + half; step++) {
            int index = cycle ? floorMod(step, count) : step;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + step * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > VISIBLE_ITEMS / 2f + 0.5f) {
                continue;
            }
            paint.setColor(distance < 0.5f ? textColorFocus : textColorNormal);
            paint.setAlpha(Math.max(40, (int) (255 * (1 - distance / (VISIBLE_ITEMS / 2f + 1)))));
            String text = items.get(index);
            canvas.drawText(text == null ? "" : text, centerX, y + baselineShift, paint);
        }
    }

    // ---------------------------------------------------------------- turning

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                settling = false;
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = clamp(offset + (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // A tap above or below the middle turns the wheel to that row.
                    float itemHeight = itemHeight();
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    offset = clamp(Math.round(offset / itemHeight) * itemHeight);
                    scrollBy(rows * itemHeight);
                    performClick();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clamp(float value) {
        if (cycle) {
            return value;
        }
        float max = (items.size() - 1) * itemHeight();
        return Math.max(0, Math.min(max, value));
    }

    private void fling(float velocity) {
        int min = cycle ? Integer.MIN_VALUE / 2 : 0;
        int max = cycle ? Integer.MAX_VALUE / 2 : (int) ((items.size() - 1) * itemHeight());
        settling = true;
        scroller.fling(0, Math.round(offset), 0, Math.round(velocity), 0, 0, min, max);
        postInvalidateOnAnimation();
    }

    /** Turns to the nearest row. */
    private void settle() {
        float itemHeight = itemHeight();
        float target = clamp(Math.round(offset / itemHeight) * itemHeight);
        scrollBy(target - offset);
    }

    private void scrollBy(float distance) {
        settling = true;
        float target = clamp(offset + distance);
        scroller.startScroll(0, Math.round(offset), 0, Math.round(target - offset), 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        float itemHeight = itemHeight();
        float target = clamp(Math.round(offset / itemHeight) * itemHeight);
        if (Math.abs(target - offset) >= 1f) {
            scroller.startScroll(0, Math.round(offset), 0, Math.round(target - offset), 150);
            postInvalidateOnAnimation();
            return;
        }
        settling = false;
        offset = target;
        int step = Math.round(offset / itemHeight);
        int index = cycle ? floorMod(step, items.size()) : Math.max(0, Math.min(items.size() - 1, step));
        // Keep the turn small so it never runs out of int range.
        offset = index * itemHeight;
        selectedIndex = index;
        invalidate();
        if (onWheelListener != null) {
            onWheelListener.onSelected(true, index, items.get(index));
        }
        if (onItemSelectListener != null) {
            onItemSelectListener.onSelected(index);
        }
    }

    private static int floorMod(int value, int size) {
        int mod = value % size;
        return mod < 0 ? mod + size : mod;
    }

    // ---------------------------------------------------------------- types

    /** The lines above and below the middle row. */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private float ratio = 1f / 6;

        public DividerConfig() {
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        /** Share of the width left blank at each end of a line (0 = full width). */
        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }

    public interface OnWheelListener {
        void onSelected(boolean isUserScroll, int index, String item);
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }
}

// WheelView.view.WheelView_2 of the in-house copy of the Android-PickerView wheel
// library (module not in the repository, not served by Maven Central): a wheel of the adapter's
// items that the user turns by dragging or flinging. It settles on one item, drawn in the centre
// colour between two divider lines with the label beside it, and then tells its
// OnItemSelectedListener. Seven rows show; the wheel wraps around while cyclic.
package WheelView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import WheelView.adapter.WheelAdapter;
import WheelView.listener.OnItemSelectedListener;

/**
 * All motion is one float, offset. Dragging changes it directly, while fling and scrollBy hand it
 * to the OverScroller, and computeScroll copies the scroller's position back each frame until the
 * wheel rests on a whole row. It then sets currentItem and calls the listener. Drawing and
 * measuring derive every row from offset and itemHeight(), so changing the text size or spacing
 * recomputes offset to keep the same item centred.
 */
public class WheelView_2 extends View {
    /**
     * The measured height is this many item heights.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    /**
     * While cyclic, offset is unbounded and positions wrap with floorMod.
     */
    private boolean cyclic = true;
    private String label;
    private boolean centerLabel = true;
    private boolean labelOffset = true;
    /**
     * When true, items are centred at 40% of the width instead of 50%.
     */
    private boolean isOptions;
    private float textSizePx;
    private float labelTextSizePx;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private int gravity = Gravity.CENTER;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /** How far the wheel is turned, in pixels: item i sits in the middle at i * itemHeight. */
    private float offset;
    /**
     * lastY gives the per-move delta; downY is where the touch began, for the slop test.
     */
    private float lastY;
    private float downY;
    /**
     * Set once the finger passes the touch slop; until then the touch counts as a tap.
     */
    private boolean dragging;
    /**
     * True while the scroller or the final snap runs; otherwise computeScroll ignores frames.
     */
    private boolean settling;

    public WheelView_2(Context context) {
        this(context, null);
    }

    public WheelView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSizePx = sp(20);
        labelTextSizePx = textSizePx;
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- settings

    public void setAdapter(WheelAdapter adapter) {
        // A shorter list pulls the current item back to its last row, or to 0 when empty: 31 days
        // down to 28 moves item 30 to 27.
        this.adapter = adapter;
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        // Any running animation is stopped, so it cannot settle on a row of the old list and
        // report it.
        scroller.forceFinished(true);
        settling = false;
        offset = currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Moves to this item without animation and without telling the listener. */
    public void setCurrentItem(int currentItem) {
        if (currentItem < 0) {
            currentItem = 0;
        }
        this.currentItem = currentItem;
        scroller.forceFinished(true);
        settling = false;
        offset = currentItem * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Text size of the label, in sp. */
    public void setLabelText(int textSize) {
        labelTextSizePx = sp(textSize);
        invalidate();
    }

    /** true: the label shows only beside the centre item; false: beside every item. */
    public void isCenterLabel(boolean isCenterLabel) {
        centerLabel = isCenterLabel;
        invalidate();
    }

    /** true: the label sits at the right edge; false: right after the item's text. */
    public void setLabelOffset(boolean labelOffset) {
        this.labelOffset = labelOffset;
        invalidate();
    }

    /** true: the wheel is one column of an options picker and draws its items left of centre. */
    public void setIsOptions(boolean options) {
        isOptions = options;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /** Text size of the items, in sp. */
    public void setTextSize(float textSize) {
        textSizePx = sp(textSize);
        // Row height changes with the text size, so offset is recomputed: item 3 moves from 180 to
        // 240 when rows grow from 60px to 80px.
        offset = currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // Zero or negative values are ignored, which keeps the row height positive.
        if (lineSpacingMultiplier > 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            offset = currentItem * itemHeight();
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    /** Gravity.LEFT or RIGHT puts the items against that side; else they are centred. */
    public void setGravity(int gravity) {
        // Only the horizontal part is used; vertical gravity bits have no effect.
        this.gravity = gravity;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    // ---------------------------------------------------------------- measuring and drawing

    private int count() {
        // No adapter counts as zero items, which disables touch and draws only the dividers.
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    private float itemHeight() {
        // For example, 20sp at 3x density is 60px, and times 1.6 that gives 96px rows.
        return textSizePx * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSizePx);
        float widest = 0;
        // Wanted width is the widest item, plus twice the label, plus twice the text size: items
        // of 60px, a 30px label and 60px text ask for 240px plus padding.
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, paint.measureText(text(i)));
        }
        if (label != null) {
            paint.setTextSize(labelTextSizePx);
            widest += paint.measureText(label) * 2;
        }
        int wantedWidth = (int) Math.ceil(widest + textSizePx * 2) + getPaddingLeft() + getPaddingRight();
        // Seven rows tall: 96px rows give 672px plus padding.
        int wantedHeight = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller parent size win over the wanted one.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = isOptions ? getWidth() * 0.4f : getWidth() / 2f;
        int count = count();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        paint.setColor(dividerColor);
        // The dividers frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        if (count == 0 || itemHeight <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        // middle is the row nearest the centre: offset 170 with 80px rows gives 2.
        int middle = Math.round(offset / itemHeight);
        // Four rows either side, one more than fit, so rows sliding in at the edges are drawn too.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int step = middle - half; step <= middle + half; step++) {
            // A cyclic wheel wraps the step into 0 to count - 1; a non-cyclic one skips steps off
            // either end.
            int index = cyclic ? floorMod(step, count) : step;
            if (index < 0 || index >= count) {
                continue;
            }
            // Step 2, with offset 170 and 80px rows, sits 10px above the centre, a distance of
            // 0.125, so it gets the centre colour.
            float y = centerY + step * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > VISIBLE_ITEMS / 2f + 0.5f) {
                continue;
            }
            boolean centre = distance < 0.5f;
            paint.setColor(centre ? textColorCenter : textColorOut);
            paint.setTextSize(textSizePx);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // With an ascent of -50 and a descent of 14, the baseline lands 18px below y, which
            // centres the glyphs on y.
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            String text = text(index);
            float textWidth = paint.measureText(text);
            paint.setTextAlign(Paint.Align.LEFT);
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            // LEFT and RIGHT replace centerX, so the text touches that padded side.
            if (horizontal == Gravity.LEFT) {
                centerX = getPaddingLeft() + textWidth / 2;
            } else if (horizontal == Gravity.RIGHT) {
                centerX = getWidth() - getPaddingRight() - textWidth / 2;
            }
            canvas.drawText(text, centerX - textWidth / 2, baseline, paint);
            // With centerLabel on, the label appears only on the centred row; otherwise it appears
            // on every drawn row.
            if (label != null && (centre || !centerLabel)) {
                paint.setTextSize(labelTextSizePx);
                // Right-edge mode leaves half a text size before the padding; otherwise the label
                // starts where the text ends.
                float labelX = labelOffset
                        ? getWidth() - paint.measureText(label) - getPaddingRight() - textSizePx / 2
                        : centerX + textWidth / 2;
                canvas.drawText(label, labelX, baseline, paint);
            }
        }
    }

    // ---------------------------------------------------------------- turning

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            // One tracker per gesture, recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch catches a moving wheel where it is, and the interrupted settle never
                // calls the listener.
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
                    // Moving the finger up raises offset, bringing later items to the centre;
                    // clamp keeps a non-cyclic wheel on its items.
                    offset = clamp(offset + (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because a downward finger velocity must lower offset.
                        fling(-velocity);
                    } else {
                        scrollBy(nearest() - offset);
                    }
                } else {
                    // A tap above or below the middle turns the wheel to that row.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    // The turn starts from a whole row, so a tap 2.3 rows below the centre rounds
                    // to 2 and turns exactly 2 rows on.
                    offset = nearest();
                    scrollBy(rows * itemHeight());
                    performClick();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollBy(nearest() - offset);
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

    /**
     * For example, offset 130 with 80px rows rounds to 160, which is then clamped.
     */
    private float nearest() {
        float itemHeight = itemHeight();
        return clamp(Math.round(offset / itemHeight) * itemHeight);
    }

    private float clamp(float value) {
        if (cyclic) {
            return value;
        }
        // A non-cyclic wheel ranges from item 0 to its last item; with no items the result is 0.
        float max = (count() - 1) * itemHeight();
        return Math.max(0, Math.min(max, value));
    }

    private void fling(float velocity) {
        // Cyclic flings get half the int range each way, so the scroller's int arithmetic has
        // headroom.
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight());
        settling = true;
        // The scroller works in whole pixels, so the start offset is rounded.
        scroller.fling(0, Math.round(offset), 0, Math.round(velocity), 0, 0, min, max);
        postInvalidateOnAnimation();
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
        // A fling can stop between rows, so a second 150 ms scroll snaps to the nearest one before
        // the wheel settles.
        float target = nearest();
        if (Math.abs(target - offset) >= 1f) {
            scroller.startScroll(0, Math.round(offset), 0, Math.round(target - offset), 150);
            postInvalidateOnAnimation();
            return;
        }
        // Settled: currentItem is set, and the listener is told even when the item did not change.
        settling = false;
        int count = count();
        int step = Math.round(target / itemHeight());
        // A cyclic wheel maps any step back into range; a non-cyclic one clamps it to the first or
        // last item.
        int index = cyclic ? floorMod(step, count) : Math.max(0, Math.min(count - 1, step));
        // Keep the turn small so it never runs out of int range.
        offset = index * itemHeight();
        currentItem = index;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    private static int floorMod(int value, int size) {
        // Java's % keeps the sign of the value, so -1 % 7 is -1, and adding 7 gives 6.
        int mod = value % size;
        return mod < 0 ? mod + size : mod;
    }
}

/*
 * Turns an int into one segment mask per character and draws each mask as seven rounded bars, lit
 * bars in the on paint and the rest in the faint off paint. setDigits replaces the masks and asks
 * for a new layout only when the character count changes, because onMeasure sizes the width from
 * that count. onMeasure and onDraw share the same proportions: a digit is half as wide as it is
 * tall, with a gap of a third of a digit width, and onDraw scales all three together when the view
 * is too narrow.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数码管数字组: shows a whole number as a row of seven-segment digits (a measured heart rate, for
 * example). Unlit segments are drawn faintly so each digit keeps its shape.
 */
public class DigitalGroupView extends View {

    private static final int COLOR_ON = 0xFFF74C48;
    private static final int COLOR_OFF = 0x14F74C48;

    /**
     * Segments a to g for each digit 0-9, bit 0 = a (top), going clockwise, bit 6 = g (middle).
     */
    private static final int[] SEGMENTS = {
            0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F
    };
    private static final int SEGMENT_MINUS = 0x40;

    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    /**
     * Segment masks of the shown characters, left to right.
     */
    private int[] mShown = {SEGMENTS[0]};

    public DigitalGroupView(Context context) {
        this(context, null);
    }

    public DigitalGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mOnPaint.setColor(COLOR_ON);
        mOffPaint.setColor(COLOR_OFF);
    }

    /**
     * Shows the number; a negative number gets a minus sign in front.
     */
    public void setDigits(int value) {
        // Widening to long before abs keeps Integer.MIN_VALUE positive, so text holds only decimal
        // digits and charAt(i) - '0' is always an index from 0 to 9. Example: -42 gives text "42",
        // offset 1, and masks for minus, 4 and 2.
        String text = String.valueOf(Math.abs((long) value));
        int offset = value < 0 ? 1 : 0;
        int[] shown = new int[text.length() + offset];
        if (value < 0) {
            shown[0] = SEGMENT_MINUS;
        }
        for (int i = 0; i < text.length(); i++) {
            shown[i + offset] = SEGMENTS[text.charAt(i) - '0'];
        }
        // With the same length the measured width still fits and a redraw is enough; going from 9
        // to 10 adds a digit and needs a new measure.
        boolean sizeChanged = shown.length != mShown.length;
        mShown = shown;
        if (sizeChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a digit is 112 px tall and 56 wide, with a gap of 18 (integer division), so
        // three digits ask for 3*56 + 2*18 = 204 px plus padding.
        int digitHeight = (int) (56 * mDensity);
        int height = resolveSize(digitHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int digitWidth = digitHeight / 2;
        int gap = digitWidth / 3;
        int desiredWidth = mShown.length * digitWidth + (mShown.length - 1) * gap
                + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Digits use the whole inner height, which differs from the measured one when the parent
        // forces a size.
        float digitHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (digitHeight <= 0 || mShown.length == 0) {
            return;
        }
        float digitWidth = digitHeight / 2;
        float gap = digitWidth / 3;
        float total = mShown.length * digitWidth + (mShown.length - 1) * gap;
        // Too narrow: shrink the digits to fit the width.
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 204 px of digits in 102 px gives k = 0.5, which halves height, width and gap;
        // total then equals available, so the row starts at the left padding.
        if (total > available && available > 0) {
            float k = available / total;
            digitWidth *= k;
            digitHeight *= k;
            gap *= k;
            total = available;
        }
        float left = getPaddingLeft() + (available - total) / 2;
        // This centring only has an effect after shrinking, since otherwise digitHeight equals the
        // inner height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - digitHeight) / 2;
        for (int mask : mShown) {
            drawDigit(canvas, mask, left, top, digitWidth, digitHeight);
            left += digitWidth + gap;
        }
    }

    private void drawDigit(Canvas canvas, int mask, float left, float top, float w, float h) {
        // Thickness follows the width, and r = t/2 rounds the bar ends. Vertical bars stop t/2
        // short of the middle, so they meet the edges of the g bar. Horizontal bars are inset by
        // t, so they touch the vertical bars without overlapping them.
        float t = w * 0.18f; // segment thickness
        float half = h / 2;
        float r = t / 2;
        // a: top, b: top right, c: bottom right, d: bottom, e: bottom left, f: top left, g: middle
        segment(canvas, (mask & 0x01) != 0, left + t, top, left + w - t, top + t, r);
        segment(canvas, (mask & 0x02) != 0, left + w - t, top + t, left + w, top + half - t / 2, r);
        segment(canvas, (mask & 0x04) != 0, left + w - t, top + half + t / 2, left + w, top + h - t, r);
        segment(canvas, (mask & 0x08) != 0, left + t, top + h - t, left + w - t, top + h, r);
        segment(canvas, (mask & 0x10) != 0, left, top + half + t / 2, left + t, top + h - t, r);
        segment(canvas, (mask & 0x20) != 0, left, top + t, left + t, top + half - t / 2, r);
        segment(canvas, (mask & 0x40) != 0, left + t, top + half - t / 2, left + w - t, top + half + t / 2, r);
    }

    private void segment(Canvas canvas, boolean on, float l, float t, float r, float b, float radius) {
        mRect.set(l, t, r, b);
        // One rect is reused for every bar, so onDraw allocates nothing.
        canvas.drawRoundRect(mRect, radius, radius, on ? mOnPaint : mOffPaint);
    }
}

/*
 * Draws a weight ruler whose selection lives in two fields: mStep, the settled weight, and
 * mDragOffset, the drag in progress. Each move adds to mDragOffset and clamps it, and onDraw turns
 * both fields into mark positions and the number shown. On release the drag is rounded into mStep
 * and cleared. getWeight reads mStep only, so while a finger is down it still returns the weight
 * from before the drag.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 体重刻度尺: a horizontal ruler from MIN_WEIGHT to MAX_WEIGHT kg in steps of 0.1 kg, with a long
 * mark and a number every kg. The weight under the fixed middle pointer is the chosen one and is
 * shown above the ruler; dragging the ruler sideways changes it. getWeight() reads it.
 */
public class WeightWheelView extends View {

    private static final int MIN_WEIGHT = 4;
    private static final int MAX_WEIGHT = 150;
    /**
     * Once multiplied by STEPS_PER_KG the range is 40 to 1500 steps, and the start is 600, which
     * is 60.0 kg.
     */
    private static final int DEF_WEIGHT = 60;
    /**
     * Ruler steps per kg (0.1 kg each).
     */
    private static final int STEPS_PER_KG = 10;

    private static final int COLOR_RULER = 0xFFF5F5F5;
    private static final int COLOR_MARK = 0xFFBBBBBB;
    private static final int COLOR_TEXT = 0xFF999999;
    private static final int COLOR_POINTER = 0xFF1E88E5;
    private static final int COLOR_VALUE = 0xFF333333;

    /**
     * The chosen weight in ruler steps: kg * STEPS_PER_KG.
     */
    private int mStep = DEF_WEIGHT * STEPS_PER_KG;
    /**
     * How far the ruler is dragged, in px, not yet counted into mStep.
     */
    private float mDragOffset;
    private float mLastX;

    private final Paint mRulerPaint = new Paint();
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Distance between two marks, in px.
     */
    private final float mStepWidth;

    public WeightWheelView(Context context) {
        this(context, null);
    }

    public WeightWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeightWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Marks are 8 dp apart; at density 2 that is 16 px per 0.1 kg and 160 px per kg.
        mStepWidth = 8 * mDensity;
        mRulerPaint.setColor(COLOR_RULER);
        mMarkPaint.setColor(COLOR_MARK);
        mMarkPaint.setStrokeWidth(1 * mDensity);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPointerPaint.setColor(COLOR_POINTER);
        mPointerPaint.setStrokeWidth(3 * mDensity);
        mPointerPaint.setStrokeCap(Paint.Cap.ROUND);
        mValuePaint.setColor(COLOR_POINTER);
        mValuePaint.setTextSize(36 * mDensity);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setFakeBoldText(true);
        mUnitPaint.setColor(COLOR_VALUE);
        mUnitPaint.setTextSize(14 * mDensity);
    }

    /**
     * The weight under the pointer in kg, to one decimal (60.5, for example).
     */
    public double getWeight() {
        return mStep / (double) STEPS_PER_KG;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults of 320 by 140 dp; resolveSize replaces them with an exact size and shrinks them
        // to a smaller limit.
        int width = resolveSize((int) (320 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (140 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float centerX = w / 2f;
        // The upper half holds the value text and the lower half the ruler.
        float rulerTop = h * 0.5f;
        canvas.drawRect(0, rulerTop, w, h, mRulerPaint);

        // Marks: the chosen step sits under the pointer, shifted by the running drag.
        float longMark = (h - rulerTop) * 0.45f;
        float shortMark = longMark / 2;
        float midMark = longMark * 0.7f;
        // Enough marks to reach each edge, plus two spare for the shift by part of a step; a width
        // of 720 px with 16 px steps gives 24 per side.
        int halfSteps = (int) (w / 2 / mStepWidth) + 2;
        int dragSteps = (int) (mDragOffset / mStepWidth);
        float rest = mDragOffset - dragSteps * mStepWidth;
        // A drag of 40 px with 16 px steps gives dragSteps 2 and rest 8; the cast cuts toward
        // zero, so -40 gives -2 and -8.
        int center = mStep + dragSteps;
        for (int k = -halfSteps; k <= halfSteps; k++) {
            int step = center + k;
            // Steps outside the range get no mark, so the ruler ends at 4 and 150 kg.
            if (step < MIN_WEIGHT * STEPS_PER_KG || step > MAX_WEIGHT * STEPS_PER_KG) {
                continue;
            }
            float x = centerX + k * mStepWidth - rest;
            // Step 600 gets a long mark with a label, 605 a middle one and 603 a short one.
            float len = step % STEPS_PER_KG == 0 ? longMark : step % (STEPS_PER_KG / 2) == 0 ? midMark : shortMark;
            canvas.drawLine(x, rulerTop, x, rulerTop + len, mMarkPaint);
            if (step % STEPS_PER_KG == 0) {
                canvas.drawText(String.valueOf(step / STEPS_PER_KG), x,
                        rulerTop + longMark + mTextPaint.getTextSize() * 1.3f, mTextPaint);
            }
        }

        // Pointer.
        canvas.drawLine(centerX, rulerTop, centerX, rulerTop + longMark * 1.2f, mPointerPaint);

        // Chosen value above the ruler, "60.5 kg".
        int shown = clampStep(center + Math.round(rest / mStepWidth));
        // shown is never below 40, so 605 reads "60.5".
        String value = String.valueOf(shown / STEPS_PER_KG) + "." + (shown % STEPS_PER_KG);
        float valueY = rulerTop - 16 * mDensity;
        canvas.drawText(value, centerX, valueY, mValuePaint);
        canvas.drawText("kg", centerX + mValuePaint.measureText(value) / 2 + 4 * mDensity, valueY, mUnitPaint);
    }

    private int clampStep(int step) {
        return Math.max(MIN_WEIGHT * STEPS_PER_KG, Math.min(MAX_WEIGHT * STEPS_PER_KG, step));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the sideways drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler left brings higher weights under the pointer.
                mDragOffset += mLastX - x;
                mLastX = x;
                float min = (MIN_WEIGHT * STEPS_PER_KG - mStep) * mStepWidth;
                float max = (MAX_WEIGHT * STEPS_PER_KG - mStep) * mStepWidth;
                // The bounds keep mStep plus the drag inside the range: at mStep 600 with 16 px
                // steps, the drag runs from -8960 to 14400 px.
                mDragOffset = Math.max(min, Math.min(max, mDragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settle on the nearest mark.
                mStep = clampStep(mStep + Math.round(mDragOffset / mStepWidth));
                // Zeroed so onDraw and the next drag start from the new mStep.
                mDragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

/*
 * One ValueAnimator counts milliseconds from 0 to MEASURE_TIME, and every update stores the count
 * in mElapsed and invalidates. onDraw derives both the trace scroll and the heart size from
 * mElapsed modulo BEAT_TIME. A run is active exactly when mAnimator is non-null, so finish, which
 * nulls it, returns the view to its flat, still state. For both timeout and cancel, finish is
 * reached through the animator's end callback, and its null check keeps the report to once per
 * run.
 */
package com.selvetor.sz.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 心率测量动画: a heart over an electrocardiogram line. While a measurement runs (startAnim) the
 * heart beats and the trace scrolls; at rest the heart is still and the line is flat. The run ends
 * after MEASURE_TIME ms or when stopAnim is called, and either way the listener hears
 * onAnimFinished once.
 */
public class HeartbeatView extends View {

    /**
     * Longest a measurement may take, in ms.
     */
    private static final int MEASURE_TIME = 30000;
    /**
     * One heart beat, in ms (75 beats a minute).
     */
    private static final int BEAT_TIME = 800;

    private static final int COLOR_HEART = 0xFFF74C48;
    private static final int COLOR_LINE = 0xFFF72A2A;
    private static final int COLOR_GRID = 0x22F74C48;

    private final Paint mHeartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeartPath = new Path();
    private final Path mTracePath = new Path();
    private final float mDensity;

    private ValueAnimator mAnimator;
    private HeartBeatAnimImpl mListener;
    /**
     * Time into the running measurement, in ms.
     */
    private long mElapsed;

    public HeartbeatView(Context context) {
        this(context, null);
    }

    public HeartbeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartbeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mHeartPaint.setColor(COLOR_HEART);
        mHeartPaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mGridPaint.setColor(COLOR_GRID);
        mGridPaint.setStrokeWidth(1);
    }

    public void setHeartBeatAnimListener(HeartBeatAnimImpl listener) {
        mListener = listener;
    }

    /**
     * Starts a measurement; one already running starts over.
     */
    public void startAnim() {
        if (mAnimator != null) {
            // Listeners are removed before cancelling, so replacing a run does not report
            // onAnimFinished for the old one.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mElapsed = 0;
        // Animating a value over the same number of ms with a linear interpolator makes the value
        // equal to the elapsed time.
        mAnimator = ValueAnimator.ofInt(0, MEASURE_TIME);
        mAnimator.setDuration(MEASURE_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mElapsed = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        mAnimator.start();
    }

    /**
     * Ends the running measurement and reports onAnimFinished; does nothing when none runs.
     */
    public void stopAnim() {
        if (mAnimator != null) {
            // cancel() also ends the animator, which calls finish().
            mAnimator.cancel();
        }
    }

    private void finish() {
        if (mAnimator == null) {
            return;
        }
        mAnimator = null;
        // Because the field is cleared before the listener runs, onAnimFinished can call startAnim
        // right away without this method undoing the new run.
        mElapsed = 0;
        invalidate();
        if (mListener != null) {
            mListener.onAnimFinished();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (140 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        boolean running = mAnimator != null;
        // The base line sits at 70% of the height, and the grid covers the lower part of the view
        // from 0.45h down.
        float baseY = h * 0.7f;

        // Grid behind the trace.
        float step = 16 * mDensity;
        for (float x = 0; x < w; x += step) {
            canvas.drawLine(x, h * 0.45f, x, h, mGridPaint);
        }
        for (float y = h * 0.45f; y < h; y += step) {
            canvas.drawLine(0, y, w, y, mGridPaint);
        }

        // Trace: one PQRST complex per beat, scrolling left while measuring.
        float beatWidth = w / 3f;
        float amplitude = h * 0.28f;
        // Example: a 300 px view has 100 px beats; at mElapsed 400 the beat is half over, so shift
        // is 50. Each x then shows the phase 50 px further on, which moves the waveform left as
        // time passes.
        float shift = running ? (mElapsed % BEAT_TIME) / (float) BEAT_TIME * beatWidth : 0;
        mTracePath.reset();
        mTracePath.moveTo(0, baseY);
        // Places a point every 2 px; the path starts on the base line and stays flat when no run
        // is active.
        for (float x = 0; x <= w; x += 2) {
            float y = baseY;
            if (running) {
                float phase = ((x + shift) % beatWidth) / beatWidth;
                y = baseY - amplitude * ecg(phase);
            }
            mTracePath.lineTo(x, y);
        }
        canvas.drawPath(mTracePath, mLinePaint);

        // Heart, swelling at the start of each beat.
        float scale = 1f;
        if (running) {
            float beat = (mElapsed % BEAT_TIME) / (float) BEAT_TIME;
            // Example: beat 0.075 gives 1.1, the peak of 1.2 comes at 0.15, and from 0.3 to the
            // end of the beat the heart is back at 1.
            scale = beat < 0.15f ? 1f + beat / 0.15f * 0.2f : beat < 0.3f ? 1.2f - (beat - 0.15f) / 0.15f * 0.2f : 1f;
        }
        // At rest the heart is a fifth of the smaller side, centred at a quarter of the height,
        // above the grid.
        float size = Math.min(w, h) * 0.2f * scale;
        drawHeart(canvas, w / 2f, h * 0.25f, size);
    }

    /**
     * Height of an electrocardiogram at phase 0..1 of a beat, -0.2 to 1.
     */
    private static float ecg(float phase) {
        // The pieces join where they meet: Q falls to -0.2 at 0.31, where R starts; R peaks at 1
        // at 0.35; S bottoms out at -0.3 at 0.39; and the line is back at 0 by 0.42.
        if (phase < 0.10f) {
            return 0;
        } else if (phase < 0.20f) { // P wave
            return (float) Math.sin((phase - 0.10f) / 0.10f * Math.PI) * 0.15f;
        } else if (phase < 0.28f) {
            return 0;
        } else if (phase < 0.31f) { // Q
            return -(phase - 0.28f) / 0.03f * 0.2f;
        } else if (phase < 0.35f) { // R up
            return -0.2f + (phase - 0.31f) / 0.04f * 1.2f;
        } else if (phase < 0.39f) { // R down to S
            return 1f - (phase - 0.35f) / 0.04f * 1.3f;
        } else if (phase < 0.42f) { // back to the base line
            return -0.3f + (phase - 0.39f) / 0.03f * 0.3f;
        } else if (phase < 0.55f) {
            return 0;
        } else if (phase < 0.75f) { // T wave
            return (float) Math.sin((phase - 0.55f) / 0.20f * Math.PI) * 0.25f;
        }
        return 0;
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float size) {
        mHeartPath.reset();
        // Two mirrored cubic curves run from the bottom point up to the notch at cy - 0.4 size and
        // back, so size scales the whole heart around (cx, cy).
        mHeartPath.moveTo(cx, cy + size * 0.9f);
        mHeartPath.cubicTo(cx - size * 1.4f, cy - size * 0.1f, cx - size * 0.6f, cy - size * 1.1f, cx, cy - size * 0.4f);
        mHeartPath.cubicTo(cx + size * 0.6f, cy - size * 1.1f, cx + size * 1.4f, cy - size * 0.1f, cx, cy + size * 0.9f);
        mHeartPath.close();
        canvas.drawPath(mHeartPath, mHeartPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed first, so detaching ends a run without calling finish or
        // onAnimFinished. The animator is dropped, so the view shows its resting state if it is
        // attached again.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public interface HeartBeatAnimImpl {
        /**
         * The measurement ended, by timeout or by stopAnim.
         */
        void onAnimFinished();
    }
}

/*
 * Implements a hold-to-confirm round button drawn entirely in onDraw. A touch down posts a delayed
 * runnable for the system long-press timeout. If the finger is still down when it runs, startHold
 * notifies the listener and starts a linear ValueAnimator that moves mProgress from 0 to
 * MAX_PROGRESS over HOLD_TIME, redrawing the ring on every frame. Lifting or cancelling earlier
 * either performs a plain click (before the long press) or calls releaseEarly, which cancels the
 * animator and reports how far the ring got. mLongPressed drives the shrunken button and the ring,
 * while mHoldStarted remembers that this gesture was a hold, so a lift after completion is not
 * taken as a click.
 */
package com.selvetor.sz.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

/**
 * 长按暂停按钮: a round button that must be held. Once the press becomes a long press a ring
 * fills around the button over HOLD_TIME ms; a full ring reports onRecordFinishedListener,
 * letting go earlier reports onNoMinRecord with how far the ring got (0 to MAX_PROGRESS).
 */
public class CircleButtonView extends View {

    /**
     * Time the button must be held after the long press starts, in ms.
     */
    private static final int HOLD_TIME = 1500;
    /**
     * Scale of mProgress and of the value passed to onNoMinRecord; the ring sweeps 360 * mProgress
     * / MAX_PROGRESS degrees.
     */
    private static final int MAX_PROGRESS = 100;

    private static final int COLOR_BUTTON = 0xFFF78B33;
    private static final int COLOR_RING_BG = 0x33F78B33;
    private static final int COLOR_RING = 0xFFF74C48;
    private static final int COLOR_ICON = 0xFFFFFFFF;

    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Pixels per dp, read once so that sizes in onMeasure and onDraw scale with the screen.
     */
    private final float mDensity;

    /**
     * The setter takes this class's own OnLongClickListener type, so it overloads View's setter
     * instead of replacing it, and only this field receives the hold events.
     */
    private OnLongClickListener mRecordListener;
    /**
     * Non-null only while a hold animation runs; both completion and early release set it back to
     * null.
     */
    private ValueAnimator mAnimator;
    /**
     * True from startHold until reset; it decides whether onDraw shows the ring and whether a lift
     * counts as an early release.
     */
    private boolean mLongPressed;
    /**
     * True once this press became a long press, even after the ring has finished.
     */
    private boolean mHoldStarted;
    /**
     * 0 to MAX_PROGRESS while the ring fills.
     */
    private int mProgress;

    /**
     * Bound to the main looper, so startHold always runs on the UI thread, where the animator and
     * invalidate calls belong.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startHold();
        }
    };

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mButtonPaint.setColor(COLOR_BUTTON);
        mRingBgPaint.setColor(COLOR_RING_BG);
        mRingBgPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(COLOR_RING);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mIconPaint.setColor(COLOR_ICON);
        setClickable(true);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mRecordListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 96dp preferred size, with the height capped at the resolved width; e.g. at density 3 the
        // desired size is 288px, and an EXACTLY 200 width makes the height ask for min(288, 200) =
        // 200.
        int desired = (int) (96 * mDensity);
        int width = resolveSize(desired, widthMeasureSpec);
        int height = resolveSize(Math.min(desired, width), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ringWidth = 5 * mDensity;
        // Radius to the centre of the stroke: half the shorter side minus half the stroke width,
        // so the 5dp ring is not clipped at the view's edge.
        float outer = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2f;
        if (outer <= 0) {
            return;
        }
        // The button shrinks a little while held, leaving room for the ring.
        float button = mLongPressed ? outer - ringWidth * 2 : outer - ringWidth;
        canvas.drawCircle(cx, cy, button, mButtonPaint);

        if (mLongPressed) {
            mRingBgPaint.setStrokeWidth(ringWidth);
            mRingPaint.setStrokeWidth(ringWidth);
            mOval.set(cx - outer, cy - outer, cx + outer, cy + outer);
            canvas.drawArc(mOval, 0, 360, false, mRingBgPaint);
            // -90 degrees is twelve o'clock and the sweep runs clockwise; mProgress 50 of 100
            // draws 180 degrees.
            canvas.drawArc(mOval, -90, 360f * mProgress / MAX_PROGRESS, false, mRingPaint);
        }

        // Pause sign: two bars in the middle of the button.
        float barW = button * 0.16f;
        // Bar sizes follow the current button radius, so the pause sign shrinks along with the
        // held button; the inner edges of the bars sit 0.28 of the radius apart.
        float barH = button * 0.8f;
        float gap = button * 0.14f;
        canvas.drawRect(cx - gap - barW, cy - barH / 2, cx - gap, cy + barH / 2, mIconPaint);
        canvas.drawRect(cx + gap, cy - barH / 2, cx + gap + barW, cy + barH / 2, mIconPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // getAction is compared without masking, so only single-pointer actions match these cases;
        // every other event falls to the default branch and is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are cleared at each new touch, so the state of the last gesture
                // cannot affect this one.
                mLongPressed = false;
                mHoldStarted = false;
                mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                // Returning true from DOWN is what keeps the following MOVE, UP and CANCEL events
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // The pending runnable is removed first, so a lift before the timeout never starts
                // a hold.
                mHandler.removeCallbacks(mLongPressRunnable);
                if (mLongPressed) {
                    releaseEarly();
                } else if (!mHoldStarted) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never counts as a click; it only ends a hold that is still
                // running.
                mHandler.removeCallbacks(mLongPressRunnable);
                if (mLongPressed) {
                    releaseEarly();
                }
                return true;
            default:
                return true;
        }
    }

    private void startHold() {
        mHoldStarted = true;
        mLongPressed = true;
        // Restarting from 0 makes the ring always begin empty.
        mProgress = 0;
        if (mRecordListener != null) {
            // Called before the animator starts, so the listener hears onLongClick before any
            // progress is drawn.
            mRecordListener.onLongClick();
        }
        mAnimator = ValueAnimator.ofInt(0, MAX_PROGRESS);
        mAnimator.setDuration(HOLD_TIME);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // A per-animator flag: cancel() is followed by onAnimationEnd, and this flag keeps a
            // cancelled hold from also reporting completion.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Cleared before reset and the callback, so the view is idle again when the
                // listener runs.
                mAnimator = null;
                reset();
                if (mRecordListener != null) {
                    mRecordListener.onRecordFinishedListener();
                }
            }
        });
        mAnimator.start();
        invalidate();
    }

    /**
     * Let go before the ring was full.
     */
    private void releaseEarly() {
        // Read before cancel and reset, which put mProgress back to 0; e.g. letting go 750ms into
        // the 1500ms hold reports about 50.
        int reached = mProgress;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        reset();
        if (mRecordListener != null) {
            mRecordListener.onNoMinRecord(reached);
        }
    }

    private void reset() {
        mLongPressed = false;
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending long press and a running hold once the view leaves the window; the
        // cancelled flag in the animator listener means no completion callback is made.
        mHandler.removeCallbacks(mLongPressRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnLongClickListener {
        /**
         * The press has become a long press and the ring starts to fill.
         */
        void onLongClick();

        /**
         * The button was held until the ring was full.
         */
        void onRecordFinishedListener();

        /**
         * The button was let go before the ring was full; iNowProgress is how far it got, 0 to
         * 100.
         */
        void onNoMinRecord(int iNowProgress);
    }
}

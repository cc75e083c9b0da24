/*
 * Draws a stroked background circle, a round-capped progress arc, an optional filled inner disk
 * and optional centre text, all sized from the view or from the XML radius. Attributes read in the
 * constructor set the widths, colours, max and starting progress. progress holds the number shown
 * as text, while mSweepAngle holds the degrees actually drawn. setProgress animates mSweepAngle
 * from its current value towards targetAngle with a ValueAnimator, while setMax jumps straight
 * there and cancels any running animation. Text sizes are worked out from the ring's inner radius
 * on every draw.
 */
package com.selvetor.sz.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.selvetor.sz.common.R;

/**
 * 计步圆环: a ring whose arc, starting at twelve o'clock and running clockwise, shows progress
 * against max (steps walked against the step target). The centre shows the progress number and,
 * under it, the target.
 */
public class CircleProgressBar extends View {

    /**
     * Target used when the XML gives no max.
     */
    private static final int DEF_MAX = 5000;
    private static final int DEF_OUT_COLOR = 0xFFE0E0E0;
    private static final int DEF_TEXT_COLOR = 0xFF333333;
    private static final int DEF_SUB_TEXT_COLOR = 0xFF999999;
    private static final int DEF_ANIM_DURATION = 1000;

    private int progress = 0;
    private int max = DEF_MAX;
    /**
     * Arc sweep in degrees actually drawn; the animation moves it towards progress / max * 360.
     */
    private float mSweepAngle = 0;
    private ValueAnimator mAnimator;

    //外圈的环形宽度
    private int pathWidth;
    //外圆的半径, 0 means the radius follows the view size
    private int mRadius_outer;
    //内圆的半径, 0 draws no inner disk
    private int mRadius_internal;
    //是否显示中间的进度
    private boolean mTextVisibility;
    //进度上方的标题
    private String textwidth;

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Screen width in pixels, used only for the default size when no outer radius is set.
     */
    private int mScreenWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // The ring width defaults to 12dp converted to pixels.
        pathWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_border_width, (int) (12 * dm.density));
        mRadius_outer = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_radius, 0);
        mRadius_internal = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_internal_radius, 0);
        mTextVisibility = a.getBoolean(R.styleable.CircleProgressBar_text_visibility, true);
        int centerPaintColor = a.getColor(R.styleable.CircleProgressBar_centerpaint_color, Color.WHITE);
        int outPaintColor = a.getColor(R.styleable.CircleProgressBar_outpaint_color, DEF_OUT_COLOR);
        int progressPaintColor = a.getColor(R.styleable.CircleProgressBar_progresspaint_color,
                getResources().getColor(R.color.main_color));
        textwidth = a.getString(R.styleable.CircleProgressBar_textwidth);
        max = a.getInt(R.styleable.CircleProgressBar_max, DEF_MAX);
        progress = a.getInt(R.styleable.CircleProgressBar_progress, 0);
        a.recycle();
        // max and progress are read before this, so the arc starts at the XML value with no
        // animation.
        mSweepAngle = targetAngle();

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(outPaintColor);
        pathPaint.setStrokeWidth(pathWidth);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressPaintColor);
        progressPaint.setStrokeWidth(pathWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(centerPaintColor);

        numberPaint.setColor(DEF_TEXT_COLOR);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setFakeBoldText(true);

        subTextPaint.setColor(DEF_SUB_TEXT_COLOR);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: twice the outer radius, or two thirds of the screen width.
        int desired = mRadius_outer > 0 ? mRadius_outer * 2 : mScreenWidth * 2 / 3;
        int width = resolveSize(desired, widthMeasureSpec);
        // The height never asks for more than the resolved width, which keeps the view square when
        // the width is constrained.
        int height = resolveSize(Math.min(desired, width), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A fixed outer radius larger than half the view is drawn as given, and the ring may then
        // be cut at the view's bounds.
        float outer = mRadius_outer > 0 ? mRadius_outer : Math.min(getWidth(), getHeight()) / 2f;
        // The stroke straddles the path, so the ring's centre line sits half a width inside.
        float radius = outer - pathWidth / 2f;
        // A ring wider than the view leaves nothing to draw, text included.
        if (radius <= 0) {
            return;
        }
        if (mRadius_internal > 0) {
            // The inner disk is held to the ring's inner edge; e.g. a radius of 100 and a width of
            // 12 cap it at 94.
            canvas.drawCircle(cx, cy, Math.min(mRadius_internal, radius - pathWidth / 2f), centerPaint);
        }
        canvas.drawCircle(cx, cy, radius, pathPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (mSweepAngle > 0) {
            // -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
            canvas.drawArc(oval, -90, mSweepAngle, false, progressPaint);
        }

        if (mTextVisibility) {
            // Text is scaled to the space inside the ring: a radius of 100 and a width of 12 give
            // an inner value of 88, a 39.6px number and a 13.2px title and target.
            float inner = radius - pathWidth;
            numberPaint.setTextSize(inner * 0.45f);
            subTextPaint.setTextSize(inner * 0.15f);
            // The baseline sits 0.35 of the text size below the centre, which centres the digits
            // vertically.
            canvas.drawText(String.valueOf(progress), cx, cy + numberPaint.getTextSize() * 0.35f, numberPaint);
            if (textwidth != null && textwidth.length() > 0) {
                canvas.drawText(textwidth, cx, cy - numberPaint.getTextSize() * 0.75f, subTextPaint);
            }
            // The target line goes below the number, formatted from the circle_progress_target
            // string with max.
            canvas.drawText(getResources().getString(R.string.circle_progress_target, max), cx,
                    cy + numberPaint.getTextSize() * 0.35f + subTextPaint.getTextSize() * 1.8f, subTextPaint);
        }
    }

    /**
     * Degrees for the current progress; progress beyond max shows a full ring.
     */
    private float targetAngle() {
        // A non-positive max or progress gives an empty ring, with no division by zero and no
        // negative sweep.
        if (max <= 0 || progress <= 0) {
            return 0;
        }
        // e.g. 2500 of 5000 gives 180 degrees; 6000 of 5000 is capped at 360.
        return Math.min(360f, progress * 360f / max);
    }

    public void setMax(int max) {
        this.max = max;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Changing the target does not animate: the arc jumps to the new angle.
        mSweepAngle = targetAngle();
        invalidate();
    }

    /**
     * The step target; the same value as max.
     */
    public void setMaxSteps(int max) {
        setMax(max);
    }

    /**
     * Moves the arc to the new progress over one second.
     */
    public void setProgress(int progress) {
        setProgress(progress, DEF_ANIM_DURATION);
    }

    /**
     * Moves the arc from where it is now to the new progress over duration ms; 0 or less sets it
     * at once.
     */
    public void setProgress(int progress, int duration) {
        // The text shows the new number at once while the arc catches up.
        this.progress = progress;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = targetAngle();
        if (duration <= 0) {
            mSweepAngle = target;
            invalidate();
            return;
        }
        // Starting from the current mSweepAngle means an interrupted animation carries on from
        // where it stopped instead of jumping back.
        mAnimator = ValueAnimator.ofFloat(mSweepAngle, target);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }
}

/*
 * Draws a square, circular step-progress gauge: an embossed ring track, a clockwise arc whose
 * length is progress/max of 360 degrees, a filled inner disc, and text labels plus two bitmaps
 * inside it. The constructor reads XML attributes and builds each Paint once. onDraw then only
 * reads fields. Progress changes go either through setProgress, which starts a BarAnimation that
 * rewrites mSweepAnglePer each frame and posts redraws, or through setProgress2, which sets the
 * angle at once. The text setters store a string and post a redraw, and onMeasure fixes the view
 * size to the outer diameter.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.listener.OnProgressListener;
import com.selvetor.sz.common.utils.DensityUtils;

/**
 * Its one constructor takes (Context, AttributeSet), the form the layout inflater uses, and all
 * styling comes from the CircleProgressBar attributes.
 */
public class ShoesCircleProgressBar extends View {
    private int progress = 0;
    private int max = 100;
    private Paint pathPaint = null;
    private Paint fillArcPaint = null;
    /**
     * Emboss filter used on the track ring only, built from the four fields below: light direction
     * vector, ambient light level, specular highlight strength and blur radius.
     */
    private EmbossMaskFilter emboss = null;
    float[] direction = {1, 1, 1};
    float light = 0.4f;
    float specular = 6;
    float blur = 3.5f;
    /**
     * Colors for the SweepGradient on the progress arc; filled with five copies of
     * progressPaintColor, so the gradient renders as one solid color.
     */
    private int arcColors[];
    private BarAnimation anim;

    private OnProgressListener mAbOnProgressListener = null;

    /**
     * Set by reset() and cleared by the next onDraw, so it affects a single frame.
     */
    private boolean reset = false;

    //图像的绘制
    private Paint stepPaint;
    private Paint imagePaint;
    private Paint bgPaint;
    //外圆画笔颜色
    private int outPaintColor;
    //外圆进度画笔
    private int progressPaintColor;
    //外圈的环形宽度
    private int pathWidth;
    //外圆的半径
    private int mRadius_outer;
    /**
     * Current arc length in degrees, measured from 12 o'clock; written by BarAnimation or
     * setProgress2 and read in onDraw.
     */
    private float mSweepAnglePer;
    //内圆的半径
    private int mRadius_internal;
    //是否显示中间的进度
    private boolean mTextVisibility;
    /**
     * Bounds of the progress arc, reused on every draw; oval2 holds the rounded background of the
     * status label.
     */
    private RectF oval;
    //圆形
    private RectF oval2;
    private Paint centerPaint;
    private int centerPaintColor;
    //内圆字体颜色、大小
    private Paint textPaint;
    //外圆字体颜色、大小
    private Paint textPaint2;
    //数字步数显示
    private String textwidth;
    //设备状态
    private String textwidth1;
    private String textwidth2;
    private String textwidth3;
    private String textwidth4;
    //累计
    private String textwidth5;
    //屏幕的宽度
    private int mScreenWidth;

    private Paint textPaint3;

    private int height;

    public ShoesCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取屏幕管理对象，获取屏幕大小
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // Both radius defaults depend on the screen width and use integer math: a 1080 px wide
        // screen gives 1080 / 6 * 5 = 900, so the default view measures 1800 px across.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);
        //外圈的环形宽度
        pathWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_border_width, 25);
        //外圆的半径
        mRadius_outer = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_radius, (mScreenWidth / 6 * 5));
        mRadius_internal = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_internal_radius, (mScreenWidth / 6 * 5));
        mTextVisibility = a.getBoolean(R.styleable.CircleProgressBar_text_visibility, true);

        centerPaintColor = a.getColor(R.styleable.CircleProgressBar_centerpaint_color, Color.WHITE);
        outPaintColor = a.getColor(R.styleable.CircleProgressBar_outpaint_color, Color.WHITE);

        progressPaintColor = a.getColor(R.styleable.CircleProgressBar_progresspaint_color, getResources().getColor(R.color.main_color));
        textwidth = a.getString(R.styleable.CircleProgressBar_textwidth);
        textwidth1 = a.getString(R.styleable.CircleProgressBar_textwidth1);
        textwidth2 = a.getString(R.styleable.CircleProgressBar_textwidth2);
        textwidth3 = a.getString(R.styleable.CircleProgressBar_textwidth3);
        textwidth4 = a.getString(R.styleable.CircleProgressBar_textwidth4);
        // The max is set before the progress because the progress animation divides by getMax();
        // the default is 5000.
        setMax(a.getInt(R.styleable.CircleProgressBar_max, 5000));
        // This call already starts a 1000 ms BarAnimation during construction, so an XML progress
        // value is animated rather than drawn at once.
        setProgress(a.getInt(R.styleable.CircleProgressBar_progress, 0));
        // Track paint; onDraw changes its stroke width twice per frame, so onDraw sets the width
        // again before each use.
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(outPaintColor);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setDither(true);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);

        fillArcPaint = new Paint();
        fillArcPaint.setAntiAlias(true);
        fillArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillArcPaint.setStyle(Paint.Style.STROKE);
        oval = new RectF();
        oval2 = new RectF();
        emboss = new EmbossMaskFilter(direction, light, specular, blur);
        //内圆画笔
        centerPaint = new Paint();
        centerPaint.setColor(centerPaintColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        //内圆字体画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.secondary_color_e893e4));
        textPaint.setTextSize(DensityUtils.sp2px(context, 14));
        //外圆字体画笔
        textPaint2 = new Paint();
        textPaint2.setAntiAlias(true);
        textPaint2.setColor(getResources().getColor(R.color.secondary_color_02cbdd));
        textPaint2.setTextSize(DensityUtils.sp2px(context, 14));
        //Sc字体画笔
        textPaint3 = new Paint();
        textPaint3.setAntiAlias(true);
        textPaint3.setColor(getResources().getColor(R.color.main_color_098dbe));
        textPaint3.setTextSize(DensityUtils.sp2px(context, 14));
        //步数画笔
        stepPaint = new Paint();
        stepPaint.setColor(getResources().getColor(R.color.secondary_color_f72a2a));
        stepPaint.setAntiAlias(true);
        stepPaint.setTextSize(DensityUtils.sp2px(context, 24));
        //图像的画笔
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Paint.Style.STROKE);
        //背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.main_color));
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        arcColors = new int[]{progressPaintColor, progressPaintColor, progressPaintColor, progressPaintColor,
                progressPaintColor};
    }

    /**
     * Draws back to front: the embossed track and its two hairline edges, the progress arc over
     * the track, the inner disc that covers the center, and then, when text is enabled, the status
     * pill, the step count, the total, and two bitmaps with captions. Positions derive from
     * getMeasuredWidth(), which equals the height because onMeasure makes the view square.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The flag is consumed by the first draw after reset().
        if (reset) {
            canvas.drawColor(Color.TRANSPARENT);
            reset = false;
        }
        //底层圆环
        pathPaint.setStrokeWidth(pathWidth);
        pathPaint.setMaskFilter(emboss);
        // Placing the stroke's center line half a width inside the outer radius keeps the band
        // inside the view: with mRadius_outer 300 and pathWidth 25, pathWidth / 2 truncates to 12,
        // the center line is at 288 and the stroke covers 275.5 to 300.5.
        float radius = mRadius_outer - pathWidth / 2;
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, pathPaint);
        // Thin outlines at the outer radius and at mRadius_outer - pathWidth mark both edges of
        // the band; they still carry the emboss filter set above.
        pathPaint.setStrokeWidth(0.5f);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius_outer, pathPaint);
        radius = mRadius_outer - pathWidth;
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, pathPaint);
        //实时步数展示圆环
        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredWidth() / 2, arcColors, null);
        fillArcPaint.setShader(sweepGradient);
        fillArcPaint.setStrokeCap(Paint.Cap.ROUND);
        fillArcPaint.setStrokeWidth(pathWidth);
        float cx = getMeasuredWidth() / 2;
        float cy = getMeasuredHeight() / 2;
        radius = mRadius_outer - pathWidth / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise by mSweepAnglePer, on the same
        // center-line radius as the track, so the round-capped arc lies exactly over it; 360
        // degrees gives a full ring.
        canvas.drawArc(oval, -90, mSweepAnglePer, false, fillArcPaint);
        //内圆
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius_internal, centerPaint);
        //显示文字
        if (mTextVisibility) {
            //获取文字的长度
            //设备状态
            if (textwidth1 != null && !"".equals(textwidth1)) {
                float textsize = textPaint3.measureText(textwidth1);
                // The pill spans the text width plus 10 px on each side, and runs vertically from
                // the baseline (a quarter of the width) minus half the text width to 10 px below
                // the baseline; its corner radius is half the text width. For a 100 px label on a
                // 600 px view the box is x 240..360, y 100..160.
                oval2.set(getMeasuredWidth() / 2 - textsize / 2 - 10, getMeasuredWidth() * 0.25f - textsize / 2, getMeasuredWidth() / 2 - textsize / 2 + textsize + 10, getMeasuredWidth() * 0.25f + 10);
                canvas.drawRoundRect(oval2, textsize / 2, textsize / 2, bgPaint);
                canvas.drawText(textwidth1, getMeasuredWidth() / 2 - textsize / 2, getMeasuredWidth() * 0.25f, textPaint3);
            } else {
                // A null or empty status falls back to the OffLine_state string, laid out the same
                // way.
                float textsize = textPaint3.measureText(getResources().getString(R.string.OffLine_state));
                oval2.set(getMeasuredWidth() / 2 - textsize / 2 - 10, getMeasuredWidth() * 0.25f - textsize / 2, getMeasuredWidth() / 2 - textsize / 2 + textsize + 10, getMeasuredWidth() * 0.25f + 10);
                canvas.drawRoundRect(oval2, textsize / 2, textsize / 2, bgPaint);
                canvas.drawText(getResources().getString(R.string.OffLine_state), getMeasuredWidth() / 2 - textsize / 2, getMeasuredWidth() * 0.25f, textPaint3);
            }

            //画步数
            if (textwidth != null && !"".equals(textwidth)) {
                // Step text is centered horizontally on its measured width, with the baseline at
                // 40% of the width; null or empty falls back to str_sc.
                float textsize = stepPaint.measureText(textwidth);
                canvas.drawText(textwidth, getMeasuredWidth() / 2 - textsize / 2, getMeasuredWidth() * 0.4f, stepPaint);
            } else {
                float textsize = stepPaint.measureText(getResources().getString(R.string.str_sc));
                canvas.drawText(getResources().getString(R.string.str_sc), getMeasuredWidth() / 2 - textsize / 2, getMeasuredWidth() * 0.4f, stepPaint);

            }
            //累计
            if (textwidth5 != null) {
                // Only null is checked here, so an empty string draws nothing rather than being
                // replaced.
                float textsize = textPaint3.measureText(textwidth5);
                canvas.drawText(textwidth5, getMeasuredWidth() / 2 - textsize / 2, getMeasuredWidth() * 0.53f, textPaint3);
            }
            //两个图像的绘制
            Bitmap morning = BitmapFactory.decodeResource(getResources(), R.drawable.am_ld);
            // Both bitmaps are decoded from resources on every draw. This one spans centerX - 2.5
            // widths to centerX - 1.5 widths, and the second mirrors it at centerX + 1.5 to + 2.5
            // widths, keeping the pair symmetric. Its top is getMeasuredWidth() / 13 in integer
            // math, times 7.2: a 600 px view gives 46 * 7.2 = 331.2.
            float left = getMeasuredWidth() / 2 - morning.getWidth() * 2.5f;
            canvas.drawBitmap(morning, left, getMeasuredWidth() / 13 * 7.2f, imagePaint);
            //文字居中
            left = left + morning.getWidth() / 2;
            if (textwidth2 != null && !"".equals(textwidth2)) {
                // left now holds the bitmap's horizontal center, so subtracting half the text
                // width centers the caption under it; the baseline sits at 75% of the width, and
                // null or empty falls back to str_qing.
                left = left - textPaint.measureText(textwidth2) / 2;
                float top = getMeasuredWidth() * 0.75f;
                canvas.drawText(textwidth2, left, top, textPaint);
            } else {
                left = left - textPaint.measureText(getResources().getString(R.string.str_qing)) / 2;
                float top = getMeasuredWidth() * 0.75f;
                canvas.drawText(getResources().getString(R.string.str_qing), left, top, textPaint);
            }
            morning = BitmapFactory.decodeResource(getResources(), R.drawable.am_pl);
            // Same layout on the right side, captioned with textwidth4 or the str_jx fallback in
            // textPaint2.
            left = getMeasuredWidth() / 2 + morning.getWidth() * 1.5f;
            canvas.drawBitmap(morning, left, getMeasuredWidth() / 13 * 7.2f, imagePaint);
            left = left + morning.getWidth() / 2;
            if (textwidth4 != null && !"".equals(textwidth4)) {
                left = left - textPaint2.measureText(textwidth4) / 2;
                float top = getMeasuredWidth() * 0.75f;
                canvas.drawText(textwidth4, left, top, textPaint2);
            } else {
                left = left - textPaint2.measureText(getResources().getString(R.string.str_jx)) / 2;
                float top = getMeasuredWidth() * 0.75f;
                canvas.drawText(getResources().getString(R.string.str_jx), left, top, textPaint2);
            }

        }

    }

    /**
     * Alias of getMax().
     */
    public int getMaxSteps() {
        return getMax();
    }

    public void setMaxSteps(int max) {
        setMax(max);
    }

    public int getRadius() {
        return mRadius_outer;
    }

    /**
     * Changes only the field; the new size and drawing apply at the next measure and draw pass,
     * which this setter does not request.
     */
    public void setRadius(int radius) {
        this.mRadius_outer = radius;
    }

    public int getMax() {
        return max;
    }

    /**
     * Does not redraw; the new max is used the next time an angle is computed.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the target and restarts the single reused BarAnimation with the given duration;
     * because interpolation starts from zero, the arc regrows from empty on every call instead of
     * continuing from the previous angle.
     */
    public void setProgress(int progress, int duration) {
        this.progress = progress;
        if (anim == null) {
            anim = new BarAnimation();
        }
        anim.setDuration(duration);
        startAnimation(anim);
    }

    /**
     * Sets the arc at once without animation, in integer math: progress 1234 with max 5000 gives
     * 444240 / 5000 = 88 degrees, with the fraction truncated. A max of zero makes the division
     * throw, and progress above about 5.96 million overflows progress * 360.
     */
    public void setProgress2(int progress) {
        this.progress = progress;
        int percent = getProgress() * 360;
        mSweepAnglePer = percent / getMax();
        postInvalidate();
    }

    /**
     * Animates over a default of 1000 ms.
     */
    public void setProgress(int progress) {
        setProgress(progress, 1000);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports a square of the outer diameter, so
        // the requested layout size is not applied to the measured size.
        setMeasuredDimension(mRadius_outer * 2, mRadius_outer * 2);
    }

    /**
     * Drives the arc from the stored progress: Android calls applyTransformation on each animation
     * frame with interpolatedTime rising from 0 to 1, and each call writes mSweepAnglePer and
     * posts a redraw. As an inner class it reads the view's current progress and max on every
     * frame, so changes made mid-animation show up at once.
     */
    public class BarAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int result = getProgress();
            // A progress of 0 clears the sweep angle and requests a redraw only if it changed.
            if (result != 0) {
                if (interpolatedTime < 1.0f) {
                    // Float math while running: at 0.5 through progress 1234 of 5000 this gives
                    // 0.5 * 1234 * 360 / 5000 = 44.424 degrees.
                    mSweepAnglePer = interpolatedTime * result * 360 / getMax();
                    // 过小的角度至少显示1度
                    if (mSweepAnglePer <= 1 && mSweepAnglePer > 0) {
                        mSweepAnglePer = 1;
                    }
                } else {
                    // The last frame uses integer math, so the final angle is truncated to whole
                    // degrees: 1234 of 5000 ends at 88, just below the 88.85 the float formula
                    // would reach, and a max of zero makes this division throw.
                    mSweepAnglePer = result * 360 / getMax();
                    // 过小的角度至少显示1度
                    if (mSweepAnglePer <= 1 && mSweepAnglePer > 0) {
                        mSweepAnglePer = 1;
                    }
                }
                postInvalidate();
            } else if (mSweepAnglePer != 0) {
                mSweepAnglePer = 0;
                postInvalidate();
            }
        }
    }

    public OnProgressListener getOnProgressListener() {
        return mAbOnProgressListener;
    }

    public void setOnProgressListener(OnProgressListener abOnProgressListener) {
        this.mAbOnProgressListener = abOnProgressListener;
    }

    /**
     * Sets the one-frame flag and animates the progress to zero, where BarAnimation's zero branch
     * clears the angle; invalidate() also requests a redraw right away.
     */
    public void reset() {
        reset = true;
        setProgress(0);
        invalidate();

    }

    /**
     * Each text setter stores its string and calls postInvalidate, so the redraw request itself
     * may come from any thread; onDraw shows a resource string in place of a null or empty status,
     * step count or caption.
     */
    public void setTextwidth(String textwidth) {
        this.textwidth = textwidth;
        postInvalidate();
    }

    public void setTextwidth1(String textwidth) {
        this.textwidth1 = textwidth;
        postInvalidate();
    }

    public void setTextwidth2(String textwidth) {
        this.textwidth2 = textwidth;
        postInvalidate();
    }

    public void setTextwidth3(String textwidth) {
        this.textwidth3 = textwidth;
        postInvalidate();
    }

    public void setTextwidth4(String textwidth) {
        this.textwidth4 = textwidth;
        postInvalidate();
    }

    public void setTextwidth5(String textwidth) {
        this.textwidth5 = textwidth;
        postInvalidate();
    }

    public String getTextwidth() {
        return textwidth;
    }
}

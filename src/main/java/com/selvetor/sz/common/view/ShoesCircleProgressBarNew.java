/*
 * Draws a circular progress gauge: an embossed outer ring, a clockwise arc starting at twelve
 * o'clock whose sweep angle is held in mSweepAnglePer, a filled inner disc and, when text is
 * enabled, a time value with its unit plus two value/label pairs in the lower half. The
 * constructor reads sizes, colours, strings and max/progress from XML attributes and builds every
 * Paint once; onDraw only adjusts stroke widths, the shader and per-branch text sizes and colours.
 * The sweep angle is written by setProgress2 and by BarAnimation, and both run when reset(), or
 * setProgress while the reset flag is up, starts the animation. The view measures itself as a
 * square of twice the outer radius, so width and height are interchangeable in the drawing math.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.listener.OnProgressListener;
import com.selvetor.sz.common.utils.DensityUtils;

public class ShoesCircleProgressBarNew extends View {
    private int mScreenWidth;
    /**
     * The outer radius sets the view size in onMeasure and the ring path; the internal radius is
     * the filled centre disc, drawn after the arc so it paints over any part of the arc inside it.
     */
    private int mRadius_outer;
    private int mRadius_internal;
    // 进度
    private int progress = 1;
    // 最大进度
    private int max = 100;
    // 进度条绘制的角度
    private float mSweepAnglePer;
    private boolean mTextVisibility;

    private Paint pathPaint = null;
    private Paint fillArcPaint = null;

    private EmbossMaskFilter emboss = null;

    // 浮雕效果的函数中的参数
    float[] direction = new float[]{1.0f, 1.0f, 1.0f};// 设置光源的方向
    float light = 0.4f;// 设置环境光亮度
    float specular = 6;// 选择要设置的反射等级
    float blur = 3.5f;// 模糊程度

    private OnProgressListener mAbOnProgressListener = null;

    private int outPaintColor;
    private int centerPaintColor;
    private String textwidth;
    private String textwidth1;
    private String textwidth2;
    private String textwidth3;
    private String textwidth4;

    /**
     * Set true only inside reset(); while it is true, setProgress(int, int) starts the animation
     * and switches max to 360000.
     */
    private boolean reset = false;

    private int progressPaintColor;// 进度条颜色

    private Paint centerPaint; // 中心paint
    private Paint textPaint2; // 文字paint
    private Paint textPaint3; // 文字paint

    private RectF oval;
    private RectF oval2;

    private Context context;
    private BarAnimation anim;

    private Paint timePaint;
    private Paint timeTextPaint;
    private Paint powerPaint;
    private Paint powerDescPaint;
    private Paint frequencyPaint;
    private Paint frequencyDescPaint;
    private Paint imagePaint;

    private Paint bgPaint;

    private int height;
    private int pathWidth;// 线宽

    private int[] arcColors;

    /**
     * Reads the screen width first because the default outer and internal radii are derived from
     * it; all paints are created here so onDraw and setCenterPaintColor can rely on them existing.
     */
    public ShoesCircleProgressBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;

        // 获取自定义属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        pathWidth = mTypedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_border_width, 25);
        // Integer math: on a 1080 px wide screen 1080 / 6 * 5 = 900, so the default radius is 900
        // px and onMeasure asks for 1800 x 1800.
        int i = mScreenWidth / 6 * 5;
        mRadius_outer = mTypedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_outer_radius, i);

        int divWidth = i / 11;
        mRadius_internal = mTypedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_internal_radius, i);

        mTextVisibility = mTypedArray.getBoolean(R.styleable.CircleProgressBar_text_visibility, true);
        centerPaintColor = mTypedArray.getColor(R.styleable.CircleProgressBar_centerpaint_color, Color.WHITE);
        outPaintColor = mTypedArray.getColor(R.styleable.CircleProgressBar_outpaint_color, Color.WHITE);
        textwidth = mTypedArray.getString(R.styleable.CircleProgressBar_textwidth);
        textwidth1 = mTypedArray.getString(R.styleable.CircleProgressBar_textwidth1);
        textwidth2 = mTypedArray.getString(R.styleable.CircleProgressBar_textwidth2);
        textwidth3 = mTypedArray.getString(R.styleable.CircleProgressBar_textwidth3);
        textwidth4 = mTypedArray.getString(R.styleable.CircleProgressBar_textwidth4);
        // setMax runs before setProgress; with reset still false, setProgress only stores the
        // value, so the sweep angle stays 0 until a reset or setProgress2.
        setMax(mTypedArray.getInt(R.styleable.CircleProgressBar_max, 5000));
        setProgress(mTypedArray.getInt(R.styleable.CircleProgressBar_progress, 1));


        // 初始化画笔
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true); //指定是否使用抗锯齿功能,会使绘图速度变慢
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(outPaintColor);
        pathPaint.setStyle(Style.STROKE); //设置绘制模式  设置空心
        pathPaint.setDither(true);
        pathPaint.setStrokeJoin(Paint.Join.ROUND); // 定义两个线段连接处的样式  设置外边框为圆角

        fillArcPaint = new Paint();
        fillArcPaint.setAntiAlias(true); //指定是否使用抗锯齿功能,会使绘图速度变慢
        fillArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillArcPaint.setStyle(Style.STROKE); //设置绘制模式  设置空心

        oval = new RectF();
        oval2 = new RectF();


        // 浮雕滤镜的实例化过程
        emboss = new EmbossMaskFilter(direction, light, specular, blur);

        centerPaint = new Paint();

        centerPaint.setColor(centerPaintColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Style.FILL);

        textPaint2 = new Paint();

        textPaint2.setAntiAlias(true);
        textPaint2.setColor(getResources().getColor(R.color.secondary_color_02cbdd));
        textPaint2.setTextSize(DensityUtils.sp2px(context, 14));

        textPaint3 = new Paint();
        textPaint3.setAntiAlias(true);
        textPaint3.setColor(getResources().getColor(R.color.main_color_098dbe));
        textPaint3.setTextSize(DensityUtils.sp2px(context, 14));

        timePaint = new Paint();
        timePaint.setColor(getResources().getColor(R.color.secondary_color_f72a2a));
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(DensityUtils.sp2px(context, 28));

        timeTextPaint = new Paint();
        timeTextPaint.setColor(getResources().getColor(R.color.secondary_color_f74c48));
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setTextSize(DensityUtils.sp2px(context, 16));


        powerPaint = new Paint();
        powerPaint.setColor(getResources().getColor(R.color.secondary_color_d13ff4));
        powerPaint.setAntiAlias(true);
        powerPaint.setTextSize(DensityUtils.sp2px(context, 16));

        powerDescPaint = new Paint();
        powerDescPaint.setAntiAlias(true);
        powerDescPaint.setColor(getResources().getColor(R.color.secondary_color_f78b33));
        if (Config.languageIsChinese) {
            powerDescPaint.setTextSize(DensityUtils.sp2px(context, 12));
        } else {
            powerDescPaint.setTextSize(DensityUtils.sp2px(context, 8));
        }

        frequencyPaint = new Paint();
        frequencyPaint.setAntiAlias(true);
        frequencyPaint.setColor(getResources().getColor(R.color.secondary_color_02cbdd));
        frequencyPaint.setTextSize(DensityUtils.sp2px(context, 16));

        frequencyDescPaint = new Paint();
        frequencyDescPaint.setAntiAlias(true);
        frequencyDescPaint.setColor(getResources().getColor(R.color.secondary_color_f78b33));
        if (Config.languageIsChinese) {
            frequencyDescPaint.setTextSize(DensityUtils.sp2px(context, 12));
        } else {
            frequencyDescPaint.setTextSize(DensityUtils.sp2px(context, 8));
        }

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Style.STROKE); //设置绘制模式  设置空心

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.main_color));
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Style.FILL); //设置绘制模式  设置实心

        // All five stops use the same colour, so the SweepGradient built in onDraw paints the arc
        // in one solid colour; changing any entry produces a gradient around the centre.
        arcColors = new int[]{getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color)
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reset) {
            canvas.drawColor(Color.TRANSPARENT);// 清空画布背景
            reset = false;
        }

        //设置画笔
        pathPaint.setStrokeWidth(pathWidth);
        // The emboss mask filter is applied to the ring only; fillArcPaint has no mask filter.
        pathPaint.setMaskFilter(emboss);


        // 画最外侧的圈圈
        float r = mRadius_outer - pathWidth / 2;
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                r, pathPaint);

        // Uses the width for both centre coordinates, which matches the real centre because
        // onMeasure makes the view square.
        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth() / 2, getMeasuredWidth() / 2, arcColors, null);
        fillArcPaint.setShader(sweepGradient);
        // Round caps extend each arc end by half the stroke width, so even a 1-degree sweep shows
        // as a visible dot.
        fillArcPaint.setStrokeCap(Paint.Cap.ROUND);

        fillArcPaint.setStrokeWidth(pathWidth);// 设置画笔宽度与外层边框一样

        float startX = getMeasuredWidth() / 2;
        float startY = getMeasuredHeight() / 2;
        float radiu = mRadius_outer - pathWidth / 2;

        oval.set(startX - radiu, startY - radiu,
                startX + radiu, startY + radiu);

        // -90 degrees is twelve o'clock; positive sweeps run clockwise.
        canvas.drawArc(oval, -90, mSweepAnglePer, false, fillArcPaint);

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mRadius_internal, centerPaint);

        if (mTextVisibility) {
            // Null, an empty string, or the R.string.str_sc text all fall back to drawing "0".
            if (textwidth != null && !"".equals(textwidth)
                    && !textwidth.equals(getResources().getString(R.string.str_sc))) {
                float width = timePaint.measureText(textwidth);
                // The value's right edge ends 30 px left of centre and the unit string starts 10
                // px left of centre, leaving a 20 px gap; both share the baseline at 40% of the
                // width.
                canvas.drawText(textwidth, getMeasuredWidth() / 2 - (width + 30), getMeasuredWidth() * 0.4f, timePaint);

                canvas.drawText(context.getString(R.string.str_mintue), getMeasuredWidth() / 2 - 10, getMeasuredWidth() * 0.4f, timeTextPaint);
            } else {
                float width = timePaint.measureText("0");
                canvas.drawText("0", getMeasuredWidth() / 2 - (width + 30), getMeasuredWidth() * 0.4f, timePaint);

                canvas.drawText(context.getString(R.string.str_mintue), getMeasuredWidth() / 2 - 10, getMeasuredWidth() * 0.4f, timeTextPaint);
            }

            // width 为数值文字的中心横坐标，用于让下方描述文字居中
            float width;
            // Each branch sets powerPaint's size and colour again because the other branches
            // change them and the paint persists across draws.
            if (textwidth2 != null && !"".equals(textwidth2)) {
                if (Config.languageIsChinese) {
                    powerPaint.setTextSize(DensityUtils.sp2px(context, 16));
                    powerPaint.setColor(getResources().getColor(R.color.secondary_color_d13ff4));
                    // Left edge is centre - textWidth - 30, so the right edge sits 30 px left of
                    // centre; adding half the text width leaves width at the text's midpoint, and
                    // drawText subtracts it back to the left edge.
                    width = getMeasuredWidth() / 2 - (powerPaint.measureText(textwidth2) + 30);
                    width += powerPaint.measureText(textwidth2) / 2f;
                    // Baseline y: getMeasuredWidth() / 13 is integer division before * 8.5f, so
                    // 1800 gives 138 * 8.5 = 1173 rather than 1176.9.
                    canvas.drawText(textwidth2, width - powerPaint.measureText(textwidth2) / 2f, getMeasuredWidth() / 13 * 8.5f, powerPaint);
                } else {
                    powerPaint.setTextSize(DensityUtils.sp2px(context, 11));
                    powerPaint.setColor(getResources().getColor(R.color.secondary_color_d13ff4));
                    // Here the text starts at a fixed 50 px from the left edge instead of being
                    // placed relative to the centre.
                    width = 50;
                    width += powerPaint.measureText(textwidth2) / 2f;
                    canvas.drawText(textwidth2, width - powerPaint.measureText(textwidth2) / 2f, getMeasuredWidth() / 13 * 8.5f, powerPaint);
                }
            } else {
                powerPaint.setTextSize(DensityUtils.sp2px(context, 22));
                powerPaint.setColor(getResources().getColor(R.color.secondary_color_f78b33));
                // The placeholder "--" ends 50 px left of centre, a wider gap than the 30 px used
                // for real values.
                width = getMeasuredWidth() / 2 - (powerPaint.measureText("--") + 50);
                width += powerPaint.measureText("--") / 2f;
                canvas.drawText("--", width - powerPaint.measureText("--") / 2f, getMeasuredWidth() / 13 * 8.5f, powerPaint);
            }

            float mRomWidth = powerDescPaint.measureText(context.getString(R.string.str_ld));

            // Turns the midpoint into a left edge so the str_ld label is centred under whichever
            // value was drawn, on a lower baseline at 75% of the width.
            width = width - (mRomWidth / 2);
            powerDescPaint.setColor(getResources().getColor(R.color.pay_liuliang_gv_tv1));
            canvas.drawText(context.getString(R.string.str_ld), width, getMeasuredWidth() * 0.75f, powerDescPaint);

            float width2;
            // Mirrors the left column on the right of centre: width2 ends as the value's midpoint
            // so the str_pv label can be centred under it.
            if (textwidth4 != null && !"".equals(textwidth4)) {
                if (Config.languageIsChinese) {
                    frequencyPaint.setTextSize(DensityUtils.sp2px(context, 16));
                    frequencyPaint.setColor(getResources().getColor(R.color.secondary_color_02cbdd));
                    // Values start 25 px right of centre.
                    width2 = getMeasuredWidth() / 2 + 25;
                    width2 += frequencyPaint.measureText(textwidth4) / 2f;
                    canvas.drawText(textwidth4, width2 - frequencyPaint.measureText(textwidth4) / 2f, getMeasuredWidth() / 13 * 8.5f, frequencyPaint);
                } else {
                    frequencyPaint.setTextSize(DensityUtils.sp2px(context, 11));
                    frequencyPaint.setColor(getResources().getColor(R.color.secondary_color_02cbdd));
                    // Uses getWidth() rather than the measured width; the value starts 220 px in
                    // from the right edge.
                    width2 = getWidth() - 220;
                    width2 += frequencyPaint.measureText(textwidth4) / 2f;
                    canvas.drawText(textwidth4, width2 - frequencyPaint.measureText(textwidth4) / 2f, getMeasuredWidth() / 13 * 8.5f, frequencyPaint);
                }
            } else {
                frequencyPaint.setTextSize(DensityUtils.sp2px(context, 22));
                frequencyPaint.setColor(getResources().getColor(R.color.secondary_color_f78b33));
                // The "--" placeholder starts 45 px right of centre.
                width2 = getMeasuredWidth() / 2 + 45;
                width2 += frequencyPaint.measureText("--") / 2f;
                canvas.drawText("--", width2 - frequencyPaint.measureText("--") / 2f, getMeasuredWidth() / 13 * 8.5f, frequencyPaint);
            }

            frequencyDescPaint.setColor(getResources().getColor(R.color.pay_liuliang_gv_tv1));
            mRomWidth = frequencyDescPaint.measureText(context.getString(R.string.str_pv));
            // mRomWidth is reused as the label's left x: value midpoint minus half the label
            // width.
            mRomWidth = width2 - mRomWidth / 2;
            canvas.drawText(context.getString(R.string.str_pv), mRomWidth, getMeasuredWidth() * 0.75f, frequencyDescPaint);

        }

    }

    /**
     * Step-named aliases for getMax and setMax.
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

    public void setRadius(int radius) {
        // Only stores the value; it is used when onMeasure and onDraw next run.
        mRadius_outer = radius;
    }

    /**
     * @return max
     */
    public int getMax() {
        return max;
    }

    /**
     * @param max 要设置的 max
     */
    public void setMax(int max) {
        // Not checked: a max of 0 makes BarAnimation skip its final-frame branch, and a max below
        // 1000 makes setProgress2 leave the angle as it was.
        this.max = max;
    }

    /**
     * @return progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度，重置状态下启动动画
     *
     * @param progress 进度
     * @param durationMs 动画时长（毫秒）
     */
    public void setProgress(int progress, int durationMs) {

        // Outside a reset this only stores the value: no angle is computed and no redraw is
        // posted; the arc changes only through setProgress2 or BarAnimation.
        this.progress = progress;
        if (anim == null) {
            // Created lazily and reused, so repeated resets restart the same Animation instance.
            anim = new BarAnimation();
        }
        if (reset) {
            anim.setDuration(durationMs);
            this.startAnimation(anim);
            // Order matters: max becomes 360000 before setProgress2, so its divisor is 360 and
            // progress 1 gives a 1-degree angle; setProgress2 also replaces the progress passed in
            // with 1, and BarAnimation reads these values on each frame.
            setMax(360000);
            setProgress2(1);
        }
    }

    /**
     * Sets the angle immediately and posts a redraw; postInvalidate lets this be called from any
     * thread.
     */
    public void setProgress2(int progress) {
        this.progress = progress;
        int current = getProgress();
        // With the attribute default max 5000 the divisor is 5, so each progress unit is 72
        // degrees: progress 3 gives 216; the product is computed in int before the float store.
        if (getMax() / 1000 != 0) {
            // With max 360000, getMax() / 1000
            // = 360, so the angle in degrees equals the progress: progress 1 gives 1°. If max is
            // below 1000 the divisor is 0, so the angle is left unchanged.
            mSweepAnglePer = current * 360 / (getMax() / 1000);
        }
        this.postInvalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, 1000);
    }


    /**
     * Used as a per-frame callback: it applies no transformation to the view itself but writes
     * mSweepAnglePer and posts a redraw on each frame.
     */
    public class BarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            int ts = getProgress();
            if (interpolatedTime < 1.0f) {
                // Float math because interpolatedTime is a float: at t = 0.5 with progress 1 and
                // max 360000 this is 0.0005, which the next check raises to 1 so a tiny positive
                // sweep still shows.
                mSweepAnglePer = (interpolatedTime * ts * 360) / getMax();
                if (mSweepAnglePer <= 1) {
                    if (mSweepAnglePer > 0) {
                        mSweepAnglePer = 1;
                    }

                }
            } else if (getMax() > 0) {
                mSweepAnglePer = ts * 360 / getMax();

                if (mSweepAnglePer <= 1) {
                    if (mSweepAnglePer > 0) {
                        mSweepAnglePer = 1;
                    }

                }
            }
            mSweepAnglePer = 1;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted; the requested size is always a square of
        // twice the outer radius.
        setMeasuredDimension(2 * mRadius_outer, 2 * mRadius_outer);
    }

    public OnProgressListener getOnProgressListener() {
        return mAbOnProgressListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mAbOnProgressListener = onProgressListener;
    }

    /**
     * 重置
     */
    public void reset() {
        // The flag is raised around setProgress(1) so that call takes the animation branch (max
        // 360000, angle 1); it is lowered again before returning.
        reset = true;
        setProgress(1);
        invalidate();
        reset = false;
    }

    /**
     * Each text setter stores the string and posts a redraw; onDraw reads textwidth, textwidth2
     * and textwidth4.
     */
    public void setTimeTextwidth(String textwidth) {
        this.textwidth = textwidth;
        this.postInvalidate();
    }

    public String getTimeTextwidth() {
        return textwidth;
    }


    public void setTextwidth1(String textwidth1) {
        this.textwidth1 = textwidth1;
        this.postInvalidate();
    }

    public void setTextwidth2(String textwidth2) {
        this.textwidth2 = textwidth2;
        this.postInvalidate();
    }

    public void setTextwidth3(String textwidth3) {
        this.textwidth3 = textwidth3;
        this.postInvalidate();
    }

    public void setTextwidth4(String textwidth4) {
        this.textwidth4 = textwidth4;
        this.postInvalidate();
    }

    /**
     * Updates the existing centerPaint directly because paints are built only in the constructor;
     * the argument goes straight to Paint.setColor, so it must be a colour value.
     */
    public void setCenterPaintColor(int centerPaintColortId) {
        centerPaintColor = centerPaintColortId;
        centerPaint.setColor(centerPaintColor);
        this.postInvalidate();
    }

    public String getTextwidth() {
        return textwidth;
    }
}

/*
 * Draws a circular step counter: an embossed ring, a progress arc starting at twelve o'clock, a
 * filled center disc and up to four centered text lines for label, step count, target and
 * calories. Sizes, colors and texts come from CircleProgressBar XML attributes in the constructor,
 * which also sets the first progress. Each setProgress stores the value and starts BarAnimation,
 * whose frames compute mSweepAnglePer and request a redraw; onDraw only reads that angle plus the
 * current progress and max. onMeasure reports a square of twice the outer radius, and the drawing
 * code relies on width and height being equal.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.listener.OnProgressListener;
import com.selvetor.sz.common.utils.DensityUtils;

public class SneakerCircleProgressBar extends View {
    /**
     * 默认步数最大值
     */
    private int max = 100;
    /**
     * 默认当前步数
     */
    private int progress = 0;
    /**
     * Sweep of the progress arc in degrees, written only by BarAnimation and read by onDraw; it
     * stays 0 until the first animation frame runs.
     */
    private float mSweepAnglePer;//当前进度所占角度
    private Paint pathPaint = null;
    private Paint fillArcPaint = null;
    /**
     * Ring stroke in pixels, 25 px unless set in XML; the arc is drawn on the ring's center line
     * at mRadius_outer - pathWidth / 2, with pathWidth / 2 truncated by integer division.
     */
    private int pathWidth;// 线条宽度
    private int[] arcColors = null;// 圆弧颜色数组
    /**
     * Light direction, ambient level, specular exponent and blur radius for the emboss filter;
     * they are read once in the constructor, so changing them later has no effect on drawing.
     */
    float[] direction = new float[]{1, 1, 1};
    float light = 0.4f;
    float specular = 6 * 1.0f;
    float blur = 3.5f;
    private EmbossMaskFilter emboss = null;
    private RectF oval;
    private RectF oval2;
    /**
     * The outer radius fixes both the view size (see onMeasure) and the ring position;
     * mRadius_internal is the radius of the filled center disc.
     */
    private int mRadius_outer;
    private int mRadius_internal;
    private boolean mTextVisibility;
    private int centerPaintColor;
    private Paint centerPaint, textPaint, stepPaint, bgPaint;
    /**
     * Optional XML texts that replace generated lines: textwidth the top label, textwidth2 the
     * step number, textwidth1 the target line.
     */
    private String textwidth, textwidth1, textwidth2;
    private int height;
    private int mScreenWidth;

    {
        // Instance initializers run right after super(), so resources are already reachable here;
        // all five stops are the same color, so the sweep gradient paints one solid color.
        arcColors = new int[]{getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.main_color)};
    }

    private BarAnimation anim;
    private OnProgressListener mAbOnProgressListener = null;//进度改变监听接口
    /**
     * Set by reset() and cleared by the next onDraw.
     */
    private boolean reset = false;

    public SneakerCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取屏幕信息
        WindowManager windowManager =   (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        //屏幕宽度(像素)
        mScreenWidth = dm.widthPixels;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);
        //默认线条宽度
        pathWidth = a.getDimensionPixelOffset(
                R.styleable.CircleProgressBar_outer_border_width, 25);
        //默认外圆半径
        int radius = mScreenWidth / 6 * 5;
        // Default outer radius is five sixths of screen width with integer division: 1080 px gives
        // 1080 / 6 = 180, times 5 = 900 px, and the center disc then defaults to 900 / 11 = 81 px.
        mRadius_outer = a.getDimensionPixelOffset(
                R.styleable.CircleProgressBar_outer_radius, radius);
        int radius1 = radius / 11;
        mRadius_internal = a.getDimensionPixelOffset(
                R.styleable.CircleProgressBar_internal_radius, radius1);
        //可获取到xml中指定的是否显示文字
        mTextVisibility = a.getBoolean(
                R.styleable.CircleProgressBar_text_visibility, true);
        // 获取中心画笔颜色.
        centerPaintColor = a.getColor(
                R.styleable.CircleProgressBar_centerpaint_color, Color.WHITE);
        //获取xml中设置的text_width
        textwidth = a.getString(R.styleable.CircleProgressBar_textwidth);
        textwidth1 = a.getString(R.styleable.CircleProgressBar_textwidth1);
        textwidth2 = a.getString(R.styleable.CircleProgressBar_textwidth2);
        // 获取xml中进度条最大值
        int max = a.getInt(R.styleable.CircleProgressBar_max, this.max);
        this.setMax(max);
        // 可获取圆形进度条设置的当前进度
        int progress = a.getInt(R.styleable.CircleProgressBar_progress, 5000);
        // Without an XML value the progress starts at 5000; setProgress already starts the 1000 ms
        // fill animation from inside the constructor.
        this.setProgress(progress);
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setDither(true);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        fillArcPaint = new Paint();
        fillArcPaint.setAntiAlias(true);
        fillArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillArcPaint.setStyle(Paint.Style.STROKE);
        oval = new RectF();
        oval2 = new RectF();
        // Built once and attached to the ring paint on every draw.
        emboss = new EmbossMaskFilter(direction, light, specular, blur);
        // 中心画笔
        centerPaint = new Paint();
        centerPaint.setColor(centerPaintColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(DensityUtils.sp2px(context,14f));
        //步数画笔
        stepPaint = new Paint();
        //设置颜色
        stepPaint.setColor(Color.BLACK);
        //设置抗锯齿
        stepPaint.setAntiAlias(true);

        stepPaint.setTextSize(DensityUtils.sp2px(context,28f));

        // The font asset is loaded on each construction and applied only to the step number line.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINOT-CondMedium.otf");
        stepPaint.setTypeface(typeface);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.secondary_color_cccccc));
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
    }





    /**
     * Draws back to front: embossed ring, two hairline edges, progress arc, center disc, then
     * text; each text line is centered by subtracting half its measured width, with baselines at
     * 35, 50, 63 and 75 percent of the width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//重画时，背景颜色设为透明
        if (reset) {
            canvas.drawColor(Color.TRANSPARENT);
            reset = false;
        }
        //第一部分画圆弧
        pathPaint.setStrokeWidth(pathWidth);
        // The stroke width is set back to pathWidth on every pass because the hairline circles
        // below leave the shared paint at 0.5.
        pathPaint.setMaskFilter(emboss);

        float radius_f = mRadius_outer - pathWidth / 2;

        //背景圆环
        canvas.drawCircle(this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2, radius_f, pathPaint);
        // The same paint at 0.5 px outlines the ring's outer edge at mRadius_outer and its inner
        // edge at mRadius_outer - pathWidth.
        pathPaint.setStrokeWidth(0.5f);
        canvas.drawCircle(this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2, mRadius_outer, pathPaint);
        canvas.drawCircle(this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2, mRadius_outer - pathWidth, pathPaint);

        //设置渐变色
        SweepGradient sweepGradient = new SweepGradient(
                this.getMeasuredWidth() / 2, this.getMeasuredWidth() / 2,
                arcColors, null);
        // The gradient is rebuilt each frame around the view center; width is used for both
        // coordinates, which holds because onMeasure makes the view square.
        fillArcPaint.setShader(sweepGradient);
        fillArcPaint.setStrokeCap(Paint.Cap.ROUND);
        fillArcPaint.setStrokeWidth(pathWidth);
        float left = this.getMeasuredWidth() / 2;//横坐标开始点
        float top = this.getMeasuredHeight() / 2;//纵坐标开始点
        float right = this.getMeasuredWidth() / 2;//横坐标结束点
        float bottom = this.getMeasuredHeight() / 2;//纵坐标结束点
        // The oval is a square around the center with half-side mRadius_outer - pathWidth / 2, so
        // the arc stroke covers the ring exactly; radius 300 and width 25 give half-side 300 - 12
        // = 288.
        left = left - (mRadius_outer - pathWidth / 2);
        top = top - (mRadius_outer - pathWidth / 2);
        right = right + (mRadius_outer - pathWidth / 2);
        bottom = bottom + (mRadius_outer - pathWidth / 2);
        // The arc starts at -90, the top of the circle, and a positive sweep runs clockwise.
        oval.set(left, top, right, bottom);
        //画圆弧
        canvas.drawArc(oval, -90, mSweepAnglePer, false, fillArcPaint);

        // 画圆
        canvas.drawCircle(this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2, mRadius_internal, centerPaint);
        //此处判断xml中是否设置需要显示文字，如果有值取值设置进去，如果没有默认内容
        if (mTextVisibility == true) {
            // Missing or empty XML text falls back to the sports_step_number string resource.
            if (textwidth == null || "".equals(textwidth)) {
                float textwidth_other = textPaint.measureText(getResources().getString(R.string.sports_step_number));
                canvas.drawText( getResources().getString(R.string.sports_step_number),
                        this.getMeasuredWidth() / 2 - textwidth_other / 2
                        , this.getMeasuredWidth() * (float) 0.35, textPaint);
            } else {
                float textwidth_xml = textPaint.measureText(textwidth);
                canvas.drawText(textwidth, this.getMeasuredWidth() / 2 - textwidth_xml / 2,
                        this.getMeasuredWidth() * (float) 0.35, textPaint);


            }
            // Without textwidth2 the live progress value is printed, so the number changes at once
            // while only the arc animates.
            if (textwidth2 == null || "".equals(textwidth2)) {
                float stepWidth = stepPaint.measureText("" + this.getProgress());
                canvas.drawText("" + this.getProgress(), this.getMeasuredWidth() / 2 - stepWidth / 2
                        , this.getMeasuredWidth() * (float) 0.50, stepPaint);
            } else {
                float textwidth_xml2 = stepPaint.measureText(textwidth2);
                canvas.drawText(textwidth2, this.getMeasuredWidth() / 2 - textwidth_xml2 / 2,
                        this.getMeasuredWidth() * (float) 0.50, stepPaint);
            }

            // targetWidth outlives this branch because the calorie line is positioned from it.
            float targetWidth;
            if (textwidth1 == null || "".equals(textwidth1)) {
                targetWidth = textPaint.measureText(getResources().getString(R.string.sports_target) + this.getMax());
                canvas.drawText(getResources().getString(R.string.sports_target) + this.getMax(), this.getMeasuredWidth() / 2 - targetWidth / 2
                        , this.getMeasuredWidth() * (float) 0.63, textPaint);
            } else {
                targetWidth = textPaint.measureText(textwidth1);
                canvas.drawText(textwidth1, this.getMeasuredWidth() / 2 - targetWidth / 2,
                        this.getMeasuredWidth() * (float) 0.63, textPaint);
            }

            //添加卡路里，横坐标按上一行文字的宽度定位
            textPaint.measureText(getResources().getString(R.string.str_ckls));
            // The calorie line is not centered on its own: it starts 5 px right of the target
            // line's left edge, so the two lines align on the left.
            canvas.drawText(getResources().getString(R.string.str_ckls), this.getMeasuredWidth() / 2 - targetWidth / 2 + 5
                    , this.getMeasuredWidth() * (float) 0.75, textPaint);// 画字
        }
    }

    /**
     * 类说明：动画效果设置 内部类
     */
    public class BarAnimation extends Animation {

        /**
         * Each frame scales the sweep by interpolatedTime toward progress * 360 / max; with
         * progress 50 and max 100 the arc passes 90 degrees at time 0.5 and ends at 180. max must
         * be positive because every frame divides by it.
         */
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int progress_show = getProgress();
            // Any positive progress under 30 is drawn as 30 so the arc stays visible: with max
            // 100, progress 10 shows 108 degrees instead of 36, while the printed number keeps the
            // real value.
            if (progress_show < 30) {
                if (progress_show > 0) {
                    progress_show = 30;
                }
            }
            if (interpolatedTime < 1.0f) {
                mSweepAnglePer = ((interpolatedTime * progress_show) * 360 / getMax());
                // A positive sweep of one degree or less is raised to one so early frames still
                // draw a mark.
                if (mSweepAnglePer <= 1 && mSweepAnglePer > 0) {
                    mSweepAnglePer = 1;
                }
            } else {
                // The last frame divides as integers and truncates: progress 1000 of max 7000
                // gives 360000 / 7000 = 51 degrees, not 51.4.
                mSweepAnglePer = (float) ((progress_show) * 360 / getMax());
                if (mSweepAnglePer <= 1 && mSweepAnglePer > 0) {
                    mSweepAnglePer = 1;
                }
            }
            //执行重新绘制
            postInvalidate();
        }

    }

    /**
     * 初始化的时候，根据XML设置Progress 得到步数最大值
     *
     * @return 步数最大值
     */
    public int getMaxSteps() {
        // Same value as getMax; the step limit and the progress maximum are one field.
        return getMax();
    }

    /**
     * 初始化的时候，根据XML设置Progress 设置步数最大值
     *
     * @param maxSteps 步数最大值
     */
    public void setMaxSteps(int maxSteps) {
        this.setMax(maxSteps);
    }

    /**
     * 设置步数最大值，可根据运动模式进行外界设置 可设置步数最大值，与文本刷新
     *
     * @param maxSteps 步数最大值
     */
    public void setMaxSteps2(int maxSteps) {
        // Differs from setMaxSteps only by requesting layout; onMeasure ignores max, so the new
        // target text shows up on the next draw.
        this.setMax(maxSteps);
        requestLayout();
    }

    /**
     * 得到圆形进度条外半径
     *
     * @return 外半径
     */
    public int getRadius() {
        return mRadius_outer;
    }

    /**
     * 设置进度条外半径
     *
     * @param mRadius 圆形半径
     */
    public void setRadius(int mRadius) {
        // Only stores the radius; the view size follows at the next measure pass and the ring at
        // the next draw.
        this.mRadius_outer = mRadius;
    }

    /**
     * 得到进度条最大值
     *
     * @return int max
     */
    public int getMax() {
        return max;
    }

    /**
     * 设置进度条最大值。
     *
     * @param max
     */
    public void setMax(int max) {
        // Must be positive: BarAnimation divides by it on every frame.
        this.max = max;
    }

    /**
     * 得到当前进度总值
     *
     * @return int 进度总值
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度总值
     *
     * @param progress
     */
    public void setProgress(int progress, int time) {
        // Every frame computes the sweep from zero, so the arc regrows from empty to the new value
        // rather than from the previous one; the single animation object is reused and restarted
        // each time.
        this.progress = progress;
        //初始化anim
        if (anim == null) {
            anim = new BarAnimation();
        }
        anim.setDuration(time);
        this.startAnimation(anim); //Start animating this View
    }

    public void setProgress(int progress) {
        // Default fill duration is 1000 ms.
        setProgress(progress, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so match_parent or fixed sizes in XML have no effect;
        // the view is 2 * mRadius_outer on each side.
        setMeasuredDimension(mRadius_outer * 2, mRadius_outer * 2);//wrap_content 属性宽高设置失效
    }

    public void reset() {
        // Progress 0 makes every animation frame compute a sweep of 0, so the arc disappears on
        // the first frame and the number shows 0.
        reset = true;
        this.setProgress(0);
        invalidate();
    }
}

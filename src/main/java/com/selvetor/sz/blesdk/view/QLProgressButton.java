/*
 * Draws a circular progress button made of four layers: a background-coloured ring, a clockwise
 * foreground arc from the top whose length is progress over maximum, a filled centre disc when
 * selected, and a centred text label. initButtonView reads the XML attributes once, or uses
 * built-in defaults when the view is built without attributes. It then computes the arc angle and
 * creates the paints. The progress and maximum setters recompute the cached sweep angle that
 * onDraw reads. No setter here requests a redraw, so changes appear on the next draw pass.
 */
package com.selvetor.sz.blesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.sz.blesdk.R;

public class QLProgressButton extends View {
    private static final String TAG = "QLProgressButton";
    /**
     * Subtracted from half the view width to get the ring radius, so the ring sits 12px in from
     * the left and right edges.
     */
    private static final int DRAW_VIEW_MARGIN = 12;// 绘制view时，按钮与view之间的距离 最少12px
    private static final int DEF_TEXT_SIZE = 38; // 按钮内文字大小 //default
    private static final int DEF_BG_COLOR = 0xffffa85e; // 背景颜色 //default
    private static final int DEF_FORE_COLOR = 0xffffffff; // 前景色 //default
    private static final int DEF_OUTER_WIDTH = 8; // 外环宽度 //default
    private static final int DEF_INNER_WIDTH = 4; // 内环宽度 //default
    public static final int DEF_MAX_VALUE = 100; // 进度最大值 //default
    private int mOuertRingWidth; // 外环宽度
    private int minnerRingWidth; // 内环宽度
    private int mTextSize; // 按钮内文字大小
    private int mcrForeground; // 前景色
    private int mcrBackground; // 背景颜色
    private Paint mTextPaint; // 画笔
    private Paint mBGPaint;
    private Paint mForePaint;
    private Paint mCenterPaint;
    private int mProgressValue;
    private int mMaxValue;
    private String mstrText;
    /**
     * Arc length in degrees. It is derived from progress and maximum by calSweepAngle; onDraw only
     * reads it.
     */
    private float mSweepAnglePer;
    /**
     * Kept apart from the View's own selected state, because setSelected below writes only this
     * field.
     */
    private boolean mbSelected;

    public QLProgressButton(Context context) {
        super(context);
        initButtonView(null);
    }

    public QLProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButtonView(attrs);
    }

    /**
     * Attribute values take priority, and each missing one falls back to its DEF_ constant. That
     * constant is used as a raw pixel count, not as a scaled dimension, and
     * getDimensionPixelOffset truncates to whole pixels.
     */
    private void initButtonView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.QLProgressButton);
            mTextSize =
                    typedArray.getDimensionPixelOffset(R.styleable.QLProgressButton_text_size,
                            DEF_TEXT_SIZE);
            mcrForeground =
                    typedArray.getColor(R.styleable.QLProgressButton_foreground_color,
                            DEF_FORE_COLOR);
            mcrBackground =
                    typedArray.getColor(R.styleable.QLProgressButton_background_color,
                            DEF_BG_COLOR);

            mOuertRingWidth =
                    typedArray.getDimensionPixelOffset(R.styleable.QLProgressButton_outer_ring_width,
                            DEF_OUTER_WIDTH);
            minnerRingWidth =
                    typedArray.getDimensionPixelOffset(R.styleable.QLProgressButton_inner_ring_width,
                            DEF_INNER_WIDTH);

            mMaxValue =
                    typedArray.getInt(R.styleable.QLProgressButton_PB_max,
                            DEF_MAX_VALUE);
            mProgressValue =
                    typedArray.getInt(R.styleable.QLProgressButton_PB_progress,
                            0);
            mstrText =
                    typedArray.getString(R.styleable.QLProgressButton_text);


            // Recycling has to come after the last read, because the array goes back to the
            // framework for reuse.
            typedArray.recycle();
        } else {
            mTextSize = DEF_TEXT_SIZE;
            mcrForeground = DEF_FORE_COLOR;
            mcrBackground = DEF_BG_COLOR;

            mOuertRingWidth = DEF_OUTER_WIDTH;
            minnerRingWidth = DEF_INNER_WIDTH;

            mMaxValue = DEF_MAX_VALUE;
            mProgressValue = 0;
            mstrText = null;

        }
        calSweepAngle();
        initPaint();
    }

    /**
     * The ring and disc colours are fixed into their paints here, so they don't change after
     * construction. Only the text paint's colour is changed later, in onDraw.
     */
    private void initPaint() {
        mBGPaint = new Paint();
        mBGPaint.setAntiAlias(true);//抗锯齿
        mBGPaint.setFlags(Paint.ANTI_ALIAS_FLAG);//防止边缘的锯齿
        mBGPaint.setColor(mcrBackground);
        mBGPaint.setStyle(Paint.Style.STROKE);
        mBGPaint.setDither(true);
        mBGPaint.setStrokeJoin(Paint.Join.ROUND);


        mForePaint = new Paint();
        mForePaint.setAntiAlias(true);//抗锯齿
        mForePaint.setFlags(Paint.ANTI_ALIAS_FLAG);//防止边缘的锯齿
        mForePaint.setStyle(Paint.Style.STROKE);
        mForePaint.setColor(mcrForeground);

        mCenterPaint = new Paint();
        mCenterPaint.setColor(mcrForeground);
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setColor(Color.GRAY);// 设置画笔颜色
        mTextPaint.setTextSize(mTextSize);// 设置文字大小
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        mBGPaint.setStrokeWidth(mOuertRingWidth);
        // The radius comes from the width alone while the centre uses both width and height. For
        // example, a 200px square view gives radius 88 centred at (100, 100).
        int radius = getMeasuredWidth() / 2 - DRAW_VIEW_MARGIN;
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;
        canvas.drawCircle(cx, cy, radius, mBGPaint);
        // The arc uses mSweepAnglePer, which is computed at construction and recomputed by the
        // two setters.
        if (mProgressValue > 0) {
            drawProgress(canvas);
        }
        if (getSelected()) {
            // The filled disc sits inside both rings. With width 200, outer width 8 and inner
            // width 4, its radius is 88 - 8 - 4 = 76.
            radius = radius - mOuertRingWidth - minnerRingWidth;
            canvas.drawCircle(cx, cy, radius, mCenterPaint);
        }


        float text_cx = mTextPaint.measureText(getText());
        // The text takes the background colour by default. It switches to the foreground colour
        // only when the arc is drawn and the centre disc is not.
        mTextPaint.setColor(mcrBackground);
        if(getProgressValue() > 0 && !getSelected()){
            mTextPaint.setColor(mcrForeground);
        }
        // The text is centred horizontally by its measured width. The baseline is placed at 58% of
        // the height plus 5px, not derived from font metrics; for example, a 200px tall view gives
        // 121px.
        canvas.drawText(getText(), (getMeasuredWidth() - text_cx) / 2, 1.0f * getMeasuredHeight() * 0.58f + 5f, mTextPaint);


    }


    /**
     * The shader and oval are rebuilt on every draw. The gradient lists the same colour five
     * times, so the arc is in effect a solid foreground stroke with round caps, and its gradient
     * centre uses the width for both coordinates.
     */
    private void drawProgress(Canvas canvas) {
        int radius = getMeasuredWidth() / 2 - DRAW_VIEW_MARGIN;
        int[] foreGrounds = new int[]{mcrForeground, mcrForeground, mcrForeground, mcrForeground, mcrForeground};
        SweepGradient shader = new SweepGradient(getMeasuredWidth() / 2, getMeasuredWidth() / 2, foreGrounds, null);
        mForePaint.setShader(shader);
        mForePaint.setStrokeCap(Paint.Cap.ROUND);
        mForePaint.setStrokeWidth(mOuertRingWidth);
        float cx = getMeasuredWidth() / 2;
        float cy = getMeasuredHeight() / 2;
        RectF oval = new RectF();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // oval :指定圆弧的外轮廓矩形区域。 startAngle: 圆弧起始角度，单位为度。
        // sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
        // useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
        canvas.drawArc(oval, -90f, mSweepAnglePer, false, mForePaint);
    }



    @Override
    public void setSelected(boolean bselected) {
        mbSelected = bselected;
    }

    public boolean getSelected() {
        return mbSelected;
    }

    /**
     * The integer division runs before the float assignment, so the angle is truncated to whole
     * degrees: progress 1 of max 7 gives 360/7 = 51. A maximum of zero or less leaves the previous
     * angle in place, which is 0 until a positive maximum has been seen.
     */
    private void calSweepAngle(){
        if(getMaxValue() > 0){
            mSweepAnglePer = getProgressValue() * 360 / getMaxValue();
        }
    }

    public void setMaxValue(int max) {
        this.mMaxValue = max;
        calSweepAngle();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setText(String strText) {
        this.mstrText = strText;
    }

    /**
     * A null label is replaced with the empty string on first read, so measureText and drawText in
     * onDraw never receive null.
     */
    public String getText() {
        if(mstrText == null){
            mstrText = "";
        }
        return mstrText;
    }

    public void setProgressValue(int value) {
        this.mProgressValue = value;
        calSweepAngle();
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    /**
     * The result depends on the measure mode: the exact size when the parent fixes it, the default
     * capped by the available size under AT_MOST, and the default alone when unspecified. For
     * example, default 120 under AT_MOST 100 gives 100.
     */
    private int getSizeFromMeasureSpec(int measureSpec, int defaultHight) {
        int result = defaultHight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultHight, specSize);
        }
        return result;
    }

    private int getDrawTextHeight(Paint paint) {
        /**
         * FontMetrics对象:
         *
         *       top:所有字符中上坡度最大的值，为负数，表示所有字符中字体顶部超出baseline距离最大的值 ascent: 系统推荐行距，为负数，表示该行字体顶部超出baseline的距离，其值略小于top   ,
         *       一行的顶部位置，距离baseline的坐标为top+ascent
         *       descent:系统推荐行距，为正数，表示该行字体底部低于baseline的距离，其值等于bottom descent： 所有字符中下坡度最大的值，为正数，表示所有字符中字体底部低于baseline的距离最大的值
         *       bottom：所有字符中下坡度最大的值，为正数，表示所有字符中字体底部低于baseline的距离最大的值
         *       leading: 行间距，一般为0.
         *       一行字符底部，距离基准线的坐标为bottom+leading
         */
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height. For example, ascent
        // -35.2 and descent 9.3 give 44.5, which rounds up to 45.
        int res = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        return res;
    }
}

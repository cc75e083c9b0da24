/*
 * Draws a column bar chart above a baseline, with two guide lines, evenly spaced labels under the
 * baseline and a progress segment along it. Callers fill mMapData through addBarChartData or
 * setBarChartData, which check the column index, cap the value at mSplitSportMax and track the
 * highest column used in mUserprogress. onMeasure must run before onDraw because it fixes the
 * content bounds mLeft, mTop, mRight and mBottom that every drawing step reads. onDraw paints the
 * guide lines, then drawBootomText, then drawBarLine, then the progress segment, so the segment is
 * drawn last, over the baseline. Changes made through addBarChartData and cleanBarChartData appear
 * only on the next redraw.
 */
package com.selvetor.sz.blesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.sz.blesdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChartView extends View {
    private static final String TAG = "BarChartView";

    /**
     * Horizontal inset in pixels at both ends of every horizontal line, also used as the left edge
     * of the bar area.
     */
    private static final int LINE_LEFT_RIGHT_SPACING = 15;

    private static final int DEF_VERTICAL_LINE_COLOR = 0xFF00C84B;
    private static final int DEF_USER_LINE_COLOR = 0xFFF7882A;
    private static final int DEF_BOOTOM_LINE_COLOR = 0xFFCCCCCC;
    private static final int DEF_BOOTOM_TEXT_COLOR = 0xFF000000;
    private static final int DEF_BOOTOM_TEXT_SIZE = 20;
    private static final int DEF_SPLIT_COLUMN = 36;
    private static final int DEF_SPLIT_SPORT_MAX = 2000;

    private static final int BAR_LINE_PEN_W = 2;
    private static final int BOOTOM_LINE_PEN_W = 3;
    private static final int OTHER_LINE_PEN_W = 1;

    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;
    /**
     * Content bounds set in onMeasure with padding removed; they stay 0 until the first measure
     * pass.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    /**
     * Number of columns; valid data keys run from 0 to mSplitcolumn - 1. onDraw divides by it and
     * drawBarLine divides by mSplitcolumn - 1, so it must be at least 2.
     */
    private int mSplitcolumn;
    /**
     * Value that maps to full bar height; addBarChartData caps values at it and drawBarLine
     * divides by it, so it must not be 0.
     */
    private int mSplitSportMax;
    private int mCrVerticalLine;
    private int mCrUserLine;
    private int mCrBottomLine;
    private int mCrText;
    private int mTextSize;
    /**
     * Bar stroke width in pixels; drawBarLine may narrow the paint below this when columns sit
     * closer together.
     */
    private int mBarPanWidth;
    /**
     * Highest column index added since the last reset. It only grows in addBarChartData, and it
     * sets the length of the progress segment.
     */
    private int mUserprogress = 0;
    private List<String> mlstBootomStr;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mBarPaint;
    /**
     * Column index to value; adding the same index again overwrites the earlier value.
     */
    private Map<Integer, Integer> mMapData = new HashMap<>();
    public BarChartView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Each styled attribute falls back to its DEF_ constant, and with no AttributeSet every
     * default is used. initPaint runs last because the paints take their colors, text size and bar
     * width from these fields.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BarChartView);
            mSplitcolumn = a.getInt(R.styleable.BarChartView_split_col, DEF_SPLIT_COLUMN);
            mCrVerticalLine = a.getColor(R.styleable.BarChartView_color_vertical_line, DEF_VERTICAL_LINE_COLOR);
            mCrUserLine = a.getColor(R.styleable.BarChartView_color_user_line, DEF_USER_LINE_COLOR);
            mCrBottomLine = a.getColor(R.styleable.BarChartView_color_bootom_line, DEF_BOOTOM_LINE_COLOR);
            mCrText = a.getColor(R.styleable.BarChartView_textColor, DEF_BOOTOM_TEXT_COLOR);
            mTextSize = a.getDimensionPixelOffset(R.styleable.BarChartView_textsize, DEF_BOOTOM_TEXT_SIZE);
            mSplitSportMax = a.getInt(R.styleable.BarChartView_split_sport_max, DEF_SPLIT_SPORT_MAX);
            mBarPanWidth = a.getDimensionPixelOffset(R.styleable.BarChartView_bar_width, BAR_LINE_PEN_W);
            a.recycle();
        }else {
            mSplitcolumn = DEF_SPLIT_COLUMN;
            mCrVerticalLine = DEF_VERTICAL_LINE_COLOR;
            mCrUserLine = DEF_USER_LINE_COLOR;
            mCrBottomLine = DEF_BOOTOM_LINE_COLOR;
            mCrText = DEF_BOOTOM_TEXT_COLOR;
            mTextSize = DEF_BOOTOM_TEXT_SIZE;
            mSplitSportMax = DEF_SPLIT_SPORT_MAX;
            mBarPanWidth = BAR_LINE_PEN_W;
        }
        initPaint();
    }

    private void initTest() {
        List<String> lstStr = new ArrayList<>();
        lstStr.add("00:00");
        lstStr.add("06:00");
        lstStr.add("12:00");
        lstStr.add("18:00");
        lstStr.add("24:00");
        setBootomString(lstStr);

        addBarChartData(0, 100);
        addBarChartData(1, 500);
        addBarChartData(3, 50);
        addBarChartData(4, 300);
        addBarChartData(5, 200);
        addBarChartData(18, 88);
        addBarChartData(12, 432);
        addBarChartData(8, 666);
        addBarChartData(6, 880);
        addBarChartData(23, 99);
    }

    private void initPaint() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setColor(mCrBottomLine);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mCrText);
        mTextPaint.setTextSize(mTextSize);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBarPaint.setColor(mCrVerticalLine);
        mBarPaint.setStrokeWidth(mBarPanWidth);
    }

    /**
     * Measures each axis through getSizeFromMeasureSpec with a 480 px default, then stores the
     * content bounds that onDraw and its helpers read.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getSizeFromMeasureSpec(widthMeasureSpec, 480);
        int heightSize = getSizeFromMeasureSpec(heightMeasureSpec, 480);
        mPaddingStart = getPaddingLeft();
        mPaddingEnd = getPaddingRight();
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();
        mLeft = mPaddingStart;
        mTop = mPaddingTop;
        mRight = widthSize - mPaddingEnd;
        mBottom = heightSize - mPaddingBottom;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        //画上横线
        mLinePaint.setStrokeWidth(OTHER_LINE_PEN_W);
        // The color is set again on every draw because the progress segment at the end of onDraw
        // leaves mLinePaint in the user-line color.
        mLinePaint.setColor(mCrBottomLine);
        // The top guide sits 4 px below the content top: the bottom pen width of 3 plus 1.
        int topLineY = this.mTop + BOOTOM_LINE_PEN_W + 1;
        canvas.drawLine(this.mLeft + LINE_LEFT_RIGHT_SPACING,
                topLineY,
                this.mRight - LINE_LEFT_RIGHT_SPACING,
                topLineY,
                mLinePaint);
        //画中间横线
        int centerLineY = this.mTop + getMeasuredHeight() / 2;
        canvas.drawLine(this.mLeft + LINE_LEFT_RIGHT_SPACING,
                centerLineY,
                this.mRight - LINE_LEFT_RIGHT_SPACING,
                centerLineY,
                mLinePaint);
        //画底边横线
        mLinePaint.setStrokeWidth(BOOTOM_LINE_PEN_W);
        int textHeight = getDrawTextHeight(mTextPaint);
        // The baseline leaves room for the pen, one line of text and an 18 px gap. drawBarLine
        // computes the same value, and the two must stay in step.
        int bootomLineY = this.mBottom - BOOTOM_LINE_PEN_W - textHeight - 18;
        canvas.drawLine(this.mLeft + LINE_LEFT_RIGHT_SPACING,
                bootomLineY,
                this.mRight - LINE_LEFT_RIGHT_SPACING,
                bootomLineY,
                mLinePaint);
        //画底部文字
        int userWidth = (getMeasuredWidth() - LINE_LEFT_RIGHT_SPACING * 2) / mSplitcolumn * (mUserprogress + 1);
        drawBootomText(canvas);
        //柱状图
        drawBarLine(canvas);
        //画行走距离
        mLinePaint.setStrokeWidth(BOOTOM_LINE_PEN_W);
        mLinePaint.setColor(mCrUserLine);
        canvas.drawLine(this.mLeft + LINE_LEFT_RIGHT_SPACING,
                bootomLineY,
                this.mLeft + LINE_LEFT_RIGHT_SPACING + userWidth,
                bootomLineY,
                mLinePaint);
        // A dot of radius 3 caps the segment; its center is pulled in by the radius so the dot
        // ends where the segment ends.
        canvas.drawCircle(
                this.mLeft + LINE_LEFT_RIGHT_SPACING + userWidth - BOOTOM_LINE_PEN_W ,
                bootomLineY,
                BOOTOM_LINE_PEN_W,
                mLinePaint);
    }

    /// 画底部文字
    private void drawBootomText(Canvas canvas) {
        // A null label list draws nothing.
        if (mlstBootomStr != null) {
            int widthXml = getMeasuredWidth();
            // The width is split into size - 1 gaps, and at least one gap when there is a single label.
            int num = widthXml / Math.max(1, mlstBootomStr.size() - 1);
            int textHeight = getDrawTextHeight(mTextPaint);
            // YY is the text baseline, one text height above the content bottom.
            int YY = this.mBottom - textHeight;
            for (int i = 0; i < mlstBootomStr.size(); i++) {
                String strBtm = mlstBootomStr.get(i);
                float textWidth = mTextPaint.measureText(strBtm);
                float X0 = 0;
                // The first label starts 4 px inside the left bound and the last ends 4 px inside
                // the right bound. Other labels are centered on their slot: five labels on 480 px
                // give slots of 120, so label 2 centers on mLeft + 240, shifted 4 px left.
                if (i <= 0) {
                    X0 = this.mLeft + 4;
                } else if (i >= mlstBootomStr.size() - 1) {
                    X0 = this.mRight - textWidth - 4;
                } else {
                    X0 = this.mLeft + num * i - textWidth / 2 - 4;
                }
                canvas.drawText(strBtm, X0, YY, mTextPaint);
            }
        }
    }

    /// 画柱状图
    private void drawBarLine(Canvas canvas) {
        int x0 = this.mLeft + LINE_LEFT_RIGHT_SPACING;
        int textHeight = getDrawTextHeight(mTextPaint);
        int bootomLineY = this.mBottom - BOOTOM_LINE_PEN_W - textHeight - 18;
        int maxHeight = bootomLineY - this.mTop + 8;
        // Column pitch spreads mSplitcolumn columns over mSplitcolumn - 1 gaps, for example (480 -
        // 30) / 35 = 12 px. When the pitch is no wider than the bar, the stroke shrinks to pitch -
        // 1 so neighboring bars keep a gap, and that narrower width stays on mBarPaint for later
        // draws.
        int num = (this.getMeasuredWidth() - LINE_LEFT_RIGHT_SPACING * 2) / (mSplitcolumn - 1);
        if (num <= mBarPanWidth && num > 1) {
            mBarPaint.setStrokeWidth(num - 1);
        }
        for (Map.Entry<Integer, Integer> entry : mMapData.entrySet()) {
            int key = entry.getKey();
            int val = entry.getValue();
            // Zero values draw no bar.
            if (val > 0) {
                int x = 0;
                // Column 0 is moved 3 px right and columns at or past mUserprogress 1 px left; all
                // other columns sit exactly on the pitch.
                if (key <= 0) {
                    x = num * key + x0 + 3;
                } else if (key >= mUserprogress) {
                    x = num * key + x0 - 1;
                } else {
                    x = num * key + x0;
                }
                // Bar height scales by val / mSplitSportMax in integer math. With the baseline at
                // 430, mTop 0 and val 1000 of 2000, maxHeight is 438 and the bar rises 219 px, so
                // it runs from y 208 down to 429.
                float height = (float) (bootomLineY - BOOTOM_LINE_PEN_W) - (val * maxHeight / mSplitSportMax);
                canvas.drawLine(x, height, x, bootomLineY - 1, mBarPaint);
            }
        }
    }

    /// 返回当前使用的最大列
    public int getUseProgress() {
        return mUserprogress;
    }

    /// 设置当前使用的最大列
    private void setUseProgress(int max) {
        this.mUserprogress = max;
    }

    /**
     * Returns the live map, so changes made through it skip addBarChartData's checks and need a
     * manual redraw.
     */
    public Map<Integer, Integer> getBarChartData() {
        return mMapData;
    }

    /**
     * A null map keeps the current data but still redraws. Entries pass through addBarChartData,
     * so the same range checks and caps apply. mUserprogress starts again from 0.
     */
    public void setBarChartData(Map<Integer, Integer> barChartData) {
        if (barChartData != null) {
            mMapData.clear();
            setUseProgress(0);
            for (Map.Entry<Integer, Integer> entry : barChartData.entrySet()) {
                addBarChartData(entry.getKey(), entry.getValue());
            }
        }
        this.postInvalidate();
    }

    /// 添加柱状图数据
    public void addBarChartData(int progress, int sport) {
        // Out-of-range columns and negative values are dropped without notice. No redraw is
        // requested, so callers invalidate afterwards.
        if (progress >= 0 && progress < mSplitcolumn && sport >= 0) {
            //需要限制值不能大于最大值
            if (sport > mSplitSportMax) {
                sport = mSplitSportMax;
            }
            mMapData.put(progress, sport);
            if (progress > getUseProgress()) {
                setUseProgress(progress);
            }
        }
    }

    /// 清空所有数据
    public void cleanBarChartData() {
        // Also shrinks the progress segment back to one column; no redraw is requested.
        mMapData.clear();
        setUseProgress(0);
    }

    /// 返回底部数据
    public List<String> getBootomString() {
        return mlstBootomStr;
    }

    /// 设置底部数据
    public void setBootomString(List<String> data) {
        // The list is stored by reference, and null hides the labels.
        this.mlstBootomStr = data;
    }

    public void setBootomString(String[] data) {
        // Arrays.asList gives a fixed-size list backed by the array, so later edits to the array
        // show up on the next draw.
        setBootomString(Arrays.asList(data));
    }

    /**
     * EXACTLY returns the spec size, AT_MOST returns the smaller of the default and the spec size,
     * and UNSPECIFIED returns the default. With 480 and AT_MOST 1080 the result is 480.
     */
    public static int getSizeFromMeasureSpec(int measureSpec, int defaultValue) {
        int result = defaultValue;

        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultValue, specSize);
        }

        return result;
    }

    /**
     * Full line height from the font metrics. Ascent is negative, so descent - ascent adds both
     * parts, rounded up to whole pixels: 4.9 - (-18.6) = 23.5 gives 24.
     */
    public static int getDrawTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        //返回计算后的高
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

}

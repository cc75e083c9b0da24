/*
 * Draws a bar chart of per-column integer values above a horizontal axis, with labels below it and
 * a progress line along the axis. Settings come from XML attributes or built-in defaults in
 * initView(), which then prepares the paints; onMeasure() stores the padded content bounds that
 * onDraw() and its helpers read. Data lives in a map from column index to value: addBarChartData()
 * filters and clamps each entry and advances the progress to the highest column seen, and drawing
 * scales each value against the maximum. Setters other than setBarChartData() do not request a
 * redraw.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.sz.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BarChartView
 * @PackageName: com.selvetor.sz.common.view
 */
public class BarChartView extends View {
    private static final String TAG = "BarChartView";

    private static final int DEF_SPLIT_COLUMN = 36; //默认分割列数
    private static final int DEF_SPLIT_SPORT_MAX = 2000; //默认最大值


    private static final int DEF_VERTICAL_LINE_COLOR = 0xff00c84b;//垂直线颜色-默认
    private static final int DEF_USER_LINE_COLOR = 0xffe60012;//用户线颜色-默认

    private static final int DEF_BOOTOM_LINE_COLOR = 0xffcccccc;//底部线颜色-默认

    private static final int DEF_BOOTOM_TEXT_COLOR = 0xff000000;//底部文字颜色-默认
    private static final int DEF_BOOTOM_TEXT_SIZE = 20;//底部文字大小-默认

    private static final int BAR_LINE_PEN_W = 2;//柱子线粗细度-默认

    private static final int BOOTOM_LINE_PEN_W = 3;//底部线粗细度-默认

    private static final int OTHER_LINE_PEN_W = 1;//分割线粗细度-默认

    /**
     * Horizontal inset in px, applied at both ends of each horizontal line and before the first
     * bar.
     */
    private static final int LINE_LEFT_RIGHT_SPACING = 15;

    //每一列的数据, key 为分割列 0.....35
    private Map<Integer, Integer> mMapData = new HashMap<>();

    //用户进度
    private int mUserprogress = 0;

    private Paint mLinePaint;//直线画笔

    private Paint mBarPaint;//垂直线画笔

    private Paint mTextPaint;//底部文字画笔


    private int mPaddingStart;
    private int mPaddingEnd;
    private int mPaddingTop;
    private int mPaddingBottom;

    /**
     * Content bounds in px, derived from padding in onMeasure(); they are 0 until the first
     * measure pass.
     */
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    /**
     * Number of columns (accepted keys are 0 to mSplitcolumn − 1) and the value that maps to full
     * bar height.
     */
    private int mSplitcolumn;
    private int mSplitSportMax;

    private int mCrVerticalLine;
    private int mCrUserLine;
    private int mCrBottomLine;
    private int mCrText;
    private int mTextSize;

    /**
     * Bar stroke width in px; drawBarLine() may narrow the bar paint below this when columns are
     * tightly packed.
     */
    private int mBarPanWidth;


    private List<String> mlstBootomStr;//底部文字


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

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BarChartView);

            mSplitcolumn = a.getInt(R.styleable.BarChartView_split_col, DEF_SPLIT_COLUMN);
            mCrVerticalLine = a.getColor(R.styleable.BarChartView_color_vertical_line, DEF_VERTICAL_LINE_COLOR);
            mCrUserLine = a.getColor(R.styleable.BarChartView_color_user_line, DEF_USER_LINE_COLOR);
            mCrBottomLine = a.getColor(R.styleable.BarChartView_color_bootom_line, DEF_BOOTOM_LINE_COLOR);
            mCrText = a.getColor(R.styleable.BarChartView_textColor, DEF_BOOTOM_TEXT_COLOR);
            // Dimension attributes are converted to whole pixels, while the defaults used here are
            // raw pixel counts, not dp.
            mTextSize = a.getDimensionPixelOffset(R.styleable.BarChartView_textsize, DEF_BOOTOM_TEXT_SIZE);
            mSplitSportMax = a.getInt(R.styleable.BarChartView_split_sport_max, DEF_SPLIT_SPORT_MAX);
            mBarPanWidth = a.getDimensionPixelOffset(R.styleable.BarChartView_bar_width, BAR_LINE_PEN_W);
            a.recycle();

        } else {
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

    /**
     * Values already stored keep their earlier clamp; the new maximum affects later insertions and
     * bar scaling at the next draw.
     */
    public void setSplitSportMax(int splitsportmax) {
        mSplitSportMax = splitsportmax;
    }

    private void initTest() {
        List<String> lst = new ArrayList<>();
        lst.add("00:00");
        lst.add("06:00");
        lst.add("12:00");
        lst.add("18:00");
        lst.add("24:00");
        setBootomString(lst);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 480 px is the fallback for wrap_content or unconstrained measurement, see
        // getSizeFromMeasureSpec().
        int width = getSizeFromMeasureSpec(widthMeasureSpec, 480);
        int height = getSizeFromMeasureSpec(heightMeasureSpec, 480);

        mPaddingStart = getPaddingLeft();
        mPaddingEnd = getPaddingRight();
        mPaddingTop = getPaddingTop();
        mPaddingBottom = getPaddingBottom();

        mLeft = mPaddingStart;
        mTop = mPaddingTop;
        mRight = width - mPaddingEnd;
        mBottom = height - mPaddingBottom;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Reset here because the end of the previous onDraw() leaves the line paint in the
        // user-line color and axis width.
        mLinePaint.setStrokeWidth(OTHER_LINE_PEN_W);
        mLinePaint.setColor(mCrBottomLine);

        //画最上面的直线
        int startH = mTop + 4;
        canvas.drawLine(mLeft + LINE_LEFT_RIGHT_SPACING, startH, mRight - LINE_LEFT_RIGHT_SPACING,
                startH, mLinePaint);


        //画中间的线
        //总高度
        //文字高度
        int bootomTextH = getDrawTextHeight(mTextPaint);
        // Axis y is the bottom minus axis stroke, font line height and an 18 px label gap, e.g.
        // height 480, no padding, 24 px text gives 480 − 3 − 24 − 18 = 435. drawBarLine() repeats
        // this formula, so both must change together.
        int bottomLineH = mBottom - BOOTOM_LINE_PEN_W - bootomTextH - 18;
        // The middle line sits at half the axis y, halfway between y = 0 and the axis (217 in the
        // example above), not measured from mTop.
        canvas.drawLine(mLeft + LINE_LEFT_RIGHT_SPACING, bottomLineH / 2, mRight - LINE_LEFT_RIGHT_SPACING,
                bottomLineH / 2, mLinePaint);

        //画最下面的线
        mLinePaint.setStrokeWidth(BOOTOM_LINE_PEN_W);
        canvas.drawLine(mLeft + LINE_LEFT_RIGHT_SPACING, bottomLineH, mRight - LINE_LEFT_RIGHT_SPACING,
                bottomLineH, mLinePaint);


        //用户X轴进度
        float userProgress = ((getMeasuredWidth() - 2 * LINE_LEFT_RIGHT_SPACING) * 1f / (mSplitcolumn)) * (getUseProgress() + 1);

        drawBootomText(canvas);


        // Labels and bars are drawn first so the red progress line and its end dot paint over the
        // axis.
        drawBarLine(canvas);

        mLinePaint.setStrokeWidth(BOOTOM_LINE_PEN_W);
        mLinePaint.setColor(mCrUserLine);

        canvas.drawLine(mLeft + LINE_LEFT_RIGHT_SPACING, bottomLineH,
                mLeft + LINE_LEFT_RIGHT_SPACING + userProgress, bottomLineH, mLinePaint);

        //画圆圈进度
        canvas.drawCircle(mLeft + LINE_LEFT_RIGHT_SPACING + userProgress - 3, bottomLineH, 3, mLinePaint);

    }

    //绘制底部字符串
    private void drawBootomText(Canvas canvas) {
        if (mlstBootomStr != null && !mlstBootomStr.isEmpty()) {
            // Labels are spaced over size - 1 gaps, with at least one gap for a single label.
            int w = getMeasuredWidth() / Math.max(1, mlstBootomStr.size() - 1);
            // The baseline uses the tight glyph bounds of the first label only, so all labels
            // share one baseline, 10 px below mBottom minus that height.
            int bootomTextH = getDrawTextHeight(mTextPaint, mlstBootomStr.get(0));


            int bootomTextY = mBottom - bootomTextH + 10;
            for (int i = 0; i < mlstBootomStr.size(); i++) {
                String strBootomText = mlstBootomStr.get(i);
                float len = mTextPaint.measureText(strBootomText);//文字长度
                float xPointX = 0;
                // The first label is left-aligned at mLeft + 4 and the last right-aligned at
                // mRight − len − 4; middle ones are centred on mLeft + w·i, then shifted 4 px
                // left, e.g. i = 2, w = 120, len 50, mLeft 0 gives 240 − 25 − 4 = 211. A single
                // label takes this first branch and is left-aligned.
                if (i <= 0) {
                    xPointX = mLeft + 4;
                } else if (i >= mlstBootomStr.size() - 1) {
                    xPointX = mRight - len - 4;
                } else {
                    xPointX = mLeft + w * i - len / 2 - 4;
                }
                canvas.drawText(strBootomText, xPointX, bootomTextY, mTextPaint);
            }
        }
    }

    /**
     * 绘制竖线
     *
     * @param canvas
     */
    private void drawBarLine(Canvas canvas) {
        int mcurStart = mLeft + LINE_LEFT_RIGHT_SPACING;
        int bootomTextH = getDrawTextHeight(mTextPaint);

        int bottomLineH = mBottom - BOOTOM_LINE_PEN_W - bootomTextH - 18;
        int mcurBottom = bottomLineH;
        //柱子可用的最大高度
        int topNum = mcurBottom - mTop - OTHER_LINE_PEN_W - 7;
        //柱子顶部计算的起点y, 减去底部线粗细
        int mcurY = mcurBottom - BOOTOM_LINE_PEN_W;
        //分割宽度
        float mGroupNum = (getMeasuredWidth() - 3 * LINE_LEFT_RIGHT_SPACING) * 1f / (mSplitcolumn - 1);
        //当分割小于画笔时，需处理下把空隙设小一点
        if (mGroupNum <= mBarPanWidth && mGroupNum > OTHER_LINE_PEN_W) {
            mBarPaint.setStrokeWidth(mGroupNum - OTHER_LINE_PEN_W);
        }

        // Iteration order does not matter because each bar's x comes from its key.
        for (Map.Entry<Integer, Integer> map : mMapData.entrySet()) {
            int key = map.getKey();
            int value = map.getValue();
            if (value <= 0) {
                continue;
            }
            float startNum = mcurStart + mGroupNum * key;
            // Height scales linearly, e.g. value 1000, maximum 2000 and topNum 400 put the top 200
            // px above mcurY; each bar ends 1 px above the axis line.
            float stopNum = mcurY - value * topNum * 1f / mSplitSportMax;
            canvas.drawLine(startNum, stopNum, startNum, mcurBottom - OTHER_LINE_PEN_W, mBarPaint);
        }
    }

    //获取用户轨迹
    public int getUseProgress() {
        return mUserprogress;
    }

    //setUseProgress 手动设置当前用户有几个柱子的量
    //keyTime_UseProgress 第几个柱子时间段
    private void setUseProgress(int keyTime_UseProgress) {
        mUserprogress = keyTime_UseProgress;
    }

    //获取数据
    public Map<Integer, Integer> getBarChartData() {
        // The live internal map is returned, so changes made through it skip the range check and
        // clamp and show at the next draw.
        return mMapData;
    }

    //设置Map数据
    public void setBarChartData(Map<Integer, Integer> data) {
        // Existing data and progress are replaced only for a non-null map, and each entry goes
        // through addBarChartData(), so the same filter and clamp apply. postInvalidate() runs
        // either way and may be called from a non-UI thread.
        if (data != null) {
            mMapData.clear();
            setUseProgress(0);
            for (Map.Entry<Integer, Integer> map : data.entrySet()) {
                int key = map.getKey();
                int value = map.getValue();
                addBarChartData(key, value);
            }
        }
        postInvalidate();
    }

    //添加每个柱子
    public void addBarChartData(int keyTime, int value_sportStep) {
        // Keys outside 0 to mSplitcolumn − 1 and negative values are dropped without notice; a
        // repeated key overwrites. Oversized values are clamped, e.g. 2500 becomes 2000 with the
        // default maximum.
        if (keyTime >= 0 && keyTime < mSplitcolumn && value_sportStep >= 0) {
            //当value 大于最大值
            if (value_sportStep > mSplitSportMax) {
                value_sportStep = mSplitSportMax;
            }

            mMapData.put(keyTime, value_sportStep);

            //设置用户进度
            if (keyTime > getUseProgress()) {
                setUseProgress(keyTime);
            }
        }
    }

    //清除数据
    public void cleanBarChartData() {
        // Progress is reset as well; the view is not redrawn until the next invalidate.
        mMapData.clear();
        setUseProgress(0);
    }

    public List<String> getBootomString() {
        return mlstBootomStr;
    }

    public void setBootomString(List<String> bootomString) {
        // The list is kept by reference; the array overload wraps the array with Arrays.asList,
        // which stays backed by that array.
        mlstBootomStr = bootomString;
    }

    public void setBootomString(String[] bootomString) {
        setBootomString(Arrays.asList(bootomString));
    }

    /**
     * Return a size from a measure spec and a default size
     */
    public static int getSizeFromMeasureSpec(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY returns the given size, AT_MOST caps the default by it, and anything else uses
        // the default; e.g. wrap_content in a 1000 px parent gives 480.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            default:
            case MeasureSpec.UNSPECIFIED:
                return defaultSize;
        }
    }

    public static int getDrawTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full font line height from ascent to descent, the same for any text; used for axis and
        // bar layout.
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        return height;
    }

    private int getDrawTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // Tight bounds of the actual glyphs of the given text; used only for the label baseline.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // 计算文字高度
        int hight = bounds.height();
        return hight;
    }

}

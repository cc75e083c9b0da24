/*
 * Plots two time-of-day series on a shared grid. The setters copy lists or replace values and then
 * invalidate. onDraw works out the plot rectangle from the padding and text size, then draws the y
 * grid and labels, the evenly spaced x labels, each curve through drawCurve and finally the
 * legend. A curve's x positions come from the minute of the day of each entry's time, so the
 * labels from setmDateList play no part in placing points. Y positions pass through yOf, which
 * clamps them to 0..y_max. The paints and mPath are shared by both curves and the legend, so each
 * drawer sets the colour itself.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.model.DataEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 曲线图: one day of readings of the left and the right shoe as two curves. The x axis runs from
 * 00:00 to 24:00 under the labels of setmDateList; each point sits at the time of day of its
 * DataEntity. The y axis runs from 0 to y_max with a grid line every y_space. The left curve
 * takes DataEntity.getFloat(), the right curve getmRFloat().
 */
public class CurersView extends View {

    private static final int DEF_Y_MAX = 100;
    private static final int DEF_Y_SPACE = 20;
    private static final int MINUTES_OF_DAY = 24 * 60;

    private static final int COLOR_GRID = 0xFFE5E5E5;
    private static final int COLOR_AXIS = 0xFFCCCCCC;
    private static final int COLOR_TEXT = 0xFF999999;
    private static final int COLOR_LEFT = 0xFF1E88E5;
    private static final int COLOR_RIGHT = 0xFFF78B33;

    /**
     * Never null, because setmDateList turns null into an empty array, so onDraw can always read
     * its length.
     */
    private String[] mDateList = new String[0];
    private int y_max = DEF_Y_MAX;
    private int y_space = DEF_Y_SPACE;
    /**
     * Points are drawn in list order; the code does not sort them by time.
     */
    private List<DataEntity> mLeftList = new ArrayList<>();
    private List<DataEntity> mRightList = new ArrayList<>();

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    public CurersView(Context context) {
        this(context, null);
    }

    public CurersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGridPaint.setColor(COLOR_GRID);
        mGridPaint.setStrokeWidth(1);
        mAxisPaint.setColor(COLOR_AXIS);
        mAxisPaint.setStrokeWidth(1.5f * mDensity);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(10 * mDensity);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(2 * mDensity);
        mCurvePaint.setStrokeJoin(Paint.Join.ROUND);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Labels spread evenly under the x axis, the first at 00:00 and the last at 24:00.
     */
    public void setmDateList(String[] dateList) {
        mDateList = dateList == null ? new String[0] : dateList;
        invalidate();
    }

    public void setY_max(int yMax) {
        this.y_max = yMax;
        invalidate();
    }

    public void setY_Space(int ySpace) {
        this.y_space = ySpace;
        invalidate();
    }

    /**
     * The left shoe's readings (getFloat()).
     */
    public void setEntityList(List<DataEntity> entityList) {
        // The list is copied, so later changes to the caller's list do not alter the drawn curve
        // until it is set again.
        mLeftList = new ArrayList<>(entityList);
        invalidate();
    }

    /**
     * The right shoe's readings (getmRFloat()).
     */
    public void setRightEntityList(List<DataEntity> entityList) {
        mRightList = new ArrayList<>(entityList);
        invalidate();
    }

    /**
     * Text of a y axis label.
     */
    protected String formatYLabel(int value) {
        // Overridable; the width of its text for y_max also decides how much room the labels get
        // at the side.
        return String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size of 320 by 200 dp when the parent does not fix it.
        int width = resolveSize((int) (320 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (200 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = mTextPaint.getTextSize();
        // The label column is sized from the y_max label plus 6dp.
        float labelWidth = mTextPaint.measureText(formatYLabel(y_max)) + 6 * mDensity;
        float left = getPaddingLeft() + labelWidth;
        float right = getWidth() - getPaddingRight() - 12 * mDensity;
        // Room for the legend above and the time labels below.
        float top = getPaddingTop() + textHeight * 2.5f;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        // Too small to hold a plot, so nothing is drawn, labels included.
        if (right <= left || bottom <= top) {
            return;
        }

        // Horizontal grid lines and y labels.
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        if (y_max > 0) {
            // A non-positive y_space falls back to y_max, which leaves only the lines at 0 and
            // y_max; e.g. y_max 100 with a space of 20 draws 0, 20, 40, 60, 80 and 100.
            int space = y_space > 0 ? y_space : y_max;
            for (int v = 0; v <= y_max; v += space) {
                float y = yOf(v, top, bottom);
                // The line at 0 uses the axis paint and serves as the x axis.
                canvas.drawLine(left, y, right, y, v == 0 ? mAxisPaint : mGridPaint);
                // The baseline sits a third of the text size below the line, which centres the
                // digits on it.
                canvas.drawText(formatYLabel(v), left - 4 * mDensity, y + textHeight / 3, mTextPaint);
            }
        }
        canvas.drawLine(left, top, left, bottom, mAxisPaint);

        // Time labels.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int n = mDateList.length;
        for (int i = 0; i < n; i++) {
            // n labels divide the width into n-1 gaps, so 5 labels sit at 0, 1/4, 1/2, 3/4 and the
            // full width; a single label sits at the left edge.
            float x = n == 1 ? left : left + (right - left) * i / (n - 1);
            canvas.drawLine(x, bottom, x, bottom + 3 * mDensity, mAxisPaint);
            canvas.drawText(mDateList[i], x, bottom + textHeight * 1.6f, mTextPaint);
        }

        drawCurve(canvas, mLeftList, true, COLOR_LEFT, left, top, right, bottom);
        drawCurve(canvas, mRightList, false, COLOR_RIGHT, left, top, right, bottom);
        // The legend is drawn last, on a baseline above the top of the plot.
        drawLegend(canvas, right, getPaddingTop() + textHeight * 1.2f);
    }

    private void drawCurve(Canvas canvas, List<DataEntity> list, boolean leftShoe, int color,
                           float left, float top, float right, float bottom) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mCurvePaint.setColor(color);
        mDotPaint.setColor(color);
        mPath.reset();
        // prevX and prevY hold the last drawn point, and drawn counts points so that the first one
        // starts the path.
        float prevX = 0, prevY = 0;
        int drawn = 0;
        for (DataEntity entity : list) {
            if (entity == null || entity.getTime() == null) {
                continue;
            }
            // The value is a boxed Float, and a missing value is plotted at 0.
            Float value = leftShoe ? entity.getFloat() : entity.getmRFloat();
            // e.g. 06:00 is minute 360, a quarter of 1440, so the point lands a quarter of the way
            // from left to right.
            float x = left + (right - left) * minuteOfDay(entity.getTime()) / MINUTES_OF_DAY;
            float y = yOf(value == null ? 0 : value, top, bottom);
            if (drawn == 0) {
                mPath.moveTo(x, y);
            } else {
                // Smooth curve: a cubic whose control points sit halfway between the two points.
                float midX = (prevX + x) / 2;
                mPath.cubicTo(midX, prevY, midX, y, x, y);
            }
            // Every point gets a dot, so a single reading still shows even though its path has no
            // segment.
            canvas.drawCircle(x, y, 2.5f * mDensity, mDotPaint);
            prevX = x;
            prevY = y;
            drawn++;
        }
        // One path per series, stroked over its dots.
        canvas.drawPath(mPath, mCurvePaint);
    }

    private void drawLegend(Canvas canvas, float right, float baseline) {
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        String leftText = getResources().getString(R.string.left_device);
        String rightText = getResources().getString(R.string.right_device);
        float mark = 10 * mDensity;
        float space = 6 * mDensity;
        // Laid out right to left: the right-shoe item ends at the plot's right edge, and the
        // left-shoe item comes before it with three spacings of gap.
        float x = right - mTextPaint.measureText(rightText) - mark - space;
        drawLegendItem(canvas, x, baseline, mark, COLOR_RIGHT, rightText);
        x -= mTextPaint.measureText(leftText) + mark + space * 3;
        drawLegendItem(canvas, x, baseline, mark, COLOR_LEFT, leftText);
    }

    private void drawLegendItem(Canvas canvas, float x, float baseline, float mark, int color, String text) {
        // This changes mCurvePaint's colour, which is safe here only because the curves are
        // already drawn.
        mCurvePaint.setColor(color);
        float y = baseline - mTextPaint.getTextSize() / 3;
        canvas.drawLine(x, y, x + mark, y, mCurvePaint);
        canvas.drawText(text, x + mark + 4 * mDensity, baseline, mTextPaint);
    }

    /**
     * Values outside 0..y_max are held at the edge of the chart.
     */
    private float yOf(float value, float top, float bottom) {
        if (y_max <= 0) {
            // With no y range, every value sits on the baseline.
            return bottom;
        }
        float v = Math.max(0, Math.min(value, y_max));
        // e.g. a value of 25 with y_max 100 lands a quarter of the height above bottom, and 150 is
        // held at top.
        return bottom - (bottom - top) * v / y_max;
    }

    private static int minuteOfDay(long time) {
        // Calendar.getInstance uses the device's default time zone, so the same time can land at a
        // different x on devices set to other zones.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }
}

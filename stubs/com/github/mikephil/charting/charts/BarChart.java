// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (the library is not on Maven
// Central): a plain bar chart view. It keeps the data and settings that the code gives it and draws them
// plainly on a Canvas: bars per x label (grouped when there are several data sets), the x labels under
// them, values if asked, a legend and the description. A tap on a bar tells the selection listener.
// It does not zoom or scroll: the first visible-x-range values are shown.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final XAxis xAxis = new XAxis();
    /**
     * Neither y axis is drawn in this stub, so no value labels or horizontal grid lines appear,
     * whereas MPAndroidChart draws both by default.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    /**
     * This flag and the two after it are only stored; in MPAndroidChart they switch the zoom
     * gestures on or off.
     */
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private String description = "Description";
    private int maxVisibleValueCount = 100;
    private float borderWidth = 1f;
    private int borderColor = Color.BLACK;
    private float visibleXRangeMaximum;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Values are written over the bars only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** At most this many x values are shown at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public int getLowestVisibleXIndex() {
        // Always 0 here because nothing scrolls; in MPAndroidChart it follows the current pan and
        // zoom.
        return 0;
    }

    public int getHighestVisibleXIndex() {
        return visibleCount() - 1;
    }

    /** Where the bar of this entry is drawn, or an empty box if the chart does not hold it. */
    public RectF getBarBounds(BarEntry e) {
        int set = dataSetOf(e);
        if (set < 0) {
            return new RectF();
        }
        return barRect(e, set);
    }

    /** The top centre of the bar of this entry, or null if the chart does not hold it. */
    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        int set = dataSetOf(e);
        if (set < 0) {
            return null;
        }
        RectF bar = barRect((BarEntry) e, set);
        return new PointF(bar.centerX(), Math.min(bar.top, bar.bottom));
    }

    // ---- layout ----

    private int xCount() {
        if (data == null) {
            return 0;
        }
        int count = data.getXVals().size();
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return count;
    }

    private int visibleCount() {
        int count = xCount();
        if (visibleXRangeMaximum > 0) {
            count = Math.min(count, Math.max(1, (int) Math.ceil(visibleXRangeMaximum)));
        }
        return count;
    }

    private int dataSetOf(Entry e) {
        if (data == null || !(e instanceof BarEntry)) {
            return -1;
        }
        List<IBarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i) == e) {
                    return s;
                }
            }
        }
        return -1;
    }

    private boolean hasLegend() {
        if (data == null) {
            return false;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                return true;
            }
        }
        return false;
    }

    private RectF content() {
        float pad = 8 * density;
        float bottom = pad + 12 * density;
        if (hasLegend()) {
            bottom += Math.max(legend.getFormSize(), legend.getTextSize()) * density + pad;
        }
        return new RectF(pad, pad + 12 * density, getWidth() - pad, getHeight() - bottom);
    }

    private float[] valueRange() {
        float min = 0f;
        float max = 0f;
        int visible = visibleCount();
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (entry.getXIndex() < visible) {
                    min = Math.min(min, entry.getVal());
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        if (max == min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private RectF barRect(BarEntry entry, int set) {
        RectF content = content();
        int visible = Math.max(1, visibleCount());
        int sets = Math.max(1, data.getDataSets().size());
        float slot = content.width() / visible;
        float groupSpace = sets > 1 ? data.getGroupSpace() : 0f;
        float barSlot = slot / (sets + groupSpace);
        float space = data.getDataSets().get(set).getBarSpace() * barSlot;
        float left = content.left + entry.getXIndex() * slot + groupSpace * barSlot / 2 + set * barSlot + space / 2;
        float[] range = valueRange();
        float scale = content.height() / (range[1] - range[0]);
        float zeroY = content.bottom + range[0] * scale;
        float valueY = zeroY - entry.getVal() * scale;
        return new RectF(left, Math.min(zeroY, valueY), left + barSlot - space, Math.max(zeroY, valueY));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(10 * density);
        paint.setTypeface(xAxis.getTypeface());
        if (data == null || xCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF content = content();
        int visible = visibleCount();
        float slot = content.width() / Math.max(1, visible);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            paint.setStrokeWidth(xAxis.getGridLineWidth());
            for (int i = 0; i <= visible; i++) {
                float x = content.left + i * slot;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        drawBars(canvas, visible);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getAxisLineColor());
        paint.setStrokeWidth(density);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        drawXLabels(canvas, content, slot, visible);
        drawLegendAndDescription(canvas);
    }

    private void drawBars(Canvas canvas, int visible) {
        List<IBarDataSet> sets = data.getDataSets();
        int entries = 0;
        for (IBarDataSet set : sets) {
            entries += set.getEntryCount();
        }
        RectF content = content();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (entry.getXIndex() >= visible) {
                    continue;
                }
                RectF bar = barRect(entry, s);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled() && entries < maxVisibleValueCount) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(data.getValueTypeface());
                    paint.setTextSize(data.getValueTextSize() * density);
                    float y = drawValueAboveBar ? bar.top - 2 * density : bar.top + paint.getTextSize();
                    canvas.drawText(data.formatValue(entry.getVal()), bar.centerX(), y, paint);
                }
            }
        }
    }

    private void drawXLabels(Canvas canvas, RectF content, float slot, int visible) {
        List<String> labels = data.getXVals();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(10 * density);
        float widest = 0f;
        for (int i = 0; i < Math.min(visible, labels.size()); i++) {
            widest = Math.max(widest, paint.measureText(String.valueOf(labels.get(i))));
        }
        int step = widest > slot ? 1 + Math.max(1, xAxis.getSpaceBetweenLabels()) : 1;
        for (int i = 0; i < Math.min(visible, labels.size()); i += step) {
            float x = content.left + (i + 0.5f) * slot;
            canvas.drawText(String.valueOf(labels.get(i)), x, content.bottom + 12 * density, paint);
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float pad = 8 * density;
        if (hasLegend()) {
            float form = legend.getFormSize() * density;
            float y = getHeight() - pad;
            float x = pad;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(null);
            paint.setTextSize(legend.getTextSize() * density);
            List<IBarDataSet> sets = data.getDataSets();
            for (IBarDataSet set : sets) {
                if (set.getLabel() == null || set.getLabel().length() == 0) {
                    continue;
                }
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - form, x + form, y, paint);
                x += form + 3 * density;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x, y, paint);
                x += paint.measureText(set.getLabel()) + legend.getXEntrySpace() * density;
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(9 * density);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(float x, float y) {
        if (selectionListener == null) {
            return;
        }
        if (data != null) {
            int visible = visibleCount();
            List<IBarDataSet> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                IBarDataSet set = sets.get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry entry = set.getEntryForIndex(i);
                    if (entry.getXIndex() >= visible) {
                        continue;
                    }
                    RectF bar = barRect(entry, s);
                    RectF column = new RectF(bar.left, content().top, bar.right, content().bottom);
                    if (column.contains(x, y)) {
                        // No highlight is drawn on the chosen bar, and tapping it again selects it
                        // again, whereas MPAndroidChart draws a highlight and clears the selection
                        // on a second tap of the same bar.
                        selectionListener.onValueSelected(entry, s, new Highlight(entry.getXIndex(), s));
                        return;
                    }
                }
            }
        }
        selectionListener.onNothingSelected();
    }
}

/*
 * Shows a bar chart titled with the current date and time. initView sets the title and the share
 * icon, then setChartInfo configures the chart: no zoom, x-axis at the bottom, both y-axes hidden,
 * and the legend below on the left. setChartInfo ends by calling setData, which fills four bars
 * with random heights labelled from Times. Selecting a bar logs its bounds, its position and the
 * range of visible x indexes.
 */
package com.example.handringlibrary.db.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.handringlibrary.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//专门查看当天的步数数据
public class StepDetailsActivity extends BaseActivity implements OnChartValueSelectedListener{

    private TitleBarView step_details_tl;
    private BarChart step_details_lc;
    /**
     * Labels for the x-axis. setData takes its labels from the start of this array, one per bar.
     */
    protected String[] Times = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
    private Typeface mTf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_step_details);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        // No Locale is given, so the title uses the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String titleTime = formatter.format(curDate);
        step_details_tl = (TitleBarView) findViewById(R.id.step_details_tl);
        step_details_lc = (BarChart) findViewById(R.id.step_details_lc);
        step_details_tl.setTitle(titleTime);
        initListener();
        setChartInfo();
    }

    private void initListener() {
        step_details_tl.setRight_img(R.drawable.map_share, new View.OnClickListener() {  // 分享按钮的点击事件
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Must run after the chart view has been found. It configures the chart first and calls
     * setData last, so the data is drawn with these settings.
     */
    private void setChartInfo() {
        step_details_lc.setOnChartValueSelectedListener(this);
        step_details_lc.setDrawBarShadow(false);
        step_details_lc.setDrawValueAboveBar(true);
        step_details_lc.setScaleEnabled(false);
        step_details_lc.setDoubleTapToZoomEnabled(false);
        step_details_lc.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        step_details_lc.setMaxVisibleValueCount(60);
        step_details_lc.setBorderWidth(2f);
        step_details_lc.setBorderColor(getResources().getColor(R.color.main_color));

        // scaling can now only be done on x- and y-axis separately
        step_details_lc.setPinchZoom(false);
        step_details_lc.setDrawGridBackground(false);

        // Typeface.createFromAsset throws a RuntimeException if this font is not among the app's
        // assets.
        mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        XAxis xAxis = step_details_lc.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(R.color.step_grid);
        xAxis.setTypeface(mTf);
        xAxis.setGridLineWidth(5f);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setAxisLineColor(getResources().getColor(R.color.main_color));

        // 设置竖方向的坐标
        YAxis leftAxis = step_details_lc.getAxisLeft();
        // Both y-axes are disabled and the bars hide their values, so heights are shown only by
        // bar length.
        leftAxis.setEnabled(false);

        YAxis rightAxis = step_details_lc.getAxisRight();
        rightAxis.setEnabled(false);


        Legend l = step_details_lc.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // Four bars with heights in [0, 51).
        setData(4, 50);
    }

    /**
     * Builds count labels and count entries, with bar i at x index i. With count 4, the labels are
     * "00:00", "06:00", "12:00" and "18:00", and "24:00" is left out. Each height is Math.random()
     * times (range + 1).
     */
    private void setData(int count, float range) {

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(Times[i % 12]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {
            float mult = (range + 1);
            float val = (float) (Math.random() * mult);
            yVals1.add(new BarEntry(val, i));  // 定义存放y轴数据的ArrayList
        }

        BarDataSet set1;

        // create a dataset and give it a type
        set1 = new BarDataSet(yVals1, "DataSet");
        set1.setColors(new int[]{getResources().getColor(R.color.sleep_yellow)});  // 设置条形图的颜色形状等信息
        set1.setBarSpacePercent(2f);
        set1.setDrawValues(false);  // 设置条形图上不显示文本

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        // BarData matches each label to the entry with the same x index.
        BarData data = new BarData(xVals, dataSets);
        data.setGroupSpace(2f);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(2f);
        data.setValueTypeface(mTf);

        step_details_lc.setData(data);

        // 指定X轴显示数据的条形图数量
        float setVisibleXRangeMaximum = 4f;
        // At most four bars are visible at once, which with four entries shows the whole set
        // without scrolling.
        step_details_lc.setVisibleXRangeMaximum(setVisibleXRangeMaximum);

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Returns early when there is no entry, because getBarBounds needs a BarEntry.
        if (e == null){
            return;
        }
        RectF bounds = step_details_lc.getBarBounds((BarEntry) e);
        PointF position = step_details_lc.getPosition(e, YAxis.AxisDependency.LEFT);

        Log.i("bounds", bounds.toString());
        Log.i("position", position.toString());

        Log.i("x-index",
                "" + step_details_lc.getLowestVisibleXIndex() + ", high: "
                        + step_details_lc.getHighestVisibleXIndex());
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }
}

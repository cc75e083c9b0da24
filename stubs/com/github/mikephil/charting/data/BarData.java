// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (the library is not on Maven
// Central): the x labels of a bar chart and its sets of bars, with how values are written.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<IBarDataSet> dataSets;
    private float groupSpace = 0.8f;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 10f;
    private Typeface valueTypeface;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<IBarDataSet>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /** Space between groups of bars, in bar widths. */
    public void setGroupSpace(float percent) {
        this.groupSpace = percent / 100f;
    }

    public float getGroupSpace() {
        return groupSpace;
    }

    /**
     * The formatter, text size and typeface stay on this object; MPAndroidChart's ChartData passes
     * each of them to every data set instead.
     */
    public void setValueFormatter(PercentFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** A value as written over its bar. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}

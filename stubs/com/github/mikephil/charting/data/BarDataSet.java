// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (the library is not on Maven
// Central): a labelled list of bars with their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xff8ceaff};
    private float barSpace = 0.15f;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    /**
     * A null or empty array keeps the old colours, while MPAndroidChart takes the array as given.
     */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    /** Part of each bar's slot left empty, in percent (0 to 100). */
    public void setBarSpacePercent(float percent) {
        // The value is clamped to 0..100 first, so 150 gives 1.0; MPAndroidChart only divides by
        // 100.
        this.barSpace = Math.max(0f, Math.min(100f, percent)) / 100f;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public float getBarSpace() {
        return barSpace;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}

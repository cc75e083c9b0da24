// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IBarDataSet (the library
// is not on Maven Central): what a BarChart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at this index (colours repeat). */
    int getColor(int index);

    /** Part of a bar's slot left empty, in percent. */
    float getBarSpace();

    boolean isDrawValuesEnabled();
}

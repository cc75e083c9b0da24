// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (the library is not on Maven
// Central): one bar's value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}

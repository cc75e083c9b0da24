// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (the library is not on
// Maven Central): which value of a chart is picked, by x index and data set.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    /**
     * This stub has no getters, while MPAndroidChart's Highlight offers getXIndex and
     * getDataSetIndex; here the values show only through toString.
     */
    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + xIndex + ", dataSetIndex: " + dataSetIndex;
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (the library is not on Maven
// Central): how a chart draws its x labels, grid and axis line.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class XAxis {

    /**
     * Only BOTTOM exists and is the default; MPAndroidChart's enum also has TOP, BOTH_SIDED,
     * TOP_INSIDE and BOTTOM_INSIDE, and its XAxis starts at TOP.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private boolean drawGridLines = true;
    private int spaceBetweenLabels = 4;
    private int axisLineColor = Color.GRAY;
    private Typeface typeface;

    public XAxis() {
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Labels skipped between two drawn labels when they do not fit. */
    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (the library is not on Maven
// Central): the key under a chart, a coloured form and the label of each data set.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public enum LegendForm {
        SQUARE
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;

    public Legend() {
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Size of the form, in dp. */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Size of the labels, in dp. */
    public void setTextSize(float size) {
        // Stored as given, with no limit; MPAndroidChart clamps the size to 6 through 24 and keeps
        // it in pixels.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Space between two entries, in dp. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}

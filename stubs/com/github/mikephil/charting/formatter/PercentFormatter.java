// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (the library is not
// on Maven Central): writes a value as a percentage with one decimal, e.g. "12.5 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter() {
    }

    /**
     * Takes the value alone; MPAndroidChart's version also takes the entry, data set index and
     * view port handler.
     */
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.YAxisValueFormatter (the library is
// not on Maven Central): writes the labels of a y axis.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}

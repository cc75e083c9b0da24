/*
 * Formats chart Y-axis values as whole numbers with thousands grouping.
 */
package com.example.handringlibrary.db.utils;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYValueFormatter implements YAxisValueFormatter {

    /**
     * No fraction digits, so 12345.6 becomes "12,346".
     */
    private DecimalFormat mFormat = new DecimalFormat("###,###,###,##0");

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);// 格式化数值
    }

}

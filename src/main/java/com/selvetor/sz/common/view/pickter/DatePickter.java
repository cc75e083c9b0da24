/*
 * Pads only 0 to 9 with a leading zero; -3 gives "-3" and 123 gives "123".
 */
package com.selvetor.sz.common.view.pickter;

/**
 * Text helpers for the date and time wheels.
 */
public class DatePickter {

    /**
     * The number with at least two digits: 7 gives "07", 12 gives "12".
     */
    public static String format2LenStr(int num) {
        return (num < 10 && num >= 0) ? "0" + num : String.valueOf(num);
    }
}

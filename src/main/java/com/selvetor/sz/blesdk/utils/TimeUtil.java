/*
 * Compares two timestamp texts by parsing both with one pattern and comparing their milliseconds.
 */
package com.selvetor.sz.blesdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time helpers for the advert screens.
 */
public class TimeUtil {

    /**
     * true when the first time ("yyyy-MM-dd HH:mm:ss") is before the second; false when it is the
     * same or later, or when either can't be read.
     */
    public static boolean compareTwoTime(String startTime, String endTime) {
        // A new formatter is made per call, because a shared SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return format.parse(startTime).getTime() < format.parse(endTime).getTime();
        } catch (ParseException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }
}

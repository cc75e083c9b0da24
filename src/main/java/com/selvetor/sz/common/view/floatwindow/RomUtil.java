/*
 * Compares the device manufacturer and brand with one fixed name, ignoring case; either match
 * returns true.
 */
package com.selvetor.sz.common.view.floatwindow;

import android.os.Build;

/**
 * Which maker's system the phone runs.
 */
public class RomUtil {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }
}

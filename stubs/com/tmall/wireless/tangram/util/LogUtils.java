/*
 * Stand-in for Tangram's LogUtils (com.tmall.wireless.tangram, not served by Maven Central): debug
 * logging through android.util.Log.
 */
package com.tmall.wireless.tangram.util;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp), which Maven Central does not serve: writes to
 * android.util.Log under the tag "NoHttp".
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static final String TAG = "NoHttp";

    private Logger() {
    }

    /**
     * Always logs here; NoHttp's Logger prints only after setDebug(true).
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraLogger): how much the CameraView
// writes to the Android log.
package com.otaliastudios.cameraview;

import android.util.Log;

public class CameraLogger {
    public static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_WARNING = 2;

    private static int sLevel = LEVEL_WARNING;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    static void v(String tag, String message) {
        if (sLevel <= LEVEL_VERBOSE) {
            Log.v(tag, message);
        }
    }

    static void w(String tag, String message) {
        if (sLevel <= LEVEL_WARNING) {
            Log.w(tag, message);
        }
    }
}

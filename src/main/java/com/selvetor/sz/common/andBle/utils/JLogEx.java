/*
 * Wraps android.util.Log so each message is tagged with its caller and formatted only when its
 * level is on. The caller is found by walking a fresh stack trace past JLogEx's own frames. Both
 * switches start off and are plain static fields, so any code can turn output on for the whole
 * process.
 */
package com.selvetor.sz.common.andBle.utils;

import android.util.Log;

/**
 * Log with the calling class and line as tag and String.format arguments, e.g.
 * JLogEx.d("scan %s", mac). Debug and info output can be switched off; warnings always go out.
 */
public class JLogEx {

    public static boolean mDebugEnable = false;
    public static boolean mInfoEnable = false;

    /**
     * Logs only where it was called from.
     */
    public static void d() {
        // The check comes first, so callerTag's stack walk costs nothing while debug output is
        // off.
        if (mDebugEnable) {
            Log.d(callerTag(), "");
        }
    }

    public static void d(String format, Object... args) {
        if (mDebugEnable) {
            Log.d(callerTag(), format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        if (mInfoEnable) {
            Log.i(callerTag(), format(format, args));
        }
    }

    public static void w(String format, Object... args) {
        Log.w(callerTag(), format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        // Without arguments the text is used as it is, so a lone % in it does not throw.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // A format that does not match its arguments falls back to the raw text instead of
            // throwing from a log call.
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    /**
     * "Class.method(line)" of the code that called d, i or w.
     */
    private static String callerTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            // Frames of JLogEx itself are skipped, so the first other frame is the caller, giving
            // e.g. "Scanner.start(42)".
            if (!element.getClassName().equals(JLogEx.class.getName())) {
                String className = element.getClassName();
                className = className.substring(className.lastIndexOf('.') + 1);
                return className + "." + element.getMethodName() + "(" + element.getLineNumber() + ")";
            }
        }
        // Reached only if every frame belongs to JLogEx.
        return "JLogEx";
    }
}

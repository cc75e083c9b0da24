// Stand-in for com.zhy.http.okhttp.utils.Platform of the okhttputils library (not served by Maven
// Central): the place where replies are handed back to the caller, here Android's main thread.
package com.zhy.http.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    private static Platform platform;
    private Handler handler;

    public Platform() {
    }

    public static synchronized Platform get() {
        if (platform == null) {
            platform = new Platform();
        }
        return platform;
    }

    /** Runs the task on the Android main thread (at once when already there). */
    public void execute(Runnable runnable) {
        // Runs inline when already on the main thread here; okhttputils posts every task to the
        // main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }
}

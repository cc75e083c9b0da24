/*
 * Process entry point that fills the static accessors other code reads and initialises shared
 * settings once at startup; getExecutorService builds its pool lazily on first request.
 */
package com.selvetor.sz.common.base;

import android.app.Application;
import android.content.Context;

import com.selvetor.sz.common.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.x;

/**
 * The application base: holds the process-wide context and instance, a shared thread pool for
 * background work, starts xUtils (HttpUtils' form requests) and reads the app language from the
 * device locale.
 */
public class MyApplication extends Application {

    private static Context context;
    private static MyApplication instance;
    private static ExecutorService executorService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        x.Ext.init(this);
        // Read once at startup, so a locale change while the process lives is not reflected in
        // Config.language.
        Config.language = getResources().getConfiguration().locale.getLanguage();
        Config.languageIsChinese = Config.language.endsWith("zh");
    }

    /**
     * The application context; null until the application is created.
     */
    public static Context getAppContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first callers share one cached pool, which reuses idle threads
     * and adds new ones when all are busy.
     */
    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}

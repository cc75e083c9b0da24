/*
 * Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest), which Maven Central does not serve.
 * Requests added are sent by okhttp, off the main thread, once start() was called; the listener hears
 * onStart, then onSucceed (a 2xx answer read as JSON) or onFailed, then onFinish, on the main thread.
 * stop() ends its threads.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

public class RequestQueue {
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private ExecutorService executor;

    public RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    public synchronized void add(final int what, final JsonObjectRequest request,
                                 final OnResponseListener<JSONObject> listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                execute(what, request, listener);
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            pending.add(task);
        }
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NoHttp-queue");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        for (Runnable task : pending) {
            executor.execute(task);
        }
        pending.clear();
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void execute(final int what, JsonObjectRequest request, final OnResponseListener<JSONObject> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        int code = -1;
        JSONObject result = null;
        Exception error = null;
        try (okhttp3.Response r = client.newCall(request.toOkHttpRequest()).execute()) {
            code = r.code();
            String body = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) {
                error = new IOException("HTTP " + code);
            } else {
                result = request.parse(body);
            }
        } catch (Exception e) {
            error = e;
        }
        final Response<JSONObject> response = new Response<>(request.url(), code, result, error);
        final boolean ok = error == null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            }
        });
    }
}

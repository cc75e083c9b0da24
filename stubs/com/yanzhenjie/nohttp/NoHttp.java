/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), an HTTP client library that Maven Central does not
 * serve. A small working replacement that hands on to okhttp: newRequestQueue() gives a RequestQueue
 * whose requests okhttp sends.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NoHttp {
    private static OkHttpClient client;

    private NoHttp() {
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Unlike NoHttp, which starts the queue it returns, this one waits for start().
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(client());
    }
}

/*
 * Sends form-encoded POSTs to Config.URL plus the given path, all on one lazily built OkHttp
 * client, and hands back the outcome asynchronously. The callback runs on an OkHttp worker thread
 * and only builds a Message, which BaseActivity.sendMsg carries to the main thread. Callers tell
 * replies apart by reCode, and the api prefix in obj shows which path answered.
 */
package com.selvetor.sz.blesdk.utils;

import android.os.Message;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts an unbind request to the server. The reply reaches the current screen's processMessage
 * (BaseActivity.sendMsg) as a Message with what = reCode and obj = "api@#reply body"; when the
 * server can't be reached obj is null.
 */
public class HttpUtils_unbind {

    /**
     * Shared by every call so connections and threads are reused; it is built once, under the lock
     * in getClient.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void httpPost(final String api, HashMap<String, String> params, final int reCode) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than skipped, so every key in
                // params reaches the server.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(Config.URL + api)
                .header("Accept-Language", Config.language)
                .post(form.build())
                .build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obj stays null here, which is how a screen tells a failed connection from a
                // reply.
                Message msg = new Message();
                msg.what = reCode;
                BaseActivity.sendMsg(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = reCode;
                // The body is read on the worker thread. Any HTTP status, including errors,
                // arrives here with its body, because OkHttp calls onFailure only when no response
                // was received.
                msg.obj = api + "@#" + response.body().string();
                BaseActivity.sendMsg(msg);
            }
        });
    }
}

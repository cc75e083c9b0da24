/*
 * Sends POST requests with OkHttp on a shared, lazily built client with 30 second timeouts.
 * httpPost targets Config.URL + api and reports through BaseActivity.sendMsg. post and
 * httpPostJson take a full url and go through enqueue, which signals the start, queues the call
 * and passes the outcome to an IResponseHandler. The client and the main-thread Handler are both
 * built under the class lock, so every caller shares one connection pool and one Handler.
 */
package com.selvetor.sz.common.utils;

import android.os.Handler;
import android.os.Looper;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's server, all with the app language as Accept-Language header.
 * <ul>
 * <li>httpPost(api, params, reCode) posts a form to Config.URL + api; the reply text comes back to
 * the current screen's processMessage (BaseActivity.sendMsg) as a Message with what = reCode and
 * obj = the body, or obj = null when the request failed.</li>
 * <li>post(url, params, handler) and httpPostJson(url, json, handler) report to an
 * IResponseHandler: onProgress(-1, -1) on the main thread when the request starts,
 * onSuccess(response) on OkHttp's thread (the handler reads the body), onFailure(0, error, "") on
 * the main thread when the server can't be reached or onSuccess throws.</li>
 * </ul>
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every request, so connections and threads are shared; made on first use by
     * getClient.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * A null map gives an empty form body; the fields follow the map's iteration order.
     */
    private static FormBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * Posts the params as a form to Config.URL + api; the reply goes to BaseActivity.sendMsg with
     * what = reCode.
     */
    public static void httpPost(String api, HashMap<String, String> params, final int reCode) {
        String url = Config.URL + api;
        Logger.e(TAG, "url:" + url + " params:" + params);
        Request request = new Request.Builder()
                .url(url)
                .header("Accept-Language", Config.language)
                .post(formBody(params))
                .build();
        // enqueue runs the call on OkHttp's threads, so this method returns at once and both
        // callbacks below run off the main thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "onFailure() " + e.getMessage());
                Message msg = new Message();
                msg.what = reCode;
                BaseActivity.sendMsg(msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // string() reads the whole body and closes it, and a read error leaves body
                    // null so the screen sees it like a failure. A reply with an error status
                    // still arrives here with its body text.
                    body = response.body().string();
                } catch (IOException e) {
                    Logger.e(TAG, "onResponse() " + e.getMessage());
                }
                Message msg = new Message();
                msg.what = reCode;
                msg.obj = body;
                BaseActivity.sendMsg(msg);
            }
        });
    }

    /**
     * Posts the params as a form to the full url; values are sent as their text, null as "".
     */
    public static void post(String url, Map<String, ?> params, IResponseHandler callBack) {
        Logger.e(TAG, "url:" + url + " params:" + params);
        Request request = new Request.Builder()
                .url(url)
                .header("Accept-Language", Config.language)
                .post(formBody(params))
                .build();
        enqueue(request, callBack);
    }

    /**
     * Posts the JSON text as the body to the full url.
     */
    public static void httpPostJson(String url, String json, IResponseHandler callBack) {
        Logger.e(TAG, "url:" + url + " json:" + json);
        Request request = new Request.Builder()
                .url(url)
                .header("Accept-Language", Config.language)
                .post(RequestBody.create(MEDIA_TYPE_JSON, json))
                .build();
        enqueue(request, callBack);
    }

    private static void enqueue(Request request, final IResponseHandler callBack) {
        // With a null handler the request is still sent, but nobody is told how it went.
        if (callBack != null) {
            // The start signal may show a dialog, so it is given on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBack.onProgress(-1, -1);
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(-1, -1);
                    }
                });
            }
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.e(TAG, "onFailure() " + e.getMessage());
                if (callBack != null) {
                    // Posted to the main handler so that the handler can touch views when it
                    // reports the failure.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 marks that no HTTP reply came; the code argument is always
                            // empty in this class.
                            callBack.onFailure(0, e.getMessage(), "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Without a handler the body is never read, so closing the response frees its
                // connection.
                if (callBack == null) {
                    response.close();
                    return;
                }
                try {
                    // onSuccess runs on OkHttp's thread and owns the response, including reading
                    // and closing its body; every HTTP status, 4xx and 5xx included, comes here.
                    callBack.onSuccess(response);
                } catch (final Exception e) {
                    e.printStackTrace();
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(0, e.getMessage(), "");
                        }
                    });
                }
            }
        });
    }
}

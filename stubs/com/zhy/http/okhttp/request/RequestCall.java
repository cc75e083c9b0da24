// Stand-in for com.zhy.http.okhttp.request.RequestCall of the okhttputils library (not served by
// Maven Central): one built request, run through the okhttp client given to OkHttpUtils, either
// at once (execute()) or in the background with the reply handed to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    private synchronized Call buildCall() {
        // The first Call is kept and reused, so running one RequestCall twice makes okhttp throw
        // IllegalStateException; okhttputils builds a new Call on every run.
        if (call != null) {
            return call;
        }
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        call = client.newCall(request);
        return call;
    }

    /** Runs the request on the calling thread and returns the reply (the caller closes it). */
    public Response execute() throws IOException {
        return buildCall().execute();
    }

    /** Runs the request in the background; the callback hears the outcome on the main thread. */
    public void execute(final Callback callback) {
        final Platform platform = Platform.get();
        final Call theCall = buildCall();
        if (callback != null) {
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    // Callbacks always get id 0 here, as no builder sets one; in okhttputils the
                    // id given to the builder's id(int) is passed on.
                    callback.onBefore(theCall.request(), 0);
                }
            });
        }
        theCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(platform, callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendError(platform, callback, c, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(platform, callback, c, new IOException("request failed, response code is: " + response.code()));
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    final Object result;
                    try {
                        result = callback.parseNetworkResponse(response, 0);
                    } catch (Exception e) {
                        sendError(platform, callback, c, e);
                        return;
                    }
                    platform.execute(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                            callback.onAfter(0);
                        }
                    });
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(Platform platform, final Callback callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        platform.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
                callback.onAfter(0);
            }
        });
    }

    /** Cancels the request if it was started. */
    public void cancel() {
        Call started;
        synchronized (this) {
            started = call;
        }
        if (started != null) {
            started.cancel();
        }
    }
}

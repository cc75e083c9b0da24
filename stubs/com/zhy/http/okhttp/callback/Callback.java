// Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils library (not served by
// Maven Central): the reply handler of a RequestCall. parseNetworkResponse runs on okhttp's worker
// thread; onBefore, onAfter, onResponse and onError run on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * No inProgress hook here; okhttputils' Callback also reports upload and download progress.
 */
public abstract class Callback<T> {

    /** Called on the main thread before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Called on the main thread after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Turns the HTTP reply into T; whatever it throws goes to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

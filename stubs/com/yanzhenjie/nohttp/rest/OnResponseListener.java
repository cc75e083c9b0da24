/*
 * Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest), which Maven Central does not
 * serve. Called on the main thread; "what" is the number the request was queued with.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}

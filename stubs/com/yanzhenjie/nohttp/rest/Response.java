/*
 * Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest), which Maven Central does not serve: the
 * answer to a request, its parsed result (get()) or the error that kept it from one.
 */
package com.yanzhenjie.nohttp.rest;

/**
 * Only get() here; NoHttp's Response also gives responseCode(), isSucceed() and getException().
 */
public class Response<T> {
    private final String url;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    Response(String url, int responseCode, T result, Exception exception) {
        this.url = url;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    @Override
    public String toString() {
        return "Response{url=" + url + ", code=" + responseCode
                + (exception != null ? ", error=" + exception : ", result=" + result) + "}";
    }
}

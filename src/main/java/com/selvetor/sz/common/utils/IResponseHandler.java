/*
 * Receives the outcome of one HttpUtils request: a start signal first, then onSuccess, or
 * onFailure if the request fails or onSuccess throws.
 */
package com.selvetor.sz.common.utils;

import okhttp3.Response;

/**
 * Callbacks of a request made through HttpUtils. onSuccess gets the raw response, whose body can
 * be read once; onProgress(-1, -1) marks the start of a request, other values report a download.
 */
public interface IResponseHandler {

    void onSuccess(Response response) throws Exception;

    void onFailure(int statusCode, String message, String code);

    void onProgress(float progress, long total);
}

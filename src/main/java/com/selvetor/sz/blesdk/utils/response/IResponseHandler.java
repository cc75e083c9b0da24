/*
 * Callbacks for an OkHttp request: the raw Response on success, status code and reason on failure,
 * and byte progress.
 */
package com.selvetor.sz.blesdk.utils.response;

import okhttp3.Response;

public interface IResponseHandler {
    void onSuccess(Response response) throws Exception;

    void onFailure(int statusCode, String reasonPhrase);

    void onProgress(float currentBytes, long totalBytes);
}

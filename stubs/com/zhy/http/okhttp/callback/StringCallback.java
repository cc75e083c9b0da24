// Stand-in for com.zhy.http.okhttp.callback.StringCallback of the okhttputils library (not served
// by Maven Central): a Callback that hands over the reply body as text.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}

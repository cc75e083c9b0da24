// Stand-in for com.zhy.http.okhttp.builder.PostFormBuilder of the okhttputils library (not served
// by Maven Central): a POST of form fields (application/x-www-form-urlencoded) through okhttp.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Fields only here; okhttputils' PostFormBuilder also takes files through addFile and then sends
 * multipart.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : params.entrySet()) {
            if (field.getKey() != null) {
                form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
        }
        return new RequestCall(requestBuilder(httpUrl()).post(form.build()).build());
    }
}

// Stand-in for com.zhy.http.okhttp.builder.GetBuilder of the okhttputils library (not served by
// Maven Central): a GET whose parameters are appended to the address as a query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        HttpUrl.Builder address = httpUrl().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null) {
                address.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return new RequestCall(requestBuilder(address.build()).get().build());
    }
}

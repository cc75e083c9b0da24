// Stand-in for com.zhy.http.okhttp.builder.PostStringBuilder of the okhttputils library (not
// served by Maven Central): a POST whose body is one text (e.g. JSON) of the given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain;charset=utf-8");
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // A null content posts an empty body here; okhttputils throws IllegalArgumentException
        // instead.
        RequestBody body = RequestBody.create(mediaType == null ? PLAIN_TEXT : mediaType, content == null ? "" : content);
        return new RequestCall(requestBuilder(httpUrl()).post(body).build());
    }
}

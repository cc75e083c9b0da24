/*
 * Stand-in for NoHttp's JsonObjectRequest (com.yanzhenjie.nohttp.rest), which Maven Central does not
 * serve: a request whose answer is read as a JSON object. Its parameters go as a form body.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class JsonObjectRequest {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public JsonObjectRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds these parameters (values as text; a null value as an empty one). */
    public void add(Map<String, ?> values) {
        for (Map.Entry<String, ?> e : values.entrySet()) {
            params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
    }

    String url() {
        return url;
    }

    Request toOkHttpRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .method(method.name(), form.build())
                .build();
    }

    JSONObject parse(String body) throws Exception {
        return new JSONObject(body);
    }
}

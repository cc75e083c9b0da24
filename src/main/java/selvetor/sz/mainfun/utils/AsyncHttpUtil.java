/*
 * Sends HTTP requests to the app's server through one shared async client. The client is
 * configured once in a static initializer with a language header and a 40-second timeout. Each
 * method prefixes the given path with Config.URL and hands the request to the client along with
 * the caller's handler. The overloads differ only in the handler type and in whether they take
 * request parameters. getClient() returns the shared client, so any change made through it affects
 * every later request.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvetor.sz.common.Config;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Http请求封装
 */

public class AsyncHttpUtil {

    /**
     * Shared by every request in the app.
     */
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
        // Config.language is read only once, when the class loads, so later changes to it do not
        // reach this header.
        client.addHeader("Accept-Language", Config.language);
        // Timeout is given in milliseconds: 40 * 1000 = 40 seconds.
        client.setTimeout(40 * 1000);
    }


    /**
     * The path is appended as is, with no slash added; "/User/x" becomes Config.URL + "/User/x".
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.get(baseUrl, responseHandler);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.post(baseUrl, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.get(baseUrl, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.post(baseUrl, params, responseHandler);
    }

    public static void get(String url, JsonHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.get(baseUrl, responseHandler);
    }

    public static void post(String url, JsonHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.post(baseUrl, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.get(baseUrl, params, responseHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        client.post(baseUrl, params, responseHandler);
    }

    public static void postJson(Context context, String url, StringEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        String baseUrl = Config.URL + url;
        // Sends the entity as the raw body with the given content type. The context ties the
        // request to that component, so its requests can be cancelled together.
        client.post(context, baseUrl, entity, contentType, responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
        String baseUrl = Config.URL + url;
        client.get(baseUrl, binaryHttpResponseHandler);
    }

    public static void post(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
        String baseUrl = Config.URL + url;
        client.post(baseUrl, binaryHttpResponseHandler);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }
}

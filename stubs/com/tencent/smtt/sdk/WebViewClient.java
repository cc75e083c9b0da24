/*
 * Stand-in for the Tencent X5 web view's WebViewClient (com.tencent.smtt.sdk), which Maven Central does
 * not serve. The stand-in WebView calls it from android.webkit.WebViewClient's events.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }

    /** By default a page with a certificate error is not loaded. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}

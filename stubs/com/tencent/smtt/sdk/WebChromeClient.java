/*
 * Stand-in for the Tencent X5 web view's WebChromeClient (com.tencent.smtt.sdk), which Maven Central
 * does not serve. The stand-in WebView calls it from android.webkit.WebChromeClient's events.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returns true when it takes the file request (and answers the callback); false lets it go. */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** What a page's file input asks for. */
    public abstract static class FileChooserParams {
    }
}

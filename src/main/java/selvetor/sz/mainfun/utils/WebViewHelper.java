/*
 * Connects a WebView to a listener supplied by the caller. init installs a WebViewClient and a
 * WebChromeClient that pass page start, page finish, title, progress and link events on to the
 * current HelperWebViewClient, and then loads the first url. Http and https links reload in the
 * same view; links with any other scheme are only reported and go nowhere. A page's file chooser
 * opens the system picker through startActivityForResult, so the activity must pass its
 * onActivityResult on to this class for the waiting page to receive its files. Each callback reads
 * the listener field when it fires, so the listener can be set before or after init.
 */
package selvetor.sz.mainfun.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page in a WebView and tells the screen about it through a HelperWebViewClient (title,
 * progress, links, start and end of a page). Links open in the same view; a page's file chooser
 * is answered through onActivityResult.
 */
public class WebViewHelper {

    /** What the screen hears about the pages. */
    public interface HelperWebViewClient {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);

        void shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView webView, String url, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);
    }

    /**
     * Request code that marks the picker's result; onActivityResult ignores results with any other
     * code.
     */
    private static final int FILE_CHOOSER = 10101;

    private final Activity activity;
    private final WebView webView;
    private HelperWebViewClient client;
    /**
     * The page's pending chooser callback, held from onShowFileChooser until onActivityResult;
     * null while no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setWebViewClient(HelperWebViewClient client) {
        this.client = client;
    }

    /** Hooks the view up and loads the url. */
    public void init(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener hears every link, including links with schemes other than http and
                // https, before the scheme is checked.
                if (client != null) client.shouldOverrideUrlLoading(view, url);
                Uri uri = Uri.parse(url);
                if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    view.loadUrl(url);
                }
                // Returning true always cancels the WebView's own handling. A link with another
                // scheme is dropped after the listener sees it, and a web link loads only through
                // the loadUrl above.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (client != null) client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (client != null) client.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (client != null) client.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (client != null) client.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A request that is still open gets null first, so it is answered before the new
                // callback replaces it.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                // The intent is built from the page's own chooser settings. Returning true tells
                // the WebView that this class will answer the callback.
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /** Hands a chosen file back to the page that asked for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER || filePathCallback == null) return;
        // parseResult turns an OK result into uris and a cancelled one into null. Clearing the
        // field afterwards stops a repeated result from reaching a callback that was already
        // answered.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}

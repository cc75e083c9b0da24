/*
 * Shows one fixed web page in a WebView with JavaScript enabled and cache-first loading. Links
 * open inside the same view, and the back key steps through its page history before falling back
 * to the default back handling.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class webviewActivity extends BaseActivity {
    private String URL = "http://www.insurer.example/maechannel/product/additionalDetails.do?id=1450158532297493";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when there is no cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(URL);
        webView.setWebViewClient(new helloWebViewClient());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default back handling runs only when the WebView has no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    private class helloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps navigation inside the WebView
            // instead of handing links to another app.
            view.loadUrl(url);
            return true;
        }

    }

}

/*
 * Shows a fixed web page in a WebView with JavaScript and default caching turned on. Every
 * followed link stays inside the WebView, and Back steps through the page history before leaving
 * the screen.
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

public class LogOutWebviewActivity extends BaseActivity {


    private WebView webView;
    private String URL = "https://www.app-vendor.example/cancellation.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_log_out_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webView);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        //让WebView能够执行javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(URL);
        webView.setWebViewClient(new helloWebViewClient());

    }


    private class helloWebViewClient  extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);  //在当前的webview中跳转到新的url
            return true;
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history left, Back falls through to the default handling and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//点击后退按钮让WebView处理
            webView.goBack();  //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}

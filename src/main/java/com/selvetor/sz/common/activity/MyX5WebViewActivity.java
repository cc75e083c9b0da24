/*
 * Shows a web page in an X5WebView under a title bar, with a progress bar while it loads. Callers
 * start it through startAct, which puts the URL and title into the intent; initData reads them
 * back, shows the title and hands the URL to initWebview. The chrome client moves the progress bar
 * and swaps in the page's own title, while the web view client hides the bar when a page finishes
 * and cancels any load that meets an SSL error.
 */
package com.selvetor.sz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.X5WebView;
import com.selvetor.sz.common.view.TitleBarView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyX5WebViewActivity extends BaseActivity{
    /**
     * Intent extra keys that startAct writes and initData reads, so the two sides must use the
     * same strings.
     */
    private static final String PARAM_URL = "param_url";
    private static final String PARAM_TITLE = "param_title";




    private TitleBarView mTitleBarView;
    /**
     *  加载框
     */
    private ProgressBar mMyProgressBar;
    private X5WebView mWebView;

    private String url;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_x5_web_view);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mMyProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        mWebView = (X5WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() {

        // Uses mTitleBarView, so initView must have run first; a missing extra yields null for url
        // or title.
        url = getIntent().getStringExtra(PARAM_URL);
        title = getIntent().getStringExtra(PARAM_TITLE);
        mTitleBarView.setTitle(title);

        initWebview();
    }

    private void initWebview() {
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mMyProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mMyProgressBar.setProgress(i);
            }

            // The page's own title replaces the one from the intent; longer than 10 chars it is
            // cut, e.g. "Product Details Page" (20 chars) becomes "Product De...". A null title
            // leaves the current one.
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if(s!=null){
                    if(s.length()>10){
                        s = s.substring(0,10)+"...";
                    }
                    mTitleBarView.setTitle(s);
                }

            }
            /**
             * 拦截文件上传
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                return true;
            }

        });

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Entry point for callers: stores url and title under the keys initData reads, then starts
     * this activity from ctx.
     */
    public static void startAct(Context ctx,String url,String title){
        Intent intent = new Intent(ctx,MyX5WebViewActivity.class);
        intent.putExtra(PARAM_URL,url);
        intent.putExtra(PARAM_TITLE,title);
        ctx.startActivity(intent);
    }

}

/*
 * Shows a payment web page. onCreate installs the layout, and initData finds the web view, enables
 * JavaScript, keeps every link inside the view and loads the URL passed in the intent.
 */
package selvetor.sz.mainfun.payment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvetor.sz.common.base.BaseActivity;

import selvetor.sz.mainfun.R;

/**
 * Alipay's H5 payment page: the page of the "url" extra in a web view, its links opening in place.
 */
public class H5PayDemoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_h5_pay);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        WebView webView = (WebView) findViewById(R.id.h5_pay_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view
                // instead of handing it to a browser app.
                view.loadUrl(url);
                return true;
            }
        });
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        // With no url extra, or no extras at all, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

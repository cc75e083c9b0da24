/*
 * Reads the stored guide HTML in initData and shows it in a WebView. Because no base URL is given,
 * relative links and images in the HTML cannot resolve.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import selvetor.sz.mainfun.R;

/**
 * APN教程: shows the APN set-up guide that the server sent with the recommended carriers
 * (Terminal/GetRecommendApn, rData.Html), which the APN screens keep under "html".
 */
public class ApnGuideActivity extends BaseActivity {

    private WebView apn_guide_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apn_guide);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        apn_guide_webview = (WebView) findViewById(R.id.apn_guide_webview);
    }

    @Override
    public void initData() {
        String html = SharedPreferencesUtils.getString("html");
        // Loaded as UTF-8 text/html with no history URL.
        apn_guide_webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a help page inside a WebView built by AgentWeb and placed in main_ll, using the title and
 * link passed by UseHelperActivity. After each page finishes loading, the page's JavaScript
 * function getAppWay is called with 'android'. The permission interceptor only logs requests, and
 * the activity's resume, pause and destroy events are passed on to AgentWeb's lifecycle.
 */
package selvetor.sz.mainfun.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.orhanobut.logger.Logger;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.view.TitleBarView;

public class UseHelperDetailsActivity extends BaseActivity {

    private LinearLayout main_ll;
    private TitleBarView titleBar_help_details;
    private AgentWeb mAgentWeb;
    /**
     * Intent extra keys; they match the ones UseHelperActivity's getStartIntent writes.
     */
    private String TITLE="title";
    private String LINKURL="LinkUrl";
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("MainActivity", "url:" + url);
        }

        /**
         android 交互
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // evaluateJavascript exists from KitKat (API 19) on and returns the script's result,
            // which is logged. Older versions run the call as a javascript: URL and get no result
            // back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAgentWeb.getWebCreator().getWebView().evaluateJavascript("javascript:getAppWay('android')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.e("getAppWay方法", value);
                    }
                });
            } else {
                mAgentWeb.getUrlLoader().loadUrl("javascript:getAppWay('android')");
            }
            super.onPageFinished(view, url);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("MainActivity", "newProgress:" + newProgress);
        }
    };


    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        /**
         * 只记录请求，不拦截
         */
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.i("MainActivity", "url:" + url + "  permission:" + permissions + " action:" + action);


            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_use_helper_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        String LinkUrl = "";
        // A missing or empty link leaves LinkUrl as an empty string, which is still passed to go.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString(LINKURL))) {
            LinkUrl = getIntent().getExtras().getString(LINKURL);
        }

        main_ll = (LinearLayout) findViewById(R.id.main_ll);
        titleBar_help_details = (TitleBarView) findViewById(R.id.titleBar_help_details);
        // Without a title extra, the title bar keeps its layout default.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString(TITLE))) {
            titleBar_help_details.setTitle(getIntent().getExtras().getString(TITLE));
        }
        System.out.println("==========" + LinkUrl);
        // The layout params of -1 and -1 are MATCH_PARENT, so the WebView fills main_ll.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(main_ll, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 3)
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setPermissionInterceptor(mPermissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(LinkUrl);
        // Turns on DOM storage for pages that use localStorage or sessionStorage; it is applied
        // after go has started the load.
        mAgentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {


    }


    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        // Keeps the WebView's own pause, resume and destroy state in step with the activity.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Lets AgentWeb release its WebView before the activity is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();

    }
}

/*
 * Shows the help page in a WebView, picking a Russian, Chinese or English page from the device's
 * default language and sending that language as an Accept-Language header. The title comes from
 * the launching intent's titleName extra and is set on the TitleBarView only when it is non-empty.
 * Links open inside the same WebView, and history and form data are cleared when the screen is
 * destroyed.
 */
package selvetor.sz.mainfun.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Locale;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.view.TitleBarView;

public class UsingHelpActivity2 extends BaseActivity {

    private WebView webViewHome=null;

    private String url=null;
    /**
     * Extra HTTP headers passed to loadUrl; the map holds only Accept-Language.
     */
    private HashMap<String,String> map=new HashMap<>();

    //title
    private TitleBarView titleBarView;
    private String titleName ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usinghelp2);

        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // titleName is null when the extra is absent; TextUtils.isEmpty covers that case and
        // leaves the layout's own title.
        titleName = getIntent().getStringExtra("titleName");
        webViewHome = (WebView) findViewById(R.id.webViewHome);
        titleBarView = (TitleBarView) findViewById(R.id.tl_title);
        if(!TextUtils.isEmpty(titleName)){
            if(titleName!=null) {
                titleBarView.setTitle(titleName);
            }
        }
    }

    @Override
    public void initData() {
        map.put("Accept-Language", Locale.getDefault().getLanguage());
        url="http://help.example/Description/Chinese.html";
        // Language codes are checked with contains, Russian before Chinese. A default language of
        // "ru" gets the Russian page, "zh" the Chinese one, and any other code, such as "en" or
        // "de", the English one.
        if(Locale.getDefault().getLanguage().contains("ru")){
            url="http://help.example/Description/Russian.html";
        }else if(Locale.getDefault().getLanguage().contains("zh")){
            url="http://help.example/Description/Chinese.html";
        }else{
            url="http://help.example/Description/English.html";
        }
        // JavaScript, window opening, DOM storage and file access are all enabled before loadUrl.
        // The app cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes and kept in the app's
        // cache directory.
        webViewHome.getSettings().setJavaScriptEnabled(true);
        webViewHome.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
//开启 DOM storage API 功能
        webViewHome.getSettings().setDomStorageEnabled(true);
//开启 Application Caches 功能
        webViewHome.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        String appCacheDir=getApplicationContext().getCacheDir().getAbsolutePath();
        webViewHome.getSettings().setAppCachePath(appCacheDir);
        //允许访问文件
        webViewHome.getSettings().setAllowFileAccess(true);
        webViewHome.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
        webViewHome.loadUrl(url,map);

        // Each followed link is loaded into this same WebView instead of being handed to another
        // app.
        webViewHome.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return false;
            };

        });
        // The title callback only calls super, so page titles never change the title bar.
        webViewHome.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, the WebView's history and form data are cleared and the app cache directory
        // is deleted.
        webViewHome.clearHistory();
        webViewHome.clearFormData();
        getCacheDir().delete();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Shows a help page in a WebView and lets the page call back into the app for contact actions.
 * initView picks the page URL from the "content" intent extra and Config.language, appends a phone
 * query parameter, wires the title bar's back button, then calls setWebView. setWebView configures
 * the WebView, registers a JavaScript bridge under the name "customer", hands page callbacks to
 * WebViewHelper and loads Url. Both the title-bar back button and the hardware back key step
 * through web history first, and restore the help title once history is empty.
 */
package selvetor.sz.mainfun.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.EmptyLayout;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.utils.OpenExternalUtils;
import selvetor.sz.mainfun.utils.WebViewHelper;
import selvetor.sz.mainfun.view.TitleBarView;

public class CommonlyProblemActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "CommonlyProblemActivity";
    private WebView problem_webview;
    private EmptyLayout net_error;
    /**
     * Url stays "" unless initView matches a known content value; Online_Url is only read back in
     * onReceivedTitle.
     */
    private String Url = "", Online_Url = "";
    private String Title = "";
    private TitleBarView tltleView;
    private String content = "";
    private WebViewHelper webViewHelper;
    private WaitingDialogV2 mWaitingDialog;
    /**
     * Created during field initialization, so it posts to the looper of the thread that constructs
     * the activity; the JavaScript bridge uses it to run work there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commonly_problem);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // If content is missing or is neither "problem" nor "problemDatile", Url stays "" and the
        // phone step below turns it into just "?phone=...".
        if (!TextUtils.isEmpty(content)) {
            if ("problem".equals(content)) {
                // Matching uses endsWith for "zh" but contains for the others, so "en_ru" would
                // pick Russian and any unmatched language falls through to the English page.
                if (Config.language.endsWith("zh")) {
                    Url = "https://help.example/zhineng/common_problem.html";
                } else if (Config.language.contains("ru")) {
                    Url = "https://help.example/zhineng/Russian_common_problem.html";
                } else if (Config.language.contains("es")) {
                    Url = "https://help.example/zhineng/Spanish_common_problem.html";
                } else {
                    Url = "https://help.example/zhineng/English_common_problem.html";
                }
            } else if ("problemDatile".equals(content)) {
                if (Config.language.endsWith("zh")) {
                    Url = "https://help.example/zhineng/problem_detail.html?id=4";
                } else if (Config.language.contains("ru")) {
                    Url = "https://help.example/zhineng/Russian_common_problem.html?id=4";
                } else {
                    Url = "https://help.example/zhineng/English_common_problem.html?id=4";
                }
            }
        }

        String phoneNum = AppSettings.getPrefString(this, "PhoneNum", "");
        if (!phoneNum.isEmpty()) {
            // The separator depends on whether a query already exists: "...common_problem.html"
            // with number 123 becomes "...html?phone=123", while "...html?id=4" becomes
            // "...html?id=4&phone=123".
            Url = Url + (Url.contains("?") ? "&" : "?") + "phone=" + phoneNum;
            Online_Url = "http://online.example:89/?phonenum=" + phoneNum;
        } else {
            // With no saved number, the current time in milliseconds is sent as the phone value
            // instead.
            Url = Url + (Url.contains("?") ? "&" : "?") + "phone=" + System.currentTimeMillis();
            Online_Url = "http://online.example:89/?phonenum=" + System.currentTimeMillis();
        }
        problem_webview = (WebView) findViewById(R.id.problem_webview);
        tltleView = (TitleBarView) findViewById(R.id.commonly_problem_title);
        net_error = (EmptyLayout) findViewById(R.id.net_error);
        if (!TextUtils.isEmpty(Title)) {
            tltleView.setTitle(Title);
        }
        tltleView.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                // History is checked again after goBack, so the title resets to the generic help
                // string only when the first page is reached.
                if (problem_webview.canGoBack()) {// 表示按返回键时的操作
                    problem_webview.goBack();// 后退
                    if (!problem_webview.canGoBack()) {
                        tltleView.setTitle(getString(R.string.common_help));
                    }
                } else {
                    finish();
                }
            }
        });

        // Shown and hidden by onPageStarted and onPageFinished below.
        mWaitingDialog = new WaitingDialogV2(this)
                .setWaitText(getString(R.string.str_load_ing));

        setWebView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void processMessage(Message msg) {
    }

    private void setWebView() {
        problem_webview.canGoBack();
        problem_webview.goBack();// 返回前一个页面
        problem_webview.canGoForward();
        problem_webview.goForward();
        // 获取webView的是设置
        WebSettings settings = problem_webview.getSettings();
        // 如果访问的页面中有JavaScript，则webView必须设置支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 缩放
        settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 设置此属性，可任意比例缩放。大视图模式
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);// 设置出现缩放工具 是否显示缩放按钮，默认false
        settings.setDisplayZoomControls(false);// 不显示webView缩放按钮
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when expired, and the network is
        // only hit when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(false); // 不允许访问文件
        settings.setAllowContentAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        // Page scripts reach clickOnCustomerCall through window.customer; the bridge keeps this
        // activity to start intents.
        problem_webview.addJavascriptInterface(new CommonlyProblemClickButton(this), "customer");
        webViewHelper = new WebViewHelper(this, problem_webview);
        webViewHelper.setWebViewClient(new WebViewHelper.HelperWebViewClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Title arrival is used as the moment to check connectivity; when offline the
                // WebView is hidden and the error layout is shown in its place.
                if (!NetworkUtils.isNetworkConnected(CommonlyProblemActivity.this)) {
                    Uri uri = Uri.parse(Online_Url);
                    problem_webview.setVisibility(View.GONE);
                    net_error.showError();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    // Only the tel scheme is acted on here, and the dialer opens with the fixed
                    // number below rather than the number in the link.
                    if ("tel".equalsIgnoreCase(uri.getScheme())) {//拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + "000-0000-000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mWaitingDialog.showDialog(true);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                mWaitingDialog.showDialog(false);
            }
        });
        // Loading starts only after the settings, bridge and callbacks above are in place, so the
        // first page already sees them.
        webViewHelper.init(Url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result before the base class handles it.
        webViewHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; otherwise the default handling runs and
        // normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && problem_webview.canGoBack()) {// 表示按返回键时的操作
            problem_webview.goBack();// 后退
            if (!problem_webview.canGoBack()) {
                tltleView.setTitle(getString(R.string.common_help));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner (non-static) class, so its methods reach the activity's mHandler, tltleView and system
     * services directly.
     */
    public class CommonlyProblemClickButton {
        public Activity act;

        public CommonlyProblemClickButton(Activity act) {
            this.act = act;
        }

        /**
         * WebView invokes JavascriptInterface methods on a background thread, which is why types 1
         * and 2 post their work to mHandler. Values of type other than 0, 1, 2, 3 and 5 do
         * nothing.
         */
        @JavascriptInterface
        public void clickOnCustomerCall(final String content, int type) {
            Log.e("Customer:", "content=" + content + " ;type=" + type);
            // Type 0 treats content as the number to prefill in the dialer.
            if (type == 0) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + content);
                dialIntent.setData(data);
                act.startActivity(dialIntent);
            } else if (type == 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The clipboard is filled with the page-supplied content before the other
                        // app is opened, so the user can paste it there.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 将内容copy到剪切板
                        ClipData data = ClipData.newPlainText("newPlainTextLabel", content);
                        Toast.makeText(CommonlyProblemActivity.this, R.string.copied_wx, Toast.LENGTH_SHORT).show();
                        cmb.setPrimaryClip(data);
                        // Launches the named package's launcher activity as a new task only when
                        // the utility reports it installed; otherwise a toast explains it is
                        // missing.
                        if (OpenExternalUtils.isWeixinAvilible(CommonlyProblemActivity.this)) { // 直接启动微信
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(CommonlyProblemActivity.this, getString(R.string.not_installed_wx));
                        }
                    }
                });
            } else if (type == 2) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Same copy-then-open flow as type 1, but opening a fixed chat URI through
                        // ACTION_VIEW.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
                        if (OpenExternalUtils.isQQClientAvailable(CommonlyProblemActivity.this)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1000000000")));
                        } else {
                            ToastUtil.showToast(CommonlyProblemActivity.this, getString(R.string.not_installation_qq));
                        }
                    }
                });
            } else if (type == 3) {
                ToastUtil.showToast(CommonlyProblemActivity.this, getString(R.string.no_customer));
            } else if (type == 5) {
                // Type 5 only changes the title; the page itself handles any navigation.
                tltleView.setTitle(getString(R.string.customer_online));
            }


        }
    }

    @Override
    public void onClick(View v) {
    }
}

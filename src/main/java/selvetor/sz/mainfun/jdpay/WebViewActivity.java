/*
 * Hosts the web checkout page and receives its result from the page's script. onCreate loads the
 * URL passed in the "url" extra, enables JavaScript and registers JdPayJavaScriptInterface as
 * "JSInterface". When the page calls isSuccessed, the code is saved to the "JdPayResultCode"
 * preference, then JdPayResultActivity is started and this screen closed. A code of 1 also records
 * CellPhoneRechargeActivity.phoneNumber through PhoneContactPay. A progress bar tracks loading
 * until it reaches 100.
 */
package selvetor.sz.mainfun.jdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.db.PhoneContactPay;

public class WebViewActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backImageView;
    private PhoneContactPay phoneDol;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent inte = getIntent();
        String jdurl = inte.getStringExtra("url");
       // PhoneContactPay is created here so the script interface can store the recharged number on
       // success.
       phoneDol = new PhoneContactPay(this);
        webView = (WebView) findViewById(R.id.webView);
        backImageView = (ImageView)findViewById(R.id.backImageView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true) ;//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocusFromTouch();
        webView.loadUrl(jdurl);// 设置网页路径

        webView.setWebViewClient(new WebViewClient () {
            // Returning the default result, false, keeps navigation inside this WebView instead of
            // handing it to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WebView中而不是默认浏览器重定向页面
                return super.shouldOverrideUrlLoading(view, url);
            }
            // This overload also fires for failed sub-resources, so a single missing image shows
            // the network toast too; the page itself is not replaced.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Toast.makeText(getApplicationContext(), WebViewActivity.this.getResources().getString(R.string.TOAST_NETWORK), Toast.LENGTH_SHORT).show();
            }
        });



        /**
         * 参数1: JdPayJavaScriptInterface对象
         * 参数2: 别名，你可以通过这个别名把Interface插入到JS里
         */
        JdPayJavaScriptInterface jpjsi=new JdPayJavaScriptInterface(this);
        // Scripts on the page reach the methods marked @JavascriptInterface through this name, as
        // JSInterface.isSuccessed(code).
        webView.addJavascriptInterface(jpjsi,"JSInterface" );//第二个参数:js里面的xxx.xxx(),第一个参数为其修饰
        /**=============================改变进度的设置{返回0-100的值}{start}=============================*/
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("TAG",newProgress+"");
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                // Once hidden at 100 the bar is never shown again, so later page loads show no
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        /**=============================改变进度的设置{end}======================================*/
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and closes the screen only when there is none
        // left. Returning true stops the system from also handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JdPayJavaScriptInterface {

        Activity act;

        public JdPayJavaScriptInterface(Activity act) {
            this.act = act;
        }
        /**
         * ================以下是将要给H5调起的方法======================
         */
        @JavascriptInterface
        public void isSuccessed(int successed){
            Log.e("是否成功了", "successed=" + successed);
            /** 返回code 0--支付失败
             * 1--支付成功   6001--用户取消*/
            if (successed != 0) {
                if (1 == successed) {
                    phoneDol.insertUser("", CellPhoneRechargeActivity.phoneNumber);
                }
            }

            // The code must be stored before the result screen starts, because JdPayResultActivity
            // reads it in initView.
            AppSettings.setPrefString(WebViewActivity.this, "JdPayResultCode",
                    successed);
            Intent intent = new Intent(
                    WebViewActivity.this,
                    JdPayResultActivity.class);
            startActivity(intent);
            // Closing here means going back from the result screen skips the checkout page.
            WebViewActivity.this.finish();
        }
    }



}

/*
 * Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), which Maven Central does not
 * serve. WeChat starts the app's WXEntryActivity (a subclass) to hand back results and messages; with no
 * WeChat behind the stand-in nothing is handed over, so the screen closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once without reading the intent, unlike ShareSDK's WechatHandlerActivity,
        // which handles what WeChat sent before closing.
        finish();
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message that came from it. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

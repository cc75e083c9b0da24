/*
 * Builds and sends WeChat Pay app payment requests through the Tencent open SDK. sendPayReq
 * creates and registers an IWXAPI, sends it the request built by genPayReq, then saves the postage
 * amount in app preferences. genPayReq fills the request fields, takes its nonce from genNonceStr,
 * and signs the fields with an upper-case MD5 digest.
 */
package selvetor.sz.mainfun.wxapi;

import android.app.Activity;
import android.util.Log;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class Wx {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
    private static final String WX_KEY = "YOUR_WX_API_KEY";

    private Activity context;

    public Wx(Activity context) {
        this.context = context;
    }

    public boolean isWxAppInstalled() {
        IWXAPI weiXin = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        return weiXin.isWXAppInstalled();
    }

    /**
     * 微信支付
     *
     * @param prepayid prepay id of the order
     * @param time     current time in milliseconds
     * @param postage  amount saved under "AdminMoney"
     */
    public void sendPayReq(String prepayid, long time, double postage) {
        IWXAPI weiXin = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        weiXin.registerApp(WX_APP_ID);
        weiXin.sendReq(genPayReq(prepayid, time));
        // The amount is stored on every call, whatever sendReq returns.
        AppSettings.setPrefString(context, "AdminMoney", "" + postage);
    }


    private PayReq genPayReq(String prepayid, long timestamp) {
        PayReq req = new PayReq();
        req.appId = Wx.WX_APP_ID;
        req.partnerId = WX_MCH_ID;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        // Milliseconds become whole seconds, e.g. 1234567 gives "1234".
        req.timeStamp = String.valueOf(timestamp / 1000);
        // Parameters are joined in ascending key order with the key appended last; changing the
        // order or any value changes the digest, so the sign no longer matches the fields.
        String jsonString = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + WX_KEY;
        try {
            jsonString = MD5Util.md5Encode(jsonString);
            // If md5Encode throws, the catch leaves jsonString as the unhashed parameter string,
            // and that becomes the sign.
            jsonString = jsonString.toUpperCase(Locale.CHINESE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("TAG", jsonString);
        req.sign = jsonString;
        return req;
    }

    private String genNonceStr() {
        String b = "";
        Random random = new SecureRandom();
        try {
            // Two random longs in hex are hashed, so the nonce is the digest string; it stays
            // empty if md5Encode throws.
            b = MD5Util.md5Encode(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}

/*
 * Sends a payment request through IWXAPI. The app is registered under its id first. A PayReq then
 * carries the fixed app and partner ids, the prepay id, timestamp and signature from the PayBean,
 * and a fresh nonce from genNonceStr.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;

import com.selvetor.sz.common.entiy.PayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

/**
 * 说明:支付工具类
 */
public class PayUtils {

    public static void payWx(Context context, PayBean bean) {
        String WeiXinAPPID = "YOUR_WX_APP_ID";
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WeiXinAPPID);
        msgApi.registerApp(WeiXinAPPID);

        PayReq request = new PayReq();
        request.appId = WeiXinAPPID;
        request.partnerId = "YOUR_WX_PARTNER_ID";
        request.prepayId = bean.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = genNonceStr();
        request.timeStamp = "" + bean.getRechargeTime();
        request.sign = bean.getSignData();
        msgApi.sendReq(request);
    }

    private static String genNonceStr() {
        SecureRandom random = new SecureRandom();
        String randString = "";
        try {
            // The nonce is the 32-character MD5 hex of a SecureRandom long, or "" if hashing
            // fails.
            randString = MD5Util.md5Encode(String.valueOf(random.nextLong()));
        } catch (Exception e) {
            e.printStackTrace();
            randString = "";
        }

        return randString;
    }
}

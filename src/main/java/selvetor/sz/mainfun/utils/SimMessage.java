/*
 * Reads operator data from TelephonyManager and returns empty text, never null, whenever a value
 * is missing.
 */
package selvetor.sz.mainfun.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import selvetor.sz.mainfun.baseactivity.BaseApplication;

/**
 * SIM 卡与网络运营商信息
 */
public class SimMessage {

    /**
     * 移动国家码 (MCC)：当前网络运营商代码 (MCC+MNC) 的前三位，取不到时用 SIM 卡运营商的；都没有时为 ""。
     */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String operator = tm.getNetworkOperator();
        // The network operator is empty without service, for example in airplane mode; for 46000,
        // either source gives 460.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            operator = tm.getSimOperator();
        }
        // The length check keeps substring from throwing on a code shorter than three digits.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    /**
     * 当前网络运营商名称，取不到时为 ""。
     */
    public static String getNetworkOperatorName() {
        // Uses the application context rather than a context from the caller.
        TelephonyManager tm = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperatorName() == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }
}

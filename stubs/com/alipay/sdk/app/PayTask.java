/*
 * Stand-in for the Alipay SDK's pay task (the SDK is not served; the app's code names none of its classes,
 * so the package is the one its name implies). No Alipay is on this phone: every payment ends as the user
 * cancelling it, answered as the result map the app's PayResult reads (resultStatus, result, memo). It never
 * answers paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order the server made (orderInfo); blocks, so it runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Always answers with the same cancelled result and shows no payment screen, unlike the
        // Alipay SDK, which runs the payment and reports its real outcome.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment cancelled by the user");
        return result;
    }
}

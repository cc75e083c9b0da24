/*
 * Runs a payment through the PayTask payment SDK and reports the outcome with toasts. payV2 calls
 * the SDK on a new worker thread and posts the returned result map to mHandler, tagged
 * SDK_PAY_FLAG. handleMessage runs on the thread that built this object, parses the map and picks
 * a toast by resultStatus. On a failed payment it clears the static
 * CellPhoneRechargeActivity.phoneNumber, which other screens share. h5Pay instead opens
 * H5PayDemoActivity on a fixed web page.
 */
package selvetor.sz.mainfun.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.entity.AuthResult;
import selvetor.sz.mainfun.entity.PayResult;
import selvetor.sz.mainfun.payment.H5PayDemoActivity;

public  class Ali {
    /**
     * Message tag set by payV2; handleMessage uses it to choose the payment branch.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Message tag for authorization results, which handleMessage parses with AuthResult.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Used for toasts, string resources and starting activities; payV2 casts it to Activity, so it
     * must be an Activity before any payment starts.
     */
    private Context context;
    public Ali(Context context){
        this.context = context;
    }
    /**
     * 进入H5支付页面
     */
    public void h5Pay(View v) {
        // H5PayDemoActivity reads the page to open from the "url" extra.
        Intent intent = new Intent(context, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        /**
         * url 是要在 H5PayDemoActivity 中打开的网站。
         */
        extras.putString("url", "http://m.taobao.com");
        intent.putExtras(extras);
        context.startActivity(intent);
    }
    /**
     * The no-argument Handler binds to the Looper of the thread constructing Ali, so Ali must be
     * built on the main thread for the toasts to show there; on a thread without a Looper the
     * constructor throws.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Log.i("msp", msg.what+"");
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that PayTask.payV2 returned in payV2; the cast is
                    // unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, context.getResources().getString(R.string.pay_isok), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                            /*
                            8000代表正在处理中
                             */
                        Toast.makeText(context, context.getResources().getString(R.string.pay_is_doing), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 支付失败，清除待充值的手机号
                        Toast.makeText(context, context.getResources().getString(R.string.pay_isnot), Toast.LENGTH_SHORT).show();
                        // Clearing the shared number means AliPayResultActivity, which stores this
                        // number after a 9000 result, finds null after a failed payment.
                        CellPhoneRechargeActivity.phoneNumber = null;
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Both conditions must hold, so for example status 9000 with a result code
                        // other than 200 still takes the failure branch.
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void payV2(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs off the main
                // thread.
                Map<String, String> result = new PayTask((Activity) context).payV2(info, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result to mHandler's thread, because toasts and UI must not be touched
                // from this worker thread.
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}

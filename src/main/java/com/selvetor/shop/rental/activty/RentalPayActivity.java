/*
 * Shows a full-screen payment-password pad with the amount to pay, and in non-withdrawal mode also
 * loads and shows the user's balance. Entering a full password only stores it and finishes the
 * activity. The result is sent later from onDestroy as an EventBusUtils event: the password passed
 * through MD5Util.md5Encode, together with the withdrawal type, combined trade number or order
 * number. If no password of six or more characters was entered, a bare event 2056 is posted
 * instead. The three startAct overloads choose the mode through the extras they put on the intent.
 */
package com.selvetor.shop.rental.activty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selvetor.shop.R;
import com.selvetor.shop.dialog.CustomPayPsdInputView;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 支付界面
 */
@SuppressLint("ValidFragment")
public class RentalPayActivity extends Activity implements View.OnClickListener {
    private CustomPayPsdInputView pay_pwd_input;
    /**
     * Stays empty until the pad reports a finished input, so onDestroy treats an empty value as
     * the user leaving without paying.
     */
    private String mInputPsd = "";
    private TextView desc;
    private TextView tv_price;
    private TextView tv_balance;
    private ImageView imageViewAnimation;
    private String orderNo;
    private String needPayMoney;
    private String combineTradeNO;
    private String serviceCharge;//手续费

    private boolean isMergePay;
    /**
     * -1 is the default read in initData when the extra is absent, and it marks the non-withdrawal
     * mode; any other value selects the withdrawal branch in initData and onDestroy.
     */
    private int whitdraw_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        initData();
    }

    public void initView() {
        desc = (TextView) findViewById(R.id.desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        pay_pwd_input = (CustomPayPsdInputView) findViewById(R.id.pay_pwd_input);
        imageViewAnimation = (ImageView) findViewById(R.id.img_waiting);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        // Only inputFinished acts; the equal and difference callbacks are left empty, so no
        // password comparison happens here.
        pay_pwd_input.setComparePassword(new CustomPayPsdInputView.onPasswordListener() {
            @Override
            public void inputFinished(String inputPsd) {
                // The password is kept but not sent here; finish() triggers onDestroy, which posts
                // the event.
                mInputPsd = inputPsd;
                finish();
            }

            @Override
            public void onEqual(String password) {

            }

            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }
        });
    }

    public void initData() {
        orderNo = getIntent().getStringExtra("order_id");
        whitdraw_type = getIntent().getIntExtra("whitdraw_type", -1);
        needPayMoney = getIntent().getStringExtra("need_pay_money");
        combineTradeNO = getIntent().getStringExtra("combineTradeNo");
        isMergePay = getIntent().getBooleanExtra("isMergePay", false);
        serviceCharge = getIntent().getStringExtra("service_charge");

        // Double.valueOf throws NumberFormatException on non-numeric text, and it reformats the
        // amount, for example "10" is shown as "￥10.0".
        if (needPayMoney != null && !needPayMoney.equals("")) {
            tv_price.setText("￥" + Double.valueOf(needPayMoney));
        }

        // Withdrawal mode shows the fee line and description and hides the spinner without any
        // network call; the other mode keeps the spinner running until the balance request
        // succeeds.
        if (whitdraw_type != -1) {
            //提现界面
            if (serviceCharge != null && !serviceCharge.equals("")) {
                tv_balance.setText(getString(R.string.service_charge) + serviceCharge);
            }
            desc.setVisibility(View.VISIBLE);
            tv_balance.setVisibility(View.VISIBLE);
            imageViewAnimation.setVisibility(View.GONE);
        } else {
            imageViewAnimation.setImageResource(R.drawable.lading_live);
            ((AnimationDrawable) imageViewAnimation.getDrawable()).start();
            getUserHBAccount();
        }
    }

    /**
     * 获取用户余额
     */
    private void getUserHBAccount() {
        // Posts the phone number saved under "PhoneNum" and waits for the callback to replace the
        // spinner with the balance.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "/UserLevel/GetUserHBAccount")
                .addParams("Phone", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a toast is shown, and the spinner stays visible
                        // with the balance line hidden.
                        ToastUtil.showToast(RentalPayActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt and getString throw JSONException when rType or rMessage is
                            // missing; the catch below only prints it, so the spinner stays.
                            int rType = object.getInt("rType");
                            Logger.json(object.toString());
                            object.getString("rMessage");
                            // Only rType 0 updates the UI; any other value leaves the spinner
                            // running.
                            if (rType == 0) {
                                JSONObject jsonObject = object.getJSONObject("rData");
                                double money = jsonObject.getDouble("Money");
                                jsonObject.getString("PhoneNum");
                                // Stored as a string, for example 12.5 becomes "12.5".
                                SharedPreferencesUtils.putString("balance_id", "" + money);
                                imageViewAnimation.setVisibility(View.GONE);
                                tv_balance.setVisibility(View.VISIBLE);
                                tv_balance.setText(getString(R.string.user_balance) + "  ￥" + money);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The only view registered here is iv_cancel, so a click closes the pad with no password
        // and onDestroy posts 2056.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the pad can only be left through the cancel button or a finished
        // password; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageViewAnimation.clearAnimation();
        // A short input such as "12345" fails this check and is reported as event 2056, the same
        // as a cancel.
        if (!TextUtils.isEmpty(mInputPsd) && mInputPsd.length() >= 6) {
            try {
                // Withdrawal mode takes precedence over the merge flag, and the merge flag over
                // the plain order number.
                if (whitdraw_type != -1) {
                    EventBusUtils.post(new ViewEvent<String>(2083).setMessage(whitdraw_type + "").setMessage_Content(MD5Util.md5Encode(mInputPsd)));
                } else {
                    if (isMergePay) {
                        EventBusUtils.post(new ViewEvent<String>(2077).setMessage(combineTradeNO).setMessage_Content(MD5Util.md5Encode(mInputPsd)));
                    } else {
                        EventBusUtils.post(new ViewEvent<String>(2050).setMessage(orderNo).setMessage_Content(MD5Util.md5Encode(mInputPsd)));
                    }
                }

            } catch (Exception e) {
                // If hashing or posting throws, the exception is only printed and no event of any
                // kind is posted.
                e.printStackTrace();
            }
        } else {
            EventBusUtils.post(new ViewEvent<String>(2056));
        }
    }

    /**
     * Order mode: whitdraw_type stays -1 and isMergePay stays false, so onDestroy posts event 2050
     * with the order id.
     */
    public static void startAct(Context context, String order_id, String need_pay_money) {
        Intent intent = new Intent(context, RentalPayActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("need_pay_money", need_pay_money);
        context.startActivity(intent);
    }

    /**
     * Combined-trade mode: with isMergePay true, onDestroy posts event 2077 carrying
     * combineTradeNo.
     */
    public static void startAct(Context context, String combineTradeNo, String need_pay_money, boolean isMergePay) {
        Intent intent = new Intent(context, RentalPayActivity.class);
        intent.putExtra("combineTradeNo", combineTradeNo);
        intent.putExtra("need_pay_money", need_pay_money);
        intent.putExtra("isMergePay", isMergePay);
        context.startActivity(intent);
    }

    /**
     * Withdrawal mode: any type other than -1 skips the balance request, and onDestroy posts event
     * 2083 with the type as its message.
     */
    public static void startAct(Context context, int whitdraw_type, String need_pay_money, String serviceCharge) {
        Intent intent = new Intent(context, RentalPayActivity.class);
        intent.putExtra("whitdraw_type", whitdraw_type);
        intent.putExtra("need_pay_money", need_pay_money);
        intent.putExtra("service_charge", serviceCharge);
        context.startActivity(intent);
    }
}

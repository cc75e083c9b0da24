/*
 * Shows the result screen after a payment, driven by a stored result code and by Config.whichPay,
 * which selects the flow (0, 1, 2 or any other value). initView reads the code and sets the title
 * and button label. initData then sets the status image and text per code, which can override
 * those labels, and shows the amount passed in the "Money" extra. A 9000 code marks success in
 * shared static flags, may save the recharged phone number and broadcasts a refresh. Every other
 * code clears CellPhoneRechargeActivity.phoneNumber. The button opens ActivationPolicyActivity
 * with stored order fields only after a success in flow 2.
 */
package selvetor.sz.mainfun.alipay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.PayDetailActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.db.PhoneContactPay;
import selvetor.sz.mainfun.view.TitleBarView;

public class AliPayResultActivity extends BaseActivity {
    private ImageView pay_state_img;
    private TextView pay_state_tv;
    /**
     * Result status read in initView: 9000 success, 1 failure, 6001 user cancel; the switch in
     * initData treats any other value as a failure.
     */
    public int code;
    private TextView pay_style_tv;
    private TextView recharge_money_tv;
    private TextView back_pay_tv;

    private TitleBarView titleBarView;
    /**
     * Tsn through Risk_Plan_Code are loaded from preferences in initData and only forwarded as
     * extras to ActivationPolicyActivity.
     */
    private String Tsn;
    private String Skey;
    private String paymentID;
    private String AdminPhone;
    private String Risk_Plan_Code;
    /**
     * Set only on the 9000 path; it decides whether the button leads to ActivationPolicyActivity.
     */
    private boolean isCuessed = false;

    private LinearLayout show_result_ll;

    /**
     * Stays empty when the "Money" extra is missing or empty, so showMoney then shows blank text.
     */
    private String Money = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wxpay_entry);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // Defaults to 0 when nothing is stored, and initData sends 0 to its failure branch.
        code = AppSettings.getPrefString(this, "code", 0);


        show_result_ll = (LinearLayout) findViewById(R.id.show_result_ll);
        recharge_money_tv = (TextView) findViewById(R.id.recharge_money_tv);
        pay_style_tv = (TextView) findViewById(R.id.pay_style_tv);
        pay_state_img = (ImageView) findViewById(R.id.pay_state_img);
        pay_state_tv = (TextView) findViewById(R.id.pay_state_tv);
        titleBarView = (TitleBarView) findViewById(R.id.payresult_titleBarView);
        back_pay_tv = (TextView) findViewById(R.id.back_pay_tv);
        // Flow 1 and any unlisted value get the same labels; initData may overwrite these per
        // result.
        if (Config.whichPay==0){
            titleBarView.setTitle(getResources().getString(R.string.renewals));
            back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxczs));
        }else if (Config.whichPay==1){
            titleBarView.setTitle(getResources().getString(R.string.renewals_result));
            back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxcz));
        }else if (Config.whichPay==2){
            // Codes 1, 8000 and 6001 get the failure title, and any other code gets the success
            // title. For example code 0 first gets "pay_sucessed" here, then the default branch of
            // initData resets it to "goumaishibai".
            if (code == 1 || code == 8000 || code == 6001) {
                titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
                back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
            }else {
                titleBarView.setTitle(getResources().getString(R.string.pay_sucessed));
                back_pay_tv.setText(getResources().getString(R.string.activation_policy));
            }
        }else {
            titleBarView.setTitle(getResources().getString(R.string.renewals_result));
            back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxcz));
        }

    }


    @Override
    public void initData() {
        // Keeps Money at "" unless the extra holds text.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("Money"))) {
            Money = getIntent().getExtras().getString("Money");//get Money内容
        }
        Tsn = AppSettings.getPrefString(this, "tsn", "");
        Skey = AppSettings.getPrefString(this, "Skey", "");
        paymentID = AppSettings.getPrefString(this, "paymentID", "");
        AdminPhone = AppSettings.getPrefString(this, "AdminPhone", "");
        Risk_Plan_Code = AppSettings.getPrefString(this, "Risk_Plan_Code", "");

        //设置状态图片
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 30));
        // A 30dp square image with a 60dp top margin; only the default branch applies these
        // params.
        layoutParams.setMargins(0, DensityUtils.dp2px(this, 60), 0, 0);
        new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 60), DensityUtils.dp2px(this, 60)).setMargins(0, DensityUtils.dp2px(this, 40), 0, 0);
        String str = "";
        switch (code) {

            case 9000://支付成功
                // Static flag set for PayDetailActivity to read.
                PayDetailActivity.isSucessed = true;
                isCuessed = true;
                str = getResources().getString(R.string.pay_isok);
                pay_state_img.setImageResource(R.drawable.hq_cg);
                if (Config.whichPay==0){
                    pay_state_tv.setText(getResources().getString(R.string.pay_sucessed));
                }else if (Config.whichPay==2){
                    pay_state_tv.setText(getResources().getString(R.string.pay_sucessed));
                }else {
                    pay_state_tv.setText(getResources().getString(R.string.recharge_success));
                    // The recharged number is saved only outside flows 0 and 2, and only when it
                    // is non-null and non-empty.
                    PhoneContactPay pay = new PhoneContactPay(this);
                    if (CellPhoneRechargeActivity.phoneNumber!=null&&!"".equals(CellPhoneRechargeActivity.phoneNumber)){
                        pay.insertUser("",CellPhoneRechargeActivity.phoneNumber);
                    }
                }
                // Notifies receivers registered for this action that data changed.
                Intent intent = new Intent("com.selvetor.broastcast.phoneadapter.add_date");
                sendBroadcast(intent);
                // When the stored "is_recharge_back" flag is true, posts event 2060 and closes
                // this screen 3000 ms later.
                if (SharedPreferencesUtils.getBoolean("is_recharge_back", false)) {
                    EventBusUtils.post(new ViewEvent<>(2060));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                }
                break;
            case 1://支付失败
                // show_result_ll stays visible only on the 9000 path.
                show_result_ll.setVisibility(View.GONE);
                str = getResources().getString(R.string.pay_isnot);
                pay_state_img.setImageResource(R.drawable.hq_sb);
                // Clears the pending number so a failed recharge is not saved later.
                CellPhoneRechargeActivity.phoneNumber = null;
                if (Config.whichPay==0){
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_xfsb));
                }else if (Config.whichPay==2){
                    // In flow 2 this resets the title and button that initView set.
                    titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
                    back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
                }else {
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
                }
                break;
            case 6001://用户取消
                show_result_ll.setVisibility(View.GONE);
                str = getResources().getString(R.string.wxpay_entry_activity_canceled);
                pay_state_img.setImageResource(R.drawable.hq_sb);
                if (Config.whichPay==0){
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_qxzf));
                }else if (Config.whichPay==1){
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_czzf));
                }else if (Config.whichPay==2){
                    titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
                    back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
                }else {
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_czzf));
                }
                CellPhoneRechargeActivity.phoneNumber = null;
                break;
            // Receives every code without its own case, such as 8000 or the stored default 0.
            default://其他结果均按支付失败处理
                show_result_ll.setVisibility(View.GONE);
                str = getResources().getString(R.string.pay_isnot);
                pay_state_img.setLayoutParams(layoutParams);
                pay_state_img.setImageResource(R.drawable.hq_sb);
                if (Config.whichPay==0){
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_xfsb));
                }else if (Config.whichPay==2){
                    titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
                    back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
                }else {
                    pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
                }
                CellPhoneRechargeActivity.phoneNumber = null;
                break;
        }
        // Runs after every branch, so method and amount always show.
        showMoney();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.goHome:
                // The "switch_tab" extra of 0 tells MainActivity which tab to open.
                startActivity(new Intent(AliPayResultActivity.this, MainActivity.class)
                        .putExtra("switch_tab", 0));
                finish();
                break;
            case R.id.back_pay_tv:
                // Only a successful flow 2 payment continues to ActivationPolicyActivity; every
                // other case just closes this screen.
                if (Config.whichPay==2&&true==isCuessed){
                    Intent intent = new Intent(AliPayResultActivity.this, ActivationPolicyActivity.class);//跳转到Activity
                    intent.putExtra("Tsn",Tsn);
                    intent.putExtra("Skey",Skey);
                    intent.putExtra("paymentID",paymentID);
                    intent.putExtra("AdminPhone",AdminPhone);
                    intent.putExtra("Risk_Plan_Code",Risk_Plan_Code);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
                break;
            default:
                break;
        }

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

    /**
     * 显示支付方式和金额
     */
    private void showMoney() {
        // Always shows the same payment method label, because this screen only reports this one
        // kind of payment.
        pay_style_tv.setText(getResources().getString(R.string.zfb));
        recharge_money_tv.setText(Money);
    }

    @Override
    public Resources getResources()
    {
        return super.getResources();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }
}

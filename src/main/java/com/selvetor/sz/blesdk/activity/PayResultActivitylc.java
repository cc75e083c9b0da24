/*
 * Shows how a payment ended and sends the user on from there. The caller passes a "status" extra
 * ("0" for success, "1" for failure), payment details and a "SampleName" extra. onCreate copies
 * these into fields, initView binds the views and listeners, and initData styles the title, icon,
 * label, button and tip from STATUS. Both the button and the title bar's back arrow go through
 * back(). On success that opens ReleaseAdvertisementActivity with SampleName, and on failure it
 * just closes this screen.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

public class PayResultActivitylc extends BaseActivity {
    private TitleBarView pay_result_tb;
    private ImageView pay_icon;
    private TextView pay_result_status;
    //支付成功查看详情
    //支付失败重新支付
    private Button reset_pay_btn;
    private TextView pay_fail_tip;
    //0成功，1失败
    private String STATUS="";
    //广告文案
    private String Promotional_Text="";
    //支付金额
    private String Payment_Amount="";
    //付款方式
    private String Payment_Method="";
    //支付时间
    private String Payment_Time="";
    private String SampleName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_result_activitylc);
        // The payment extras are copied only when "status" is non-empty. That keeps STATUS at ""
        // rather than null when the caller leaves it out, which matters because back() switches on
        // STATUS and a String switch on null would throw.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))){
            STATUS=getIntent().getStringExtra("status");
            Promotional_Text=getIntent().getStringExtra("Promotional_Text");
            Payment_Amount=getIntent().getStringExtra("Payment_Amount");
            Payment_Method=getIntent().getStringExtra("Payment_Method");
            Payment_Time=getIntent().getStringExtra("Payment_Time");
        }
        // super.onCreate runs only after the layout and the extras are in place, so the base
        // class's creation code already sees both.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // SampleName is null when the caller passed no such extra. It is only used to forward the
        // value in back().
        SampleName=getIntent().getExtras().getString("SampleName");
        pay_result_tb=findViewById(R.id.pay_result_tb);
        pay_icon=findViewById(R.id.pay_icon);
        pay_result_status=findViewById(R.id.pay_result_status);
        reset_pay_btn=findViewById(R.id.reset_pay_btn);
        pay_fail_tip=findViewById(R.id.pay_fail_tip);
        initListener();
    }

    private void initListener(){

        // The activity itself is the click listener, and onClick passes only reset_pay_btn on to
        // back().
        reset_pay_btn.setOnClickListener(this);
        pay_result_tb.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                back();
            }
        });
    }

    @Override
    public void initData() {

        // A status other than "0" or "1", including "", matches neither branch and leaves the
        // views as the layout defines them.
        if (!TextUtils.isEmpty(STATUS)&& STATUS.equals("0")){
            pay_result_tb.setTitle(getString(R.string.pay_isok));
            pay_icon.setBackgroundResource(R.drawable.pay_success_icon);
            pay_result_status.setText(getString(R.string.pay_isok));
            reset_pay_btn.setTextColor(getResources().getColor(R.color.main_color));
            reset_pay_btn.setText(getString(R.string.see_details));
            reset_pay_btn.setBackgroundResource(R.drawable.shape_pay_success_view_bg);
            // INVISIBLE, unlike GONE, keeps the tip's space, so the layout does not shift between
            // the two outcomes.
            pay_fail_tip.setVisibility(View.INVISIBLE);
        }else if (!TextUtils.isEmpty(STATUS)&& STATUS.equals("1")){
            pay_result_tb.setTitle(getString(R.string.pay_isnot));
            pay_icon.setBackgroundResource(R.drawable.pay_fail_icon);
            pay_result_status.setText(getString(R.string.pay_isnot));
            reset_pay_btn.setTextColor(getResources().getColor(R.color.white));
            reset_pay_btn.setText(getString(R.string.reset_pay));
            reset_pay_btn.setBackgroundResource(R.drawable.shape_pay_result);
            pay_fail_tip.setVisibility(View.VISIBLE);
        }
    }
    private void back(){
        // When STATUS is "", no case matches, so the back arrow and the button do nothing.
        switch (STATUS){
            case "0":
                Intent intent=new Intent(this,ReleaseAdvertisementActivity.class);
                intent.putExtra("SampleName", SampleName);
                startActivity(intent);
                // Finishing after startActivity takes this result screen off the back stack, so
                // pressing back on the advertisement list does not return here.
                finish();
                break;
            case "1":
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_pay_btn) {
            back();
        }
    }
}

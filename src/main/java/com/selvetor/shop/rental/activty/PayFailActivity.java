package com.selvetor.shop.rental.activty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;

/**
 * Describe：支付失败
 */
public class PayFailActivity extends BaseActivity {
    private int mPayType;
    private TextView mTvOrderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_fail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Defaults to -1 when the extra is absent, which takes the path for types other than 9.
        mPayType = getIntent().getIntExtra("pay_type", -1);

        mTvOrderDetail = findViewById(R.id.tv_order_detail);
        TextView mTvMsg = findViewById(R.id.tv_msg);

        mTvMsg.setText(getIntent().getStringExtra("message"));

        mTvOrderDetail.setText(mPayType == 9 ? R.string.str_qcz : R.string.reset_pay);

        mTvOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPayType == 9) {
                    try { //钱包余额
                        // If nothing handles this intent, the exception is swallowed and the
                        // screen still finishes below.
                        Intent intent = new Intent("selvetor.sz.mainfun.activity.MYACTION", Uri.parse("info://RechargeActivity"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }

                finish();
            }
        });
    }

    @Override
    public void initData() {
    }


    public static void startAct(Context context, int payType, String msg) {
        Intent intent = new Intent(context, PayFailActivity.class);
        intent.putExtra("pay_type", payType);
        intent.putExtra("message", msg);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void processMessage(Message message) {
    }
}

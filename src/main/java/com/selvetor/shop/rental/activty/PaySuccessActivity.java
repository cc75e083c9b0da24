/*
 * Confirms a completed payment or a store order submission and links to the order. The order id
 * and a type arrive as extras. Type 100 shows the store-commit texts and any other type shows the
 * pay-result texts. Every launch posts event 2080 from initData. The order link either returns to
 * the rental list or opens CommitOrderActivity, then closes this screen.
 */
package com.selvetor.shop.rental.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.ActivityCollector;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.view.TitleBarView;

/**
 * Describe：支付成功
 */
public class PaySuccessActivity extends BaseActivity {

    /**
     * The type value that selects the store-commit wording; the two-argument startAct passes 0
     * instead.
     */
    public static final int TYPE_STORE_COMMIT = 100;

    private TextView mTvState;
    private TextView mTvHint;
    private TitleBarView mTitleBarView;
    private String mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_success);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mTvState = findViewById(R.id.tv_state);
        mTvHint = findViewById(R.id.tv_hint);
        mTitleBarView = findViewById(R.id.title_bar);

        findViewById(R.id.tv_order_detail).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mOrder = getIntent().getStringExtra("order_id");
        // Defaults to 0, so a launch without this extra shows the pay-result texts.
        int type = getIntent().getIntExtra("order_type", 0);

        if (type == TYPE_STORE_COMMIT) {
            mTitleBarView.setTitle(getString(R.string.com_success));

            mTvState.setText(R.string.order_com_success);

            mTvHint.setText(R.string.com_store_order_hint);
            // The hint is made visible only in this branch; on the other path its visibility is
            // left as the layout sets it.
            mTvHint.setVisibility(View.VISIBLE);
        } else {
            mTitleBarView.setTitle(getString(R.string.pay_result));

            mTvState.setText(R.string.pay_isok);
        }
        //发送支付成功事件
        EventBusUtils.post(new ViewEvent<>(2080));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_order_detail) {
            // An order id of "0" leads back to the rental list. MyRentalInfoActivity is started
            // only if ActivityCollector reports none open; otherwise only this screen closes.
            if (mOrder.equals("0")) {
                if (!ActivityCollector.isExist(MyRentalInfoActivity.class))
                    startActivity(new Intent(this, MyRentalInfoActivity.class));
            } else {
                CommitOrderActivity.startAct(this, mOrder);
            }

            finish();
        }
    }

    public static void startAct(Context context, String orderId) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_type", 0);
        context.startActivity(intent);
    }

    /**
     * @param order 订单号
     * @param type  100：商城提交订单
     */
    public static void startAct(Context context, String order, int type) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order_id", order);
        intent.putExtra("order_type", type);
        context.startActivity(intent);
    }

    @Override
    public void processMessage(Message message) {
    }
}

/*
 * Sets up the return-address layout, looking up its empty-state view and list and registering a
 * click on the add button. initData is empty and the click branch has no statements, so the screen
 * only shows its layout.
 */
package com.selvetor.shop.rental.activty;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;

/**
 * Describe：退货地址信息
 */
public class ReceiveInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        final LinearLayout mLlNoData = findViewById(R.id.noInfoLayout);
        final RecyclerView mRecyclerViewReceive = findViewById(R.id.receiveInfoRv);

        findViewById(R.id.addInfo).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.addInfo) {
        }
    }

    @Override
    public void processMessage(Message message) {
    }
}

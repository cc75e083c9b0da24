/*
 * Entry screen for rentals. Two buttons choose between the rent options and open the goods list
 * with a rent-type string. The right-hand text in the title bar opens the user's rental records.
 * initData loads nothing and processMessage does nothing.
 */
package com.selvetor.shop.rental.activty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

/**
 * Describe：租赁商店首页
 */
public class GoodsRentalActivity extends BaseActivity {
    private Button mNoDepositRental;
    private Button mBtnDepositRental;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_rental);
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void initView() {
        mBtnDepositRental = findViewById(R.id.deposit_rental_300);
        mNoDepositRental = findViewById(R.id.deposit_rental_0);
        mNoDepositRental.setOnClickListener(this);
        mBtnDepositRental.setOnClickListener(this);

        TitleBarView mTitleBarView = findViewById(R.id.titleBar);
        // The right title text is set and made visible, then its click handler is attached; the
        // click opens MyRentalInfoActivity without any extras.
        mTitleBarView.setright_tv(getString(R.string.my_rental));
        mTitleBarView.setRight_tv_Visible(true);
        mTitleBarView.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                startActivity(new Intent(GoodsRentalActivity.this, MyRentalInfoActivity.class));
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler. deposit_rental_300 gives "1" and any other view, in
        // practice deposit_rental_0, gives "0", which becomes the rent_type extra of the goods
        // list.
        String type = view.getId() == R.id.deposit_rental_300 ? "1" : "0";
        GoodsListActivity.startAct(this, type);
    }

    public static void startAct(Context context) {
        Intent intent = new Intent(context, GoodsRentalActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void processMessage(Message message) {
    }
}

/*
 * Screen for adding a shipping address. For now it only shows the edit-address layout: every hook
 * from BaseActivity (view setup, data loading, clicks and messages) is left empty, so it reads no
 * input and saves nothing.
 */
package com.selvetor.shop.rental.activty;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selvetor.shop.R;
import com.selvetor.sz.common.base.BaseActivity;

/**
 * 添加收货地址
 */
public class AddressActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_address);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }
}

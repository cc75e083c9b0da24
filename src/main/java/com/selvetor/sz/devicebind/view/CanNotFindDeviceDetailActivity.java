/*
 * Shows a fixed guidance layout and has no behaviour of its own: view setup, data loading and
 * click handling are all empty.
 */
package com.selvetor.sz.devicebind.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.devicebind.R;

/**
 * 扫描不到设备引导
 */
public class CanNotFindDeviceDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_can_not_find_device);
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

    /**
     * Builds an explicit intent with no extras and starts this screen from the given context.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, CanNotFindDeviceDetailActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Screen that only inflates the add-device layout; its view, data, message and click hooks from
 * BaseActivity are all empty.
 */
package com.selvetor.sz.blesdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.base.BaseActivity;

public class AddItionDeviceActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_ition_device);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}

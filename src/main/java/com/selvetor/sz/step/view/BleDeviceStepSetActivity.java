/*
 * Shows the current daily step goal for a device pair and opens the goal editor. The two MACs and
 * TargetStepNum come from the intent, and a goal of -1 means none was passed, so the label keeps
 * its layout text. Tapping the row forwards both MACs and the goal to
 * BleDeviceStepTargeSetActivity. After a successful save there, that activity posts a ViewEvent
 * with code 1032, and onEventMainThread uses it to refresh the label.
 */
package com.selvetor.sz.step.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.step.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceStepSetActivity extends BaseActivity {

    private LinearLayout ll_ydmb;
    private TextView tv_ydmb;
    private String LeftMac = "";
    private String RightMac = "";
    private int TargetStepNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ble_device_step_set_activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // The subscription is sticky, so a 1032 event posted before this registration is still
        // delivered once registration happens.
        EventBus.getDefault().register(this);
        LeftMac = getIntent().getStringExtra("MAC");
        RightMac = getIntent().getStringExtra("RightMac");
        TargetStepNum = getIntent().getIntExtra("TargetStepNum", -1);
        ll_ydmb = (LinearLayout) findViewById(R.id.ll_ydmb);
        tv_ydmb = (TextView) findViewById(R.id.tv_ydmb);
        ll_ydmb.setOnClickListener(this);
        if (TargetStepNum != -1) {
            tv_ydmb.setText(TargetStepNum + getResources().getString(R.string.bu));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ydmb:
                Intent intent = new Intent(this, BleDeviceStepTargeSetActivity.class);
                intent.putExtra("MAC", LeftMac);
                intent.putExtra("RightMac", RightMac);
                // Sent under the key "SportGoal". If it is -1, the editor finds no matching wheel
                // entry and selects its first item, "2000".
                intent.putExtra("SportGoal", TargetStepNum);
                startActivity(intent);
                break;
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent event) {
        if (event.getEvent() == 1032) {
            // The message carries the goal as a decimal string. For example, "12000" sets
            // TargetStepNum to 12000 and the label to 12000 followed by the bu string.
            TargetStepNum = Integer.parseInt(event.getMessage());
            tv_ydmb.setText(TargetStepNum + getResources().getString(R.string.bu));
        }
    }
}

/*
 * A wizard step that reads a weight from a WeightWheelView and sends it to the step-target screen,
 * along with the MACs, sex, height, device type and any binding identifiers from the previous
 * screen. It keeps no list of its own; the weight is read from the wheel only when next is
 * pressed. A ViewEvent with code 1003 closes it.
 */
package com.selvetor.sz.devicebind.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.view.WeightWheelView;
import com.selvetor.sz.devicebind.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置体重
 */
public class BleDeviceWeightSetActivity extends BaseActivity {
    private WeightWheelView wt_wheelView;
    private int sex = 1;
    private int height = 0;
    private String mac = "";
    private String RightMac = "";
    /**
     * Set only in onClick, so it holds 0.0 until next is pressed.
     */
    private Double weight = 0.0;
    private Button btn_next;
    private int deviceType = 0;
    private int mAlreadBindID;//已绑定设备ID
    private int mIsType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentView(R.layout.device_weight_set_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            // Dashes become colons; a null or empty extra keeps the empty default.
            mac = getIntent().getStringExtra("LeftMac").replaceAll("-", ":");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        }
        sex = getIntent().getIntExtra("Sex", 1);
        // Height arrives as an int from the height screen, or 0 if missing.
        height = getIntent().getIntExtra("Height", 0);

        mAlreadBindID = getIntent().getIntExtra("alreadBindID", -1);
        mIsType = getIntent().getIntExtra("IsType", -1);
        wt_wheelView = (WeightWheelView) findViewById(R.id.wt_wheelView);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Reading the wheel at click time takes its current value without listening to scroll
            // events.
            weight = wt_wheelView.getWeight();
            Intent intent = new Intent(BleDeviceWeightSetActivity.this, BleDeviceSportTargeSetActivity.class);
            intent.putExtra("LeftMac", mac);
            intent.putExtra("RightMac", RightMac);
            intent.putExtra("Sex", sex);
            intent.putExtra("Height", height);
            intent.putExtra("Weight", weight);
            intent.putExtra("deviceType", deviceType);
            // Forwards the binding pair only when both values were received.
            if (mIsType != -1 && mAlreadBindID != -1) {
                intent.putExtra("IsType", mIsType);
                intent.putExtra("alreadBindID", mAlreadBindID);
            }
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent msg) {
        if (msg.getEvent() == 1003) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

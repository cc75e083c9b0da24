/*
 * The wizard step that opens BleDeviceBindActivity. It offers a step target on a wheel whose range
 * depends on the device type. It then passes every collected value to the bind screen: MACs, sex,
 * height, weight, target and device type. Binding identifiers are forwarded when both were
 * received; otherwise IsType is set to 1. The pick is kept in the static wheelText, updated by the
 * wheel listener and parsed in onClick.
 */
package com.selvetor.sz.devicebind.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.devicebind.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceSportTargeSetActivity extends BaseActivity {
    private WheelView_2 check_wv;
    private int sex = 1;
    private int height = 0;
    private Double weight = 0.0;
    private String mac = "";
    private String RightMac = "";
    private Button btn_next;
    private List<String> sportList = new ArrayList<>();
    /**
     * Static, so the last target carries over to the next opening. "10000" sits at index 9 in the
     * default list and at index 8 for device types 5 to 9.
     */
    private static String wheelText = "10000";
    private int deviceType = 0;
    private int mAlreadBindID;//已绑定设备ID
    private int mIsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentView(R.layout.device_sport_targe_set_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Read before getData because the list range depends on the device type.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        getData();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            mac = getIntent().getStringExtra("LeftMac").replaceAll("-", ":");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        }
        sex = getIntent().getIntExtra("Sex", 1);
        // Defaults of 0 apply when earlier screens sent no height or weight.
        height = getIntent().getIntExtra("Height", 0);
        weight = getIntent().getDoubleExtra("Weight", 0.0);
        mAlreadBindID = getIntent().getIntExtra("alreadBindID", -1);
        mIsType = getIntent().getIntExtra("IsType", -1);

        check_wv = (WheelView_2) findViewById(R.id.check_wv);
        check_wv.setTextSize(32);
        check_wv.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        check_wv.setTextColor(getResources().getColor(R.color.secondary_color_999999), getResources().getColor(R.color.main_color_098dbe));
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void initData() {
        check_wv.setItems(sportList);
        check_wv.setSelectedIndex(getIndex(wheelText));
        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                wheelText = sportList.get(selectedIndex);
            }
        });
    }

    private void getData() {
        sportList.clear();
        // The default range gives 1000 to 100000 in steps of 1000 (100 entries); the branch below
        // narrows it to 29 entries.
        int start = 1;
        int end = 100;
        // device types 5 to 9 use a 2000-30000 step range
        if (deviceType == 5
                || deviceType == 6
                || deviceType == 7
                || deviceType == 8
                || deviceType == 9) {
            start = 2;
            end = 30;
        }
        for (int i = start; i <= end; i++) {
            // Each entry is the multiplier times 1000 as text, e.g. i = 25 gives "25000".
            sportList.add(i * 1000 + "");
        }
    }

    /**
     * Linear search by text; when there is no match it returns 0, which selects the first entry
     * (1000 or 2000).
     */
    private int getIndex(String txt) {
        int index = 0;
        for (int i = 0; i < sportList.size(); i++) {
            if (txt.equals(sportList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            Intent intent = new Intent(BleDeviceSportTargeSetActivity.this, BleDeviceBindActivity.class);
            intent.putExtra("LeftMac", mac);
            intent.putExtra("RightMac", RightMac);
            intent.putExtra("Sex", sex);
            intent.putExtra("Height", height);
            intent.putExtra("Weight", weight);
            // wheelText holds a numeric string, either from the list or the default, so parsing
            // gives an int.
            intent.putExtra("SportTarge", Integer.valueOf(wheelText));
            intent.putExtra("deviceType", deviceType);
            // Re-binding passes the existing pair; otherwise IsType 1 is sent, so the bind screen
            // gets a type in both cases.
            if (mIsType != -1 && mAlreadBindID != -1) {
                intent.putExtra("IsType", mIsType);
                intent.putExtra("alreadBindID", mAlreadBindID);
            } else {
                intent.putExtra("IsType", 1);//首次绑定
            }
            startActivity(intent);
        }
    }

    @Override
    public void processMessage(Message msg) {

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

/*
 * A wizard screen where the user taps one of two panels to choose sex, 1 or 2. The next button
 * sends that value to the height screen, along with the normalised MAC addresses, device type and
 * any existing binding identifiers. The choice lives only in the sex field and in the two panels'
 * backgrounds. A helper posts the sex to the Bluetooth/UpdateDeviceSex endpoint behind a waiting
 * dialog, and processMessage handles the reply under message code 100258. A ViewEvent with code
 * 1003 finishes the screen.
 */
package com.selvetor.sz.devicebind.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.devicebind.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BleDeviceSexSettingActivity extends BaseActivity {
    private LinearLayout ll_man, ll_wom;
    private Button btn_next;
    /**
     * Stays 0 until a panel is tapped, and 0 is forwarded unchanged if next is pressed first.
     */
    private int sex = 0;
    private String mac = "";
    private String RightMac = "";
    private int deviceType = 0;
    private WaitingDialog waitingDialog2;
    private int mAlreadBindID;//已绑定设备ID
    private int mIsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentView(R.layout.device_sex_set_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            // Dashes become colons, e.g. AA-BB turns into AA:BB; a null or empty extra keeps the
            // empty default.
            mac = getIntent().getStringExtra("LeftMac").replaceAll("-", ":");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        }
        // -1 stands for absent; both values must differ from -1 for onClick to pass them on.
        mAlreadBindID = getIntent().getIntExtra("alreadBindID", -1);
        mIsType = getIntent().getIntExtra("IsType", -1);

        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_wom = (LinearLayout) findViewById(R.id.ll_wom);
        ll_man.setOnClickListener(this);
        ll_wom.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Created here so updateDeviceSex and processMessage have a dialog to show and dismiss;
        // updateDeviceSex still checks for null before showing it.
        waitingDialog2 = new WaitingDialog(this);

    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Matches the code passed to HttpUtils.httpPost in updateDeviceSex.
            case 100258:
                if (msg.obj != null) {
                    // The dialog is dismissed only when a body is present; a null obj leaves it
                    // showing.
                    waitingDialog2.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String rMessage = jsonObject.getString("rMessage");
                        int rType = jsonObject.getInt("rType");
                        // Only rType 0 shows the server's rMessage as a toast; other types stay
                        // silent, and a parse error is only printed.
                        if (rType == 0) {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_man) {
            // Highlights the chosen panel and clears the other, so at most one looks selected.
            sex = 1;
            ll_man.setBackgroundResource(R.drawable.ble_sexset_click_bg);
            ll_wom.setBackgroundResource(R.drawable.ble_sexset_unclick_bg);

        } else if (v.getId() == R.id.ll_wom) {
            sex = 2;
            ll_wom.setBackgroundResource(R.drawable.ble_sexset_click_bg);
            ll_man.setBackgroundResource(R.drawable.ble_sexset_unclick_bg);
        } else if (v.getId() == R.id.btn_next) {
            Intent intent = new Intent(BleDeviceSexSettingActivity.this, BleDeviceHeightSetActivity.class);
            intent.putExtra("LeftMac", mac);
            intent.putExtra("RightMac", RightMac);
            intent.putExtra("Sex", sex);
            intent.putExtra("deviceType", deviceType);
            // Forwards the binding pair only when both values were received.
            if (mIsType != -1 && mAlreadBindID != -1) {
                intent.putExtra("IsType", mIsType);
                intent.putExtra("alreadBindID", mAlreadBindID);
            }
            startActivity(intent);
        }
    }

    private void updateDeviceSex(int sex) {
        // paraMap is a shared static map, so it is cleared first to drop parameters left over from
        // an earlier request.
        Config.paraMap.clear();
        Config.paraMap.put("Sex", sex + "");
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // The request uses dashes, so the colons added in initView are turned back, e.g. AA:BB
        // becomes AA-BB.
        Config.paraMap.put("LeftMac", mac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");
        if (null != waitingDialog2) {
            waitingDialog2.showDialog(true);
        }
        HttpUtils.httpPost("Bluetooth/UpdateDeviceSex", Config.paraMap, 100258);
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

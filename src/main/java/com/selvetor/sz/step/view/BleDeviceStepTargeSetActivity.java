/*
 * Lets the user pick a daily step goal on a wheel running from 2000 to 30000 in steps of 1000,
 * then saves it to the server for the device pair. initView builds the choices and reads the
 * current goal from the intent. initData selects that goal on the wheel and keeps wheelText in
 * step with later scrolls. Pressing btn_next posts wheelText. On a reply with rType 0, the
 * activity broadcasts ViewEvent 1032 carrying the chosen value and closes itself.
 */
package com.selvetor.sz.step.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.step.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BleDeviceStepTargeSetActivity extends BaseActivity {

    private WheelView_2 check_wv;
    private List<String> sportList = new ArrayList<>();
    /**
     * Holds the selected goal as text and is the value sent as "Goal". After initData it always
     * equals one of the entries in sportList.
     */
    private String wheelText = "10000";
    private String mac = "";
    private String RightMac = "";
    private WaitingDialog waitingDialog2;
    /**
     * Used as the response code for the post and matched against msg.what in processMessage.
     */
    private static final int SET_SPORT_GOLA_RSPCODE = 100269;
    private Button btn_next;
    private int SportGoal = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ble_device_step_targe_set_activity);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // sportList must be filled before initData calls setItems and getIndex, so it is built
        // here in initView.
        getData();
        waitingDialog2 = new WaitingDialog(this);

        // Stored colon-separated and converted back to dashes in setSportGoal.
        mac = getIntent().getStringExtra("MAC").replaceAll("-", ":");
        RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        SportGoal = getIntent().getIntExtra("SportGoal", 0);
        wheelText = String.valueOf(SportGoal);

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
        // A goal that is not in the list, such as 0 or 12500, falls back to index 0, which is
        // "2000".
        int selectedIndex = getIndex(wheelText);
        check_wv.setSelectedIndex(selectedIndex);
        // keep the saved goal in step with what the wheel shows
        wheelText = sportList.get(selectedIndex);
        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int index, String item) {
                wheelText = sportList.get(index);
            }
        });
    }

    private void getData() {
        sportList.clear();
        // Builds 29 entries, from i=2 giving "2000" up to i=30 giving "30000".
        for (int i = 2; i <= 30; i++) {
            sportList.add(i * 1000+"");
        }
    }

    private int getIndex(String item) {
        // Stays 0 when no entry matches, so an unknown goal selects the first item.
        int SectBit = 0;
        for (int i = 0; i < sportList.size(); i++) {
            if (item.equals(sportList.get(i))) {
                SectBit = i;
                break;
            }
        }
        return SectBit;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                setSportGoal();
                break;
        }
    }

    @Override
    public void processMessage(Message msg) {
        if (msg != null && msg.what == SET_SPORT_GOLA_RSPCODE && msg.obj != null) {
            waitingDialog2.dismiss();
            try {
                JSONObject resultJSObject = new JSONObject(msg.obj.toString());
                String rMessage = resultJSObject.getString("rMessage");
                // When rType is not 0, the activity stays open and shows no message.
                if (resultJSObject.getInt("rType") == 0) {
                    Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    // 1032 is the code that BleDeviceStepSetActivity's subscriber checks. The
                    // event is posted before finish so the previous screen can show the new goal.
                    EventBus.getDefault().post(new ViewEvent<>(1032).setMessage(wheelText));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setSportGoal() {
        // Clears the shared static map so parameters left over from another request are not sent.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Goal", wheelText);
        Config.paraMap.put("LeftMac", mac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", RightMac.replaceAll(":", "-"));
        Config.paraMap.put("Token", "");
        if (waitingDialog2 != null) {
            waitingDialog2.showDialog(true);
        }
        HttpUtils.httpPost("Shoes/SetSportGoal", Config.paraMap, SET_SPORT_GOLA_RSPCODE);
    }
}

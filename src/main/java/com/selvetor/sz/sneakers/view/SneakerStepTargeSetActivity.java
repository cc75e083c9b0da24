/*
 * Lets the user pick a step goal from a wheel and saves it to the server. initView fills the
 * choices and reads the current goal and device address from the intent. initData puts the wheel
 * on that goal, and each wheel move updates wheelText. The save button posts the goal with
 * HttpUtils under request code 100269. processMessage handles that code: when rType is 0 it shows
 * the server message, posts ViewEvent 1032 on EventBus and closes the screen.
 */
package com.selvetor.sz.sneakers.view;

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
import com.selvetor.sz.sneakers.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SneakerStepTargeSetActivity extends BaseActivity {
    private WheelView_2 check_wv;
    private Button btn_next;
    /**
     * This field is static, so all instances share it, but initView overwrites it from the
     * SportGoal extra on every launch.
     */
    private static String wheelText = "10000";
    private String mac = "";
    private WaitingDialog waitingDialog2;
    private List<String> sportList = new ArrayList<>();
    private int SportGoal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneaker_steptarge_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {

            case 100269: {
                if (msg.obj != null) {
                    // The dialog is dismissed for any reply. When rType is not 0, the screen stays
                    // open and no message is shown.
                    waitingDialog2.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String rMessage = jsonObject.getString("rMessage");
                        int i = jsonObject.getInt("rType");
                        if (i == 0) {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ViewEvent<String>(1032));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            }
        }
    }

    @Override
    public void initView() {
        // Fills sportList first, because initData and getIndex read from it.
        this.getData();
        waitingDialog2 = new WaitingDialog(SneakerStepTargeSetActivity.this);
        // The address is kept with colons here and turned back into dashes in setSportGoal.
        mac = getIntent().getStringExtra("leftMac").replaceAll("-", ":");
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
        // A goal that is not in the list, such as the default 0 or 10500, gives index 0. The wheel
        // then starts on "2000", and wheelText is reset to match it, so saving without scrolling
        // sends the value shown.
        wheelText = sportList.get(getIndex(wheelText));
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
        // Choices run from 2000 to 30000 in steps of 1000, which makes 29 items.
        for (int i = 2; i <= 30; i++) {
            sportList.add((i * 1000) + "");
        }
    }

    private int getIndex(String wheelText) {
        int index = 0;
        for (int i = 0; i < sportList.size(); i++) {
            if (wheelText.equals(sportList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            setSportGoal();
        }
    }

    private void setSportGoal() {
        // Config.paraMap is shared, so it is cleared before this request's fields are added.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Goal", wheelText);
        Config.paraMap.put("LeftMac", mac.replaceAll(":", "-"));
        Config.paraMap.put("RightMac", "");
        Config.paraMap.put("Token", "");
        if (waitingDialog2 != null)
            waitingDialog2.showDialog(true);
        // Request code 100269 ties the reply to the matching case in processMessage.
        HttpUtils.httpPost("Shoes/SetSportGoal", Config.paraMap, 100269);
    }
}

/*
 * A step of the device profile wizard: it shows heights 50 to 200 on a wheel and passes the pick
 * to the weight screen. It also passes on the MAC addresses, sex, device type and any binding
 * identifiers it received. initView reads the intent extras and builds the list, initData fills
 * the wheel and tracks the selection in wheelText, and onClick packs everything into the next
 * intent. A ViewEvent with code 1003 closes the screen.
 */
package com.selvetor.sz.devicebind.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.qqtheme.framework.widget.WheelView_2;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.devicebind.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleDeviceHeightSetActivity extends BaseActivity {
    private WheelView_2 check_wv;
    private ImageView iv_img;
    private int sex = 1;
    private String mac = "";
    private String RightMac = "";
    private Button btn_next;
    private List<String> heightList = new ArrayList<>();
    /**
     * Static, so the last picked height outlives this instance and becomes the starting selection
     * the next time the screen opens in the same process; 150 applies only until the wheel first
     * reports a pick.
     */
    private static String wheelText = "150";
    private int deviceType = 0;
    private int mAlreadBindID;//已绑定设备ID
    private int mIsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering for the sticky ViewEvent means an event with code 1003 that was already
        // posted is delivered right after this call and closes the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.device_height_set_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        getData();
        deviceType = getIntent().getIntExtra("deviceType", 0);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            // Dashes in the MAC become colons, e.g. AA-BB-CC turns into AA:BB:CC; a null or empty
            // extra keeps the empty default.
            mac = getIntent().getStringExtra("LeftMac").replaceAll("-", ":");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("RightMac"))) {
            RightMac = getIntent().getStringExtra("RightMac").replaceAll("-", ":");
        }

        // Any value other than 1, including a 0 passed on when no sex was tapped, selects the
        // second image in initData.
        sex = getIntent().getIntExtra("Sex", 1);
        // -1 marks an absent binding id or type; onClick forwards this pair only when both are
        // set.
        mAlreadBindID = getIntent().getIntExtra("alreadBindID", -1);
        mIsType = getIntent().getIntExtra("IsType", -1);

        check_wv = (WheelView_2) findViewById(R.id.check_wv);
        check_wv.setTextSize(28);
        check_wv.setDividerColor(getResources().getColor(R.color.secondary_color_cccccc));
        check_wv.setTextColor(getResources().getColor(R.color.secondary_color_999999), getResources().getColor(R.color.main_color_098dbe));
        iv_img = (ImageView) findViewById(R.id.iv_img);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

    }

    @Override
    public void initData() {
        if (1 == sex) {

            iv_img.setImageResource(R.drawable.man);
        } else {

            iv_img.setImageResource(R.drawable.wom);

        }
        check_wv.setItems(heightList);
        // With the list 50..200, the default "150" maps to index 100; text that is not in the list
        // falls back to index 0, which is 50.
        check_wv.setSelectedIndex(getIndex(wheelText));
        check_wv.setOnWheelListener(new WheelView_2.OnWheelListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                // Only this listener updates wheelText, so onClick sends whatever the wheel last
                // reported.
                wheelText = heightList.get(selectedIndex);
            }
        });
    }

    private void getData() {
        heightList.clear();
        // 151 entries, "50" through "200", kept as strings so the wheel can show them and getIndex
        // can match by text.
        for (int i = 50; i <= 200; i++) {
            heightList.add(i + "");
        }
    }

    /**
     * Linear search by string equality; returns the first matching index, or 0 when nothing
     * matches.
     */
    private int getIndex(String txt) {
        int index = 0;
        for (int i = 0; i < heightList.size(); i++) {
            if (txt.equals(heightList.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            Intent intent = new Intent(BleDeviceHeightSetActivity.this, BleDeviceWeightSetActivity.class);
            intent.putExtra("LeftMac", mac);
            intent.putExtra("RightMac", RightMac);
            intent.putExtra("Sex", sex);
            // wheelText holds either one of the numeric list strings or the default, so parsing it
            // gives a valid int.
            intent.putExtra("Height", Integer.valueOf(wheelText));
            intent.putExtra("deviceType", deviceType);
            if (mIsType != -1 && mAlreadBindID != -1) {
                intent.putExtra("IsType", mIsType);
                intent.putExtra("alreadBindID", mAlreadBindID);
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
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

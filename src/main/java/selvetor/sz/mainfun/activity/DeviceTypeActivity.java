/*
 * Shows bindable device types as a category menu next to a list of category sections, and sends a
 * tapped type into its binding flow. getBindDeviceType fills both adapters from one server reply
 * in the same category order, so a menu position is also a list position. The isClick flag stops
 * menu taps and manual scrolling from competing over which category is highlighted. A tapped type
 * is either returned to the caller when sourceType is 1, or dispatched by its BindKey to a
 * location guide, a single-LED pair or scan screen, or a Bluetooth scan screen. Every launch goes
 * through startActivityForResult, where checkDoubleClick drops a repeated jump to the same target
 * within 500 ms.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selvetor.sz.blesdk.activity.LedScanActivity;
import com.selvetor.sz.blesdk.activity.SingleLedShoesPairAutoActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.devicebind.view.BleDeviceScanActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.DeviceHomeAdapter;
import selvetor.sz.mainfun.adapter.DeviceHomeGridAdapter;
import selvetor.sz.mainfun.adapter.DeviceMenuAdapter;
import selvetor.sz.mainfun.entity.BindDeviceGuidVo;
import selvetor.sz.mainfun.entity.DeviceTypeVo;
import selvetor.sz.mainfun.entity.PageList;
import selvetor.sz.mainfun.entity.SingleLedDeviceVo;
import selvetor.sz.mainfun.recyclerview.SmoothScrollLayoutManager;

public class DeviceTypeActivity extends BaseActivity implements DeviceHomeGridAdapter.OnDeviceItemClickListener {

    private RecyclerView lv_home;
    private RecyclerView lv_menu;
    private DeviceMenuAdapter menuAdapter;
    private DeviceHomeAdapter homeAdapter;
    /**
     * This is true while a scroll started by a menu tap is running. It tells the scroll listener
     * not to overwrite the tapped highlight.
     */
    private boolean isClick = false;
    /**
     * mActivityJumpTag and mClickTime hold the target and the uptime of the last launch attempt,
     * for checkDoubleClick.
     */
    private String mActivityJumpTag;
    private long mClickTime;
    /**
     * A value of 1 puts the screen in pick-and-return mode; 0, the default, starts the binding
     * flows.
     */
    private int source=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_type);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        lv_menu = findViewById(R.id.lv_menu);
        lv_home = findViewById(R.id.lv_home);
    }

    @Override
    public void initData() {
        lv_menu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new DeviceMenuAdapter();
        lv_menu.setAdapter(menuAdapter);

        lv_home.setLayoutManager(new SmoothScrollLayoutManager(this));
        homeAdapter = new DeviceHomeAdapter();
        lv_home.setAdapter(homeAdapter);
        initListener();
        getBindDeviceType();
        // sourceType is read after the request has been sent, but it is only used on a tap, so the
        // request being in flight does not matter.
        source=getIntent().getIntExtra("sourceType",0);
    }

    private void initListener() {
        homeAdapter.setOnDeviceItemClick(this);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is set before the scroll starts, so the idle event at the end of this
                // scroll is treated as menu-driven.
                isClick = true;
                menuAdapter.setSelectItem(position);
                // Menu titles and list sections share one order, so the tapped menu position is
                // also the section position to scroll to.
                lv_home.smoothScrollToPosition(position);
            }
        });

        lv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so the menu changes once per scroll rather than
                // on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After a manual scroll, the first visible section picks the menu highlight.
                    // After a tap-driven scroll, the tapped highlight stays and the flag is
                    // cleared for the next gesture.
                    if (!isClick) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lv_home.getLayoutManager();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        menuAdapter.setSelectItem(firstVisibleItemPosition);
                    } else {
                        isClick = false;
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(int position, DeviceTypeVo.DeviceInfo item) {
        // The name and BindKey are saved in both modes, before any branch returns.
        SharedPreferencesUtils.putString("key_add_device_name", item.getName());
        SharedPreferencesUtils.putString("BindKey", item.getBindKey());

        // In pick mode the caller gets deviceType and deviceName back and no binding flow starts.
        // The caller only receives them if it launched this screen for a result.
        if (source == 1) {
            Intent intent = new Intent();
            intent.putExtra("deviceType", item.getBindType());
            intent.putExtra("deviceName", item.getName());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // The branch follows the server-sent BindKey; a key that is not listed is ignored without
        // any feedback.
        switch (item.getBindKey()) {
            case "positioner":
                bindLocationDevice(item);
                break;

            // 单灯
            case "led":
            case "AMX":
            case "HWX":
            case "BNX":
            case "PSX":
            case "JKX":
                getSingleLedDeviceList(item);
                break;

            // 蓝牙扫描绑定
            case "JBX":
            case "bnf":
            case "hat":
            case "ZNSH":
            case "backpack":
            case "clothes":
            case "BT01":
                Intent intent = new Intent(this, BleDeviceScanActivity.class);
                intent.putExtra("deviceType", item.getBindType());
                intent.putExtra("DeviceName", item.getName());
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    private void bindLocationDevice(DeviceTypeVo.DeviceInfo item) {
        SharedPreferencesUtils.putString("TerminalDeviceName", item.getName());

        // For en, es and ru, only these three name keys fetch a guide, and any other key does
        // nothing. Every other language opens AddDeviceActivity straight away.
        if (Config.language.equals("en") || Config.language.equals("es") || Config.language.equals("ru")) {

            String nameKey = item.getNameKey();
            if (nameKey.equals("BindDeviceTypeLocKey") || nameKey.equals("BindDeviceKeyD01") || nameKey.equals("BindDeviceTypeWatchKey")) {

                getBindGuide(item.getNameKey());
            }

        } else {
            startActivity(new Intent(DeviceTypeActivity.this, AddDeviceActivity.class));
        }
    }


    /**
     * Pads the list to a multiple of three with id -200 entries, then always adds one id -100
     * entry that carries lv_home's current height. For example, 7 items get 2 fillers and then the
     * trailer, making 10; 6 items get only the trailer, making 7; an empty list gets just the
     * trailer.
     */
    private void addEmptyData(List<DeviceTypeVo.DeviceInfo> data) {
        if (data == null) {
            return;
        }

        if (data.size() % 3 != 0) {
            int remain = data.size() % 3;
            int need = 3 - remain;
            for (int index = 0; index < need; index++) {
                DeviceTypeVo.DeviceInfo itemInfo = new DeviceTypeVo.DeviceInfo();
                itemInfo.setId(-200);
                data.add(itemInfo);
            }
        }

        DeviceTypeVo.DeviceInfo itemInfo = new DeviceTypeVo.DeviceInfo();
        itemInfo.setId(-100);
        itemInfo.setLvHeight(lv_home.getHeight());
        data.add(itemInfo);
    }

    /**
     * 解析绑定设备类别
     */
    private void getBindDeviceType() {
        OkHttpUtils.post()
                .url(Config.URL + "Terminal/GetBindDeviceTypeV2")
                .addParams("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)))
                .addParams("Token", "")
                .build()
                .execute(new JsonCallback<DeviceTypeVo>(this) {
                    @Override
                    public void onResponse(DeviceTypeVo response, int id) {

                        // A null reply or null category list leaves both adapters untouched.
                        if (response == null || response.getList() == null) {
                            return;
                        }

                        List<DeviceTypeVo.DeviceCategory> list = response.getList();
                        List<String> data = new ArrayList<>();
                        for (DeviceTypeVo.DeviceCategory category : list) {
                            data.add(category.getCategoryTitle());
                        }

                        // Only the last category gets the padding and the trailing item. An empty
                        // list gets neither.
                        if (!list.isEmpty()) {
                            DeviceTypeVo.DeviceCategory category = list.get(list.size() - 1);
                            List<DeviceTypeVo.DeviceInfo> deviceInfoList = category.getBindDeviceList();
                            addEmptyData(deviceInfoList);
                        }

                        // The menu gets only the titles, while the list gets the whole categories;
                        // both use the same order.
                        menuAdapter.setNewData(data);
                        homeAdapter.setNewData(list);
                    }
                });
    }


    /**
     * 获取绑定引导页
     */
    public void getBindGuide(String nameKey) {
        // The request sends the phone number read through the blesdk AppSettings, the name key and
        // the app version, with AppTimeZoneV2 and Token sent empty.
        OkHttpUtils.post()
                .url(Config.URL + "Terminal/GetBindStepV2 ")
                .addParams("PhoneNum", com.selvetor.sz.blesdk.utils.AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("NameKey", nameKey)
                .addParams("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)))
                .addParams("AppTimeZoneV2", "")
                .addParams("Token", "")
                .build()
                .execute(new JsonCallback<BindDeviceGuidVo>(this) {
                    @Override
                    public void onResponse(BindDeviceGuidVo model, int id) {
                        if (model == null) {
                            return;
                        }
                        List<BindDeviceGuidVo.GuidPage> guidPageList = model.getList();
                        // When there are no guide groups, the guide is skipped: AddDeviceActivity
                        // opens and this screen closes. A null model does nothing at all.
                        if (guidPageList == null || guidPageList.size() == 0) {
                            Intent intent = new Intent(DeviceTypeActivity.this, AddDeviceActivity.class);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        parseGuidPage(model.getList());
                    }
                });

    }

    /**
     * 解析引导页数据
     */
    private void parseGuidPage(List<BindDeviceGuidVo.GuidPage> modelList) {

        List<PageList> list = new ArrayList<>();

        // Each page's id is the index of its group, so pages from one group share an id, and empty
        // groups still use up an index. For example, groups of 2, 0 and 1 pages give ids 0, 0 and
        // 2.
        for (int i = 0; i < modelList.size(); i++) {
            List<BindDeviceGuidVo.PageInfo> pageList = modelList.get(i).getPageList();
            if (pageList == null || pageList.size() == 0) {
                continue;
            }

            for (BindDeviceGuidVo.PageInfo pageInfo : pageList) {
                PageList pages = new PageList();
                pages.setId(i);
                pages.setName(pageInfo.getName());
                pages.setImgUrl(pageInfo.getImgUrl());
                list.add(pages);
            }
        }

        //存入缓存
        SharedPreferences sp = getBaseActivity().getSharedPreferences("Page_List", Context.MODE_PRIVATE);
        String userJson = new Gson().toJson(list);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PAGE_LIST_DATA", userJson);
        // commit writes the JSON synchronously, so the stored page list is already saved before
        // the delayed launch below starts.
        editor.commit();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent(DeviceTypeActivity.this, BindPresentationActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // The Handler is bound to the calling thread's looper. The presentation screen opens, and
        // this one finishes, one second after the pages are saved.
        handler.postDelayed(r, 1000);//延迟1秒
    }


    /**
     * 获取灯列表，跳转页面
     */
    private void getSingleLedDeviceList(DeviceTypeVo.DeviceInfo item) {
        OkHttpUtils.post()
                .url(Config.URL + "Led/GetSingleLedDeviceList")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Type", String.valueOf(item.getBindType()))
                .addParams("Token", "")
                .build()
                .execute(new JsonCallback<SingleLedDeviceVo>(this) {
                    @Override
                    public void onResponse(SingleLedDeviceVo model, int id) {
                        if (model == null) {
                            return;
                        }
                        Intent intent;
                        // When the server already lists devices of this type, the pairing screen
                        // opens; otherwise the scan screen opens with IsType 1. This screen stays
                        // open in both cases.
                        if (model.getList() != null && model.getList().size() > 0) {
                            intent = new Intent(DeviceTypeActivity.this, SingleLedShoesPairAutoActivity.class);
                        } else {
                            intent = new Intent(DeviceTypeActivity.this, LedScanActivity.class);
                            intent.putExtra("IsType", 1);
                        }
                        intent.putExtra("DeviceName", item.getName());
                        intent.putExtra("deviceType", item.getBindType());
                        startActivity(intent);
                    }
                });
    }

    /**
     * Builds an intent for binding mode, with sourceType 0.
     */
    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, DeviceTypeActivity.class);
        intent.putExtra("sourceType", 0);
        return intent;
    }

    /**
     * Passing 1 as sourceType makes a tap return the chosen type as a result instead of starting a
     * binding flow.
     */
    public static Intent makeIntent(Context context, int sourceType) {
        Intent intent = new Intent(context, DeviceTypeActivity.class);
        intent.putExtra("sourceType", sourceType);
        return intent;
    }

    /**
     * Activity.startActivity also goes through this method, so every launch from this screen is
     * checked by checkDoubleClick.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (checkDoubleClick(intent, 500)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Returns false when the same target was launched within activityJumpInterval ms. The target
     * is named by the component class, or else by the action. An intent with neither is always
     * allowed and does not update the state. The local isClick is separate from the field of the
     * same name.
     */
    public boolean checkDoubleClick(Intent intent, int activityJumpInterval) {
        ComponentName component = intent.getComponent();
        boolean isClick = true;
        String activityTag;
        if (component != null) {
            activityTag = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() == null) {
                return isClick;
            }
            activityTag = intent.getAction();
        }
        // 同一目标在间隔时间内重复跳转时拦截
        if (activityTag.equals(mActivityJumpTag) && mClickTime >= SystemClock.uptimeMillis() - activityJumpInterval) {
            isClick = false;
        }
        // The tag and time are updated even when a launch is blocked, so repeated taps extend the
        // window. For example, with a 500 ms interval, a launch at 1000 blocks a tap at 1300 (1000
        // >= 800), and that tap then blocks another at 1700 (1300 >= 1200).
        mActivityJumpTag = activityTag;
        mClickTime = SystemClock.uptimeMillis();
        return isClick;
    }

    @Override
    public void onClick(View v) {

    }

}

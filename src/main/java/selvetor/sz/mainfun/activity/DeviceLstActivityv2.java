/*
 * Lists the devices bound to the saved phone number, lets the user unbind them, and opens the scan
 * screen to bind a left or right device. getTsn, or a list reply that arrives as message 3002,
 * rebuilds tsnEntities and the adapter, and the same pass collects the tsns that Jpush sends as
 * push tags. A delete tap goes through unwrapDevice, then an optional BLE ad-status query, then a
 * confirm dialog, and ends in selectTsn. selectTsn records the row index through message 1000000
 * and posts the unbind; its 3003 reply posts events and reloads the list. The ad-status query goes
 * through ReceiveAdvert and is gated by isQuery, which onEventMainThread checks before forwarding
 * BLE notifications. The device types fetched by getBindDeviceType (reply 100246) are read by
 * fixed index to decide which binding screen a row opens.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.blesdk.activity.LedScanActivity;
import com.selvetor.sz.blesdk.activity.jtled.AdvertHttp;
import com.selvetor.sz.blesdk.activity.jtled.ReceiveAdvert;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.EmptyLayout;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.DeviceLstAdapterV2;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.NewAddDeviceEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.SimMessage;
import selvetor.sz.mainfun.utils.StorageFactory;

/**
 * @explain 设备管理页面
 */
@SuppressLint("SimpleDateFormat")
public class DeviceLstActivityv2 extends BaseActivity {
    private static final String TAG = "DeviceLstActivity";

    /**
     * Action sheet with separate left and right unbind items; it is built again on each delete tap
     * of a row that has both MACs and one of the five dual sample types.
     */
    private ActionSheetDialog bindingDialog;

    /**
     * Blocking progress dialog shown while the device list loads and while an unbind request is
     * pending.
     */
    private WaitingDialogV2 mWaitingDialogV2;

    private RecyclerView devicelstLv;
    private Button devicelstBtn;
    private EmptyLayout data_error;

    private DeviceLstAdapterV2 mDeviceLstAdapterV2;
    /**
     * Rows on screen. Adapter click positions are used directly as indexes into this list, which
     * holds because every setNewData call in this class passes this same list.
     */
    private List<TsnEntity> tsnEntities;
    // 极光推送
    private Set<String> jpushSet = new HashSet<>();
    // 点击位置
    private int Postion;
    private LinearLayout ll_no_data;
    /**
     * Bind types in the order the server returned them. They are read by fixed index (0, 2, 5, 6,
     * 7 or 8), so the position of each entry in the reply decides which type a row opens.
     */
    private List<NewAddDeviceEntity> listData = new ArrayList<NewAddDeviceEntity>();//设备类型集合
    /**
     * Asks a connected LED device whether it is playing an ad. Its answers come back through the
     * callbacks given to isDeviceAdvertPlay, and onEventMainThread feeds it the BLE notifications.
     */
    private ReceiveAdvert receiveAdvert;

    /**
     * Set just before an ad-status query is sent and cleared when the callback for the matching
     * MAC arrives. While it is set, BLE notification events are forwarded to receiveAdvert.
     */
    private boolean isQuery = false;
    /**
     * Set only by getTsn and cleared in both of its callbacks; while it is set, delete taps in
     * initListener are ignored.
     */
    private boolean isLoadDevices = false; // 是否正在加载设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android rejects window feature requests once content has been added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_lst);
        super.onCreate(savedInstanceState);
        // Required for onEventMainThread to receive BLE notification events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Built with no extra arguments; it is used only for the ad-status queries made during
        // unbinding.
        receiveAdvert = new ReceiveAdvert(this, null, null);
    }

    /**
     * Reloads the list each time the activity returns to the foreground, for example after the
     * binding or login screen launched from here closes.
     */
    protected void onRestart() {
        tsnEntities.clear();
        getTsn();
        super.onRestart();
    }

    @Override
    public void initView() {
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        devicelstLv = (RecyclerView) findViewById(R.id.device_lst_lv);
        data_error = (EmptyLayout) findViewById(R.id.data_error);
        // Vertical list; the error layout starts hidden and only the message 3002 path shows it.
        devicelstLv.setLayoutManager(new LinearLayoutManager(this));
        devicelstBtn = (Button) findViewById(R.id.device_lst_btn);
        devicelstBtn.setOnClickListener(this);
        mWaitingDialogV2 = new WaitingDialogV2(this);
        mWaitingDialogV2.setIsClick(false);
        devicelstLv.setVisibility(View.VISIBLE);
        data_error.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Created before the first getTsn call; onRestart and the reply handlers expect it to be
        // non-null.
        tsnEntities = new ArrayList<>();

        // The adapter starts empty and is filled by the first setNewData from a list reply.
        mDeviceLstAdapterV2 = new DeviceLstAdapterV2(null);
        devicelstLv.setAdapter(mDeviceLstAdapterV2);
        getTsn();
        // Both requests go out together. The type reply (100246) refreshes the adapter again once
        // listData is filled.
        getBindDeviceType();
        // Child-click listeners can only be attached once the adapter exists.
        initListener();
    }

    /**
     * 用户点击列表获取接口
     */
    private void getTsn() {
        // With no saved phone number, no request is sent and no dialog is shown, and the list
        // stays as it is.
        if (TextUtils.isEmpty(AppSettings.getPrefString(this, "PhoneNum", ""))) {
            return;
        }
        mWaitingDialogV2.showDialog(true);

        // Set before the request so that delete taps are ignored until onError or onResponse
        // clears it.
        isLoadDevices = true;
        // Posts the phone number, mobile country code and app version, with 30-second connect,
        // read and write timeouts.
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Terminal/GetMyTerminalByPhone")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Mcc", SimMessage.getMcc(this))
                .addParams("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)))
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the current rows unchanged; it only hides the
                        // dialog and shows a toast.
                        mWaitingDialogV2.showDialog(false);
                        isLoadDevices = false;
                        ToastUtil.showToast(DeviceLstActivityv2.this , DeviceLstActivityv2.this.getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing. That
                            // jumps to the catch below and skips the rest of the branch, including
                            // Jpush, but the dialog is still hidden after the catch.
                            int rType = object.getInt("rType");
                            String rMessage = object.getString("rMessage");
                            // rType 0 means success. Any other value shows the server's rMessage
                            // and leaves the current rows unchanged.
                            if (rType == 0) {
                                jpushSet.clear();
                                JSONArray array = object.optJSONArray("rData");
                                // No devices: the cached "device_list" entry is overwritten with
                                // null, and the empty view replaces the list.
                                if (array == null || array.length() == 0) {
                                    StorageFactory.getInstance().getSharedPreference(DeviceLstActivityv2.this).saveDao("device_list", null);
                                    tsnEntities.clear();
                                    mDeviceLstAdapterV2.setNewData(tsnEntities);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    devicelstLv.setVisibility(View.GONE);
                                } else {
                                    ll_no_data.setVisibility(View.GONE);
                                    devicelstLv.setVisibility(View.VISIBLE);
                                    tsnEntities.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        String sampleName = array.getJSONObject(i).getString("SampleName");
                                        // When the "renew" flag is true, rows of the four sample
                                        // types below are skipped entirely: they get no row and
                                        // their tsn is not added as a tag. For example, a reply of
                                        // three devices where one is Type17 gives two rows.
                                        if (AppSettings.getPrefString(DeviceLstActivityv2.this, "renew", false)) {
                                            if (sampleName.equals(TypeBean.getType8())
                                                    || sampleName.equals(TypeBean.getType2())
                                                    || sampleName.equals(TypeBean.getType17())
                                                    || sampleName.equals(TypeBean.getType23())) {
                                                continue;
                                            }
                                        }
                                        TsnEntity tsnEntity = new TsnEntity();
                                        // Every key read here is required. One missing key aborts
                                        // the whole load through the catch, leaving tsnEntities
                                        // holding only the rows built before it, with no
                                        // setNewData call.
                                        tsnEntity.setId(array.getJSONObject(i).getInt("id"));
                                        tsnEntity.setPhone(array.getJSONObject(i).getString("phone"));
                                        tsnEntity.setChild(array.getJSONObject(i).getString("child"));
                                        tsnEntity.setTsn(array.getJSONObject(i).getString("tsn"));
                                        tsnEntity.setName(array.getJSONObject(i).getString("name"));
                                        tsnEntity.setIsInvite(array.getJSONObject(i).getBoolean("isInvite"));
                                        tsnEntity.setBattery(array.getJSONObject(i).getInt("Battery"));
                                        tsnEntity.setBatteryStr(array.getJSONObject(i).getString("BatteryStr"));
                                        tsnEntity.setGpsTime(array.getJSONObject(i).getString("GpsTime"));
                                        tsnEntity.setGpsStatus(array.getJSONObject(i).getString("GpsStatus"));
                                        tsnEntity.setGeo(array.getJSONObject(i).getString("Geo"));
                                        tsnEntity.setUserPicHead(array.getJSONObject(i).getString("UserPicHead"));
                                        tsnEntity.setSampleName(array.getJSONObject(i).getString("SampleName"));// 设备型号，用来判断手表型号
                                        // Stored trimmed; these values are later passed to
                                        // isConnected, compared through formatMac and sent as
                                        // unbind parameters.
                                        tsnEntity.setTsnImei(array.getJSONObject(i).getString("TsnImei").trim());
                                        tsnEntity.setMac(array.getJSONObject(i).getString("Mac").trim());
                                        tsnEntity.setRightMac(array.getJSONObject(i).getString("RightMac").trim());
                                        tsnEntity.setLedType(array.getJSONObject(i).getInt("LedType"));
                                        tsnEntity.setLedVersion(array.getJSONObject(i).getInt("LedVersion"));
                                        tsnEntity.setRightLedType(array.getJSONObject(i).getInt("RightLedType"));
                                        tsnEntity.setRightLedVersion(array.getJSONObject(i).getInt("RightLedVersion"));

                                        // 极光推送标签
                                        String tsn = array.getJSONObject(i).getString("tsn");
                                        // jpushSet is cleared at the start of each successful
                                        // load, so it holds only the tsns listed now.
                                        jpushSet.add(tsn);
                                        tsnEntities.add(tsnEntity);
                                    }
                                    mDeviceLstAdapterV2.setNewData(tsnEntities);
                                }
                                // Runs after every successful reply, including an empty one; in
                                // that case the phone number is the only tag.
                                Jpush();
                            } else {
                                Toast.makeText(DeviceLstActivityv2.this, rMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a server error or a parse failure alike.
                        mWaitingDialogV2.showDialog(false);
                        isLoadDevices = false;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_lst_btn:
                // The "login_state" flag decides the path: a logged-in user goes to the
                // device-type picker, otherwise stored user data is cleared and the login screen
                // opens with request code 1.
                if (AppSettings.getPrefString(BaseApplication.getAppContext(), "login_state", false)) {
                    startActivity(DeviceTypeActivity.makeIntent(this));
                } else {
                    // 清除之前的用户信息
                    ActivityList.cleanUser();
                    Intent intent = new Intent(this, LoginActivity2.class);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void processMessage(Message message) {
        try {
            // selectTsn posts with code 3003 and getBindDeviceType with 100246; their replies are
            // handled by the cases with the same codes below.
            switch (message.what) {
                // Builds rows the same way as getTsn's onResponse, for a list reply delivered as a
                // message. A null body, or arg1 equal to 2019, shows the error layout instead.
                case 3002://解绑获取设备列表
                    try {
                        // Missing body: the list is hidden, the error layout and a toast are
                        // shown, and the dialog is dismissed before returning.
                        if (message.obj == null) {
                            Toast.makeText(this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                            devicelstLv.setVisibility(View.GONE);
                            data_error.setVisibility(View.VISIBLE);
                            data_error.showError();
                            mWaitingDialogV2.dismiss();
                            return;
                        }
                        if (message.arg1 == 2019) {
                            devicelstLv.setVisibility(View.GONE);
                            data_error.setVisibility(View.VISIBLE);
                            data_error.showError();
                            Toast.makeText(this, getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();
                            mWaitingDialogV2.dismiss();
                            return;
                        }
                        JSONObject object = new JSONObject(message.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        // Unlike getTsn, this path neither clears jpushSet nor calls Jpush. Tsns
                        // added here build up in the set until the next successful getTsn clears
                        // it.
                        if (rType == 0) {
                            JSONArray array = object.optJSONArray("rData");
                            if (array == null || array.length() == 0) {
                                StorageFactory.getInstance().getSharedPreference(DeviceLstActivityv2.this).saveDao("device_list", null);
                                tsnEntities.clear();
                                mDeviceLstAdapterV2.setNewData(tsnEntities);
                                ll_no_data.setVisibility(View.VISIBLE);
                                devicelstLv.setVisibility(View.GONE);
                            } else {
                                ll_no_data.setVisibility(View.GONE);
                                devicelstLv.setVisibility(View.VISIBLE);
                                tsnEntities.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    String sampleName = array.getJSONObject(i).getString("SampleName");
                                    // Same "renew" filter as in getTsn: the four listed sample
                                    // types get no row and no tag.
                                    if (AppSettings.getPrefString(this, "renew", false)) {
                                        if (sampleName.equals(TypeBean.getType8())
                                                || sampleName.equals(TypeBean.getType2())
                                                || sampleName.equals(TypeBean.getType17())
                                                || sampleName.equals(TypeBean.getType23())) {
                                            continue;
                                        }
                                    }
                                    TsnEntity tsnEntity = new TsnEntity();
                                    tsnEntity.setId(array.getJSONObject(i).getInt("id"));
                                    tsnEntity.setPhone(array.getJSONObject(i).getString("phone"));
                                    tsnEntity.setChild(array.getJSONObject(i).getString("child"));
                                    tsnEntity.setTsn(array.getJSONObject(i).getString("tsn"));
                                    tsnEntity.setName(array.getJSONObject(i).getString("name"));
                                    tsnEntity.setIsInvite(array.getJSONObject(i).getBoolean("isInvite"));
                                    tsnEntity.setBattery(array.getJSONObject(i).getInt("Battery"));
                                    tsnEntity.setBatteryStr(array.getJSONObject(i).getString("BatteryStr"));
                                    tsnEntity.setGpsTime(array.getJSONObject(i).getString("GpsTime"));
                                    tsnEntity.setGpsStatus(array.getJSONObject(i).getString("GpsStatus"));
                                    tsnEntity.setGeo(array.getJSONObject(i).getString("Geo"));
                                    tsnEntity.setUserPicHead(array.getJSONObject(i).getString("UserPicHead"));
                                    tsnEntity.setSampleName(array.getJSONObject(i).getString("SampleName"));// 设备型号，用来判断手表型号
                                    tsnEntity.setTsnImei(array.getJSONObject(i).getString("TsnImei").trim());
                                    tsnEntity.setMac(array.getJSONObject(i).getString("Mac").trim());
                                    tsnEntity.setRightMac(array.getJSONObject(i).getString("RightMac").trim());

                                    tsnEntity.setLedType(array.getJSONObject(i).getInt("LedType"));
                                    tsnEntity.setLedVersion(array.getJSONObject(i).getInt("LedVersion"));
                                    tsnEntity.setRightLedType(array.getJSONObject(i).getInt("RightLedType"));
                                    tsnEntity.setRightLedVersion(array.getJSONObject(i).getInt("RightLedVersion"));

                                    // 极光推送标签
                                    String tsn = array.getJSONObject(i).getString("tsn");
                                    jpushSet.add(tsn);
                                    tsnEntities.add(tsnEntity);
                                }
                                mDeviceLstAdapterV2.setNewData(tsnEntities);
                            }
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Covers success, server error and parse failure; the two early returns above
                    // dismiss the dialog themselves.
                    mWaitingDialogV2.dismiss();
                    break;
                case 3003://解绑
                    if (message.obj != null) {
                        // The body is read as "<mac>@#<json>": the first part is compared with the
                        // row's MACs and the second part is the server reply.
                        String[] split = message.obj.toString().split("@#");
                        if (split[1] != null) {
                            JSONObject response_three = new JSONObject(split[1]);
                            int rType_three = response_three.getInt("rType");
                            String rMessage_three = response_three.getString("rMessage");
                            // On success, tags are sent again and events are posted for the row at
                            // Postion. Postion was set by the 1000000 message that selectTsn sends
                            // before the request.
                            if (rType_three == 0) {
                                // This runs before the reload, so the set still holds the unbound
                                // tsn; getTsn clears the set and sends the tags again after its
                                // reply.
                                Jpush();
                                // 通知该设备已解绑
                                if (split[0].equals(tsnEntities.get(Postion).getMac())) {
                                    EventBus.getDefault().post
                                            (new ViewEvent<>(2026)
                                                    .setMessage(tsnEntities.get(Postion).getMac())
                                                    .setMessage_info(tsnEntities.get(Postion).getSampleName()));
                                }
                                if (split[0].equals(tsnEntities.get(Postion).getRightMac())) {
                                    EventBus.getDefault().post
                                            (new ViewEvent<>(2026)
                                                    .setMessage(tsnEntities.get(Postion).getRightMac())
                                                    .setMessage_info(tsnEntities.get(Postion).getSampleName()));
                                }
                                EventBus.getDefault().post(new ViewEvent<>(2023));
                                // The reload hides the waiting dialog when its reply arrives; this
                                // branch does not hide it.
                                getTsn();
                                Toast.makeText(DeviceLstActivityv2.this, this.getString(R.string.unbind_device_success), Toast.LENGTH_SHORT).show();
                            } else {
                                // No reload follows a failure, so the dialog is hidden here.
                                mWaitingDialogV2.showDialog(false);
                                Toast.makeText(DeviceLstActivityv2.this, rMessage_three, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mWaitingDialogV2.showDialog(false);
                        }
                    } else {
                        mWaitingDialogV2.showDialog(false);
                    }
                    break;
                case 100246: {//获取手表还双向设备类型
                    if (message.obj != null) {
                        try {
                            JSONObject response_three = new JSONObject(message.obj.toString());
                            int rType_three = response_three.getInt("rType");
                            String rMessage_three = response_three.getString("rMessage");
                            if (rType_three == 0) {
                                // TypeList entries are added in server order. listData is replaced
                                // only when the list is non-empty, so an empty TypeList keeps the
                                // previous types.
                                JSONObject data = response_three.getJSONObject("rData");
                                if (data != null) {
                                    JSONArray jsonArray = data.getJSONArray("TypeList");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        listData.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            NewAddDeviceEntity entity = new NewAddDeviceEntity();
                                            entity.setId(jsonArray.getJSONObject(i).getInt("Id"));
                                            entity.setBindKey(jsonArray.getJSONObject(i).getString("BindKey"));
                                            entity.setName(jsonArray.getJSONObject(i).getString("Name"));
                                            entity.setImageUrl(jsonArray.getJSONObject(i).getString("ImageUrl"));
                                            entity.setDeviceType(jsonArray.getJSONObject(i).getInt("BindType"));

                                            listData.add(entity);
                                        }
                                    }
                                    //有设备类型支持双向绑定，为绑定右表添加点击事件
                                    if (listData != null && listData.size() > 0) {
                                        // Passing the same rows again makes the adapter redraw
                                        // them now that listData holds the types the binding
                                        // shortcuts need.
                                        mDeviceLstAdapterV2.setNewData(tsnEntities);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 1000000:// 记录点击位置
                    // The only place Postion is written. selectTsn sends this message with the row
                    // index before posting the unbind, and the 3003 case reads it.
                    Postion = (int) message.obj;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // After this, EventBus no longer delivers BLE notification events to this activity.
        super.onDestroy();
        //取消注册订阅
        EventBus.getDefault().unregister(this);
        FastBleUtils.create().clearCurDisConnMac();
    }

    /**
     * @param dataEvent 订阅事件，查询广告状态时转发蓝牙数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent dataEvent) {
        // Only event 2030 is handled; its data is a NotifyDataBean that carries the BLE device and
        // the notified bytes.
        switch (dataEvent.getEvent()) {
            case 2030:
                NotifyDataBean notifyDataBean = (NotifyDataBean) dataEvent.getData();
                BleDevice bleDevice = notifyDataBean.getBleDevice();
                // Notifications are forwarded only while an ad-status query is pending; at any
                // other time they are dropped here.
                if(isQuery) {
                    receiveAdvert.setBleData(bleDevice.getMac(), notifyDataBean.getData());
                }
                break;
        }
    }

    /**
     * 给极光推送设置标签---用于消息推送
     */
    private void Jpush() {
        // The phone number is read fresh on each call. It stays in the set together with the tsns,
        // and the set is emptied only by a successful getTsn.
        String phoneNum = AppSettings.getPrefString(this, "PhoneNum", "");
        // The user's phone number is always part of the tag set, along with every tsn collected by
        // the last list load.
        jpushSet.add(phoneNum);
        // No callback is given, so the result of setting the tags is not reported here.
        JPushInterface.setTags(this, jpushSet, null);
    }

    private void initListener() {
        mDeviceLstAdapterV2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // A delete tap passes two checks: it is ignored while getTsn is loading, and
                // ignored when FastClickUtils.isFastClick(1000) reports a repeat within its 1000
                // ms window.
                if (view.getId() == R.id.device_del_item_tv) {
                    if (!isLoadDevices) {
                        if (!FastClickUtils.isFastClick(1000)) {
                            unwrapDevice(position);
                        }
                    }
                } else if (view.getId() == R.id.device_lst_item_rightmac_number) {
                    // The right-MAC view opens bindRightDevice, which starts the scan screen for
                    // the left side (macType 0) with the row's left MAC.
                    bindRightDevice(adapter, position);
                } else if (view.getId() == R.id.device_lst_item_tsn_number) {
                    // The tsn view starts the scan screen for the right side (macType 1) with the
                    // row's right MAC, which may be empty.
                    TsnEntity tt = (TsnEntity) adapter.getItem(position);
                    if (tt != null) {

                        // 根据设备所属设备类型判断（多表的显示效果不一样）
                        int deviceType = 0;
                        if (tt.getSampleName().equals(TypeBean.getType11())) {
                            deviceType = 2;
                        } else if (tt.getSampleName().equals(TypeBean.getType12())) {
                            deviceType = 5;
                        } else if (tt.getSampleName().equals(TypeBean.getType13())) {
                            deviceType = 6;
                        } else if (tt.getSampleName().equals(TypeBean.getType14())) {
                            deviceType = 7;
                        } else if (tt.getSampleName().equals(TypeBean.getType15())) {
                            deviceType = 8;
                        }

                        int deviceId = tt.getId();
                        String mac = tt.getRightMac(); // 通过mac来判断，当前连接的是哪个设备。
                        String name = tt.getName();
                        String userPicHead = tt.getUserPicHead();
                        // If listData is too short for the index, the types are fetched again and
                        // nothing opens, so the user has to tap again after the 100246 reply. For
                        // example, with five types loaded, a Type12 row needs index 5, and 5 <= 5
                        // triggers the fetch.
                        if (listData.size() <= deviceType) {
                            getBindDeviceType();
                        } else {
                            // The extras carry the type's name and BindType from listData, plus
                            // the row's id, name and head picture.
                            Intent intent = new Intent(DeviceLstActivityv2.this, LedScanActivity.class);
                            intent.putExtra("RightMac", mac); // 可能为（空。有）
                            intent.putExtra("macType", 1); // 0 左 1右
                            intent.putExtra("DeviceName", listData.get(deviceType).getName());
                            intent.putExtra("deviceType", listData.get(deviceType).getDeviceType()); // 为了区分设备类型
                            intent.putExtra("IsType", 3);
                            intent.putExtra("id", deviceId);
                            intent.putExtra("selectDeviceName", name);
                            intent.putExtra("headPic", userPicHead);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * 绑定右侧设备
     * @param adapter
     * @param position
     */
    private void bindRightDevice(BaseQuickAdapter adapter, final int position) {
        // Same as the tsn branch in initListener, except that it sends the left MAC under
        // "LeftMac" with macType 0.
        final TsnEntity tt = (TsnEntity) adapter.getItem(position);
        if (tt != null) {

            // Same sample-name-to-index mapping as in initListener, so both shortcuts read the
            // same listData entry for a given row.
            int deviceType = 0;
            if (tt.getSampleName().equals(TypeBean.getType11())) {
                deviceType = 2;
            } else if (tt.getSampleName().equals(TypeBean.getType12())) {
                deviceType = 5;
            } else if (tt.getSampleName().equals(TypeBean.getType13())) {
                deviceType = 6;
            } else if (tt.getSampleName().equals(TypeBean.getType14())) {
                deviceType = 7;
            } else if (tt.getSampleName().equals(TypeBean.getType15())) {
                deviceType = 8;
            }

            int deviceId = tt.getId();
            String mac = tt.getMac(); // 通过mac来判断，当前连接的是哪个设备。
            String name = tt.getName();
            String userPicHead = tt.getUserPicHead();
            // Same fallback: a list too short for the index triggers a new type fetch instead of
            // opening the screen.
            if (listData.size() <= deviceType) {
                getBindDeviceType();
            } else {
                Intent intent = new Intent(this, LedScanActivity.class);
                intent.putExtra("LeftMac", mac);
                intent.putExtra("macType", 0); // 0 左 1右
                intent.putExtra("DeviceName", listData.get(deviceType).getName());
                intent.putExtra("deviceType", listData.get(deviceType).getDeviceType());
                intent.putExtra("IsType", 3);
                intent.putExtra("id", deviceId);
                intent.putExtra("selectDeviceName", name);
                intent.putExtra("headPic", userPicHead);
                startActivity(intent);
            }
        }
    }

    /**
     * 根据条件，判断是否解绑
     * @param position
     */
    private void unwrapDevice(final int position) {

        // In rehearsal mode only a toast is shown. A position outside tsnEntities does nothing,
        // which also keeps the get below in range.
        if (Config.isRehearsal) {
            Toast.makeText(DeviceLstActivityv2.this, getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
        } else if (tsnEntities == null || tsnEntities.size() <= position) {
            // 不处理任何事情
        } else {

            final TsnEntity tsnEntity = tsnEntities.get(position);

            // 判断设备是否会被邀请
            if (tsnEntity.getIsInvite()) {
                // Invited rows cannot be unbound here; the dialog only informs the user, and its
                // positive button does nothing.
                new TipAlertDialog(this)
                        .builder()
                        .setTitle(getString(R.string.baodan_adapter_tip_title))
                        .setMsg(getResources().getString(R.string.you_are_currently_being_invited_as_a_person))
                        .setCancelable(true)
                        .setPositiveButtonColor(this.getResources().getColor(R.color.main_color_blue))
                        .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else if ((tsnEntity.getSampleName().equals(TypeBean.getType12())
                                || tsnEntity.getSampleName().equals(TypeBean.getType13())
                                || tsnEntity.getSampleName().equals(TypeBean.getType14())
                                || tsnEntity.getSampleName().equals(TypeBean.getType15())
                                || tsnEntity.getSampleName().equals(TypeBean.getType11())
                        ) && !TextUtils.isEmpty(tsnEntity.getMac()) && !TextUtils.isEmpty(tsnEntity.getRightMac())) {

                /**
                 * 如果有左右设备，那么就添加多选，选择哪个设备解绑
                 */

                bindingDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.str_unbinding_left), ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    // Left item (unbindType 1). For a LedType 1 / LedVersion 2
                                    // device: if it is disconnected, its ads are cancelled on the
                                    // server and it is unbound at once; if it is connected, the
                                    // device is asked whether an ad is playing. Other devices are
                                    // unbound at once, with no confirm dialog.
                                    @Override
                                    public void onClick(int which) {

                                        // 判断左表是否进入广告模式
                                        if (tsnEntity.getLedType() == 1 && tsnEntity.getLedVersion() == 2) {
                                            // 如果表已经断开连接，则走解绑流程，如果表已经连接， 则退出广告
                                            if (!FastBleUtils.create().isConnected(tsnEntity.getMac())) {
                                                // 取消设备广告场景
                                                cancelAdertHttp(tsnEntity.getMac());
                                                // 解绑左表
                                                selectTsn(position, 1);
                                                // Returning here stops the BLE query below from
                                                // being sent to a device that is not connected.
                                                return;
                                            }

                                            // Set before the query so that the BLE replies
                                            // arriving as event 2030 reach receiveAdvert.
                                            isQuery = true;
                                          receiveAdvert.isDeviceAdvertPlay(tsnEntity.getMac(), new ReceiveAdvert.DeviceStatusCallback() {
                                              @Override
                                              public void onStatus(String mac, String status) {
                                                  // Answers are matched against the formatted form of
                                                  // this MAC. Answers for any other MAC are ignored
                                                  // and leave isQuery set.
                                                  if(TextUtils.equals(mac, FastBleUtils.create().formatMac(tsnEntity.getMac()))) {
                                                      isQuery = false;
                                                      if(status.equals("status_advert")) {
                                                          // The callback's MAC, already formatted, is the one
                                                          // showCoolLedDialog later writes the cancel command
                                                          // to.
                                                          showCoolLedDialog(position, mac, 1);
                                                      } else {
                                                          selectTsn(position,1);
                                                      }
                                                  }
                                              }
                                          });

                                        } else {
                                            selectTsn(position, 1);
                                        }
                                    }
                                })
                        .addSheetItem(getString(R.string.str_unbinding_right), ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    // Right item: the same flow using RightMac, RightLedType,
                                    // RightLedVersion and unbindType 2.
                                    @Override
                                    public void onClick(int which) {

                                        // 判断右表是否进入广告
                                        if(tsnEntity.getRightLedType() == 1 && tsnEntity.getRightLedVersion() == 2) {
                                            // 如果表已经断开连接，则走解绑流程，如果表已经连接， 则退出广告
                                            if (!FastBleUtils.create().isConnected(tsnEntity.getRightMac())) {
                                                // 取消设备广告场景
                                                cancelAdertHttp(tsnEntity.getRightMac());
                                                // 解绑右表
                                                selectTsn(position, 2);
                                                return;
                                            }

                                            isQuery = true;
                                            receiveAdvert.isDeviceAdvertPlay(tsnEntity.getRightMac(), new ReceiveAdvert.DeviceStatusCallback() {
                                                @Override
                                                public void onStatus(String mac, String status) {
                                                    if (TextUtils.equals(mac, FastBleUtils.create().formatMac(tsnEntity.getRightMac()))) {
                                                        isQuery = false;
                                                        if (status.equals("status_advert")) {
                                                            //再做操作进行是否弹出框。
                                                            showCoolLedDialog(position, mac, 2);
                                                        } else {
                                                            //直接解绑,带上智能设备Mac地址
                                                            selectTsn(position, 2);
                                                        }
                                                    }
                                                }
                                            });

                                        } else {
                                            selectTsn(position, 2);
                                        }

                                    }
                                });
                // The sheet shows the left and right items with a cancel button in main blue.
                bindingDialog.setCancel(getResources().getString(R.string.str_cancel), getResources().getColor(R.color.main_color_blue));
                bindingDialog.show();

            }  else if ((tsnEntity.getLedType() == 1 && tsnEntity.getLedVersion() == 2)
                    || (tsnEntity.getRightLedType() == 1 && tsnEntity.getRightLedVersion() == 2)) {
                /**
                 * 灯版本为 2 的设备，已连接时先查询是否在播放广告
                 */

                String mac = null;
                // Single-device path: the left MAC is preferred and the right MAC is used only
                // when the left is empty. mac stays null when both are empty.
                if(!TextUtils.isEmpty(tsnEntity.getMac())) {
                    mac = tsnEntity.getMac();
                } else if(!TextUtils.isEmpty(tsnEntity.getRightMac())) {
                    mac = tsnEntity.getRightMac();
                }

                // If the device is connected, the ad status is queried first. Otherwise the
                // confirm dialog receives the MAC so that confirming can cancel the ads on the
                // server.
                if(FastBleUtils.create().isConnected(mac)) {
                    if(!TextUtils.isEmpty(mac)) {

                        isQuery = true;
                        final String finalMac = mac;

                        receiveAdvert.isDeviceAdvertPlay(mac, new ReceiveAdvert.DeviceStatusCallback() {
                            @Override
                            public void onStatus(String mac, String status) {
                                if (TextUtils.equals(mac, FastBleUtils.create().formatMac(finalMac))) {
                                    isQuery = false;
                                    if (status.equals("status_advert")) {
                                        // If an ad is playing, the ad dialog is shown with
                                        // unbindType 0, which unbinds both sides; otherwise the
                                        // normal confirm dialog is shown with the MAC.
                                        showCoolLedDialog(position, mac, 0);
                                    } else {
                                        showUnbindDailog(position, finalMac);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    showUnbindDailog(position, mac);
                }

            } else {
                // Devices that are not LED version 2 get the confirm dialog with a null MAC, so
                // confirming never cancels ads.
                showUnbindDailog(position, null);
            }
        }
    }

    /**
     * 显示解绑弹框
     * @param position
     * @param mac  为了判断是否删除设备广告（空，表示null）
     */
    private void showUnbindDailog(final int position, final String mac) {

        String content = "";
        // The message is family_delete_tip, then an identifier, then a suffix. Type17 rows use the
        // tsn with "-" removed and the watch suffix. Other rows use the tsn, or the left MAC with
        // "-" removed when the tsn is empty; for example, an empty tsn and Mac "AA-BB" give the
        // tip, then "AABB", then the delete suffix.
        if (tsnEntities.get(position).getSampleName().equals(TypeBean.getType17())) {
            content = DeviceLstActivityv2.this.getResources().getString(R.string.family_delete_tip)
                    + tsnEntities.get(position).getTsn().replaceAll("-", "") + getString(R.string.str_watch_tip);
        } else {
            if (TextUtils.isEmpty(tsnEntities.get(position).getTsn())) {
                content = DeviceLstActivityv2.this.getResources().getString(R.string.family_delete_tip)
                        + tsnEntities.get(position).getMac().replaceAll("-", "") + getString(R.string.str_unbinging_delete);
            } else {
                content = DeviceLstActivityv2.this.getResources().getString(R.string.family_delete_tip)
                        + tsnEntities.get(position).getTsn() + getString(R.string.str_unbinging_delete);
            }
        }

        new TipAlertDialog(this).builder().setTitle(getString(R.string.baodan_adapter_tip_title))
                .setMsg(content).setCancelable(true)
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelColor(getResources().getColor(R.color.gray))
                .setPositiveButtonColor(DeviceLstActivityv2.this.getResources().getColor(R.color.main_color_blue))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Without a network connection, confirming sends no request and shows no
                        // message.
                        if (NetworkUtils.isNetworkConnected(DeviceLstActivityv2.this)) {

                            // Server-side ads are cancelled only when a MAC was passed in and
                            // either side has LedType 1.
                            if(!TextUtils.isEmpty(mac)) {
                                if(tsnEntities.get(position).getLedType() == 1
                                        || tsnEntities.get(position).getRightLedType() == 1) {
                                    cancelAdertHttp(mac);
                                }
                            }

                            // unbindType 0 unbinds every device in the row. Jpush runs straight
                            // away, before the unbind reply, using the current tag set.
                            selectTsn(position, 0);
                            Jpush();
                        }
                    }
                }).show();
    }

    /**
     * 当智能设备，进入广告模式，点击解绑，弹出框显示
     * @param position
     * @param mac  由于表不一定连接的是当前点击的表。
     * @param unbindType
     */
    private void showCoolLedDialog(final int position, final String mac, final int unbindType) {
        // Shown when a connected device reports that it is playing an ad, so the ad is stopped
        // before the unbind.
        new TipAlertDialog(DeviceLstActivityv2.this).builder()
                .setTitle(getString(R.string.baodan_adapter_tip_title))
                .setMsg(getString(R.string.unbind_advert_tip))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelColor(getResources().getColor(R.color.gray))
                .setPositiveButtonColor(DeviceLstActivityv2.this.getResources().getColor(R.color.main_color_blue))
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // On confirm with a network connection, the ad is stopped on the device
                        // over BLE and on the server, then the row is unbound with the caller's
                        // unbindType.
                        if (NetworkUtils.isNetworkConnected(DeviceLstActivityv2.this)) {
                            // 退出广告
                            cancelDeviceAdvert(mac);
                            selectTsn(position, unbindType);
                            Jpush();
                        }
                    }
                }).show();
    }

    /**
     * 退出设备广告
     */
    public void cancelDeviceAdvert(String mac) {

        // The cancel command is built from Light1248Utils' string list and written to the MAC with
        // no write callback, so the server-side cancel does not wait for the BLE write.
        byte[] ads1byte = Light1248Utils.fromListStringToByteArray(Light1248Utils.cancelAdsDataString());
        FastBleUtils.create().getCoolLedInstance().write(mac, ads1byte, null);

        cancelAdertHttp(mac);
    }

    /**
     * 取消广告场景
     * @param mac
     */
    private void cancelAdertHttp(final String mac) {

        // The server takes dash-separated MACs, so colons are replaced. The ad list request and
        // every cancel below use this one AdvertHttp instance.
        final AdvertHttp mAdvertHttp = new AdvertHttp(com.selvetor.sz.blesdk.utils.AppSettings.getPrefString(this, "PhoneNum", ""),
                mac.replaceAll(":", "-"), null, null);

        mAdvertHttp.getMakingRevLedListNew(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure starts the whole list-and-cancel pass again for the same MAC,
                // with no count or delay.
                cancelAdertHttp(mac);
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject object = new JSONObject(response);
                    int rType = object.getInt("rType");
                    String rMessage = object.getString("rMessage");
                    if (rType == 0) {
                        // rData.AdList holds the user's ads; each entry names a left and a right
                        // MAC and a RevId.
                        JSONArray array = object.optJSONObject("rData").optJSONArray("AdList");
                        if(array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {

                                int revId = array.getJSONObject(i).getInt("RevId");
                                String leftMac = array.getJSONObject(i).getString("LeftMac");
                                String rightMac = array.getJSONObject(i).getString("RightMac");
                                // Both sides are compared after formatMac, so a difference in MAC
                                // format between server and device does not matter. An ad whose
                                // RightMac equals mac is cancelled even when its LeftMac differs.
                                if (TextUtils.equals(FastBleUtils.create().formatMac(leftMac), FastBleUtils.create().formatMac(mac))
                                        || TextUtils.equals(FastBleUtils.create().formatMac(rightMac), FastBleUtils.create().formatMac(mac))) {

                                    // Each matching ad is cancelled by its RevId in a request of
                                    // its own, so several matches send several cancels at once.
                                    mAdvertHttp.cancelAdvert(revId, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            cancelAdertHttp(mac);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                int rType = object.getInt("rType");
                                                // A cancel answered with a non-zero rType starts the
                                                // pass again, which lists the ads once more.
                                                if (rType != 0) {
                                                    cancelAdertHttp(mac);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // A non-zero rType for the list also starts the pass again. A parse error
                        // ends the pass with no repeat.
                        cancelAdertHttp(mac);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 解绑设备
     * @param position
     * @param unbindType
     */
    private void selectTsn(int position, int unbindType) {
        // The row index is sent as message 1000000 so that processMessage stores it in Postion
        // before the 3003 reply is handled.
        Message msg = new Message();
        msg.what = 1000000;
        msg.obj = position;
        sendMsg(msg);
        // Config.paraMap is a shared static map that getBindDeviceType also clears, so it is
        // cleared and refilled right before this post.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // Tsn value: the row's tsn when present; otherwise the MAC of the requested side (1 for
        // left, 2 for right); otherwise whichever MAC is non-empty, left first. With an empty tsn,
        // Mac "L" and RightMac "R", type 2 sends "R" and type 0 sends "L". When all three are
        // empty, no Tsn entry is sent.
        if(!TextUtils.isEmpty(tsnEntities.get(position).getTsn())) {
            Config.paraMap.put("Tsn", tsnEntities.get(position).getTsn());
        } else {

            if(!TextUtils.isEmpty(tsnEntities.get(position).getMac()) && unbindType == 1) {
                Config.paraMap.put("Tsn", tsnEntities.get(position).getMac());
            } else if(!TextUtils.isEmpty(tsnEntities.get(position).getRightMac()) && unbindType == 2) {
                Config.paraMap.put("Tsn", tsnEntities.get(position).getRightMac());
            } else if (!TextUtils.isEmpty(tsnEntities.get(position).getMac())) {
                Config.paraMap.put("Tsn", tsnEntities.get(position).getMac());
            } else if(!TextUtils.isEmpty(tsnEntities.get(position).getRightMac())) {
                Config.paraMap.put("Tsn", tsnEntities.get(position).getRightMac());
            }
        }

        // 0是所有表解绑，1左表解绑、2右表解绑
        Config.paraMap.put("UnBindType" , unbindType + "");
        // The dialog is hidden by a 3003 failure branch, or by the getTsn reload after a success.
        mWaitingDialogV2.showDialog(true);
        HttpUtils.httpPost("Terminal/UnBundTerminal", Config.paraMap, 3003);
    }

    /***
     * 获取设备类型，目前只有 单双向绑定。
     */
    private void getBindDeviceType() {
        // Sends an empty Token and the app version; the reply is handled as 100246 and fills
        // listData.
        Config.paraMap.clear();
        Config.paraMap.put("Token", "");
        Config.paraMap.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        HttpUtils.httpPost("/Terminal/GetBindDeviceType", Config.paraMap, 100246);
    }

}

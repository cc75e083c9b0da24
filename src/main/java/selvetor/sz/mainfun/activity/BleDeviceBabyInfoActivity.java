/*
 * Shows and edits the details of a Bluetooth device, either one unit or a left/right pair
 * identified by two MAC addresses, as a list of rows held in LIST_ITEMS and keyed by row id.
 * onCreate builds the rows that suit the model named by SampleName. OnUpdateView, from the
 * presenter contract, writes values into those rows, and refreshListView copies them into the list
 * view. A tap on a row is dispatched by its id to an editor, a password screen, a firmware update
 * screen or a reset command. For the TypeBean.getType13() model, each foot is asked for its
 * firmware version over BLE. The reply arrives on EventBus as ViewEvent 2030 and is decoded in
 * handleData; it then goes to the server, whose answer fills rows 7 and 8 and enables their update
 * tap.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.example.handringlibrary.db.view.ota.OtaReposeData;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.UserPhotosUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.pickter.HeightPickter;
import com.selvetor.sz.thermostatshoes.ota.ShoesNewVersionActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.BleDeviceBabyInfoContract;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.presenter.BleDeviceBabyInfoPresenter;
import selvetor.sz.mainfun.view.GenListViewExt;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.adapter.GenListViewItemType;
import selvetor.sz.mainfun.view.adapter.GenListViewValues;

public class BleDeviceBabyInfoActivity extends BaseActivity
        implements BleDeviceBabyInfoContract.View, AdapterView.OnItemClickListener {

    /**
     * Row id to row values. The ids are the same numbers that onItemClick switches on and that
     * OnUpdateView receives as keys. SparseArray keeps its keys sorted, so the display order
     * follows the ids and not the order in which rows were put.
     */
    private SparseArray<GenListViewValues> LIST_ITEMS = new SparseArray<>();
    private BleDeviceBabyInfoPresenter mPresenter;
    private GenListViewExt listView;
    private MyAlertDialog dialog;
    private WaitingDialog waitingDialog;
    /**
     * Empty by default. initView overwrites these with intent extras, which can be null if the
     * extra is absent.
     */
    private String LeftMac = "";
    private String RightMac = "";
    /**
     * Record id passed to the presenter and to the name editor. It is -1 when the intent carries
     * none.
     */
    private int id;
    /**
     * Not read anywhere in this class.
     */
    private String photoStr = "";
    public static final String TAG = BleDeviceBabyInfoActivity.class.getSimpleName();
    /**
     * These hold the last values shown or chosen. The pickers use them as the preselected entry.
     * Height and weight are stored without their unit suffix.
     */
    private String sex = "";
    private String height = "";
    private String weight = "";
    /**
     * Picker choices as decimal strings, filled in initListData.
     */
    private List<String> heightList = new ArrayList<>();
    private List<String> weightList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up R.id.list_view.
        setContentView(R.layout.bledevice_babyinfo_act);
        super.onCreate(savedInstanceState);

        // initListData reads SampleName, so the per-model rows only appear if SampleName was
        // already taken from the intent by this point.
        initListData();
        // Registration lets onEventMainThread receive name changes and BLE notifications. It is
        // paired with the unregister in onDestroy, which stops the bus from keeping a destroyed
        // activity alive.
        EventBus.getDefault().register(this);  // 注册
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);// 反注册
        super.onDestroy();
    }

    @Override
    public void initView() {
        waitingDialog = new WaitingDialog(this);
        // The intent keys here must match the ones startAct writes.
        LeftMac = getIntent().getStringExtra("LeftMac");
        RightMac = getIntent().getStringExtra("RightMac");
        // id defaults to -1 and both batteries default to 0 when the extras are missing. The
        // battery levels are only passed on to the firmware update screen.
        id = getIntent().getIntExtra("id", -1);
        leftBattery = getIntent().getIntExtra("leftBattery", 0);
        rightBattery = getIntent().getIntExtra("rightBattery", 0);

        mPresenter = new BleDeviceBabyInfoPresenter(this, id);
        // SampleName keeps its "" default when the extra is absent, so the many SampleName.equals
        // calls never run on null.
        if (getIntent().getStringExtra("SampleName") != null) {
            SampleName = getIntent().getStringExtra("SampleName");
        }
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The update taps on rows 7 and 8 stay inactive until a server answer reports a newer
        // version for that foot.
        isLeftEnable = false;
        isRightEnable = false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The presenter loads the device details for the stored phone number and both MACs. Its
        // results come back to OnUpdateView.
        mPresenter.getMacDeviceDetail(AppSettings.getPrefString(this, "PhoneNum", ""), LeftMac, RightMac);

        // Only the TypeBean.getType13() model takes part in the BLE version query, and only for a
        // foot that has a MAC.
        if (!TextUtils.isEmpty(LeftMac) && SampleName.equals(TypeBean.getType13())) {
            testBleConnect();
        }
        if (!TextUtils.isEmpty(RightMac) && SampleName.equals(TypeBean.getType13())) {
            testRightBleConnect();
        }
    }

    /**
     * Shows the waiting dialog for a foot that is not connected yet.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    private void connSuccess() {
        // Hides the dialog, then writes a one-byte command to the left foot. The answer does not
        // come back here: it arrives as a notification handled by handleData when its first byte
        // is 0x15.
        waitingDialog.showDialog(false);
        FastBleUtils.create().getSensorInstance().write(LeftMac, new byte[]{0x16}, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                Log.d(TAG, "获取版本成功:" + LeftMac);
            }

            // If the write fails, the server is queried with a placeholder version instead, so row
            // 7 still gets a value.
            @Override
            public void onWriteFailure() {
                initLeftVersion();
            }
        });
    }

    private void connRightSuccess() {
        // Mirror of connSuccess for the right foot. On write failure it falls back to
        // initRightVersion.
        waitingDialog.showDialog(false);
        FastBleUtils.create().getSensorInstance().write(RightMac, new byte[]{0x16}, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                Log.d(TAG, "获取版本成功:" + RightMac);
            }

            @Override
            public void onWriteFailure() {
                initRightVersion();
            }
        });
    }

    /**
     * Receives the version text decoded by handleData, records it as the left foot's current
     * version and reports it to the server. An empty string is ignored, so no request is made.
     */
    private void onDeviceCallback(String data) {
        if (!TextUtils.isEmpty(data)) {
            oldLeftVersion = data;
            MLog.INSTANCE.d("版本号:" + oldLeftVersion);
            Map<String, String> params = new HashMap<>();
            params.put("SoftVersion", "" + oldLeftVersion);
            params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
            params.put("LeftMac", LeftMac);
            params.put("RightMac", "");
            params.put("Token", "");
            // The first post sends the version as SoftVersion. checkUpdate follows only if the
            // reply's rType is 0. A network failure and a reply without rType are both dropped
            // without any change to the list.
            HttpUtils.post(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo", params, new IHttpUtilsCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        if (new JSONObject(data).getInt("rType") == 0) {
                            checkUpdate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, String data) {
                }
            });
        }
    }

    /**
     * Right-foot counterpart of onDeviceCallback, with LeftMac sent empty.
     */
    private void onRightDeviceCallback(String data) {
        if (!TextUtils.isEmpty(data)) {
            oldRightVersion = data;
            MLog.INSTANCE.d("版本号:" + oldRightVersion);
            Map<String, String> params = new HashMap<>();
            params.put("SoftVersion", "" + oldRightVersion);
            params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
            params.put("LeftMac", "");
            params.put("RightMac", RightMac);
            params.put("Token", "");
            HttpUtils.post(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo", params, new IHttpUtilsCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        if (new JSONObject(data).getInt("rType") == 0) {
                            checkRightUpdate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, String data) {
                }
            });
        }
    }

    /**
     * Queries the same endpoint with the version under DeviceSoftwareVersion and reads the newest
     * version and download URL for the right foot from the reply.
     */
    private void checkRightUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceSoftwareVersion", "" + oldRightVersion);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("LeftMac", "");
        params.put("RightMac", RightMac);
        params.put("Token", "");
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo")
                .params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any request failure only closes the waiting dialog. Row 8 keeps its
                        // previous text.
                        showWaiting(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showWaiting(false);
                        try {
                            OtaReposeData otaReposeData = new Gson().fromJson(response, OtaReposeData.class);
                            newRightVersion = otaReposeData.getRData().getNewVersion();
                            rightUpdateUrl = otaReposeData.getRData().getSoftwareUrl();
                        } catch (RuntimeException e) {
                            return; // an error reply carries no data object
                        }
                        // Row 8 exists only for the TypeBean.getType13() model, which is the only
                        // model that reaches this code.
                        GenListViewValues values = LIST_ITEMS.get(8);
                        // With no newer version, the row shows the current one and the tap stays
                        // disabled. For example, if the reply has an empty version while the foot
                        // reported "1.2", row 8 shows "1.2".
                        if (TextUtils.isEmpty(newRightVersion)) {
                            values.setStringValue(oldRightVersion);
                        } else {
                            isRightEnable = true;
                            values.setStringValue(newRightVersion);
                        }

                        // OkHttp callbacks may not be on the main thread, so the list rebuild is
                        // posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView();
                            }
                        });
                    }
                });
    }

    /**
     * Left-foot counterpart of checkRightUpdate. It fills row 7, newLeftVersion, leftUpdateUrl and
     * isLeftEnable.
     */
    private void checkUpdate() {
        Map<String, String> params2 = new HashMap<>();
        params2.put("DeviceSoftwareVersion", "" + oldLeftVersion);
        params2.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params2.put("LeftMac", LeftMac);
        params2.put("RightMac", "");
        params2.put("Token", "");
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo")
                .params(params2).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showWaiting(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showWaiting(false);
                        try {
                            OtaReposeData otaReposeData = new Gson().fromJson(response, OtaReposeData.class);
                            newLeftVersion = otaReposeData.getRData().getNewVersion();
                            leftUpdateUrl = otaReposeData.getRData().getSoftwareUrl();
                        } catch (RuntimeException e) {
                            return; // an error reply carries no data object
                        }
                        // Row 7 is created together with row 8 for the TypeBean.getType13() model
                        // only.
                        GenListViewValues values = LIST_ITEMS.get(7);
                        if (TextUtils.isEmpty(newLeftVersion)) {
                            values.setStringValue(oldLeftVersion);
                        } else {
                            values.setStringValue(newLeftVersion);
                            isLeftEnable = true;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView();
                            }
                        });
                    }
                });
    }

    /**
     * Does nothing while Bluetooth is off. If the left foot is already connected, it asks for the
     * version at once; otherwise it only shows the waiting dialog.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                connectBle();
            } else {
                connSuccess();
            }
        }
    }

    /**
     * Same as testBleConnect, applied to RightMac.
     */
    private void testRightBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(RightMac) && !FastBleUtils.create().isConnected(RightMac)) {
                connectBle();
            } else {
                connRightSuccess();
            }
        }
    }

    /**
     * The old versions stay null until a version is known. They are set by a device reply, or to
     * "0.0.1" by the fallback queries. The new versions and URLs come from the server.
     */
    private String oldLeftVersion, newLeftVersion;
    private String oldRightVersion, newRightVersion;
    private String leftUpdateUrl, rightUpdateUrl;
    private int leftBattery, rightBattery;
    /**
     * These flags gate the OTA taps in onItemClick. Each flag is set only when the server names a
     * newer version.
     */
    private boolean isLeftEnable, isRightEnable;

    /**
     * 初始化左脚信息
     */
    private void initLeftVersion() {
        // A version already reported by the device takes precedence, so the placeholder query is
        // skipped once oldLeftVersion is set.
        if (oldLeftVersion != null) return;
        Map<String, String> params2 = new HashMap<>();
        // Fixed placeholder sent because the device's real version could not be read.
        params2.put("DeviceSoftwareVersion", "0.0.1");
        params2.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params2.put("LeftMac", LeftMac);
        params2.put("RightMac", "");
        params2.put("Token", "");
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo")
                .params(params2).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showWaiting(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showWaiting(false);
                        // Set only when a response arrives. After a request error oldLeftVersion
                        // stays null, so a later write failure can try this query again.
                        oldLeftVersion = "0.0.1";
                        try {
                            OtaReposeData otaReposeData = new Gson().fromJson(response, OtaReposeData.class);
                            newLeftVersion = otaReposeData.getRData().getNewVersion();
                            leftUpdateUrl = otaReposeData.getRData().getSoftwareUrl();
                        } catch (RuntimeException e) {
                            return; // an error reply carries no data object
                        }
                        // Same row update as in checkUpdate, but the fallback text is the
                        // placeholder "0.0.1".
                        GenListViewValues values = LIST_ITEMS.get(7);
                        if (TextUtils.isEmpty(newLeftVersion)) {
                            values.setStringValue(oldLeftVersion);
                        } else {
                            values.setStringValue(newLeftVersion);
                            isLeftEnable = true;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView();
                            }
                        });
                    }
                });
    }

    /**
     * 初始化右脚信息
     */
    private void initRightVersion() {
        // Right-foot twin of initLeftVersion, writing row 8 and the right-foot fields.
        if (oldRightVersion != null) return;
        Map<String, String> params2 = new HashMap<>();
        params2.put("DeviceSoftwareVersion", "0.0.1");
        params2.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params2.put("LeftMac", "");
        params2.put("RightMac", RightMac);
        params2.put("Token", "");
        OkHttpUtils.post().url(Config.URL + "Bluetooth/GetDeviceSoftwareVersionInfo")
                .params(params2).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showWaiting(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showWaiting(false);
                        // Set before parsing, so even an unparseable reply blocks further
                        // placeholder queries for this foot.
                        oldRightVersion = "0.0.1";
                        try {
                            OtaReposeData otaReposeData = new Gson().fromJson(response, OtaReposeData.class);
                            newRightVersion = otaReposeData.getRData().getNewVersion();
                            rightUpdateUrl = otaReposeData.getRData().getSoftwareUrl();
                        } catch (RuntimeException e) {
                            return; // an error reply carries no data object
                        }
                        GenListViewValues values = LIST_ITEMS.get(8);
                        if (TextUtils.isEmpty(newRightVersion)) {
                            values.setStringValue(oldRightVersion);
                        } else {
                            isRightEnable = true;
                            values.setStringValue(newRightVersion);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView();
                            }
                        });
                    }
                });
    }

    /**
     * Defaults to empty so the equality checks below are safe when the intent has no model name.
     */
    private String SampleName = "";

    /**
     * 初始化list 数据
     */
    private void initListData() {
        // 头像
        LIST_ITEMS.put(0, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ICON,
                0, getResources().getString(R.string.baby_img), R.drawable.bbxx_tx, null, null, null));
        // Rows 0, 1 and 12 are added for every model; the rest depend on SampleName. For
        // TypeBean.getType13() the result is rows 0 to 9 plus 12, eleven rows in all. For
        // TypeBean.getType20() it is rows 0, 1, 5, 10, 11 and 12.
        LIST_ITEMS.put(1, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                1, getResources().getString(R.string.device_name), -1, null, null, null));

        // This group gets a serial-number row 5 whose label depends on the model, and a right-foot
        // row 6 when a right MAC exists.
        if (!TextUtils.isEmpty(SampleName) && (SampleName.equals(TypeBean.getType24()) || SampleName.equals(TypeBean.getType13())
                || SampleName.equals(TypeBean.getType14()) || SampleName.equals(TypeBean.getType12()) ||
                SampleName.equals(TypeBean.getType15()) || SampleName.equals(TypeBean.getType16())
                || SampleName.equals(TypeBean.getType18()))) {
            // TypeBean.getType24() gets no sex, height or weight rows.
            if (!SampleName.equals(TypeBean.getType24()) && !SampleName.equals(TypeBean.getType11()) && !SampleName.equals(TypeBean.getType19())) {
                LIST_ITEMS.put(2, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                        2, getResources().getString(R.string.str_sex), -1, null, null, null));
                LIST_ITEMS.put(3, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                        3, getResources().getString(R.string.str_hight), -1, null, null, null));
                LIST_ITEMS.put(4, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                        4, getResources().getString(R.string.str_tz), -1, null, null, null));
            }
            // Row 5's label names the kind of serial number. Types 16 and 18 get one label, types
            // 24 and 19 the generic serial label, and the rest of the group the left-foot label.
            if (SampleName.equals(TypeBean.getType16()) || SampleName.equals(TypeBean.getType18())) {
                LIST_ITEMS.put(5, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                        5, getResources().getString(R.string.tsn_number), -1, null, null, null));
            } else if (SampleName.equals(TypeBean.getType24()) || SampleName.equals(TypeBean.getType19())) {
                LIST_ITEMS.put(5, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                        5, getResources().getString(R.string.babay_info_serial_number), -1, null, null, null));
            } else {
                LIST_ITEMS.put(5, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                        5, getResources().getString(R.string.str_zjch), -1, null, null, null));
            }
            if (!TextUtils.isEmpty(RightMac)) {
                LIST_ITEMS.put(6, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                        6, getResources().getString(R.string.str_yjch), -1, null, null, null));
            }
        } else if (SampleName.equals(TypeBean.getType19()) || SampleName.equals(TypeBean.getType20())
                || SampleName.equals(TypeBean.getType21()) || SampleName.equals(TypeBean.getType6())
                || SampleName.equals(TypeBean.getType9()) || SampleName.equals(TypeBean.getType26())) {
            LIST_ITEMS.put(5, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                    5, getResources().getString(R.string.babay_info_serial_number), -1, null, null, null));
        }

        // Types 11 to 15 count as paired devices. The flag is stored in shared preferences, and
        // rows 5 and 6 are forced to the left-foot and right-foot labels, replacing any row 5 put
        // above.
        if (!SampleName.equals(TypeBean.getType11()) && !SampleName.equals(TypeBean.getType12()) &&
                !SampleName.equals(TypeBean.getType13()) && !SampleName.equals(TypeBean.getType14())
                && !SampleName.equals(TypeBean.getType15())) {
            SharedPreferencesUtils.putString("IsDoubleDevice", "false");
        } else {
            SharedPreferencesUtils.putString("IsDoubleDevice", "true");
            LIST_ITEMS.put(5, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                    5, getResources().getString(R.string.str_zjch), -1, null, null, null));
            LIST_ITEMS.put(6, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                    6, getResources().getString(R.string.str_yjch), -1, null, null, null));
        }
        // Only this model gets the two firmware version rows and the reset row 9.
        if (SampleName.equals(TypeBean.getType13())) {
            // OTA升级
            LIST_ITEMS.put(7, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                    7, getResources().getString(R.string.item_key_left_version), -1, null, null, null));
            LIST_ITEMS.put(8, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                    8, getResources().getString(R.string.item_key_right_version), -1, null, null, null));

            LIST_ITEMS.put(9, new GenListViewValues(GenListViewItemType.ITEM_TEXT_ARROW,
                    9, getResources().getString(R.string.reset), -1, null, null, null));
        }
        // Change-password row 10 for these models. Types 19 and 24 get it without the
        // find-password row 11.
        if (SampleName.equals(TypeBean.getType11()) || SampleName.equals(TypeBean.getType12()) || SampleName.equals(TypeBean.getType14())
                || SampleName.equals(TypeBean.getType15()) || SampleName.equals(TypeBean.getType19())
                || SampleName.equals(TypeBean.getType20()) || SampleName.equals(TypeBean.getType21())
                || SampleName.equals(TypeBean.getType24())) {

            LIST_ITEMS.put(10, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                    10, getResources().getString(R.string.change_passwords), -1, null, null, null));
            if (SampleName.equals(TypeBean.getType11()) || SampleName.equals(TypeBean.getType12()) || SampleName.equals(TypeBean.getType14())
                    || SampleName.equals(TypeBean.getType15()) || SampleName.equals(TypeBean.getType20())
                    || SampleName.equals(TypeBean.getType21())) {
                LIST_ITEMS.put(11, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                        11, getResources().getString(R.string.find_back_password), -1, null, null, null));
            }
        }

        LIST_ITEMS.put(12, new GenListViewValues(GenListViewItemType.ITEM_TEXT_TEXT,
                12, getResources().getString(R.string.register_date), -1, null, null, null));

        // Clearing first keeps the lists from doubling if this method runs again.
        weightList.clear();
        heightList.clear();
        // Weight choices are 1 to 200, which is 200 entries. Height choices are 50 to 200, which
        // is 151 entries.
        for (int i = 1; i <= 200; i++) {
            weightList.add(i + "");
        }
        for (int i = 50; i <= 200; i++) {
            heightList.add(i + "");
        }
    }


    /**
     * Posts to the main thread because the network callbacks call this from their own thread.
     */
    @Override
    public void showWaiting(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingDialog.showDialog(show);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before initView has found the list are ignored.
        if (listView == null) {
            return;
        }

        // The switch uses the row's id rather than the position, because the set of rows, and so
        // the positions, differ by model.
        GenListViewValues data = listView.getItemValue(position);
        if (data != null) {
            switch (data.getId()) {
                case 0: // 头像
                    // The photo picker opens only with a network connection, since the chosen
                    // photo is uploaded at once.
                    if (NetworkUtils.isNetworkConnected(this)) {
                        changHeadImage();
                    }
                    break;
                case 1: // 名称
                    changName();
                    break;
                case 2:// 性别
                    changSex();
                    break;
                case 3:// 身高
                    changHeight();
                    break;
                case 4:// 体重
                    changWeight();
                    break;
                case 7:// OTA升级
                    // Opening the update screen needs both a download URL and a newer version from
                    // the server. Otherwise the user is told the firmware is current.
                    if (!TextUtils.isEmpty(leftUpdateUrl) && isLeftEnable) {
                        // Dashes in the stored MAC are turned into colons for the update screen.
                        // Request code 32 is checked again in onActivityResult.
                        startActivityForResult(ShoesNewVersionActivity.Companion.
                                getStartIntent(this, oldLeftVersion, newLeftVersion, leftUpdateUrl, LeftMac.replace('-', ':'), leftBattery), 32);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.is_new_version));
                    }
                    break;
                case 8:// OTA升级
                    if (!TextUtils.isEmpty(rightUpdateUrl) && isRightEnable) {
                        startActivityForResult(ShoesNewVersionActivity.Companion.
                                getStartIntent(this, oldRightVersion, newRightVersion, rightUpdateUrl, RightMac.replace('-', ':'), rightBattery), 32);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.is_new_version));
                    }
                    break;
                case 9: //还原
                    // Reset applies only to the TypeBean.getType13() model. For other models a tap
                    // on row 9 does nothing, though only this model creates that row.
                    if (SampleName.equals(TypeBean.getType13())) {
                        // With neither foot connected, the user is told so and no command is sent.
                        if (!FastBleUtils.create().isConnected(LeftMac) && !FastBleUtils.create().isConnected(RightMac)) {
                            Toast.makeText(this, getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!TextUtils.isEmpty(LeftMac)) {
                            if (FastBleUtils.create().isConnected(LeftMac)) {
                                // A one-byte command is written to each connected foot on its own.
                                // Each foot gets its own success or failure toast, prefixed with
                                // the left or right foot label.
                                FastBleUtils.create().getSensorInstance().write(LeftMac, new byte[]{0x11}, new FastBleUtils.OnBleWriteListener() {
                                    @Override
                                    public void onWriteSuccess() {
                                        ToastUtil.showToast(MyApplication.getAppContext(), getString(R.string.str_zj) + getString(R.string.str_send_success));
                                    }

                                    @Override
                                    public void onWriteFailure() {
                                        ToastUtil.showToast(MyApplication.getAppContext(), getString(R.string.str_zj) + getString(R.string.device_send_fail));
                                    }
                                });
                            }
                        }
                        // This is not an else branch, so both feet are reset when both are
                        // connected.
                        if (!TextUtils.isEmpty(RightMac)) {
                            if (FastBleUtils.create().isConnected(RightMac)) {
                                FastBleUtils.create().getSensorInstance().write(RightMac, new byte[]{0x11}, new FastBleUtils.OnBleWriteListener() {
                                    @Override
                                    public void onWriteSuccess() {
                                        ToastUtil.showToast(MyApplication.getAppContext(), getString(R.string.str_yj) + getString(R.string.str_send_success));
                                    }

                                    @Override
                                    public void onWriteFailure() {
                                        ToastUtil.showToast(MyApplication.getAppContext(), getString(R.string.str_yj) + getString(R.string.device_send_fail));
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 10:// 修改密码
                    // Rows 5, 6 and 12 have no case here, so tapping them has no effect.
                    UpdateBindPWDActivity.startAct(this, LeftMac, RightMac, SampleName);
                    break;
                case 11:// 找回密码
                    // The find-password screen gets both MACs and an empty start_type.
                    startActivity(new Intent(this, FindPassWordActivity.class).
                            putExtra("start_type", "").putExtra("left_mac", LeftMac).
                            putExtra("right_mac", RightMac));

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful firmware update is only logged. The version rows are not requeried here.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            Logger.i("requestCode 固件升级成功:");
        }
    }

    /**
     * 修改头像
     */
    private void changHeadImage() {
        UserPhotosUtils.selectUserPhotos(this, new UserPhotosUtils.IUserPhotosCallBack() {
            @Override
            public void onResult(Bitmap path) {
                // A cancelled selection gives null and submits nothing.
                if (path == null) {
                    return;
                }
                // The network is checked again because it may have dropped while the user was
                // choosing a photo.
                if (!NetworkUtils.isNetworkConnected(BleDeviceBabyInfoActivity.this))
                    return;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), path);
                // Key 0 matches the head-photo row id. The presenter receives the image as a
                // drawable.
                mPresenter.submitDeviceInfo(0, bitmapDrawable, LeftMac, RightMac);
            }
        });
    }

    /**
     * 修改名称
     */
    private void changName() {
        // The current name from row 1 is passed so the editor can start from it.
        GenListViewValues data = LIST_ITEMS.get(1);
        String value = data.getStringValue();
        // The edited name is not written back here. Row 1 is updated when an event 2029 carries a
        // non-empty name.
        UpdateDeviceNameActivity.startAct(this, LeftMac, RightMac, id, value);

    }

    /**
     * 修改性别
     */
    private void changSex() {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.baby_sex_boy), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sex = getResources().getString(R.string.baby_sex_boy);
                                // Each option submits the localized label text under key 2, the
                                // sex row id.
                                mPresenter.submitDeviceInfo(2, sex, LeftMac, RightMac);
                            }
                        })
                .addSheetItem(getString(R.string.baby_sex_gril), ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sex = getResources().getString(R.string.baby_sex_gril);
                                mPresenter.submitDeviceInfo(2, sex, LeftMac, RightMac);
                            }
                        })
                .setCancel(getResources().getString(R.string.str_cancel),
                        getResources().getColor(R.color.main_color_blue))
                .show();
    }

    /**
     * 修改身高
     */
    private void changHeight() {
        // The picker preselects the current height, which is "" until OnUpdateView or an earlier
        // choice sets it. str_lm is the unit label shown beside the values.
        HeightPickter.setSelectCallBack(this, heightList, height,
                getResources().getString(R.string.str_lm), new HeightPickter.SelectCallBack() {
                    @Override
                    public void onResult(String data, int i) {
                        height = data;
                        // The raw picked value, without "cm", is stored and submitted under key 3.
                        mPresenter.submitDeviceInfo(3, height, LeftMac, RightMac);

                    }
                });

    }

    /**
     * 修改体重
     */
    private void changWeight() {
        // Same picker as for height, over weightList with the str_kg unit label, submitted under
        // key 4.
        HeightPickter.setSelectCallBack(this, weightList, weight,
                getResources().getString(R.string.str_kg), new HeightPickter.SelectCallBack() {
                    @Override
                    public void onResult(String data, int i) {
                        weight = data;
                        mPresenter.submitDeviceInfo(4, weight, LeftMac, RightMac);
                    }
                });
    }

    @Override
    public void OnUpdateView(SparseArray<Object> data) {
        // Each key of data is a row id. Values for rows this model does not show are ignored
        // because LIST_ITEMS has no entry for them.
        if (data != null) {
            int len = data.size();
            try {
                for (int i = 0; i < len; i++) {
                    int key = data.keyAt(i);
                    // A value of an unexpected type throws ClassCastException. The catch below
                    // then stops the remaining keys, but the list is still refreshed.
                    GenListViewValues values = LIST_ITEMS.get(key);
                    if (values != null) {
                        // Data for row 10 is never applied, so the change-password row keeps its
                        // label only.
                        if (key == 10) {
                            continue;
                        }
                        switch (key) {
                            case 0:// 头像
                                String headPic = (String) data.valueAt(i);
                                if (!StringUtils.isEmpty(headPic)) {
                                    values.setHeadPic(headPic);
                                    // Clearing the number and drawable makes the row show the
                                    // downloaded photo instead of the built-in default icon.
                                    values.setNumValue(-1);
                                    values.setDrawableValue(null);
                                }
                                break;
                            case 1:// 名称
                                String deviceName = (String) data.valueAt(i);
                                if (!StringUtils.isEmpty(deviceName)) {
                                    values.setStringValue(deviceName);
                                }
                                break;
                            case 2:// 性别
                                sex = (String) data.valueAt(i);
                                if (!StringUtils.isEmpty(sex)) {
                                    values.setStringValue(sex);
                                }
                                break;
                            case 3:// 身高
                                // The value may be a number or a string; concatenation handles
                                // both. For example, 120 becomes "120", which is stored raw and
                                // shown as "120cm".
                                height = data.valueAt(i) + "";
                                if (!StringUtils.isEmpty(height)) {
                                    values.setStringValue(height + "cm");
                                }
                                break;
                            case 4:// 体重
                                weight = data.valueAt(i) + "";
                                if (!StringUtils.isEmpty(weight)) {
                                    values.setStringValue(weight + "kg");
                                }
                                break;
                            case 5:// 左脚
                                // The serial rows are display only.
                                values.setEnabled(false);
                                String zSN = (String) data.valueAt(i);
                                // For paired types 11 to 15, an empty serial shows the "not bound"
                                // text. Other models keep whatever text the row had.
                                if (SampleName.equals(TypeBean.getType11()) || SampleName.equals(TypeBean.getType12())
                                        || SampleName.equals(TypeBean.getType13()) || SampleName.equals(TypeBean.getType14())
                                        || SampleName.equals(TypeBean.getType15())) {
                                    if (!StringUtils.isEmpty(zSN)) {
                                        values.setStringValue(zSN);
                                    } else {
                                        values.setStringValue(getString(R.string.not_bind_device));
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(zSN)) {
                                        values.setStringValue(zSN);
                                    }
                                }
                                break;
                            case 6:// 右脚
                                values.setEnabled(false);
                                String yI = (String) data.valueAt(i);
                                if (SampleName.equals(TypeBean.getType11()) || SampleName.equals(TypeBean.getType12())
                                        || SampleName.equals(TypeBean.getType13()) || SampleName.equals(TypeBean.getType14())
                                        || SampleName.equals(TypeBean.getType15())) {
                                    if (!StringUtils.isEmpty(yI)) {
                                        values.setStringValue(yI);
                                    } else {
                                        values.setStringValue(getString(R.string.not_bind_device));
                                    }

                                } else {
                                    if (!StringUtils.isEmpty(yI)) {
                                        values.setStringValue(yI);
                                    }
                                }
                                break;
                            case 12:// 注册日期
                                // The registration date row is display only and keeps its old text
                                // when the value is empty.
                                values.setEnabled(false);
                                String startTime = (String) data.valueAt(i);
                                if (!StringUtils.isEmpty(startTime)) {
                                    values.setStringValue(startTime);
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

        }
        // The refresh runs even when data is null or an exception stopped the loop, so the list
        // always shows the latest row values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshListView();
            }
        });
    }

    /**
     * 更新列表
     */
    private void refreshListView() {
        // valueAt walks keys in ascending order, so the list shows rows in id order. Row 12, the
        // registration date, is therefore always last.
        final int len = LIST_ITEMS.size();
        Logger.i("refreshListView() len = " + len);
        List<GenListViewValues> newList = new ArrayList<GenListViewValues>(len);
        for (int i = 0; i < len; i++) {
            newList.add(LIST_ITEMS.valueAt(i));
        }
        // The list is replaced as a whole with a fresh copy each time.
        if (listView != null) {
            listView.setItems(newList);
            listView.updateListView();
        }

    }

    @Override
    public void processMessage(Message msg) {
    }

    @Override
    public <T> void OnSuccess(T data) {
    }

    @Override
    public <T> void OnError(T data) {
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Public entry for other code to make the presenter reload the view.
     */
    public void updateData() {
        Logger.i("updateData()");
        mPresenter.updateView();
    }

    /**
     * 详细信息
     *
     * @param context
     * @param data
     */
    public static void startAct(Context context, TerminalBean data) {
        // Builds the intent with the keys that initView reads. The left MAC is taken from the
        // record's main MAC.
        Intent intent = new Intent(context, BleDeviceBabyInfoActivity.class);
        intent.putExtra("RightMac", data.getRightMac());
        intent.putExtra("LeftMac", data.getMac());
        intent.putExtra("HeadPortrait", data.getUserPicHead());
        intent.putExtra("SampleName", data.getSampleName());
        intent.putExtra("Name", data.getName());
        intent.putExtra("IsType", 2);
        intent.putExtra("id", data.getId());
        intent.putExtra("leftBattery", data.getBattery());
        intent.putExtra("rightBattery", data.getRightBattery());
        context.startActivity(intent);
    }

    /**
     * Delivery on the main thread lets the handlers refresh the list directly. Null events are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        if (event != null) {
            onEventReceive(event);
        }
    }

    public void onEventReceive(ViewEvent event) {
        int eventType = event.getEvent();
        switch (eventType) {
            // Event 2029 carries a new device name for row 1. An empty name leaves the row
            // unchanged, but the list is refreshed either way.
            case 2029:
                String name = event.getMessage_Content();
                GenListViewValues nameData = LIST_ITEMS.get(1);
                if (!TextUtils.isEmpty(name)) {
                    nameData.setStringValue(name);
                }
                refreshListView();
                break;
            // Event 2030 is a BLE notification. The notifying device's MAC is compared with each
            // stored MAC after formatMac converts it to the library's form.
            case 2030:
                NotifyDataBean value = (NotifyDataBean) event.getData();
                BleDevice bleDevice = value.getBleDevice();
                // The two checks are independent, so a notification goes to whichever foot it
                // matches.
                if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                    handleData(LeftMac, value.getData());
                }
                if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                    handleData(RightMac, value.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the stored MAC rather than the notifying device's one, so the equality checks below
     * match the fields exactly.
     */
    private void handleData(String mac, byte[] data) {
        if (data == null) return;
        // Only notifications whose first byte is 0x15 are treated as a version reply. Any other
        // first byte is ignored.
        if (0x15 == data[0]) {
            StringBuilder asciiCode = new StringBuilder();
            // Reads bytes 2 through 11, ten bytes in all. Each byte's decimal text is decoded to
            // characters and appended.
            for (int i = 2; i < 6 * 2; i++) {
                // For example, a byte of 49 becomes "49", which versionAscii turns into the
                // character with code 49, '1'. A one-digit byte value adds nothing.
                asciiCode.append(versionAscii(data[i] + ""));
            }
            // The decoded text goes to the matching foot's callback. That callback reports it to
            // the server.
            if (mac.equals(LeftMac)) {
                onDeviceCallback(asciiCode.toString());
            } else if (mac.equals(RightMac)) {
                onRightDeviceCallback(asciiCode.toString());
            }
        }
    }

    /**
     * Reads a string of decimal digits two at a time, turning each pair into the character with
     * that code. For example, "4950" gives "12".
     */
    public static String versionAscii(String ASCII) {
        StringBuilder ret = new StringBuilder();
        // The bound length - 1 stops before a trailing odd digit. For example, "100" yields only
        // the character with code 10, and "5" yields "".
        for (int i = 0; i < ASCII.length() - 1; i += 2) {
            ret.append((char) Integer.parseInt(ASCII.substring(i, i + 2), 10));
        }
        return ret.toString();
    }
}

/*
 * Scans for Bluetooth LE devices of the kind named by the launching intent, lists the ones whose
 * advertised name matches, and takes the user through choosing and authorising them before passing
 * the chosen addresses to the next screen. Each return to the screen starts a scan that restarts
 * itself whenever a run completes. A countdown started with the scan opens a timeout screen if
 * nothing was found. Tapping a row asks the server whether the device is already bound, may ask
 * for a password checked by a second request, then stores the address as Left_Mac or Right_Mac.
 * startConnect stops scanning and JumpBind opens the bind or sex-setting screen, then clears the
 * selection and both lists, while a sticky ViewEvent with code 1003 closes this screen.
 */
package com.selvetor.sz.devicebind.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.activity.ScanTimeOutActivity;
import com.selvetor.sz.common.andBle.ble.AndBleScanner;
import com.selvetor.sz.common.andBle.ble.bean.ScanInfo;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ListViewItem;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.CircleAnimation;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.DeviceConnectDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.devicebind.R;
import com.selvetor.sz.devicebind.adpater.BleDeviceScanAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BleDeviceScanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "MessageScanActivity";
    private ImageView image_view_scan = null;
    private ListView listView = null;
    private WaitingDialog mWaitingDialog = null;
    CircleAnimation scanAnimation = null;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult compares against it to tell
     * that prompt's result apart from any other.
     */
    private int REQUEST_ENABLE_BT = 1004;
    private TextView scan_default_tv;
    private LinearLayout user_selector_device;
    private LinearLayout left_device_ll, right_device_ll;
    private TextView left_device_name, right_device_name, title_sacn;
    private Button bind_scan;
    private ImageView Left_close, Right_close;
    private Handler handl;
    /**
     * Addresses chosen for each side. An empty string means that side is unchosen: every check
     * uses TextUtils.isEmpty, and the close buttons and ClearView reset them to "".
     */
    private String Right_Mac = "", Left_Mac = "";
    /**
     * Per-row state handed to the adapter through setListViewItem. It is kept in step with
     * bleList: Scan appends to both together, and CloseObject clears both.
     */
    private ArrayList<ListViewItem> items_device = null;
    private BleDeviceScanAdapter list_adapter;
    private BluetoothManager bluetoothManager;
    /**
     * Set false while JumpBind launches the next screen and back to true before it returns, so a
     * nested call made during that launch does nothing.
     */
    private boolean isFirst = true;
    private TitleBarView scan_tb;
    /**
     * Gate for startScan. It is false after Bluetooth turns off or the enable prompt is declined,
     * so onResume neither scans nor re-prompts until the state callback or an accepted prompt sets
     * it true again.
     */
    private boolean isRefuse = true;
    private AndBleScanner mScanner;
    private Disposable scanDisposable;
    /**
     * Scanned devices in display order, handed to the adapter when it is built. CountDownPlayTimer
     * checks its size to decide whether anything was found.
     */
    private List<ScanInfo> bleList = new ArrayList<>();
    /**
     * Read from the intent in initView, defaulting to 0. It picks the advertised-name filter,
     * whether one or two devices are needed, and which screen JumpBind opens.
     */
    private int deviceType = -1;
    /**
     * Countdown restarted with each scan animation. It is cancelled once bleList has entries, or
     * when scanning stops.
     */
    CountDownTimer reConnectionTime = null;
    private String DeviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registration comes before the layout and super.onCreate. Because the subscriber is
        // sticky, a 1003 event posted earlier is delivered as soon as registration happens, and it
        // finishes the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ble_device_scan);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The same 30 is passed to CountDownPlayTimer and CircleAnimation. Each searchBle run
        // completes on this timeout, and Scan then starts the next run.
        mScanner = new AndBleScanner.Builder()
                .setScanTimeOut(30)
                .build();
        // A missing extra gives 0, which matches none of the name filters in Scan, so no device
        // would ever be listed.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // May be null when the extra is absent. It is only forwarded to ScanTimeOutActivity.
        DeviceName = getIntent().getStringExtra("DeviceName");
        handl = new Handler();
        image_view_scan = findViewById(R.id.button_scan_device);
        scan_default_tv = findViewById(R.id.scan_default_tv);
        listView = findViewById(R.id.scan_device_list);
        user_selector_device = findViewById(R.id.user_selector_device);
        left_device_ll = findViewById(R.id.left_device_ll);
        right_device_ll = findViewById(R.id.right_device_ll);
        left_device_name = findViewById(R.id.left_device_name);
        right_device_name = findViewById(R.id.right_device_name);
        title_sacn = findViewById(R.id.title_sacn);
        bind_scan = findViewById(R.id.bind_scan);
        Right_close = findViewById(R.id.right_close);
        Left_close = findViewById(R.id.left_close);
        scan_tb = findViewById(R.id.scan_tb);

        listView.setOnItemClickListener(this);
        // The close and bind buttons all go to onClick below, which tells them apart by view id.
        Right_close.setOnClickListener(this);
        Left_close.setOnClickListener(this);
        bind_scan.setOnClickListener(this);
        // The list stays hidden until a countdown tick finds bleList non-empty.
        listView.setVisibility(View.GONE);
        // Only type 9 gets the extra help button.
        if (deviceType == 9) {
            findViewById(R.id.can_not_find_device_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.can_not_find_device_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CanNotFindDeviceDetailActivity.startAct(BleDeviceScanActivity.this);
                }
            });
        }
        // Types 10 to 13 hide the title bar's right text, whose click handler is set in initData.
        if (deviceType == 10 || deviceType == 11 || deviceType == 12 || deviceType == 13) {
            scan_tb.setRight_tv_Visible(false);
        }
    }

    @Override
    public void initData() {
        // Built once over bleList. onItemClick reads each row's ScanInfo back through
        // getItem(position).
        if (list_adapter == null) {
            list_adapter = new BleDeviceScanAdapter(this, bleList);
        }
        listView.setAdapter(list_adapter);
        if (items_device == null) {
            items_device = new ArrayList<>();
        }
        // The manager writes the Bluetooth state into the given text view and reports changes to
        // BluetoothStateChangCallBack, which restarts or stops scanning.
        bluetoothManager = new BluetoothManager(this).setTipsView(findViewById(R.id.text_view_bluetooth_state))
                .setStateChangCallBack(BluetoothStateChangCallBack);

        // The title bar's confirm action opens BleDeviceHandActivity and passes deviceType along.
        scan_tb.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                Intent intent = new Intent(BleDeviceScanActivity.this, BleDeviceHandActivity.class);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ResetDevice needs Left_Mac before it is cleared, so the order matters. isShowBind then
        // works out the title and bind-button visibility from the panels still shown.
        if (id == R.id.left_close) {
            ResetDevice(Left_Mac);
            left_device_ll.setVisibility(View.GONE);
            Left_Mac = "";
            isShowBind();
        } else if (id == R.id.right_close) {
            ResetDevice(Right_Mac);
            right_device_ll.setVisibility(View.GONE);
            Right_Mac = "";
            isShowBind();
        } else if (id == R.id.bind_scan) {
            // Binding needs Bluetooth on, so with it off the click ends with a toast.
            if (!BluetoothManager.BluetoothState()) {
                Toast.makeText(this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
                return;
            }
            // Types 5 to 8 need one device, so binding goes ahead at once. Every other type needs
            // both sides chosen and the two addresses different.
            if (deviceType == 5 || deviceType == 6 || deviceType == 7 || deviceType == 8) {
                startConnect();
            } else {
                if (TextUtils.isEmpty(Right_Mac)) {
                    Toast.makeText(this, getString(R.string.no_right_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(Left_Mac)) {
                    Toast.makeText(this, getString(R.string.no_left_device), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Right_Mac.equals(Left_Mac)) {
                    Toast.makeText(this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                startConnect();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The colon form of the address is kept for local state, while the server gets dashes:
        // "AA:BB:CC" is sent as "AA-BB-CC".
        final String address = list_adapter.getItem(position).getScanDevice().getAddress();
        String mac = list_adapter.getItem(position).getScanDevice().getAddress().replaceAll(":", "-");
        // false shows the waiting dialog with empty text. Both callbacks below dismiss it.
        createDialog(false);
        // Asks whether the device is already bound. Only rType 0 is acted on; any other value just
        // leaves the screen as it was after the dialog closes.
        OkHttpUtils.post().addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/IsDeviceBind")
                .addParams("Mac", mac)
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing())
                    mWaitingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing())
                    mWaitingDialog.dismiss();
                try {
                    JSONObject rjson = new JSONObject(response);
                    if (rjson.getInt("rType") == 0) {
                        JSONObject rData = rjson.getJSONObject("rData");
                        boolean isBind = rData.getBoolean("IsBind");
                        boolean HasPassword = rData.getBoolean("HasPassword");
                        // Types 4, 9, 10 to 13 and 26 take a single device; every other type goes
                        // to side selection whether or not a password exists. Single-device types
                        // with no password connect directly for type 26 and ask for a password
                        // otherwise. With a password they always ask, using side 0.
                        if (!isBind) {
                            if (!HasPassword) {
                                if (deviceType != 4 && deviceType != 9 && deviceType != 10
                                        && deviceType != 11 && deviceType != 12 && deviceType != 13 && deviceType != 26) {
                                    SelectorDevice(position);
                                } else {
                                    if (deviceType == 26) {
                                        // Type 26 skips the password step, so it repeats the
                                        // Bluetooth check from onClick before connecting with the
                                        // address as Left_Mac.
                                        if (!BluetoothManager.BluetoothState()) {
                                            Toast.makeText(BleDeviceScanActivity.this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Left_Mac = address;
                                        startConnect();
                                    } else {
                                        showDevicePsd(0, address, position);
                                    }
                                }
                            } else {
                                if (deviceType != 4 && deviceType != 9
                                        && deviceType != 10 && deviceType != 11 && deviceType != 12 && deviceType != 13
                                        && deviceType != 26) {
                                    SelectorDevice(position);
                                } else {
                                    showDevicePsd(0, address, position);
                                }
                            }
                        } else {
                            // A bound device gives a notice made of rMessage, a colon, and the
                            // BindPhone value passed through StringUtils.setPhoneHide.
                            String msg = "";
                            JSONObject rObject = rjson.getJSONObject("rData");
                            if (rObject != null) {
                                msg = rjson.getString("rMessage") + ":"
                                        + StringUtils.setPhoneHide(rjson.getJSONObject("rData").getString("BindPhone"));
                            } else {
                                msg = rjson.getString("rMessage");
                            }
                            new TipAlertDialog(BleDeviceScanActivity.this).builder()
                                    .setTitle(getString(R.string.bingding_str_device))
                                    .setMsg(msg).setCancelable(true)
                                    .setPositiveButton(getString(R.string.str_i_know), null).show();
                        }
                    }
                } catch (JSONException ex) {
                    // Parse errors are only logged. The waiting dialog has already been dismissed
                    // above.
                    Logger.w(TAG, "queryBindState() " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Refuses an address that is already chosen for either side, with the same toast both times.
     */
    private void SelectorDevice(final int position) {
        if (!TextUtils.isEmpty(Right_Mac) || !TextUtils.isEmpty(Left_Mac)) {
            if (list_adapter.getItem(position).getScanDevice().getAddress().equals(Right_Mac)) {
                Toast.makeText(BleDeviceScanActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            } else if (list_adapter.getItem(position).getScanDevice().getAddress().equals(Left_Mac)) {
                Toast.makeText(BleDeviceScanActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The new device takes the free side. If Right_Mac is set it becomes side 0, the left; if
        // only Left_Mac is set it becomes side 1, the right; with neither set, a dialog asks,
        // where the right button gives 1 and the left gives 0.
        if (!TextUtils.isEmpty(Right_Mac)) {
            showDevicePsd(0, list_adapter.getItem(position).getScanDevice().getAddress(), position);
        } else if (!TextUtils.isEmpty(Left_Mac)) {
            showDevicePsd(1, list_adapter.getItem(position).getScanDevice().getAddress(), position);
        } else {
            DeviceConnectDialog dialog = new DeviceConnectDialog(BleDeviceScanActivity.this).builder();
            dialog.setTitle(getString(R.string.setting_device));
            dialog.setRightRadioButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePsd(1, list_adapter.getItem(position).getScanDevice().getAddress(), position);
                }
            });
            dialog.setLeftRadioButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevicePsd(0, list_adapter.getItem(position).getScanDevice().getAddress(), position);
                }
            });
            dialog.show();
        }
    }

    /**
     * Shoes_Number is the side index, 0 for left and 1 for right. It is passed unchanged through
     * checkBindPwd to showSelecotorDevice.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDevicePsd(final int Shoes_Number, final String Mac, final int position) {
        final TipAlertDialog mNameDialg = new TipAlertDialog(BleDeviceScanActivity.this, true)
                .builder();
        // The title shows the address without colons, so "AA:BB" appears as "AABB" inside quotes.
        mNameDialg.setTitle(getString(R.string.please_write_pwd, " \"" + Mac.replaceAll(":", "") + "\" "));
        mNameDialg.setNegativeButtonVisibility();
        mNameDialg.setEditText("");
        mNameDialg.setEditType(128);
        mNameDialg.setPositiveButton("",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed password is read from the button's tag. When it is empty a
                        // toast is shown and the dialog stays open.
                        if (!TextUtils.isEmpty(v.getTag().toString())) {
                            checkBindPwd(mNameDialg, Shoes_Number, Mac, v.getTag().toString(), position);
                        } else {
                            Toast.makeText(BleDeviceScanActivity.this, getString(R.string.password_cannot_null), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        mNameDialg.show();
    }

    /**
     * 校验密码
     */
    private void checkBindPwd(final TipAlertDialog mNameDialg, final int shoes_Number, final String mac, String pwd, final int position) {
        // The request sends the phone number stored in preferences under "PhoneNum", the
        // dash-separated address and the password.
        String macString = mac.replaceAll(":", "-");
        createDialog(false);
        OkHttpUtils.post().addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(BleDeviceScanActivity.this, "PhoneNum", ""))
                .addParams("Mac", macString)
                .addParams("Pwd", pwd)
                .addParams("Token", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing())
                    mWaitingDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (mWaitingDialog != null && mWaitingDialog.isShowing())
                    mWaitingDialog.dismiss();
                try {
                    JSONObject rjson = new JSONObject(response);
                    // optInt gives 0 when rType is absent, and this check treats that as success.
                    if (rjson.optInt("rType") == 0) {
                        // Runs only when position indexes an existing items_device row. It writes
                        // a type-1 item for this address into the list and refreshes the adapter.
                        if ((items_device.size() - 1) >= position) {
                            ListViewItem listViewItem = new ListViewItem();
                            listViewItem.setdevice_mac(mac);
                            listViewItem.setdevice_type(1);
                            items_device.add(listViewItem);
                            items_device.set(position, listViewItem);
                            list_adapter.setListViewItem(items_device);
                            list_adapter.notifyDataSetChanged();
                        }
                        // Two-device types store the address on the chosen side. Single-device
                        // types connect at once with it as Left_Mac.
                        if (deviceType != 4 && deviceType != 9 && deviceType != 10
                                && deviceType != 11 && deviceType != 12 && deviceType != 13 && deviceType != 26) {
                            showSelecotorDevice(shoes_Number, mac);
                        } else {
                            // This return skips mNameDialg.dissmiss, so the password dialog stays
                            // open while Bluetooth is off.
                            if (!BluetoothManager.BluetoothState()) {
                                Toast.makeText(BleDeviceScanActivity.this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Left_Mac = mac;
                            startConnect();
                        }
                        mNameDialg.dissmiss();
                    } else {
                        mNameDialg.dissmiss();
                        Toast.makeText(BleDeviceScanActivity.this, rjson.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    Logger.w(TAG, "queryBindState() " + ex.getMessage());
                }
            }
        });
    }

    private void startScan() {
        if (isRefuse) {
            // If bluetooth is not enabled, open bluetooth
            if (!BluetoothManager.BluetoothState()) {
                // Scanning is not started here. It resumes from onActivityResult on acceptance or
                // from the STATE_ON callback.
                Intent requestEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestEnable, REQUEST_ENABLE_BT);
            } else {
                startScanAnimation();
                // Exceptions from Scan are only printed, and the animation and countdown keep
                // running.
                try {
                    Scan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 扫描是不断循环的，每次扫描结束后重新开始下一次扫描
     */
    @SuppressLint("CheckResult")
    private void Scan() {
        // Disposes the previous run so only one subscription chain is active. Results are produced
        // on a new thread and handled on the main thread.
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        scanDisposable = mScanner.searchBle().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScanInfo>() {
                    @Override
                    public void accept(final ScanInfo scanDevice) throws Exception {
                        StringBuilder builder = new StringBuilder();
                        builder.append("Addr=").append(scanDevice.getScanDevice().getAddress())
                                .append(" ")
                                .append("Rssi=").append(scanDevice.getRssi())
                                .append(" ")
                                .append("UUID=").append(scanDevice.getAdvData().getAdvData())
                                .append(" ")
                                .append("LocalName=").append(scanDevice.getAdvData().getLocalName());

                        // A repeat sighting of a listed address queues removal of the old bleList
                        // entry and the first items_device row with that address. Removal is
                        // posted rather than done here because bleList is being iterated. Since
                        // the posted work runs after this callback, the fresh entry appended below
                        // comes first, leaving one entry per address.
                        for (final ScanInfo mdevice : bleList) {
                            if (mdevice.getScanDevice().getAddress().equals(scanDevice.getScanDevice().getAddress())) {
                                handl.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ListViewItem th = new ListViewItem();
                                            bleList.remove(mdevice);
                                            th.setdevice_mac(mdevice.getScanDevice().getAddress());
                                            for (int i = 0; i < items_device.size(); i++) {
                                                if (th.getdevice_mac().equals(items_device.get(i).getdevice_mac())) {
                                                    items_device.remove(i);
                                                    break;
                                                }
                                            }
                                            list_adapter.setListViewItem(items_device);
                                            list_adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            Log.e(TAG, e.toString());
                                        }
                                    }
                                });
                            }
                        }
                        // This local shadows the DeviceName field. The trimmed advertised name
                        // must equal the filter for the current type exactly.
                        String DeviceName = scanDevice.getAdvData().getLocalName().trim();
                        ListViewItem th = new ListViewItem();
                        // Every matching branch appends to bleList and items_device together with
                        // row type 0. checkBindPwd later writes type 1 for a verified address.
                        if (4 == deviceType) { //计步手环
                            if ("pedometer".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (5 == deviceType) {
                            if ("ql_temp".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (6 == deviceType) {
                            if ("ql_humi".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (7 == deviceType) {
                            if ("ql_gr".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (8 == deviceType) {
                            if ("ql_vib".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (9 == deviceType) {  //智能鞋
                            if ("ZNSH".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (10 == deviceType) { //智能头盔
                            if ("hat".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (11 == deviceType) { //智能衣
                            if ("clothes".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (12 == deviceType) { //智能背包
                            if ("backpack".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (13 == deviceType) {
                            if ("bnf".equals(DeviceName)) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        } else if (26 == deviceType) {
                            // Type 26 accepts three exact names, or any name starting with "EE99".
                            if ("BT01".equals(DeviceName) || "iTAG".equals(DeviceName) || "QLBT02".equals(DeviceName) || DeviceName.startsWith("EE99")) {
                                bleList.add(scanDevice);
                                th.setdevice_mac(scanDevice.getScanDevice().getAddress());
                                th.setdevice_type(0);
                                items_device.add(th);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                            }
                        }
                        // Shows the pick-a-device prompt once items_device has rows, and the
                        // searching text otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (items_device.size() > 0) {
                                        title_sacn.setText(getString(R.string.please_device));
                                    } else {
                                        title_sacn.setText(getString(R.string.str_search));
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        //开启下一次循环扫描
                        handl.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Scan();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        });
                    }
                });
    }

    private void stopScan() {
        stopScanAnimation();
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        try {
            // The scanner is stopped as well as the subscription. Any exception is only logged.
            mScanner.stopScan();
        } catch (Exception e) {
            Log.e("ScanFragment stopScan->", e.toString());
        }
    }

    //开始扫描动画
    private void startScanAnimation() {
        // Each scan start restarts the 30-second countdown that decides between showing the list
        // and the timeout screen.
        CountDownPlayTimer(30, false);
        if (scanAnimation == null) {
            scanAnimation = new CircleAnimation(1200, 30, image_view_scan);
        }
        scanAnimation.startAnimation();
    }

    //停止扫描动画
    private void stopScanAnimation() {
        // The countdown is cancelled with the animation, so a stopped scan never opens the timeout
        // screen.
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
        if (reConnectionTime != null) {
            reConnectionTime.cancel();
            reConnectionTime = null;
        }
    }

    private void startConnect() {
        // Scanning stops before connecting so that no late results change the lists. The waiting
        // dialog shows the connecting text.
        stopScan();
        createDialog(true);
        // Single-device types always reach JumpBind. The other types reach it only when at least
        // one side has an address; with neither set, nothing more happens and the dialog stays up.
        if (deviceType == 4 || deviceType == 9
                || deviceType == 10 || deviceType == 11 || deviceType == 12 || deviceType == 13 || deviceType == 26) {
            JumpBind();
        } else {
            if (!TextUtils.isEmpty(Right_Mac)) {
                if (!TextUtils.isEmpty(Left_Mac)) {
                    JumpBind();
                } else {
                    JumpBind();
                }
            } else if (!TextUtils.isEmpty(Left_Mac)) {
                if (!TextUtils.isEmpty(Right_Mac)) {
                    JumpBind();
                } else {
                    JumpBind();
                }
            }
        }
    }

    private void JumpBind() {
        // The waiting dialog is dismissed before the next screen opens.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        if (isFirst) {
            isFirst = false;
            // Types 10 to 13 and 26 open BleDeviceBindActivity with Left_Mac and an empty
            // RightMac.
            if (deviceType == 10 || deviceType == 11 || deviceType == 12 || deviceType == 13 || deviceType == 26) {
                Intent startIntent = new Intent(getApplicationContext(), BleDeviceBindActivity.class);
                startIntent.putExtra("LeftMac", Left_Mac);
                startIntent.putExtra("RightMac", "");
                startIntent.putExtra("IsType", 1);
                startIntent.putExtra("deviceType", deviceType);
                startActivity(startIntent);
            } else {
                // Types 4 and 9 send an empty RightMac. LeftMac is added only when Left_Mac is
                // set.
                if (4 == deviceType || 9 == deviceType) {   //计步手环、智能鞋只连接一只，另一只传空
                    Intent startIntent = new Intent(getApplicationContext(), BleDeviceSexSettingActivity.class);
                    startIntent.putExtra("RightMac", "");
                    if (!TextUtils.isEmpty(Left_Mac)) {
                        startIntent.putExtra("LeftMac", Left_Mac);
                    }
                    startIntent.putExtra("IsType", 1);
                    startIntent.putExtra("deviceType", deviceType);
                    startActivity(startIntent);
                } else {
                    // Other types include only the sides that are set; an unset side is left out
                    // of the extras rather than sent empty.
                    Intent startIntent = new Intent(getApplicationContext(), BleDeviceSexSettingActivity.class);
                    if (!TextUtils.isEmpty(Left_Mac)) {
                        startIntent.putExtra("LeftMac", Left_Mac);
                    }
                    if (!TextUtils.isEmpty(Right_Mac)) {
                        startIntent.putExtra("RightMac", Right_Mac);
                    }
                    startIntent.putExtra("IsType", 1);
                    startIntent.putExtra("deviceType", deviceType);
                    startActivity(startIntent);
                }
            }
            // The selection, both lists and the waiting-dialog reference are reset, so onResume
            // starts a fresh scan when the user comes back.
            isFirst = true;
            ClearView();
            CloseObject();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent event) {
        // Code 1003 drops the dialog reference and closes this screen. Other codes are ignored.
        switch (event.getEvent()) {
            case 1003:
                mWaitingDialog = null;
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 清空扫描到的设备列表
     */
    private void CloseObject() {
        // Only the reference is dropped, and createDialog will build a new dialog. bleList is
        // cleared only when items_device exists.
        if (mWaitingDialog != null) {
            mWaitingDialog = null;
        }
        if (items_device != null) {
            if (bleList != null) {
                bleList.clear();
            }
            items_device.clear();
            list_adapter.setListViewItem(items_device);
            list_adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除列表中的设备
     */
    private void ResetDevice(String Mac) {
        if (items_device != null) {
            // Removes items_device rows whose address equals Mac. The matching bleList entry is
            // left in place.
            for (int i = 0; i < items_device.size(); i++) {
                if (items_device.get(i).getdevice_mac().equals(Mac)) {
                    items_device.remove(i);
                    list_adapter.setListViewItem(items_device);
                    list_adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 布局显示设备位置
     */
    private void showSelecotorDevice(int position, String mac) {
        // Here position is the side index, not a list position. The container is made visible
        // first because isShown is true only when the view and all its ancestors are visible, and
        // isShowBind relies on that.
        user_selector_device.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mac)) {
            // Side 0 fills the left panel and side 1 the right. The panel shows the address
            // without colons.
            if (position == 0) {
                left_device_ll.setVisibility(View.VISIBLE);
                Left_Mac = mac;
                left_device_name.setText(mac.replaceAll(":", ""));
                title_sacn.setText(getString(R.string.please_right_device));
            } else if (position == 1) {
                right_device_ll.setVisibility(View.VISIBLE);
                Right_Mac = mac;
                right_device_name.setText(mac.replaceAll(":", ""));
                title_sacn.setText(getString(R.string.please_left_device));
            }
        }
        isShowBind();
    }

    /**
     * 是否显示绑定状态
     */
    private void isShowBind() {
        // Both panels shown brings up the confirm prompt and the bind button. With neither shown
        // the whole container is hidden. With one shown, the bind button appears only for types 5
        // to 8, which need a single device.
        if (right_device_ll.isShown() && left_device_ll.isShown()) {
            title_sacn.setText(getString(R.string.please_examination_sure));
            bind_scan.setVisibility(View.VISIBLE);
        } else if (!right_device_ll.isShown() && !left_device_ll.isShown()) {
            title_sacn.setText(getString(R.string.str_search));
            bind_scan.setVisibility(View.GONE);
            user_selector_device.setVisibility(View.GONE);
        } else {
            title_sacn.setText(getString(R.string.please_device));
            user_selector_device.setVisibility(View.VISIBLE);
            if (deviceType == 5 || deviceType == 6 || deviceType == 7 || deviceType == 8) {
                bind_scan.setVisibility(View.VISIBLE);
            } else {
                bind_scan.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 使用单例等待dialog
     */
    private void createDialog(boolean notShoppingCarDialog) {
        // One dialog is reused. true sets the connecting text, false sets empty text, and the
        // dialog is shown in both cases.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            if (notShoppingCarDialog) {
                mWaitingDialog.setWaitText(getString(R.string.connect_ing));
            } else {
                mWaitingDialog.setWaitText("");
            }
            mWaitingDialog.show();
        } else {
            mWaitingDialog.setIsClick(true);
            if (notShoppingCarDialog) {
                mWaitingDialog.setWaitText(getString(R.string.connect_ing));
            } else {
                mWaitingDialog.setWaitText("");
            }
            mWaitingDialog.show();
        }
    }

    /**
     * 又扫描返回需要显示界面的消除
     */
    private void ClearView() {
        // Hides both panels and clears both addresses. isShowBind then resets the title and hides
        // the bind button and the container.
        if (left_device_ll != null) {
            left_device_ll.setVisibility(View.GONE);
            right_device_ll.setVisibility(View.GONE);
            Left_Mac = "";
            Right_Mac = "";
            isShowBind();
        }
    }

    // 蓝牙打开关闭的回调
    private BluetoothManager.IBluetoothStateChangCallBack BluetoothStateChangCallBack = new BluetoothManager.IBluetoothStateChangCallBack() {
        @Override
        public void onStateChang(int status) {
            switch (status) {
                // STATE_ON re-enables scanning and starts it on the UI thread. STATE_OFF blocks
                // scanning and stops it.
                case BluetoothAdapter.STATE_ON:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isRefuse = true;
                            startScan();
                        }
                    });
                    break;
                case BluetoothAdapter.STATE_OFF:
                    isRefuse = false;
                    stopScan();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every return to the screen. onStop stops it again.
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning and the countdown, and dismisses any waiting dialog, while the screen is
        // not visible.
        stopScan();
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth manager. Pending handler work, such as a posted Scan restart or
        // row removal, is dropped so it cannot run after destruction.
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }
        super.onDestroy();
        if (handl != null) {
            handl.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        CloseObject();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepting the prompt starts scanning. Declining blocks scanning until Bluetooth is
        // turned on. Any other request code also sets isRefuse false and shows the same toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                isRefuse = true;
                startScan();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                isRefuse = false;
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        } else {
            isRefuse = false;
            Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
        }
    }

    //延迟跳界面
    private void CountDownPlayTimer(final int time, boolean HasBind) {
        // A countdown already running is replaced.
        if (reConnectionTime != null) {
            reConnectionTime.cancel();
            reConnectionTime = null;
        }
        // time is in seconds, so 30 gives 30000 ms with a tick every 1000 ms. The first tick that
        // sees a scanned device shows the list and cancels the countdown, so onFinish is not
        // reached.
        reConnectionTime = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (bleList.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    scan_default_tv.setVisibility(View.GONE);
                    if (reConnectionTime != null) {
                        reConnectionTime.cancel();
                        reConnectionTime = null;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Nothing found by the end stops scanning and opens the timeout screen with
                // DeviceName.
                if (bleList.size() > 0) {
                    if (reConnectionTime != null) {
                        reConnectionTime.cancel();
                        reConnectionTime = null;
                    }
                } else {
                    stopScan();
                    Intent intent = new Intent(BleDeviceScanActivity.this, ScanTimeOutActivity.class);
                    intent.putExtra("DeviceName", DeviceName);
                    startActivity(intent);
                }
            }
        };
        reConnectionTime.start();
    }

}

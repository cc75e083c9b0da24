/*
 * Runs a Bluetooth LE scan, lists each device it finds, and lets the user fill a left and a right
 * slot with a device MAC before going on to a bind screen. Scanning starts in onResume and when
 * Bluetooth turns on. It stops in onStop, when Bluetooth turns off, before connecting, and when a
 * 30-second timeout ends with nothing found. Each scan result goes into the shared
 * StaticDatas.scandevice_list and, in the same order, into items_device; the adapter reads the
 * first for row text and the second for row icon. Tapping a row asks the server whether the MAC is
 * already bound, then asks for a password that the server checks before the MAC fills a slot. The
 * bind button passes both slot MACs and the intent extras to the next activity, then resets this
 * screen.
 */
package com.selvetor.sz.blesdk.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.example.callback.IBLEScanCallBack;
import com.example.manager.BLEScanManager;
import com.example.manager.MTBLEDevice;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.db.LibDb;
import com.selvetor.sz.blesdk.help.StaticDatas;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.activity.ScanTimeOutActivity;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ListViewItem;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.CircleAnimation;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.DeviceConnectDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.devicebind.view.BleDeviceBindActivity;
import com.selvetor.sz.devicebind.view.BleDeviceSexSettingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item click listener for the device list and its own click listener for the two
 * close buttons and the bind button.
 */
public class LedScanActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ImageView image_view_scan                   = null;
    private ListView listView                           = null;
    private ScanAdapter list_adapter                    ;
    CircleAnimation scanAnimation                       = null;
    private WaitingDialog mWaitingDialog                = null;
    /**
     * Scan and stopScan both receive deviceType.
     */
    private BLEScanManager mMTBLEManager                ;
    private StaticDatas mStaticDatas                    ;
    private Handler handl                               ;
    /**
     * Request code that onActivityResult matches against the system Bluetooth-enable prompt opened
     * by startScan.
     */
    private int REQUEST_ENABLE_BT                       = 1004;
    private TextView scan_default_tv,left_device_name,right_device_name,title_sacn;
    private TitleBarView scan_tb;
    /**
     * Left and right slot MACs, where an empty string means the slot is free. They are filled from
     * intent extras or after a password check passes, and cleared by the close buttons or
     * ClearView.
     */
    private String Right_Mac ="",Left_Mac ="",selectDeviceName = "";
    private ImageView Right_close,Left_close;
    private LinearLayout user_selector_device,right_device_ll,left_device_ll;
    private Button bind_scan;
    /**
     * Read from intent extras in initData with -1 as default, then passed on to the bind screens
     * in JumpBind.
     */
    private  int deviceType,macType,isType,alreadBindID;
    /**
     * Parallel to StaticDatas.scandevice_list: OnScan appends to both at once, so item i here
     * belongs to device i there. Each item's device_type picks that row's icon.
     */
    private ArrayList<ListViewItem> items_device          = null;
    private String selectItemMac;
    private static final String TAG = "LedScanActivity";
    private BluetoothManager bluetoothManager;
    private String headPic;
    private boolean isFirst = true;
    /**
     * Built once in getBLEScanCallBack and reused by every later scan.
     */
    private IBLEScanCallBack mScanCB                     = null;
    /**
     * Gate for startScan. It is false after the user declines the enable prompt or Bluetooth turns
     * off, and true again once Bluetooth is enabled, so onResume does not keep reopening the
     * prompt.
     */
    private boolean isRefuse = true;
    /**
     * Timeout for the running scan; it is replaced on each start and cancelled in
     * stopScanAnimation.
     */
    CountDownTimer reConnectionTime =  null ;
    private String DeviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        // Registered before setup; because the subscriber is sticky, an event posted earlier is
        // delivered at this point.
        EventBus.getDefault().register(this);
        try{
            mMTBLEManager   = new BLEScanManager();
            // The same StaticDatas instance holds the scan list the adapter reads and the settings
            // getDbDatas writes.
            mStaticDatas    = StaticDatas.getInstance();
            handl = new Handler();
            // Needs mStaticDatas set first, since it writes its results into it.
            getDbDatas();
            initView();
        }catch (Exception ex){
            Log.e("ScanFragment onCreate->",ex.toString());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Kept so it can be passed on to the timeout screen and the manual-entry screen.
        DeviceName = getIntent().getExtras().getString("DeviceName");
        // Created only when still null; startScan, OnScan and CloseObject all expect both to
        // exist.
        if(list_adapter == null)list_adapter = new ScanAdapter();
        if(items_device == null)items_device = new ArrayList<ListViewItem>();
        image_view_scan                             = (ImageView)findViewById(R.id.button_scan_device);
        scan_default_tv                             = (TextView)findViewById(R.id.scan_default_tv);
        listView                                    = (ListView)findViewById(R.id.scan_device_list);
        user_selector_device                        = (LinearLayout)findViewById(R.id.user_selector_device);
        left_device_ll                              = (LinearLayout)findViewById(R.id.left_device_ll);
        right_device_ll                             = (LinearLayout)findViewById(R.id.right_device_ll);
        left_device_name                            = (TextView)findViewById(R.id.left_device_name);
        right_device_name                           = (TextView)findViewById(R.id.right_device_name);
        title_sacn                                  = (TextView)findViewById(R.id.title_sacn);
        bind_scan                                   = (Button)findViewById(R.id.bind_scan);
        Right_close                                 = (ImageView)findViewById(R.id.right_close);
        Left_close                                  = (ImageView)findViewById(R.id.left_close);
        scan_tb                                     = (TitleBarView)findViewById(R.id.scan_tb);
        listView.setOnItemClickListener(this);
        Right_close.setOnClickListener(this);
        Left_close.setOnClickListener(this);
        bind_scan.setOnClickListener(this);
        listView.setAdapter(list_adapter);
        // Stays hidden until the adapter's getCount first sees a scanned device.
        listView.setVisibility(View.GONE);
        // Shows the Bluetooth state in the tips view and reports on/off changes to
        // BluetoothStateChangCallBack, which starts or stops scanning.
        bluetoothManager = new BluetoothManager(this).setTipsView(findViewById(R.id.text_view_bluetooth_state))
                                                     .setStateChangCallBack(BluetoothStateChangCallBack);
        scan_tb.setRight_tv_Visible(true);
        scan_tb.setRightImageVisible(true);
       scan_tb.setRight_tv_Visible(false);
        // The right image opens the entry by hand, which comes back here with the same extras.
        scan_tb.SetRightImageListener(v -> startActivity(new Intent(this, ManualScanLedShoesActivity.class)
                .putExtra("DeviceName", DeviceName).putExtra("deviceType", getIntent().getIntExtra("deviceType", -1))
                .putExtra("isType", getIntent().getIntExtra("IsType", -1))));

    }

    @Override
    public void initData() {
        // Slots can arrive pre-filled from the caller. Dashes are removed only for the label; the
        // stored MAC keeps its original form.
        Left_Mac     = getIntent().getStringExtra("LeftMac");
        Right_Mac    = getIntent().getStringExtra("RightMac");
        deviceType   = getIntent().getIntExtra("deviceType",-1);
        macType      = getIntent().getIntExtra("macType", -1);
        isType       = getIntent().getIntExtra("IsType",-1);
        alreadBindID = getIntent().getIntExtra("id",-1);
        selectDeviceName       = getIntent().getStringExtra("selectDeviceName");
        headPic                = getIntent().getStringExtra("headPic");
        // A pre-filled slot shows its row and the selection panel, but the bind button is left as
        // it is, because isShowBind is not called here.
        if (Left_Mac != null && !TextUtils.isEmpty(Left_Mac)) {
            left_device_name.setText(Left_Mac.replaceAll("-", ""));
            left_device_ll.setVisibility(View.VISIBLE);
            user_selector_device.setVisibility(View.VISIBLE);
        }
        if (Right_Mac != null && !TextUtils.isEmpty(Right_Mac)) {
            right_device_name.setText(Right_Mac.replaceAll("-", ""));
            right_device_ll.setVisibility(View.VISIBLE);
            user_selector_device.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopScan in onStop, so scanning only runs while the screen is in the
        // foreground.
        startScan();
    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth helper and unregisters from EventBus. CloseObject then empties
        // the shared scan list, so it is not left holding this screen's devices.
        if(bluetoothManager != null)bluetoothManager.release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CloseObject();
    }

    /**
     * Empties the shared scan list and items_device together, keeping their indexes aligned, then
     * refreshes the list. The waiting dialog reference is dropped here but the dialog is not
     * dismissed.
     */
    private void CloseObject(){
        if(mWaitingDialog != null) mWaitingDialog = null;
        if(items_device != null) {
            if (mStaticDatas.scandevice_list != null) mStaticDatas.scandevice_list.clear();
            items_device.clear();
            list_adapter.setListViewItem(items_device);
            list_adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the scan also cancels the timeout timer, so the timeout screen cannot open
        // while this activity is hidden.
        stopScan();
        if(mWaitingDialog != null) mWaitingDialog.dismiss();
    }

    /**
     * Hides both slot rows and clears the MACs by macType: 0 clears only Right_Mac, 1 clears only
     * Left_Mac, and any other value clears both. isShowBind then resets the title and the button.
     * The null check skips all of this if the views have not been looked up yet.
     */
    private void ClearView(){
        if(left_device_ll != null){
            left_device_ll.setVisibility(View.GONE);
            right_device_ll.setVisibility(View.GONE);
            if (macType == 0) {
                Right_Mac = "";
            } else if (macType == 1) {
                Left_Mac = "";
            } else {
                Right_Mac = "";
                Left_Mac = "";
            }
            isShowBind();
        }
    }

    /**
     * Row text comes from StaticDatas.scandevice_list, and the row icon comes from objects
     * (items_device) at the same index.
     */
    class ScanAdapter extends BaseAdapter {
        /**
         * TYPE_NEW rows show the default icon. TYPE_OLD rows, which checkBindPwd marks after a
         * password is accepted, show the gray icon.
         */
        public static final int TYPE_NEW = 0;
        public static final int TYPE_OLD = 1;
        private ArrayList<ListViewItem> objects = new ArrayList<>();

        public ScanAdapter(){
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                int type = getItemViewType(position);
                MTBLEDevice mBLEDevice = getItem(position);
                ViewHolder holder = null;

                if (convertView == null) {
                    convertView    = LayoutInflater.from(LedScanActivity.this).inflate(R.layout.lst_scan_bluetooth_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.img_rssi.setVisibility(View.VISIBLE);
                if (mBLEDevice != null && mBLEDevice.getMac() != null) {
                    holder.device_name_txt.setText(mBLEDevice.getMac().replaceAll(":",""));
                }
                holder.img_rssi.setImageResource(R.drawable.device_icon_rssi_level);
                // The RSSI value is used as the image level, and the level drawable picks the
                // matching signal image from it.
                holder.img_rssi.setImageLevel(mBLEDevice.getCurrent_rssi());

                if (type == 0) {
                    holder.bluetooth_icon.setImageResource(R.drawable.device_default_icon);
                } else if(type == 1){
                    holder.bluetooth_icon.setImageResource(R.drawable.device_default_gray_icon);
                }
            }catch (Exception ex){
                Log.e("ScanFragment",ex.toString());
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            if(objects == null) return TYPE_NEW;
            if (objects.size() > position) {
                return objects.get(position).getdevice_type() ;
            } else {
                return TYPE_NEW;
            }
        }

        /**
         * Keeps the list reference itself, so later changes to items_device appear after
         * notifyDataSetChanged.
         */
        public void setListViewItem(ArrayList<ListViewItem> mList){
            objects = mList;
        }

        @Override
        public MTBLEDevice getItem(int position) {
            if (mStaticDatas == null || mStaticDatas.scandevice_list == null || mStaticDatas.scandevice_list.size() <= 0) return null;
            return mStaticDatas.scandevice_list.get(position);
        }

        @Override
        public int getCount() {
            if (mStaticDatas == null || mStaticDatas.scandevice_list == null || mStaticDatas.scandevice_list.size() <= 0) {
                return 0;
            }
            listView.setVisibility(View.VISIBLE);
            scan_default_tv.setVisibility(View.GONE);
            return mStaticDatas.scandevice_list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getViewTypeCount() {
            // Two row types, matching TYPE_NEW and TYPE_OLD.
            return 2;
        }

        private class ViewHolder{
            ImageView bluetooth_icon,img_rssi;
            TextView device_name_txt;

            public ViewHolder(View mRootView){
                bluetooth_icon      = (ImageView)mRootView.findViewById(R.id.bluetooth_icon);
                device_name_txt     = (TextView)mRootView.findViewById(R.id.menu_item_title);
                img_rssi            = (ImageView) mRootView.findViewById(R.id.menu_item_value);
            }
        }
    }
    /**
     * STATE_ON is posted to the UI thread, where it reopens the scan gate and starts a scan.
     * STATE_OFF closes the gate and stops scanning on the calling thread. Other states are
     * ignored.
     */
    private BluetoothManager.IBluetoothStateChangCallBack BluetoothStateChangCallBack = new BluetoothManager.IBluetoothStateChangCallBack() {
        @Override
        public void onStateChang(int state) {
            switch (state){
                case BluetoothAdapter.STATE_ON:
                    LedScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LedScanActivity","IBluetoothStateChangCallBack "+ LedScanActivity.this.hasWindowFocus());
                            isRefuse = true;
                            startScan();
                        }
                    });
                    break;
                case BluetoothAdapter.STATE_OFF: {
                    isRefuse = false;
                    stopScan();
                }
                break;
            }
        }
    };

    /**
     * Reuses one waiting dialog. isText set to true shows the connecting text and false shows
     * none; both branches make the dialog clickable and show it.
     */
    private void createDialog(boolean isText){
        if(mWaitingDialog == null){
            mWaitingDialog = new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            if(isText){
                mWaitingDialog.setWaitText(this.getString(R.string.connect_ing));
            }else{
                mWaitingDialog.setWaitText("");
            }
            mWaitingDialog.show();
        }else{
            mWaitingDialog.setIsClick(true);
            if(isText){
                mWaitingDialog.setWaitText(this.getString(R.string.connect_ing));
            }else{
                mWaitingDialog.setWaitText("");
            }
            mWaitingDialog.show();
        }
    }
    /**
     * Returns at once while isRefuse is false. If Bluetooth is off, it opens the system enable
     * prompt and leaves the rest to onActivityResult. Otherwise it starts the animation and the
     * timeout, empties both lists, and then scans.
     */
    private void startScan(){
        if(!isRefuse){  return;     }
        if(!BluetoothManager.BluetoothState()){
            this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),REQUEST_ENABLE_BT);
            return;
        }
        startScanAnimation();
        try{
            // The shared list is replaced with a new empty one for each scan, so devices from an
            // earlier scan are dropped.
            if (mStaticDatas.scandevice_list != null){
                mStaticDatas.scandevice_list.clear();
                mStaticDatas.scandevice_list = null;
                mStaticDatas.scandevice_list = new ArrayList<MTBLEDevice>();
            }else{
                mStaticDatas.scandevice_list = new ArrayList<MTBLEDevice>();
                mStaticDatas.scandevice_list.clear();
            }
            if (items_device != null) {
                items_device.clear();
                list_adapter.notifyDataSetChanged();
            }
            // Passes the cached callback, so repeated scans share one listener.
            mMTBLEManager.Scan(this.getBLEScanCallBack(),deviceType);
        }catch (Exception ex){
            Log.e("ScanFragment",ex.toString());
        }
    }

    private void startScanAnimation(){
        // 30 seconds. When it runs out, the countdown's onFinish opens the timeout screen if
        // nothing was found.
        CountDownPlayTimer(30,false);
        if (scanAnimation == null) {
            scanAnimation = new CircleAnimation(1200, 30,image_view_scan);
        }
        scanAnimation.startAnimation();
    }

    /**
     * Also cancels the timeout, so a scan stopped on purpose does not lead to the timeout screen.
     */
    private void stopScanAnimation(){
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
        if(reConnectionTime != null){
            reConnectionTime.cancel();
            reConnectionTime = null;
        }
    }

    private IBLEScanCallBack getBLEScanCallBack(){
        if(mScanCB == null) {
            mScanCB = new IBLEScanCallBack() {
                @Override
                public void OnScan(final MTBLEDevice device, int rssi) {
                    // A MAC already in the list only refreshes that entry and adds no row. The
                    // lookup and the add both run on the main thread.
                    LedScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (MTBLEDevice mdevice : mStaticDatas.scandevice_list) {
                                    if (mdevice.getMac().equals(device.getMac())) {
                                        mdevice.reflashInf(device);
                                        return;
                                    }
                                }
                                // A new device is appended to both lists in the same order, which
                                // keeps the adapter's two index lookups in step.
                                mStaticDatas.scandevice_list.add(device);
                                ListViewItem mitem = new ListViewItem();
                                mitem.setdevice_mac(device.getMac());
                                mitem.setdevice_type(0);
                                items_device.add(mitem);
                                list_adapter.setListViewItem(items_device);
                                list_adapter.notifyDataSetChanged();
                                // The prompt follows macType: 0 uses please_right_device, 1 uses
                                // please_left_device and -1 uses please_device. Any other value
                                // leaves the title unchanged.
                                if (items_device.size() > 0) {
                                    if(macType == 0){
                                        title_sacn.setText(getString(R.string.please_right_device));
                                    }else if(macType == 1){
                                        title_sacn.setText(getString(R.string.please_left_device));
                                    }else if(macType == -1){ //显示设备
                                        title_sacn.setText(getString(R.string.please_device));
                                    }
                                }else{
                                    title_sacn.setText(getString(R.string.str_search));
                                }
                            } catch (Exception ex) {
                                Log.e("ScanFragment",ex.toString());
                            }
                        }
                    });
                }
            };
        }
        return mScanCB;
    }

    /**
     * Errors from the scanner are logged and not thrown, so the caller goes on with its remaining
     * steps.
     */
    private void stopScan(){
        stopScanAnimation();
        try {
            mMTBLEManager.stopScan(deviceType);
        }catch (Exception ex){
            Log.e("ScanFragment stopScan->",ex.toString());
        }
    }

    /**
     * Loads lib_list from the LibDb database, and speed, light and 11 edit_list entries from
     * private preferences. speed and light keep their current values when nothing is stored. Each
     * edit entry defaults to its key followed by a colon, so a key K gives "K:".
     */
    private void getDbDatas() {
        LibDb ls_db = new LibDb(getApplicationContext(), StaticDatas.LibDbName, null, StaticDatas.LibDbVersion);
        mStaticDatas.lib_list = ls_db.getAllDatasList();
        SharedPreferences mPreferences = getSharedPreferences(StaticDatas.PreferencesName, Context.MODE_PRIVATE);
        mStaticDatas.speed = mPreferences.getInt(StaticDatas.SPEED_KEY, mStaticDatas.speed);
        mStaticDatas.light = mPreferences.getInt(StaticDatas.LIGHT_KEY, mStaticDatas.light);

        int index = 0;
        while (index < 11) {
            mStaticDatas.edit_list[index] = mPreferences.getString(StaticDatas.TYPE_SELCET[index], StaticDatas.TYPE_SELCET[index] + ":");
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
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
            // Plain string comparison, and it only applies when both slots are non-empty.
            if(!TextUtils.isEmpty(Right_Mac)  && !TextUtils.isEmpty(Left_Mac)  && Right_Mac.equals(Left_Mac)  ){
                Toast.makeText(LedScanActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            }
            if(!BluetoothManager.BluetoothState()) {
                Toast.makeText(LedScanActivity.this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
                return;
            }
            startConnect();
        }
    }

    /**
     * Sets device_type back to 0 on every row whose MAC equals mac, so its icon returns to the
     * default. An empty or unmatched mac changes nothing.
     */
    private void ResetDevice(String mac){
        if(items_device != null){
            for(int i = 0 ; i < items_device.size() ; i ++){
                if(items_device.get(i).getdevice_mac().equals(mac)){
                    items_device.get(i).setdevice_type(0);
                    list_adapter.setListViewItem(items_device);
                    list_adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The scan stops first, which also cancels the timeout, so the timeout screen cannot open
     * during the jump. The connecting dialog shows before JumpBind leaves for the next screen.
     */
    private void startConnect(){
        stopScan();
        createDialog(true);
        JumpBind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Colons become dashes for the server, so AA:BB:CC:DD:EE:FF is sent as AA-BB-CC-DD-EE-FF.
        selectItemMac = list_adapter.getItem(position).getMac().replaceAll(":", "-");
        createDialog(false);
        OkHttpUtils
                .post()
                .addHeader("Accept-Language",Config.language)
                .url(Config.URL + "Bluetooth/IsDeviceBind")
                .addParams("Mac", selectItemMac)
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both the error path and the response path close the waiting dialog
                        // first.
                        if (mWaitingDialog != null && mWaitingDialog.isShowing())
                            mWaitingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing())
                            mWaitingDialog.dismiss();
                        try {
                            JSONObject jsonArray = new JSONObject(response);
                            int rType = jsonArray.getInt("rType");

                            // Only an rType of 0 is acted on; any other value leaves the screen as
                            // it is.
                            if (rType == 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject("rData");
                                String isBind = jsonObject.getString("IsBind");
                                String psd = jsonObject.getString("HasPassword");
                                // IsBind counts as bound when it is non-empty and not "false" in
                                // any letter case, such as "True". In that case the server message
                                // and the masked bound phone are shown, and no slot is filled.
                                if (!TextUtils.isEmpty(isBind) && !"false".equals(isBind.toLowerCase())) {
                                    String tip = jsonArray.getString("rMessage");
                                    if (jsonArray.getJSONObject("rData") != null) {
                                        tip = tip + ":" + StringUtils.setPhoneHide(jsonArray.getJSONObject("rData").getString("BindPhone"));
                                    }
                                    new TipAlertDialog(LedScanActivity.this).builder().setTitle(getString(R.string.bingding_str_device)).setMsg(tip)
                                            .setCancelable(true)
                                            .setPositiveButton(LedScanActivity.this.getString(R.string.str_i_know), null).show();
                                } else {

                                    if (!TextUtils.isEmpty(psd) && !"false".equals(psd.toLowerCase())) {
                                        SelectorDevice(position);
                                    } else {
                                        SelectorDevice(position);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks a key, ends up here; a
                            // warning is logged and no slot changes.
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * First rejects a MAC already in either slot, comparing with sameMac so separators are
     * ignored. It then targets the free slot: if Right_Mac is set it targets the left slot (0),
     * and if only Left_Mac is set it targets the right slot (1). With both slots free, macType -1
     * lets the user choose, 0 targets the right slot and 1 targets the left.
     */
    private void SelectorDevice(final int position){
        if(!TextUtils.isEmpty(Right_Mac) || !TextUtils.isEmpty(Left_Mac)){
            if (sameMac(list_adapter.getItem(position).getMac(), Right_Mac)) {
                Toast.makeText(LedScanActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            } else if (sameMac(list_adapter.getItem(position).getMac(), Left_Mac)) {
                Toast.makeText(LedScanActivity.this, getString(R.string.left_right_same), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(!TextUtils.isEmpty(Right_Mac)){
            showDevicePsd(0,list_adapter.getItem(position).getMac(),position);
        }else if(!TextUtils.isEmpty(Left_Mac)){
            showDevicePsd(1,list_adapter.getItem(position).getMac(),position);
        }else {
            if (macType == -1) {
                DeviceConnectDialog deviceConnectDialog = new DeviceConnectDialog(this).builder();
                deviceConnectDialog.setTitle(getString(R.string.setting_device));
                deviceConnectDialog.setRightRadioButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDevicePsd(1,list_adapter.getItem(position).getMac(),position);
                    }
                });
                deviceConnectDialog.setLeftRadioButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDevicePsd(0,list_adapter.getItem(position).getMac(),position);
                    }
                });
                deviceConnectDialog.show();
            } else {
                if (macType == 0)
                    showDevicePsd(1,list_adapter.getItem(position).getMac(),position);
                else if (macType == 1)
                    showDevicePsd(0,list_adapter.getItem(position).getMac(),position);
            }
        }
    }

    /**
     * Returns false when either side is null. Colons and dashes are removed before comparing, so
     * AA:BB and AA-BB match.
     */
    private static boolean sameMac(String a, String b) {
        if (a == null || b == null) return false;
        return a.replace(":", "").replace("-", "").equals(b.replace(":", "").replace("-", ""));
    }

    @SuppressLint("StringFormatInvalid")
    private void showDevicePsd(final int Shoes_Number,final String Mac,final int position){
            final TipAlertDialog mNameDialg = new TipAlertDialog(this, true).builder();
            mNameDialg.setTitle(getString(R.string.please_write_pwd,Mac.replaceAll(":","")));
            mNameDialg.setNegativeButtonVisibility();
            mNameDialg.setEditText("");
            mNameDialg.setEditType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mNameDialg.setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The value in the clicked view's tag is sent as the password. An empty value
                    // only shows a toast and leaves the dialog open.
                    if(!TextUtils.isEmpty(v.getTag().toString())){
                        checkBindPwd(mNameDialg,Shoes_Number,Mac,v.getTag().toString(),position);
                    }else{
                        Toast.makeText(LedScanActivity.this,getString(R.string.password_cannot_null),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        mNameDialg.show();
    }

    private void checkBindPwd(final TipAlertDialog mNameDialg, final int Shoes_Number, final String Mac, final String pwd, final int position){
        // Sends the dashed MAC, the PhoneNum stored in preferences and the password for checking
        // on the server.
        final String setMac = Mac.replaceAll(":","-");
        createDialog(false);
        OkHttpUtils
                .post()
                .addHeader("Accept-Language",Config.language)
                .url(Config.URL + "Bluetooth/CheckPwd")
                .addParams("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""))
                .addParams("Mac", setMac)
                .addParams("Pwd", pwd)
                .addParams("Token", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error or unreadable JSON the password dialog stays open;
                        // only the server's own answer closes it.
                        if (mWaitingDialog != null && mWaitingDialog.isShowing())
                            mWaitingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (mWaitingDialog != null && mWaitingDialog.isShowing())
                            mWaitingDialog.dismiss();
                        try {
                            JSONObject jsonArray = new JSONObject(response);
                            if (jsonArray.getInt("rType") == 0) {
                                // Bounds check on the row to mark: with 3 rows, position 2 is
                                // marked and position 3 is skipped. A marked row turns gray as
                                // type 1.
                                if (items_device.size() - 1 >= position) {
                                    items_device.get(position).setdevice_type(1);
                                    list_adapter.setListViewItem(items_device);
                                    list_adapter.notifyDataSetChanged();
                                }
                                showSelecotorDevice(Shoes_Number, Mac);
                                mNameDialg.dissmiss();
                            } else {
                                Toast.makeText(LedScanActivity.this,jsonArray.getString("rMessage"),Toast.LENGTH_SHORT).show();
                                mNameDialg.dissmiss();
                            }
                        } catch (JSONException e) {
                            Logger.w(TAG, "queryBindState() " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Slot 0 fills Left_Mac and prompts for the right device; slot 1 fills Right_Mac and prompts
     * for the left. The MAC is stored as scanned, with colons, and only the label drops them.
     * isShowBind may then replace the title.
     */
    private void showSelecotorDevice(int Shoes_Number,String Mac){
            user_selector_device.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Mac)) {
                if (Shoes_Number == 0) {
                    left_device_ll.setVisibility(View.VISIBLE);
                    Left_Mac = Mac;
                    left_device_name.setText(Mac.replaceAll(":",""));
                    title_sacn.setText(getString(R.string.please_right_device));
                } else if(Shoes_Number == 1){
                    right_device_ll.setVisibility(View.VISIBLE);
                    Right_Mac = Mac;
                    right_device_name.setText(Mac.replaceAll(":",""));
                    title_sacn.setText(getString(R.string.please_left_device));
                }
            }
            isShowBind();
    }

    /**
     * Relies on isShown, which is true only when the row and all its ancestors are visible and
     * attached. With both rows shown, the list is locked and bind is offered. With neither shown,
     * the screen goes back to searching and the panel and button are hidden. With one shown, the
     * list stays usable and bind is still offered.
     */
    private void isShowBind(){
        if (right_device_ll.isShown() && left_device_ll.isShown()) {
            title_sacn.setText(getString(R.string.please_examination_sure));
            listView.setEnabled(false);
            bind_scan.setVisibility(View.VISIBLE);
        } else if (!right_device_ll.isShown() && !left_device_ll.isShown()) {
            title_sacn.setText(getString(R.string.str_search));
            listView.setEnabled(true);
            bind_scan.setVisibility(View.GONE);
            user_selector_device.setVisibility(View.GONE);
        } else {
            title_sacn.setText(getString(R.string.please_device));
            user_selector_device.setVisibility(View.VISIBLE);
            listView.setEnabled(true);
            bind_scan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent viewEvent) {

        if (viewEvent.getEvent() == 1003) {
            mWaitingDialog = null;
            finish();
        }
    }

    /**
     * Dismisses the dialog and opens the next screen with the slot MACs and the intent extras.
     * deviceType 3 always opens BleDeviceBindActivity. Otherwise, macType -1 opens
     * BleDeviceSexSettingActivity, and any other macType opens BleDeviceBindActivity with blank
     * profile extras. IsType and alreadBindID are only sent when macType is not -1.
     */
    private void JumpBind(){
        if(mWaitingDialog != null) mWaitingDialog.dismiss();
        if (isFirst) {
            isFirst = false;
            if(deviceType == 3){
                Intent intent = new Intent(this,BleDeviceBindActivity.class);
                if (!TextUtils.isEmpty(Right_Mac)) intent.putExtra("RightMac", Right_Mac);
                if (!TextUtils.isEmpty(Left_Mac))intent.putExtra("LeftMac", Left_Mac);
                intent.putExtra("deviceType", deviceType);
                if(macType != -1) {
                    intent.putExtra("IsType", isType);
                    intent.putExtra("alreadBindID",alreadBindID);
                }
                intent.putExtra("selectDeviceName", selectDeviceName);
                intent.putExtra("Sex", "");
                intent.putExtra("Height", "");
                intent.putExtra("Weight", "");
                intent.putExtra("SportTarge", 0);
                startActivity(intent);
            }else {
                Intent intent = null;
                if (macType != -1) {
                    intent = new Intent(getApplicationContext(), BleDeviceBindActivity.class);
                    intent.putExtra("Sex", "");
                    intent.putExtra("Height", "");
                    intent.putExtra("Weight", "");
                    intent.putExtra("SportTarge", 0);
                } else {
                    intent = new Intent(getApplicationContext(), BleDeviceSexSettingActivity.class);
                }
                if (!TextUtils.isEmpty(Right_Mac)) intent.putExtra("RightMac", Right_Mac);
                if (!TextUtils.isEmpty(Left_Mac))intent.putExtra("LeftMac", Left_Mac);
                intent.putExtra("selectDeviceName", selectDeviceName);
                intent.putExtra("deviceType", deviceType);
                if(macType != -1) {
                    intent.putExtra("IsType", isType);
                    intent.putExtra("alreadBindID",alreadBindID);
                }
                startActivity(intent);
            }
        }
        COUNT = 0;
        isFirst = true;
        // After the jump, ClearView hides the slot rows and clears MACs by macType, and
        // CloseObject empties both lists, so coming back starts a fresh selection.
        ClearView();
        CloseObject();
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_ENABLE_BT){
            if(resultCode == RESULT_OK){
                isRefuse = true;
                startScan();
            }else if(resultCode ==RESULT_CANCELED){
                isRefuse = false;
                Toast.makeText(this,getString(R.string.need_open_bluetooth),Toast.LENGTH_SHORT).show();
            }
        }else{
            isRefuse = false;
            Toast.makeText(this,getString(R.string.need_open_bluetooth),Toast.LENGTH_SHORT).show();
        }
    }

    private int COUNT = 0;

    // When the countdown ends without any device found, show the scan timeout screen
    private void CountDownPlayTimer(int count,final boolean isStart){
        if (reConnectionTime != null) {
            reConnectionTime.cancel();
            reConnectionTime = null;
        }

        // count is in seconds, so 30 gives 30000 ms, ticking every second with nothing done on
        // each tick.
        int time = count * 1000;
        reConnectionTime = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If devices were found, the timer is simply dropped and scanning goes on. If none
                // were found, the scan stops and the timeout screen opens with DeviceName.
                if (items_device.size() > 0) {
                    if (reConnectionTime != null) {
                        reConnectionTime.cancel();
                        reConnectionTime = null;
                    }
                } else {
                    stopScan();
                    Intent intent = new Intent(LedScanActivity.this,ScanTimeOutActivity.class);
                    intent.putExtra("DeviceName",DeviceName);
                    startActivity(intent);
                }
            }
        };
        reConnectionTime.start();
    }
}

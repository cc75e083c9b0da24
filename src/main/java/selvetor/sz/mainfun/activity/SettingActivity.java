/*
 * Builds a device settings screen whose list items, status request and battery-lock row depend on
 * the product name (SampleName) passed in the launch intent. initView creates the views,
 * presenter, dialog and the empty item list, and initData then fills that list per product and
 * sets the adapter. initData also starts the status GET and sends OkHttp POSTs for the fall-off
 * reminder and language-sync switches, plus a sport-target query. HttpUtils replies come back
 * through processMessage, keyed by the request code passed with each call, and child-screen
 * results arrive in onActivityResult. The fields VOLUMELEVEL, HINTVOICE, CALLINGPATTEMS,
 * PositionMode and TARGET are shared state that replies write and that each adapter rebuild or
 * setData call reads.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.handringlibrary.db.contract.SportContract;
import com.example.handringlibrary.db.presenter.SportPresenter;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.PayListview;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.SettingAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.like.TuoLuoTiXingPresenter;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TransparentTitleBarView;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements SettingAdapter.OnFallOffRemindListener, SportContract.View {

    /**
     * Request codes checked in onActivityResult; each one expects its own extra name: workMode,
     * sportTarget and model, in that order.
     */
    public static final int POSITIONINGMODE = 10001;
    public static final int SPORTTAGET = 10002;
    public static final int COMMUNICATEMODEL = 10003;

    private TransparentTitleBarView tv_title;
    private PayListview setting_lv;
    private LinearLayout mExceptionNumberItem;

    private String TerminalPhone;
    private String SampleName;
    private String tsn;
    private String PositionMode;
    private String headurl;
    private String nickname;
    /**
     * Defaults to 1 when the intent carries no OnlineStat. At 0 some products get the APN item; at
     * 1 the battery-lock switch may be toggled.
     */
    private int OnlineStat = 1;
    private String HINTVOICE;
    private String VOLUMELEVEL;
    private String CALLINGPATTEMS;

    private List<String> itemNames;
    private SettingAdapter adapter;
    private String CommunicateModel;

    private String url;
    private boolean IsInvite;

    private WaitingDialog dialog;

    private ImageView iv_dpfdkg;
    private TextView tv_dpfdsm;
    private SportContract.Presenter sportPresenter;
    /**
     * Starts empty and is never null. It is set by a sport-target child result or a presenter
     * success, and reset to empty on presenter failure.
     */
    private String TARGET = "";
    private LinearLayout ll_dpfd;
    private View itemLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("WORKMODE");
        // Registered here and unregistered in onDestroy; the pair must stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(myReceiver, mFilter);
        // Runs after the layout is set and the receiver is registered, so both exist by the time
        // the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable request started from the 6014 reply; only the
        // result is reported, and nothing else changes.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == POSITIONINGMODE) {
            if (data != null && data.getStringExtra("workMode") != null) {
                PositionMode = data.getStringExtra("workMode");
                // The adapter receives the current TARGET along with the new mode, so the
                // sport-target item keeps its value.
                adapter.setWorkModel(TARGET, PositionMode);
            }
        } else if (requestCode == SPORTTAGET) {
            if (data != null && data.getStringExtra("sportTarget") != null) {
                TARGET = data.getStringExtra("sportTarget");
                adapter.setTarget(TARGET);
            }
        } else if (requestCode == COMMUNICATEMODEL) {
            if (data != null && data.getStringExtra("model") != null) {
                CommunicateModel = data.getStringExtra("model");
                // Only sends the chosen model to the server. The adapter learns it in the 1019
                // reply, and only when rType is 0, so a failed request leaves the list unchanged.
                HttpUtils.httpGet("PositionW01/SetCallingPattems?tsn="
                        + tsn
                        + "&phone="
                        + AppSettings.getPrefString(this, "PhoneNum", "")
                        + "&type=" + CommunicateModel, 1019);
            }
        }

    }

    /**
     * Handles the two listeners set in initView: the exception-number row, and the battery-lock
     * switch image.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This row is made visible in initData only in the type10 branch.
        if (id == R.id.exceptionNumberItem) {
            Intent mIntent = new Intent(this, SosContactActivity.class);
            mIntent.putExtra("title", getString(R.string.exception_alter_number));
            mIntent.putExtra("SampleName", SampleName);
            startActivity(mIntent);
        } else if (id == R.id.iv_dpfdkg) {
            // The lock request is sent only while OnlineStat is 1; any other value shows a toast
            // instead.
            if (OnlineStat == 1) {
                // Passes the opposite of the switch's current selected state, which the 100243
                // reply sets from BatteryLockState.
                setBatteryLock(!iv_dpfdkg.isSelected());
            } else {
                ToastUtil.showToast(this, getString(R.string.baby_is_online));
            }
        }
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the same literal the filter in onCreate registered.
            if (intent.getAction().equals("WORKMODE")) {
                // Forwards the mode string to the handler under what 1315, the only code the
                // handler acts on.
                Message msg = new Message();
                msg.what = 1315;
                msg.obj = intent.getStringExtra("workMode");
                handler.sendMessage(msg);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Rebuilds the adapter, or refreshes it with setData, from the current fields plus the
        // broadcast mode. setData takes no TerminalPhone, so the value given at construction stays
        // in place.
        public void handleMessage(Message msg) {
            if (msg.what == 1315) {
                PositionMode = msg.obj.toString();
                if (adapter == null) {
                    adapter = new SettingAdapter(SettingActivity.this, itemNames,
                            tsn, headurl, nickname, PositionMode, SampleName,
                            CALLINGPATTEMS, VOLUMELEVEL, HINTVOICE, TerminalPhone, SettingActivity.this);
                    setting_lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setData(itemNames, tsn, headurl, nickname, PositionMode,
                            SampleName, CALLINGPATTEMS, VOLUMELEVEL, HINTVOICE, SettingActivity.this);
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showWaiting(boolean isShowing) {

    }

    /**
     * Sends the status GET off the UI thread. The reply comes back to processMessage under request
     * code 6013 or 1014, depending on the product.
     */
    class SettingActivityAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // For type4 and type5 the TSN is read back from preferences, which initData wrote, and
            // the reply is code 6013 (JSON object rData). Other products use the tsn field and
            // code 1014 (pipe-separated rData).
            if (TypeBean.getType4().equals(SampleName)
                    || TypeBean.getType5().equals(SampleName)) {
                // url is the relative path that initData chose for the product; it must be set
                // before execute is called.
                HttpUtils
                        .httpGet(
                                url
                                        + "?tsn="
                                        + AppSettings.getPrefString(SettingActivity.this,
                                        "TSN", "") + "&phone="
                                        + AppSettings.getPrefString(SettingActivity.this,
                                        "PhoneNum", ""), 6013
                        );
            } else {
                HttpUtils
                        .httpGet(
                                url
                                        + "?tsn="
                                        + tsn
                                        + "&phone="
                                        + AppSettings.getPrefString(SettingActivity.this,
                                        "PhoneNum", ""), 1014
                        );
            }
            return null;
        }
    }

    /**
     * Must run before initData, which uses these views, the presenter, the dialog and the empty
     * itemNames list created here.
     */
    @Override
    public void initView() {
        tv_title = (TransparentTitleBarView) findViewById(R.id.tv_title);
        setting_lv = (PayListview) findViewById(R.id.setting_lv);
        ll_dpfd = (LinearLayout) findViewById(R.id.ll_dpfd);
        mExceptionNumberItem = (LinearLayout) findViewById(R.id.exceptionNumberItem);
        itemLine = findViewById(R.id.itemLine);
        iv_dpfdkg = (ImageView) findViewById(R.id.iv_dpfdkg);
        tv_dpfdsm = (TextView) findViewById(R.id.tv_dpfdsm);
        sportPresenter = new SportPresenter(this);
        itemNames = new ArrayList<>();
        mExceptionNumberItem.setOnClickListener(this);
        iv_dpfdkg.setOnClickListener(this);
        dialog = new WaitingDialog(this);
    }

    /**
     * Reads the device details from the launch intent, builds the product's item list, and starts
     * every initial request. The branch order matters, because the first TypeBean match decides
     * the items and the url.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();

        TerminalPhone = intent.getStringExtra("TerminalPhone");
        SampleName = intent.getStringExtra("SampleName");
        tsn = intent.getStringExtra("Tsn");
        headurl = intent.getStringExtra("headurl");
        nickname = intent.getStringExtra("nickname");
        IsInvite = intent.getBooleanExtra("IsInvite", false);
        intent.getStringExtra("Online");
        OnlineStat = intent.getIntExtra("OnlineStat", 1);

        // Stores the invite flag, product and TSN in app preferences; SettingActivityAsync reads
        // TSN back for type4 and type5.
        AppSettings.setPrefString(SettingActivity.this, "ISINVITE", IsInvite);

        AppSettings.setPrefString(SettingActivity.this, "PRODUCT", SampleName);

        AppSettings.setPrefString(SettingActivity.this, "TSN", tsn);

        tv_title.setTitle(getResources().getString(R.string.baby_manager));

        // Each branch sets the DeviceType preference, the item names in display order, the status
        // url, and whether the battery-lock row (ll_dpfd) shows.
        if (TypeBean.getType1().equals(SampleName)) {
            SharedPreferencesUtils.putString("DeviceType", "");
            itemNames.add(getResources().getString(R.string.sos_contacts));
            itemNames.add(getResources().getString(R.string.work_modes));
            itemNames.add(getResources().getString(R.string.family));
            ll_dpfd.setVisibility(View.GONE);
            url = "Position/GetDataForOp";
        } else if (TypeBean.getType8().equals(SampleName) || TypeBean.getType23().equals(SampleName)
                || TypeBean.getType25().equals(SampleName) || TypeBean.getType27().equals(SampleName)) {
            SharedPreferencesUtils.putString("DeviceType", "");
            // type25 and type27 share this branch but leave out the SOS contacts item.
            if (!TypeBean.getType25().equals(SampleName) && !TypeBean.getType27().equals(SampleName)) {
                itemNames.add(getResources().getString(R.string.sos_contacts));
            }
            itemNames.add(getResources().getString(R.string.work_modes));
            itemNames.add(getResources().getString(R.string.family));
            // The APN item is added only for a device with OnlineStat 0.
            if (OnlineStat == 0) {
                itemNames.add(getResources().getString(R.string.setting_apn));
            }
            url = "PositionW01/GetDataForOp";
            ll_dpfd.setVisibility(View.GONE);
        } else if (TypeBean.getType2().equals(SampleName)) {
            SharedPreferencesUtils.putString("DeviceType", "");
            itemNames.add(getResources().getString(R.string.watches_contacts));
            itemNames.add(getResources().getString(R.string.call_mode));
            itemNames.add(getResources().getString(R.string.do_not_disturb));
            itemNames.add(getResources().getString(R.string.family));
            itemNames.add(getResources().getString(R.string.ring_settings));
            itemNames.add(getResources().getString(R.string.watches_alarm));
            itemNames.add(getResources().getString(R.string.work_modes));
            url = "PositionW01/GetDataForOp";
            ll_dpfd.setVisibility(View.GONE);
        } else if (TypeBean.getType17().equals(SampleName)) {

            // type17 is the only branch that writes a non-empty DeviceType.
            SharedPreferencesUtils.putString("DeviceType", "type17");

            itemNames.add(getResources().getString(R.string.motion_target));

            itemNames.add(getResources().getString(R.string.watches_contacts));

            itemNames.add(getResources().getString(R.string.sos_contacts));

            itemNames.add(getResources().getString(R.string.call_mode));

            itemNames.add(getResources().getString(R.string.do_not_disturb));

            itemNames.add(getResources().getString(R.string.family));

            itemNames.add(getResources().getString(R.string.watches_alarm));

            itemNames.add(getResources().getString(R.string.work_modes));

            // HasAPN mirrors whether the APN item was added, so the value stored as "true" goes
            // with an extra list item.
            if (OnlineStat == 0) {
                SharedPreferencesUtils.putString("HasAPN","true");
                itemNames.add(getResources().getString(R.string.setting_apn));
            } else {
                SharedPreferencesUtils.putString("HasAPN","false");
            }
            itemNames.add(getResources().getString(R.string.tuo_luo_ti_xing));
            itemNames.add(getResources().getString(R.string.sync_language));

            url = "PositionW01/GetDataForOp";
            ll_dpfd.setVisibility(View.GONE);
        } else if (TypeBean.getType10().equals(SampleName)) {
            SharedPreferencesUtils.putString("DeviceType", "");
            itemNames.add(getResources().getString(R.string.work_modes));
            itemNames.add(getResources().getString(R.string.family));
            if (OnlineStat == 0) {
                itemNames.add(getResources().getString(R.string.setting_apn));
            }
            // type10 is the only product that shows the battery-lock row, the exception-number
            // item and its divider. It also asks for the current lock state, and reply 100243 sets
            // the switch from it.
            ll_dpfd.setVisibility(View.VISIBLE);
            mExceptionNumberItem.setVisibility(View.VISIBLE);
            itemLine.setVisibility(View.VISIBLE);
            tv_dpfdsm.setVisibility(View.VISIBLE);
            url = "Position/GetDataForOp";
            getBatteryLockState();
            isFirstSet = false;
            ll_dpfd.setVisibility(View.VISIBLE);
        } else {
            SharedPreferencesUtils.putString("DeviceType", "");
            itemNames.add(getResources().getString(R.string.family_number)); // 亲情号码
            itemNames.add(getResources().getString(R.string.watches_contacts)); // 手表通讯录
            itemNames.add(getResources().getString(R.string.call_mode)); // 通讯模式
            itemNames.add(getResources().getString(R.string.work_modes)); // 定位模式
            itemNames.add(getResources().getString(R.string.do_not_disturb)); // 勿扰模式
            itemNames.add(getResources().getString(R.string.watches_alarm)); //闹钟
            itemNames.add(getResources().getString(R.string.ring_settings)); // 铃声设置
            itemNames.add(getResources().getString(R.string.find_device));// 找到设备
            itemNames.add(getResources().getString(R.string.bluetooth_anti_lost)); // 蓝牙防丢
            itemNames.add(getResources().getString(R.string.sleep_timer));
            itemNames.add(getResources().getString(R.string.Remote_shutdown_or_restart)); // 远程关机/重启
            itemNames.add(getResources().getString(R.string.call_firewall));
            itemNames.add(getResources().getString(R.string.reset)); // 恢复出厂设置
            url = "PositionW03/GetW03TerminalStat";
            ll_dpfd.setVisibility(View.GONE);
        }
        // At this point CALLINGPATTEMS, VOLUMELEVEL, HINTVOICE and PositionMode are still null
        // unless a broadcast set the mode. The 1014 reply fills them and passes them on through
        // setData.
        adapter = new SettingAdapter(SettingActivity.this, itemNames, tsn, headurl,
                nickname, PositionMode, SampleName, CALLINGPATTEMS,
                VOLUMELEVEL, HINTVOICE, TerminalPhone, this);
        setting_lv.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Started after the adapter exists, so the reply handling finds it non-null and takes the
        // setData path.
        new SettingActivityAsync().execute();

        // These three requests go out for every product, whatever its item list; each reply only
        // updates presenter state or TARGET, then refreshes the adapter.
        getSwitchState();

        getSyncLanuageSwitchState();

        sportPresenter.GetDeviceParam(tsn);
    }

    /**
     * Dispatches HttpUtils replies and plain values by msg.what; a null msg.obj returns before any
     * case runs. Parse failures are printed or ignored, and no fields change in that case.
     */
    @Override
    public void processMessage(Message msg) {
        if (msg.obj == null) {
            return;
        }
        JSONObject jsonObject;
        int rType;
        String rMessage;
        String rData;
        switch (msg.what) {
            case 1014:

                try {
                    jsonObject = new JSONObject(msg.obj.toString());

                    rType = jsonObject.getInt("rType");

                    rMessage = jsonObject.getString("rMessage");

                    rData = jsonObject.getString("rData");
                    if (rType == 0) {

                        // With the limit of 4, any extra "|" stays inside the last part. For
                        // example, "6|1|2|3,5" gives VOLUMELEVEL "6", HINTVOICE "1",
                        // CALLINGPATTEMS "2" and PositionMode "3".
                        if (!"".equals(rData)) {
                            try {
                                String mRData[] = rData.split("\\|", 4);
                                VOLUMELEVEL = mRData[0];
                                if(mRData.length > 1) {
                                    HINTVOICE = mRData[1];
                                }
                                if(mRData.length > 2) {
                                    CALLINGPATTEMS = mRData[2];
                                }

                                // With fewer than four parts this index throws. The catch below
                                // then skips the defaults, and fields assigned before it keep
                                // their new values.
                                String workMode = mRData[3];

                                // An empty part is replaced by its default: volume "6", hint voice
                                // "0", calling pattern "0" and positioning mode "2"; the
                                // empty-rData and error branches use the same defaults.
                                if (VOLUMELEVEL == null || "".equals(VOLUMELEVEL)) {
                                    VOLUMELEVEL = "6";

                                }
                                if (HINTVOICE == null || "".equals(HINTVOICE)) {
                                    HINTVOICE = "0";
                                }

                                if (CALLINGPATTEMS == null || "".equals(CALLINGPATTEMS) ) {
                                    CALLINGPATTEMS = "0";
                                }


                                if (workMode == null || "".equals(workMode)) {
                                    PositionMode = "2";
                                } else {
                                    // Only the text before the first comma is kept; "3,5" becomes
                                    // "3".
                                    PositionMode = mRData[3].split(",")[0];
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.toString();
                            }
                        } else {
                            CALLINGPATTEMS = "0";
                            HINTVOICE = "0";
                            VOLUMELEVEL = "6";
                            PositionMode = "2";
                        }
                    } else {
                        // On a non-zero rType the server message is shown and every field falls
                        // back to the defaults, so the adapter still gets non-null values.
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                        CALLINGPATTEMS = "0";
                        HINTVOICE = "0";
                        VOLUMELEVEL = "6";
                        PositionMode = "2";
                    }

                    // initData has normally created the adapter already, so the setData branch is
                    // the usual path.
                    if (adapter == null) {
                        adapter = new SettingAdapter(SettingActivity.this, itemNames,
                                tsn, headurl, nickname, PositionMode, SampleName,
                                CALLINGPATTEMS, VOLUMELEVEL, HINTVOICE, TerminalPhone, this);

                        setting_lv.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setData(itemNames, tsn, headurl, nickname,
                                PositionMode, SampleName, CALLINGPATTEMS, VOLUMELEVEL, HINTVOICE, this);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // On rType 0 this closes the adapter's dialog if it is open and refreshes the list;
            // the server message is shown either way. Any exception is dropped silently.
            case 1021:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        if (adapter.myDialog != null) {
                            adapter.myDialog.dismiss();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                break;
            // Reply to the SetCallingPattems call in onActivityResult; the adapter takes the new
            // model only on success.
            case 1019:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    Logger.e("设置通话模式：", "" + msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        adapter.setCalllPattems(CommunicateModel);
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                break;
            case 1023:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                break;

            // Codes 1219, 1221 and 1223 carry a raw value, not JSON. They only set the field,
            // without a refresh, so the value shows the next time the adapter is rebuilt or given
            // setData.
            case 1219:
                CALLINGPATTEMS = msg.obj.toString();
                break;

            case 1221:
                HINTVOICE = msg.obj.toString();
                break;

            case 1223:
                VOLUMELEVEL = msg.obj.toString();
                break;
            // Codes 6005, 6006, 6007 and 6012 show the server message whatever rType holds.
            case 6005:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 6006:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6007:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // On success this shows the app's own setting_su string instead of the server message.
            case 6011:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this,
                                getResources().getString(R.string.setting_su),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6012:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Copies the booleans from rData into static Config fields and keeps only the first
            // comma part of UploadingInterval ("60,1" becomes "60"), then calls
            // adapter.setCheckBoxVaule. A non-zero rType changes nothing.
            case 6013:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    if (rType == 0) {
                        JSONObject data = jsonObject.getJSONObject("rData");
                        Config.isOpenBluetooth = data.getBoolean("Bluetooth");
                        Config.isOpenFireWall = data.getBoolean("FireWall");
                        Config.isOpenSleepTimeStat = data.getBoolean("SleepTimeStat");
                        String uploadingInterval = data.getString("UploadingInterval");
                        Config.uploadingInterval = uploadingInterval.split(",")[0];
                        adapter.setCheckBoxVaule();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // On success this checks the local Bluetooth adapter. With no hardware it shows a
            // toast and finishes the screen; if Bluetooth is off, it asks the user to enable it
            // under request code 1, which onActivityResult handles.
            case 6014:
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    rType = jsonObject.getInt("rType");
                    rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                        BluetoothAdapter mBluetoothAdapter = null;
                        // 获得本机BluetoothAdapter引用
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // 检测当前蓝牙设备
                        if (mBluetoothAdapter == null) {
                            Toast.makeText(SettingActivity.this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (!mBluetoothAdapter.isEnabled()) {
                            // 请求打开蓝牙设备
                            Intent enabler = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enabler, 1);
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Reply to getBatteryLockState: the switch image's selected state mirrors
            // BatteryLockState, and that state decides what the next tap sends.
            case 100243:
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        rType = jsonObject.getInt("rType");
                        rMessage = jsonObject.getString("rMessage");
                        if (rType == 0) {
                            JSONObject data = jsonObject.getJSONObject("rData");
                            if (data != null) {
                                boolean lockStat = data.getBoolean("BatteryLockState");
                                iv_dpfdkg.setSelected(lockStat);
                            }
                        } else {
                            Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // After a successful lock change the state is fetched again, so the switch shows what
            // the server holds instead of assuming the toggle worked.
            case 100244:
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        rType = jsonObject.getInt("rType");
                        rMessage = jsonObject.getString("rMessage");
                        if (rType == 0) {
                            Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                    .show();
                            getBatteryLockState();
                        } else {
                            Toast.makeText(SettingActivity.this, rMessage, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Called through SettingAdapter.OnFallOffRemindListener; isEnabled is the switch's current
     * state, and each request sends and stores its opposite.
     */
    @Override
    public void switchState(Boolean isEnabled, int type) {

        // Hidden again in the onResponse or onError of whichever request runs. Type 0 toggles the
        // fall-off reminder and type 1 toggles language sync.
        dialog.showDialog(true);

        if (type == 0) {
            updateTuoLuoTixingState(isEnabled);
        } else if (type == 1) {
            setSyncLanuageState(isEnabled);
        }

    }

    /**
     * State is inverted from isEnabled: true sends "0" and, on success, stores disabled in the
     * presenter. This matches getSwitchState, where "1" means enabled.
     */
    private void updateTuoLuoTixingState(final Boolean isEnabled) {
        String url = Config.URL + "PositionW01/UpdateDeviceFallOffState";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Tsn", tsn);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        String state = isEnabled ? "0" : "1";
        params.put("State", state);

        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.showDialog(false);
                        ToastUtil.showToast(SettingActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The waiting dialog shown in switchState is hidden here and in
                        // onError.
                        dialog.showDialog(false);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int rType = jsonObject.getInt("rType");
                            String rMessage = jsonObject.getString("rMessage");
                            if (rType == 0) {
                                ToastUtil.showToast(SettingActivity.this, rMessage);
                                // The presenter is updated only after rType 0, so a rejected
                                // request leaves the switch as it was.
                                TuoLuoTiXingPresenter.INSTANCE.enable(!isEnabled, null);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * IsOpen is the opposite of state as text (true sends "false"). Languge is "en" when the
     * presenter's sync flag is currently set and "zh" otherwise.
     */
    private void setSyncLanuageState(final Boolean state) {
        String url = Config.URL + "Position/SetDeviceLanguage";
        Map<String, String> params = new HashMap<>();
        params.put("Tsn", tsn);
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("IsOpen", "" + !state);
        if (TuoLuoTiXingPresenter.INSTANCE.getSyncLanuageState()) {
            params.put("Languge", "en");
        } else {
            params.put("Languge", "zh");

        }
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.showDialog(false);
                        ToastUtil.showToast(SettingActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        dialog.showDialog(false);
                        // Parsed with fastjson into ReturnVo; on rType 0 the presenter stores the
                        // flipped state. The server message is shown either way.
                        ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                        if (returnVo.getrType() == 0) {
                            TuoLuoTiXingPresenter.INSTANCE.setSyncLanuageState(!state);
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showToast(SettingActivity.this, returnVo.getrMessage());
                    }
                });

    }

    /**
     * Reads the fall-off reminder state at start-up behind the waiting dialog. State "1" enables
     * the reminder in the presenter, and any other value disables it.
     */
    private void getSwitchState() {
        dialog.showDialog(true);
        String url = Config.URL + "PositionW01/GetDeviceFallOffState";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Tsn", tsn);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.showDialog(false);
                        ToastUtil.showToast(SettingActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.showDialog(false);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int rType = jsonObject.getInt("rType");
                            // rData is read before rType is tested, so a reply without rData
                            // throws, is caught, and leaves the presenter unchanged.
                            JSONObject rData = jsonObject.getJSONObject("rData");
                            String state = rData.getString("State");
                            if (rType == 0) {
                                TuoLuoTiXingPresenter.INSTANCE.enable(state.equals("1"), null);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private boolean isFirstSet = true;

    /**
     * Seeds the "language" preference with "zh" when it is empty, then reads the sync-language
     * switch. IsOpen is applied whenever rData and IsOpen parse, whatever rType holds.
     */
    private void getSyncLanuageSwitchState() {
        dialog.showDialog(true);
        String url = Config.URL + "Position/GetDeviceLanguage";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        params.put("Tsn", tsn);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());

        String SharedUtilsLaunage = SharedPreferencesUtils.getString("language");
        if (SharedUtilsLaunage == null || SharedUtilsLaunage.equals("")) {
            SharedPreferencesUtils.putString("language", "zh");
        }
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.showDialog(false);
                        ToastUtil.showToast(SettingActivity.this, getString(R.string.str_netil_fail));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.showDialog(false);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            jsonObject.getInt("rType");
                            JSONObject rData = jsonObject.getJSONObject("rData");

                            boolean open = rData.getBoolean("IsOpen");
                            TuoLuoTiXingPresenter.INSTANCE.setSyncLanuageState(open);
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * The result is cast to Integer. The adapter update is posted with runOnUiThread, and TARGET
     * changes only on Sport_Success.
     */
    @Override
    public <T> void OnSuccess(T t) {
        final int type = (Integer) t;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SportContract.Sport_Success) {
                    TARGET = sportPresenter.getResult();
                    adapter.setTarget(TARGET);
                }
            }
        });
    }

    /**
     * On Sport_Fail the target is cleared to empty, so the adapter stops showing an old value.
     */
    @Override
    public <T> void OnError(T t) {
        final int type = (Integer) t;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == SportContract.Sport_Fail) {
                    TARGET = "";
                    adapter.setTarget(TARGET);
                }
            }
        });
    }

    /**
     * 查询设备电池锁状态
     */
    private void getBatteryLockState() {
        // Config.paraMap is a shared static map, so it is cleared first; otherwise keys from an
        // earlier request would go out with this one.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/D01/GetBatteryLockState", Config.paraMap, 100243);
    }

    /**
     * 设置设备电池锁
     */
    private void setBatteryLock(boolean isSet) {
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        // isSet true sends IsLock "1" and false sends "0"; the 100244 reply then fetches the state
        // again to update the switch.
        if (!isSet) {
            Config.paraMap.put("IsLock", "0");
        } else {
            Config.paraMap.put("IsLock", "1");
        }
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/D01/SetBatteryLock", Config.paraMap, 100244);
    }

}

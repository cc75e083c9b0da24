/*
 * Shows a paged list of LED advertisements fetched from the server and lets the user accept one
 * and push it over Bluetooth LE to a left and/or right LED device. Each list refresh (on resume,
 * unhide, a filter change, a local broadcast or a successful receipt) resets page to 1 and calls
 * HttpRequest, whose callback replaces or appends the adapter data. When the user accepts an ad,
 * onRemind stores it and RequestReceive picks the target MACs, either directly or through a
 * selection dialog. checkLed then asks the server whether the ad can still be received, and
 * SendoutLED builds a packet that ToDeviceSend writes. A single 3-second timer then posts
 * TIME_SEND to mHandler, which shows a failure dialog if a selected device in mNeedToastList has
 * not been marked succeeded by an EventBus event; that event also reports the receipt to the
 * server at most once per MAC until LED_Map is cleared.
 */
package com.selvetor.sz.blesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.manager.LedPacketManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.AcceptAdvertisingActivity;
import com.selvetor.sz.blesdk.activity.AcceptDetailsActivity;
import com.selvetor.sz.blesdk.adapter.AdvertisAdater;
import com.selvetor.sz.blesdk.entity.ReceiveDeviceBean;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Base64Helper;
import com.selvetor.sz.blesdk.view.LEDSendFailDialog;
import com.selvetor.sz.blesdk.view.ReceiveAdvertisementDialog;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：广告库
 */
@SuppressLint("ValidFragment")
public class NewAdvertisingLibraryFragment extends Fragment implements AdvertisAdater.OnItemClickLitener, AdvertisAdater.IMyGroupOperationListener {

    /**
     * Root view inflated in onCreateView; initview looks up the list inside it, so it must be set
     * before initview runs.
     */
    View view;
    public XRecyclerView recyclerview;
    private AdvertisAdater advertisAdater;
    /**
     * One-based page index sent as PageIndex. Every refresh path resets it to 1 and onLoadMore
     * increments it, and the response callback uses page == 1 to decide between replacing and
     * appending adapter data.
     */
    private int page = 1;
    /**
     * Sent as PageSize, so each request asks for up to 15 ads.
     */
    private int pageSize = 15;
    /**
     * Sort and filter values are sent with every list request and overwritten by
     * setFilterListener; they start as 2, 2 and an empty level key.
     */
    private int PriceOrder = 2;
    private int DistanceOrder = 2;
    private String LevelKey = "";
    /**
     * Fixed signal value, turned into its decimal digit bytes ("1") for every packet built in
     * IsErrorData and SendoutLED; nothing here changes it.
     */
    private int sbSignalValue = 1;
    /**
     * Host activity passed in through the constructor. Its MAC, RightMac, SampleName and
     * isNeedMonitor fields are read directly at each use rather than copied.
     */
    private AcceptAdvertisingActivity mContext;
    /**
     * The ad most recently passed to onRemind; ReceiveAdvertisement reads its id when a device
     * reports success, so it must be set before such a report is handled.
     */
    private AdvertisingBean AdvertisingBeanGroup = null;
    /**
     * Request code for the enable-Bluetooth intent, matched in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1001;
    private String TAG = "NewAdvertisingLibraryFragment";
    /**
     * Device beans taking part in the current send. The list is cleared and refilled on each
     * accept, its beans are flipped to succeeded or not by EventBus events, and mHandler checks it
     * when the timer fires.
     */
    private ArrayList<LedSyncDeviceBean> mNeedToastList;
    private LEDSendFailDialog mLedSendFailDialog;
    /**
     * Left and right MACs and device name supplied by setData; initDate builds the sync beans from
     * them, so setData must be called before the view is created.
     */
    private String mMac;
    private String mRightMac;
    private String mDeviceName;
    private LocalBroadcastManager broadcastManagerhis;
    /**
     * Message code the send timer posts to mHandler.
     */
    private final int TIME_SEND = 2017;
    /**
     * Non-null while a send check is pending; StartTime schedules only when this is null and
     * clearTime nulls it, so overlapping sends share one check.
     */
    private Timer timer_send;
    private TimerTask task_send;
    /**
     * Per-side beans listed in the failure dialog, with MacType 0 for the left side and 1 for the
     * right; each is built only when its MAC from setData is non-empty.
     */
    private LedSyncDeviceBean leftLedSyncDeviceBean, rightLedSyncDeviceBean;

    @SuppressLint("ValidFragment")
    public NewAdvertisingLibraryFragment(AcceptAdvertisingActivity mContext) {
        // Keeps the host activity so list requests and sends can read its device fields.
        this.mContext = mContext;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the enable-Bluetooth request started by ToDeviceSend or Reconnect.
        // On success both sides get a reconnect check through BothReconnect; a denial or any other
        // request code only shows the "need Bluetooth" toast.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ENABLE_BT) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            Log.d(TAG, "打开蓝牙异常！");
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "打开蓝牙成功！");

            BothReconnect();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers for EventBus before the list is set up, so sticky events are delivered right
        // away; onDestroy unregisters. initview must run before initDate because initDate
        // configures the recycler view found there.
        view = inflater.inflate(R.layout.advertisinglibraryfragment, container, false);
        EventBus.getDefault().register(this);

        // Initialises the packet manager with argument 1; SendoutLED re-initialises it for each ad
        // with 1, 2 or 3 taken from the font style before it builds a packet.
        LedPacketManager.getInstance().initManager(mContext, 1);
        initview();
        initDate();
        return view;
    }

    private void initDate() {
        // Wires up the local broadcast receiver, the adapter and its click callbacks, and the
        // per-side sync beans, then initListener starts the first load. The receiver registered
        // here is unregistered in onDestroy.
        broadcastManagerhis = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newqilo");
        broadcastManagerhis.registerReceiver(myHisReceiver, intentFilter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        advertisAdater = new AdvertisAdater(mContext);
        recyclerview.setAdapter(advertisAdater);
        advertisAdater.setOnItemClickLitener(this);
        advertisAdater.setMyGroupOperationListener(this);
        mNeedToastList = new ArrayList<>();
        // Beans exist only for the sides that have a MAC; later code that uses a side's bean
        // relies on that side's MAC having been set.
        if (!TextUtils.isEmpty(mMac)) {
            leftLedSyncDeviceBean = new LedSyncDeviceBean();
            leftLedSyncDeviceBean.setMac(mMac);
            leftLedSyncDeviceBean.setMacType(0);
            leftLedSyncDeviceBean.setName(mDeviceName);
            leftLedSyncDeviceBean.setSampleName(mContext.SampleName);
        }
        if (!TextUtils.isEmpty(mRightMac)) {
            rightLedSyncDeviceBean = new LedSyncDeviceBean();
            rightLedSyncDeviceBean.setMac(mRightMac);
            rightLedSyncDeviceBean.setMacType(1);
            rightLedSyncDeviceBean.setName(mDeviceName);
            rightLedSyncDeviceBean.setSampleName(mContext.SampleName);
        }
        initListener();
    }

    @Override
    public void onResume() {
        // Each resume forgets which MACs already reported a receipt and reloads from the first
        // page.
        super.onResume();
        clearLEDMap();
        page = 1;
        recyclerview.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment clears the receipt map, and showing it again reloads page 1, so a
        // refresh only happens while the fragment is visible.
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearLEDMap();
        } else {
            page = 1;
            recyclerview.refresh();
        }
    }

    private void initListener() {
        // A refresh resets to page 1 and a load-more advances the page before calling HttpRequest;
        // the refresh() call after the listener is set triggers the first load.
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                HttpRequest();
            }

            @Override
            public void onLoadMore() {
                page++;
                HttpRequest();
            }
        });
        recyclerview.refresh();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        LedPacketManager.getInstance().initManager(mContext, 1);
        recyclerview = (XRecyclerView) view.findViewById(R.id.recyclerview);
    }

    /**
     * 数据筛选监听
     *
     * @param type 0：距离 1：价格 2：广告等级
     * @param id   排序方式
     * @param ids  等级筛选值
     */
    public void setFilterListener(int type, int id, String ids) {
        // Each filter type stores its value and reloads from page 1, while an unknown type changes
        // nothing and triggers no reload. For example, type 1 with id 1 sets PriceOrder to 1
        // before the reload.
        if (type == 0) {
            DistanceOrder = id;
            page = 1;
            recyclerview.refresh();
        } else if (type == 1) {
            PriceOrder = id;
            page = 1;
            recyclerview.refresh();
        } else if (type == 2) {
            LevelKey = ids;
            page = 1;
            recyclerview.refresh();
        }
    }

    /**
     * 获取广告列表
     */
    private void HttpRequest() {
        // Builds the POST form for GetLedAdListNew from the stored sort and filter values and the
        // activity's MACs; the response callback parses rData.AdList into beans.
        Map<String, String> params = new HashMap<>();
        params.put("Phone", AppSettings.getPrefString(mContext, "PhoneNum", ""));
        params.put("LeftMac", mContext.MAC);
        params.put("RightMac", mContext.RightMac);
        // MsgType follows the activity's sample name: Type20 sends "1", Type21 sends "2", and an
        // empty or any other name sends "0".
        if (TextUtils.isEmpty(mContext.SampleName)) {
            params.put("MsgType", "0");
        } else {
            if (mContext.SampleName.equals(TypeBean.getType20())) {
                params.put("MsgType", "1");
            } else if (mContext.SampleName.equals(TypeBean.getType21())) {
                params.put("MsgType", "2");
            } else {
                params.put("MsgType", "0");
            }
        }
        params.put("PriceOrder", PriceOrder + "");
        params.put("LevelKey", LevelKey);
        params.put("LedSearchRange", "0");
        params.put("DistanceOrder", String.valueOf(DistanceOrder));
        params.put("MapType", "0");
        params.put("PageSize", String.valueOf(pageSize));
        params.put("PageIndex", String.valueOf(page));
        params.put("Token", "");
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetLedAdListNew")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops both list spinners so the user can pull again; the page counter
                        // keeps the value it already had.
                        Toast.makeText(mContext, mContext.getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();

                        recyclerview.refreshComplete();
                        recyclerview.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The spinners stop before parsing, so a JSON error still leaves the list
                        // usable; a parse failure only logs and keeps the current data.
                        recyclerview.refreshComplete();
                        recyclerview.loadMoreComplete();
                        JSONObject mJsonObject;
                        try {
                            // rData is taken as text with optString and parsed again, so a nested
                            // object or an embedded JSON string both end up as a JSONObject here.
                            mJsonObject = new JSONObject(new JSONObject(response).optString("rData"));
                            JSONArray mJSONArray = new JSONArray(mJsonObject.optString("AdList"));
                            // An empty page still goes to the adapter. On page 1 it clears the
                            // list, and on later pages appending nothing leaves the list as it is;
                            // the "no more" toast shows either way.
                            if (mJSONArray.length() == 0) {
                                List<AdvertisingBean> list = new ArrayList<>();
                                Toast.makeText(mContext, mContext.getString(R.string.no_str_more), Toast.LENGTH_SHORT).show();
                                if (page == 1) {
                                    advertisAdater.setData(list);
                                } else {
                                    advertisAdater.addData(list);
                                }
                                return;
                            }
                            List<AdvertisingBean> list = new ArrayList<>();
                            for (int i = 0; i < mJSONArray.length(); i++) {
                                // Missing keys fall back to the opt defaults (0, empty string, or
                                // NaN for optDouble without a fallback), except Lat and Lng, which
                                // default to 0.
                                JSONObject mJSONObject = mJSONArray.optJSONObject(i);
                                AdvertisingBean bean = new AdvertisingBean();
                                bean.setSpreadRule(mJSONObject.optString("SpreadRule"));
                                bean.setDaysRemain(mJSONObject.optInt("DaysRemain"));
                                bean.setDistance(mJSONObject.optInt("Distance"));
                                bean.setCanRev(mJSONObject.optInt("CanRev"));
                                bean.setSurplusCount(mJSONObject.optInt("SurplusCount"));
                                bean.setId(mJSONObject.optInt("Id"));
                                bean.setRevId(mJSONObject.optInt("RevId"));
                                bean.setContent(mJSONObject.optString("Content"));
                                bean.setLat(mJSONObject.optDouble("Lat", 0));
                                bean.setLng(mJSONObject.optDouble("Lng", 0));
                                bean.setArea(mJSONObject.optString("Area"));
                                bean.setRadius(mJSONObject.optInt("Radius"));
                                bean.setStartTime(mJSONObject.optString("StartTime"));
                                bean.setEndTime(mJSONObject.optString("EndTime"));
                                bean.setPhone(mJSONObject.optString("Phone"));
                                bean.setPayState(mJSONObject.optInt("PayState"));
                                bean.setGradeList(mJSONObject.optString("GradeList"));
                                bean.setUserCount(mJSONObject.optInt("UserCount"));
                                bean.setMoney(mJSONObject.optDouble("Money"));
                                bean.setTradeId(mJSONObject.optString("TradeId"));
                                bean.setPayTime(mJSONObject.optString("PayTime"));
                                bean.setBuyUserID(mJSONObject.optString("BuyUserID"));
                                bean.setRechargeOtherNumber(mJSONObject.optString("RechargeOtherNumber"));
                                bean.setMoveDirection(mJSONObject.optInt("MoveDirection"));
                                bean.setBrightness(mJSONObject.optInt("Brightness"));
                                bean.setMoveSpeed(mJSONObject.optInt("MoveSpeed"));
                                bean.setFontStyle(mJSONObject.optInt("FontStyle"));
                                bean.setLeftMac(mJSONObject.optString("LeftMac"));
                                bean.setRightMac(mJSONObject.optString("RightMac"));
                                bean.setTwinkle(mJSONObject.optInt("Twinkle"));
                                bean.setMinLevel(mJSONObject.optInt("MinLevel"));
                                bean.setIsRefund(mJSONObject.optInt("IsRefund"));
                                bean.setAuditing(mJSONObject.optInt("Auditing"));
                                bean.setReason(mJSONObject.optString("Reason"));
                                bean.setAuditingDate(mJSONObject.optString("AuditingDate"));
                                bean.setImage(mJSONObject.optString("Image"));
                                bean.setImageBase64Str(mJSONObject.optString("ImageBase64Str"));
                                bean.setMsgType(mJSONObject.optInt("MsgType"));
                                bean.setStartHour(mJSONObject.optString("StartHour"));
                                bean.setEndHour(mJSONObject.optString("EndHour"));
                                bean.setAddPrice(mJSONObject.optDouble("AddPrice"));
                                list.add(bean);
                            }
                            // Page 1 replaces the adapter contents; later pages append to them.
                            if (page == 1) {
                                advertisAdater.setData(list);
                            } else {
                                advertisAdater.addData(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 点击监听 赚钱接受
     */
    @Override

    public void onItemClick(AdvertisingBean AdvertisingBean) {
        // Opens the details screen for the ad, passing its id, RevId and whole bean along with
        // both MACs, the device name and the sample name; GetType "1" and pag 1 are fixed values.
        AcceptAdvertisingActivity mContext = this.mContext;
        Intent intent = new Intent(mContext, AcceptDetailsActivity.class);
        intent.putExtra("SampleName", this.mContext.SampleName);
        intent.putExtra("deviceName", mDeviceName);
        intent.putExtra("id", AdvertisingBean.getId());
        intent.putExtra("RevId", AdvertisingBean.getRevId());
        intent.putExtra("MAC", mContext.MAC);
        intent.putExtra("GetType", "1");
        intent.putExtra("RightMac", mContext.RightMac);
        intent.putExtra("pag", 1);
        intent.putExtra("AdvertisingBean", AdvertisingBean);
        startActivity(intent);

    }

    /**
     * 赚钱接收点击监听
     */
    @Override
    public void onRemind(AdvertisingBean AdvertisingBean) {
        // Stores the ad so ReceiveAdvertisement can report it later, then starts the send flow.
        // Only the latest ad is kept, so any later device report uses its id.
        if (AdvertisingBeanGroup == null) {
            AdvertisingBeanGroup = AdvertisingBean;
        } else {
            AdvertisingBeanGroup = null;
            AdvertisingBeanGroup = AdvertisingBean;
        }
        RequestReceive(AdvertisingBean);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateView and initDate. It also cancels any pending
        // send check and drops queued handler messages, so the timer cannot show a dialog after
        // destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (broadcastManagerhis != null) {
            Log.i("广播", "------dishistotymsg");
            broadcastManagerhis.unregisterReceiver(myHisReceiver);
        }
        clearTime();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Any local broadcast with the action registered in initDate reloads the list from page 1,
     * calling HttpRequest directly rather than through the recycler view's refresh.
     */
    private BroadcastReceiver myHisReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if (actionName.equals("newqilo")) {
                page = 1;
                HttpRequest();
            }
        }
    };

    public boolean IsErrorData(AdvertisingBean bean) {
        // Builds a packet the same way SendoutLED does, but with the raw MoveDirection and Twinkle
        // digits, to test whether a packet can be built at all. It returns true when createPackage
        // yields data, and false for a null packet or a MsgType other than 0, 1 or 2. The packet
        // manager keeps whatever font argument it was last initialised with.
        String mText = bean.getContent();
        byte[] direction = String.valueOf(bean.getMoveDirection()).getBytes();
        byte[] speed = String.valueOf(bean.getMoveSpeed()).getBytes();
        byte[] signal = String.valueOf(sbSignalValue).getBytes();
        byte[] bright = String.valueOf(bean.getBrightness()).getBytes();
        byte[] twinkle = String.valueOf(bean.getTwinkle()).getBytes();
        byte[] data;
        // MsgType 0 packs the text content, while types 1 and 2 decode the Base64 image and pass
        // the type through as the first argument.
        if (bean.getMsgType() == 0) {
            data = LedPacketManager.getInstance().createPackage(mText,
                    direction, speed, signal, bright, twinkle);
        } else if (bean.getMsgType() == 1) {
            byte[] image = Base64Helper.toBytes(bean.getImageBase64Str());
            data = LedPacketManager.getInstance().createPackage(1, image, direction, speed, signal, bright, twinkle);
        } else if (bean.getMsgType() == 2) {
            byte[] image = Base64Helper.toBytes(bean.getImageBase64Str());
            data = LedPacketManager.getInstance().createPackage(2, image, direction, speed, signal, bright, twinkle);
        } else {
            return false;
        }
        if (data == null) {
            return false;
        } else {
            return true;
        }
    }

    private void RequestReceive(final AdvertisingBean AdvertisingBean) {
        // If a packet can be built, the single configured side is sent to directly, or the device
        // picker opens when both sides are configured. If no packet can be built, the send-failure
        // alert shows and nothing is sent. A null ad is ignored.
        if (AdvertisingBean != null) {
            if (IsErrorData(AdvertisingBean)) {
                // Reached when at least one MAC is empty. The left side is used when it is set,
                // otherwise the right side; if both are empty nothing is sent and mNeedToastList
                // stays cleared.
                if (TextUtils.isEmpty(mContext.MAC) || TextUtils.isEmpty(mContext.RightMac)) {
                    mNeedToastList.clear();
                    if (!TextUtils.isEmpty(mContext.MAC)) {
                        ArrayList<String> macs = new ArrayList<>();
                        macs.add(mContext.MAC);
                        checkLed(AdvertisingBean, macs);
                        // The bean is marked selected and not yet succeeded, so the timer check
                        // counts it as failed unless a success event arrives within the delay.
                        leftLedSyncDeviceBean.setSelected(true);
                        leftLedSyncDeviceBean.setSendSucceed(false);
                        mNeedToastList.add(leftLedSyncDeviceBean);
                    } else if (!TextUtils.isEmpty(mContext.RightMac)) {
                        ArrayList<String> macs = new ArrayList<>();
                        macs.add(mContext.RightMac);
                        checkLed(AdvertisingBean, macs);
                        rightLedSyncDeviceBean.setSelected(true);
                        rightLedSyncDeviceBean.setSendSucceed(false);
                        mNeedToastList.add(rightLedSyncDeviceBean);
                    }
                } else {
                    selectorSendDevice(AdvertisingBean);
                }
            } else {
                new TipAlertDialog(mContext).builder()
                        .setTitle(getString(R.string.device_send_fail))
                        .setMsg(getString(R.string.led_send_fail))
                        .setCancelable(true)
                        .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                        .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

    private void checkLed(final AdvertisingBean AdvertisingBean, final ArrayList<String> Macs_List) {
        // Joins the MACs with a trailing comma, for example ["A","B"] becomes "A,B,", and asks
        // CheckLedAdsCount whether the ad may be received. rType 7 only shows the server message,
        // rType 6 sends to every MAC, and other codes let rData.CanRev decide, with a missing
        // rData showing rMessage. Each actual send starts the 3-second result check.
        String macs = "";
        for (int i = 0; i < Macs_List.size(); i++) {
            macs += Macs_List.get(i) + ",";
        }
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(mContext, "PhoneNum", ""));
        params.put("AdsId", AdvertisingBean.getId() + "");
        params.put("Macs", macs);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/CheckLedAdsCount")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, mContext.getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject mJSONObject = null;
                        try {
                            mJSONObject = new JSONObject(response);
                            JSONObject mJsonObject = mJSONObject.optJSONObject("rData");
                            int rType = mJSONObject.optInt("rType");
                            if (rType == 7) {
                                Toast.makeText(mContext, mJSONObject.optString("rMessage"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (rType == 6) {
                                    // Each MAC's connection is checked first, which shows the wait
                                    // dialog if it is down, and then the packet is built and sent;
                                    // StartTime runs once after the loop.
                                    for (int i = 0; i < Macs_List.size(); i++) {
                                        judgeState(Macs_List.get(i));
                                        SendoutLED(AdvertisingBean, Macs_List.get(i));
                                    }
                                    StartTime();
                                } else {

                                    String Message = new JSONObject(response).optString("rMessage");
                                    if (mJsonObject != null) {
                                        if (mJsonObject.optBoolean("CanRev")) {
                                            for (int i = 0; i < Macs_List.size(); i++) {
                                                judgeState(Macs_List.get(i));
                                                SendoutLED(AdvertisingBean, Macs_List.get(i));
                                            }
                                            StartTime();
                                        } else {
                                            Toast.makeText(mContext, mContext.getString(R.string.str_again_selector), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void judgeState(String Mac) {
        // Shows the connecting dialog when the given MAC is the left or right device and that
        // device is not connected; an address that matches neither side does nothing. If both MACs
        // are equal, both checks run.
        if (!TextUtils.isEmpty(mContext.MAC) && Mac.equals(mContext.MAC)) {
            if (!(FastBleUtils.create().isConnected(mContext.MAC))) {
                createDialog();
            }
        }
        if (!TextUtils.isEmpty(mContext.RightMac) && Mac.equals(mContext.RightMac)) {
            if (!(FastBleUtils.create().isConnected(mContext.RightMac))) {
                createDialog();
            }

        }

    }

    private void selectorSendDevice(final AdvertisingBean AdvertisingBean) {
//选择发送的设备
        final ArrayList<ReceiveDeviceBean> device_List = new ArrayList<>();
        // Offers both MACs in a dialog, each starting unselected. The toggle callback writes into
        // device_List by position, so positions 0 and 1 correspond to the left and then the right
        // entry as added here.
        ReceiveDeviceBean bean1 = new ReceiveDeviceBean();
        bean1.setDeviceNmae(mContext.MAC);
        bean1.setDeviceType(1);
        bean1.setSelected(false);
        device_List.add(bean1);
        ReceiveDeviceBean bean2 = new ReceiveDeviceBean();
        bean2.setDeviceNmae(mContext.RightMac);
        bean2.setDeviceType(2);
        bean2.setSelected(false);
        device_List.add(bean2);
        new ReceiveAdvertisementDialog(mContext, 0, device_List).builder().setTitle(getString(R.string.please_selector_device))
                .setCancelable(true)
                .setSureButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the selected entries become the send list. Every entry,
                        // selected or not, puts its side's bean into mNeedToastList with that
                        // selection, so unselected sides are listed but never counted as failures.
                        // An entry equal to mMac updates the left bean and any other entry updates
                        // the right one. With nothing selected, checkLed is still called with an
                        // empty list.
                        ArrayList<String> Macs_List = new ArrayList<>();
                        mNeedToastList.clear();
                        for (int i = 0; i < device_List.size(); i++) {
                            if (device_List.get(i).getSelected()) {
                                Macs_List.add(device_List.get(i).getDeviceNmae());
                            }
                            if(device_List.get(i).getDeviceNmae().equals(mMac)){
                                leftLedSyncDeviceBean.setSelected(device_List.get(i).getSelected());
                                leftLedSyncDeviceBean.setSendSucceed(false);
                                mNeedToastList.add(leftLedSyncDeviceBean);
                            }else{
                                rightLedSyncDeviceBean.setSelected(device_List.get(i).getSelected());
                                rightLedSyncDeviceBean.setSendSucceed(false);
                                mNeedToastList.add(rightLedSyncDeviceBean);
                            }
                        }
                        checkLed(AdvertisingBean, Macs_List);

                    }
                })
                .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setOnItemToggleBtnStateChange(new ReceiveAdvertisementDialog.ItemToggleBtnStateChange() {
                    @Override
                    public void onItemToggleBtnStateChange(int position, boolean state) {
                        device_List.get(position).setSelected(state);
                    }

                }).show();

    }

    private void StartTime() {
        // Schedules one one-shot task 3 seconds out that posts TIME_SEND to mHandler. A call made
        // while a timer is pending does nothing, so later sends do not push the check back.
        if (timer_send == null) {
            timer_send = new Timer();
            task_send = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = TIME_SEND;
                    mHandler.sendMessage(message);
                }
            };
            timer_send.schedule(task_send, 3 * 1000);
        }
    }

    private void clearTime() {
        // Cancels and forgets the timer so the next send can schedule a fresh check; it runs after
        // each check and in onDestroy.
        if (timer_send != null) {
            timer_send.cancel();
            timer_send.purge();
            timer_send = null;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_SEND:
                    // The failure dialog is created once and reused; its OK button resets every
                    // listed bean to not succeeded.
                    if (mLedSendFailDialog == null) {
                        mLedSendFailDialog = new LEDSendFailDialog(getActivity());
                        mLedSendFailDialog.setOnOKClickListener(new LEDSendFailDialog.OnOKClickListener() {
                            @Override
                            public void onOkClick() {
                                for(int i=0;i<mNeedToastList.size();i++){
                                    mNeedToastList.get(i).setSendSucceed(false);
                                }
                            }
                        });
                    }
                       mLedSendFailDialog.setData(mNeedToastList);
                    // The dialog shows only if a selected device has not succeeded and the dialog
                    // is not already added; showing it also hides the connecting dialog. One
                    // failure is enough, so the loop stops at the first one. The timer is cleared
                    // whatever the outcome.
                    for (int i = 0; i < mNeedToastList.size(); i++) {
                        if (mNeedToastList.get(i).getSelected() && !mNeedToastList.get(i).getSendSucceed()) {
                            if (!mLedSendFailDialog.isAdded()) {
                                mLedSendFailDialog.show(getActivity().getFragmentManager(), null);
                                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                    mWaitingDialog.dismiss();
                                }
                            }
                            break;
                        }
                    }
                    clearTime();
                    break;
            }
        }
    };

    public void SendoutLED(final AdvertisingBean AdvertisingBean, String mAdrress) {
        // Maps the ad's display settings to digit bytes, sets the font argument, builds the packet
        // for the MsgType and hands it to ToDeviceSend for one address. Direction 2 becomes
        // direction "3" with twinkle "1", and any other direction d becomes d+3 with twinkle "0",
        // so 1 gives "4". The stored Twinkle value is not used here.
        String mText = AdvertisingBean.getContent();//内容
        String direct, _Flick;
        if (AdvertisingBean.getMoveDirection() == 2) {
            direct = "3";
            _Flick = "1";
        } else {
            direct = String.valueOf(AdvertisingBean.getMoveDirection() + 3);
            _Flick = "0";
        }
        byte[] direction = direct.getBytes();
        byte[] speed = String.valueOf(AdvertisingBean.getMoveSpeed()).getBytes();
        byte[] signal = String.valueOf(sbSignalValue).getBytes();
        byte[] bright = String.valueOf(AdvertisingBean.getBrightness()).getBytes();
        byte[] twinkle = _Flick.getBytes();
        byte[] datas = null;
        String FontStyle = String.valueOf(AdvertisingBean.getFontStyle());
        // FontStyle 0, 1 and 2 select argument 1, 2 and 3 for initManager, and any other value
        // keeps the last setting; the round trip through a string leaves the number unchanged.
        if (Integer.parseInt(FontStyle) == 0) {
            LedPacketManager.getInstance().initManager(mContext, 1);
        } else if (Integer.parseInt(FontStyle) == 1) {
            LedPacketManager.getInstance().initManager(mContext, 2);
        } else if (Integer.parseInt(FontStyle) == 2) {
            LedPacketManager.getInstance().initManager(mContext, 3);
        }
        // An unknown MsgType leaves datas null, which makes ToDeviceSend show the failure alert.
        if (AdvertisingBean.getMsgType() == 0) {
            datas = LedPacketManager.getInstance().createPackage(mText,
                    direction, speed, signal, bright, twinkle);
        } else if (AdvertisingBean.getMsgType() == 1) {
            byte[] image = Base64Helper.toBytes(AdvertisingBean.getImageBase64Str());
            datas = LedPacketManager.getInstance().createPackage(1, image, direction, speed, signal, bright, twinkle);
        } else if (AdvertisingBean.getMsgType() == 2) {
            byte[] image = Base64Helper.toBytes(AdvertisingBean.getImageBase64Str());
            datas = LedPacketManager.getInstance().createPackage(2, image, direction, speed, signal, bright, twinkle);
        }

        ToDeviceSend(datas, mAdrress);
    }

    private void ReceiveAdvertisement(String mAdrress) {
        // Reports to RevAdsV2 that one MAC received the last accepted ad. rType 0 reloads page 1
        // and shows the earning toast, 7 is silent, and any other code shows rMessage.
        // AdvertisingBeanGroup must be non-null when this runs.
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(mContext, "PhoneNum", ""));
        params.put("AdsId", AdvertisingBeanGroup.getId() + "");
        params.put("Macs", mAdrress);
        params.put("Token", "");
        params.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        Logger.e("接收广告", mAdrress + "设备" + AdvertisingBeanGroup.getId());
        OkHttpUtils
                .post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/RevAdsV2")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mContext, mContext.getString(R.string.str_netil_fail), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            int rType = new JSONObject(response).optInt("rType");
                            String Message = new JSONObject(response).optString("rMessage");

                            switch (rType) {
                                case 0:
                                    page = 1;
                                    HttpRequest();
                                    Toast.makeText(mContext, mContext.getString(R.string.making_money), Toast.LENGTH_SHORT).show();

                                    break;
                                case 7:
                                    break;
                                default:
                                    Toast.makeText(mContext, Message, Toast.LENGTH_SHORT).show();

                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void ToDeviceSend(byte[] datas, String address) {
        // With Bluetooth off, it requests enabling and returns without writing, and
        // onActivityResult then only runs reconnect checks. A null packet shows the failure alert.
        // Otherwise the address is matched against the left and right MACs and written if that
        // side is connected, or passed to the throttled reconnect path if not.
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Intent openBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(openBlueTooth, REQUEST_ENABLE_BT);
            return;
        }
        if (datas == null) {
            new TipAlertDialog(mContext).builder()
                    .setTitle(getString(R.string.device_send_fail))
                    .setMsg(getString(R.string.led_send_fail))
                    .setCancelable(true)
                    .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        if (!TextUtils.isEmpty(mContext.MAC) && address.equals(mContext.MAC)) {
            if (FastBleUtils.create().isConnected(mContext.MAC)) {
                wrieData(mContext.MAC, datas);
            } else {
                ReconnectDevice(address);
            }
        }
        if (!TextUtils.isEmpty(mContext.RightMac) && address.equals(mContext.RightMac)) {
            if (FastBleUtils.create().isConnected(mContext.RightMac)) {
                wrieData(mContext.RightMac, datas);
            } else {
                ReconnectDevice(address);
            }
        }
    }

    private void wrieData(String address, byte[] datas) {
        // Writes through the shared LED instance with a null callback, so no write result comes
        // back to this call.
        FastBleUtils.create().getLedInstance().write(address, datas, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    private void Reconnect(String address) {
        // Requests Bluetooth if it is off. Otherwise, for a disconnected address, it only shows
        // the connecting dialog and calls no connect method itself.
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Intent openBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(openBlueTooth, REQUEST_ENABLE_BT);
            return;
        }
        if (!(FastBleUtils.create().isConnected(address))) {
            createDialog();
        }

    }

    private WaitingDialog mWaitingDialog = null;

    private void createDialog() {
        // Creates the waiting dialog once and reuses it, resetting its text and click flag and
        // showing it if it is hidden. The key listener is reinstalled on each call; it dismisses
        // the dialog on the search key and returns false, so the key is not consumed.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(getActivity());
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText(getActivity().getString(R.string.str_connect_led));
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
            }
        } else {
            mWaitingDialog.setIsClick(true);
            mWaitingDialog.setWaitText(getActivity().getString(R.string.str_connect_led));
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
            }
        }
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                // 点击了搜索键
                if (KeyEvent.KEYCODE_SEARCH == arg1) {
                    if (mWaitingDialog != null) {
                        mWaitingDialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    private void ReconnectDevice(String address) {
        // Calls that FastClickUtils flags as too quick are dropped before the reconnect check.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        Reconnect(address);
    }

    private void BothReconnect() {
        // Checks the left side immediately and the right side one second later, posting through a
        // new Handler on the calling thread's looper.
        if (!TextUtils.isEmpty(mContext.MAC)) {
            Reconnect(mContext.MAC);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(mContext.RightMac)) {
                    Reconnect(mContext.RightMac);
                }
            }
        }, 1000);
    }

    public void clearLEDMap() {
        // Empties the map of MACs that already reported a receipt, so the next success event for
        // any MAC is reported again.
        if (LED_Map != null) {
            LED_Map.clear();
        }
    }

    public void removeLEDMap(String macs) {
        // Lets one MAC report again; a key that is not present needs no action.
        if (LED_Map != null && LED_Map.get(macs) != null) {
            LED_Map.remove(macs);
        }
    }

    /**
     * Keys are MACs whose receipt has been sent to the server since the last clear; the presence
     * of a key alone blocks a repeat report.
     */
    private LinkedHashMap<String, Boolean> LED_Map = new LinkedHashMap<>();

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        if (event.getEvent() == 1005) {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else if (event.getEvent() == 1004) {
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else if (event.getEvent() == 1038) {
            if (mContext.isNeedMonitor) {
                if (LED_Map != null) {
                    String mMac = event.getMessage();
                    // The map check turns a repeated 1038 for the same MAC into a no-op for the
                    // server; two events for one device before the next resume give one RevAdsV2
                    // call.
                    if (!TextUtils.isEmpty(mMac) && LED_Map.get(mMac) == null) {
                        LED_Map.put(mMac, true);
                        ReceiveAdvertisement(mMac);
                    }
                }
                if (mNeedToastList != null && mNeedToastList.size() > 0) {
                    String mMac = event.getMessage();
                    for (int i = 0; i < mNeedToastList.size(); i++) {
                        if (mNeedToastList.get(i).getMac().equals(mMac)) {
                            mNeedToastList.get(i).setSendSucceed(true);
                        }
                    }
                }
            }
        } else if (event.getEvent() == 1018) {
            if (mNeedToastList != null && mNeedToastList.size() > 0) {
                String mMac = event.getMessage();
                for (int i = 0; i < mNeedToastList.size(); i++) {
                    if (mNeedToastList.get(i).getMac().equals(mMac)) {
                        mNeedToastList.get(i).setSendSucceed(false);
                    }

                }
            }
        } else if (event.getEvent() == 1017) {
            //强制刷新断开连接设备状态
            if (!TextUtils.isEmpty(event.getMessage()) && (event.getMessage().equals(mContext.MAC) || event.getMessage().equals(mContext.RightMac))) {
                // Colons in the event's MAC are replaced with dashes before the reconnect check.
                Reconnect(event.getMessage().replaceAll(":", "-"));
            }
        }
    }

    public void setData(String mMac, String mRightMac, String mDeviceName) {
        // Stores the side MACs and device name used by initDate and the picker, while requests and
        // sends read the activity's own MAC fields.
        this.mMac = mMac;
        this.mRightMac = mRightMac;
        this.mDeviceName = mDeviceName;
    }
}

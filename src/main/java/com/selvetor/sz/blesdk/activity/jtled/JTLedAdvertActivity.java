/*
 * Lists advertising offers for one or two LED Bluetooth devices on three tabs, lets the user take
 * an offer, watch it run, claim its earnings, and reports the phone's location to the server. The
 * tab, sort flags, level filter and page number go into AdvertHttp.getAdvList, and each response
 * either replaces or extends the adapter's data. AdvertService is started in onCreate, bound in
 * onResume and unbound in onPause; on each bind it gets the shared AdvertHttp and the
 * ReceiverCallback, which drives the wait dialog and the tab switch. Bluetooth must be on and both
 * given MACs connected before adverts can be sent, which isConnectBleDev checks on each resume.
 */
package com.selvetor.sz.blesdk.activity.jtled;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.JTAdvertisAdater;
import selvetor.sz.mainfun.entity.CustomTabEntity;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.entity.TabEntity;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.listener.OnTabSelectListener;
import selvetor.sz.mainfun.view.CommonTabLayout;
import com.selvetor.sz.blesdk.view.FirshDeviceBindDialog;
import com.selvetor.sz.blesdk.view.popWindow.GradePopWindow;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the Baidu location listener and as the item and button listener of the advert adapter,
 * so list taps and location fixes all arrive here.
 */
public class JTLedAdvertActivity extends BaseActivity implements BDLocationListener, JTAdvertisAdater.OnItemClickListener, JTAdvertisAdater.OnItemBtnClickListener {

    private CommonTabLayout commonTabLayout;
    private XRecyclerView recyclerview;
    private TextView advertising_location;
    private JTAdvertisAdater advertisAdater;
    private LinearLayout ll_distance;
    private LinearLayout ll_level;
    private LinearLayout ll_price;
    /**
     * Request code for the system Bluetooth enable prompt, matched again in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 1002;

    private String SampleName = "";
    /**
     * Addresses of the two devices, read from the "MAC" and "RightMac" extras; either may be
     * empty, and the connect checks skip an empty one.
     */
    private String leftMac;
    private String rightMac;
    private boolean priceOrderDes = false;//是否是降序   距离是升序
    private boolean distanceOrderDes = false;
    private String LevelKey = "";
    /**
     * Page number sent to the server, counting from 1: a pull-to-refresh sets it to 1 and each
     * load-more adds 1 before the request.
     */
    private int page = 1;
    private GradePopWindow gradePopWindow;

    private LocationClient mLocationClient;
    /**
     * Gates the one location upload per fix cycle; a rejected upload sets it back to true so the
     * next fix tries again.
     */
    private boolean isFirst = true;

    private int IsOpenRestState;

    private AdvertService mAdvertService;
    private AdvertHttp mAdvertHttp;

    /**
     * Each onResume binds again, so this runs on every resume: it hands the service the HTTP
     * helper and callback and starts an advert timer only for devices already connected at that
     * moment.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AdvertService.ServiceBinder serviceBinder = (AdvertService.ServiceBinder) service;
            mAdvertService = serviceBinder.getService();
            mAdvertService.initReceiveAdvert(mAdvertHttp, receiverCallback);
            if (FastBleUtils.create().isConnected(leftMac)) {
                mAdvertService.startAdvertTimer(leftMac);
            }
            if (FastBleUtils.create().isConnected(rightMac)) {
                mAdvertService.startAdvertTimer(rightMac);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * The service reports each stage of sending an advert through these methods, and they map onto
     * the wait dialog, error dialog and list refresh.
     */
    private ReceiveAdvert.ReceiverCallback receiverCallback = new ReceiveAdvert.ReceiverCallback() {
        @Override
        public void onNoConnect() {
            showWaitDialog(getString(R.string.str_connect_led));
        }

        @Override
        public void onConnectSuccess() {
            closeWaitDialog();
        }

        @Override
        public void onErrorAdvData() {
            showErrorDataDialog();
        }

        @Override
        public void onStart() {
            showWaitDialog(getString(R.string.str_send_data));
        }

        // Once an offer is taken it is running, so the view jumps to tab 1; the adapter's tab
        // index is set from the tab layout explicitly before the refresh so the rows are drawn for
        // that tab.
        @Override
        public void onReceiveSuccess() {
            closeWaitDialog();
            commonTabLayout.setCurrentTab(1);
            advertisAdater.setTabIndex(commonTabLayout.getCurrentTab());
            recyclerview.refresh();
            showToast(getString(R.string.making_money));
        }

        // An advert that ends only changes the running list, so a refresh happens only while tab 1
        // is showing.
        @Override
        public void onAdvertEnd(String noSend) {
            if(commonTabLayout.getCurrentTab() == 1) {
                recyclerview.refresh();
            }
        }

        @Override
        public void onWriteSuccess(final String content) {
        }

        @Override
        public void onAdvertCancel(String text) {

        }

        // Dialog and toast work is posted with runOnUiThread, so this callback still works when
        // the service calls it off the main thread.
        @Override
        public void onError(final String text) {
            JTLedAdvertActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitDialog();
                    showToast(text);
                }
            });
        }

        @Override
        public void onRemainTime(final String noSend, final int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras and mAdvertHttp are set before super.onCreate; initView builds the adapter
        // from leftMac and rightMac and every list request goes through mAdvertHttp, so both must
        // exist before those run. getInt gives 0 when the "IsOpenRestState" key is missing.
        setContentView(R.layout.activity_jtled_advert);
        leftMac = getIntent().getStringExtra("MAC");
        rightMac = getIntent().getStringExtra("RightMac");
        SampleName = getIntent().getStringExtra("SampleName");
        IsOpenRestState = getIntent().getExtras().getInt("IsOpenRestState");

        String phoneNum = AppSettings.getPrefString(this, "PhoneNum", "");
        mAdvertHttp = new AdvertHttp(phoneNum, leftMac, rightMac, SampleName);
        super.onCreate(savedInstanceState);

        // Started as well as bound, so the service is not tied only to this activity's binding,
        // which onPause drops.
        startService(new Intent(this, AdvertService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here pairs with unbindService in onPause, so the callback is only attached while
        // the screen is in front.
        bindService(new Intent(this, AdvertService.class), mConnection, BIND_AUTO_CREATE);

        isConnectBleDev();
        // Each resume reloads page 1 of the current tab.
        recyclerview.refresh();
    }

    @Override
    public void initView() {
        commonTabLayout = findViewById(R.id.comtab_view);
        recyclerview = findViewById(R.id.recyclerview);
        advertising_location = findViewById(R.id.advertising_location);
        ll_distance = findViewById(R.id.ll_distance);
        ll_level = findViewById(R.id.ll_level);
        ll_price = findViewById(R.id.ll_price);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets both device addresses along with its context.
        advertisAdater = new JTAdvertisAdater(this,leftMac,rightMac);
        recyclerview.setAdapter(advertisAdater);
        advertisAdater.setOnItemClickListener(this);
        advertisAdater.setOnItemBtnClickListener(this);
    }

    @Override
    public void initData() {
        setTabLayout();
        ll_price.setOnClickListener(this);
        ll_level.setOnClickListener(this);
        ll_distance.setOnClickListener(this);

        // Refresh and load-more share getAdvListHttp; only the page number differs, and
        // updateListView uses it to replace or append.
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                page = 1;
                getAdvListHttp();
            }
            @Override
            public void onLoadMore() {
                page++;
                getAdvListHttp();
            }
        });

        //定位
        initLocation();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a granted Bluetooth request the connect check runs again; a refusal only shows a
        // toast, and the next onResume asks once more.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                isConnectBleDev();
            } else {
                showToast(getString(R.string.need_open_bluetooth));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_price) {
            // Each tap flips the sort direction and reloads from page 1; by the field comment,
            // price starts ascending and distance starts ascending.
            priceOrderDes = !priceOrderDes;
            recyclerview.refresh();

        } else if (v.getId() == R.id.ll_distance) {
            distanceOrderDes = !distanceOrderDes;
            recyclerview.refresh();

        } else if (v.getId() == R.id.ll_level) {
            // Upward shift for the popup content: with a 120 px row the animation runs from y 0 to
            // -170.
            int height = -ll_level.getHeight()-50;
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
            // A new popup is built on each tap, and it reports selections to itemsOnClick.
            gradePopWindow = new GradePopWindow(this,itemsOnClick,leftMac,rightMac);
            gradePopWindow.showAtLocation(ll_level);
            gradePopWindow.getContentView().startAnimation(translateAnimation);
        }
    }

    @Override
    public void onItemClick(AdvertisingBean advertisingBean) {
        //点击广告列表item 进入详情
        Intent intent = new Intent(this, AdvertDetailsActivity.class);
        intent.putExtra("id", advertisingBean.getId());
        intent.putExtra("RevId", advertisingBean.getRevId());

        // The extras sent depend on the tab: tab 0 sends both local MACs and GetType "1", and tab
        // 2 sends both with GetType "0".
        switch (commonTabLayout.getCurrentTab()) {
            case 0: //收入
                intent.putExtra("RightMac",rightMac);
                intent.putExtra("MAC",leftMac);
                intent.putExtra("GetType", "1");
                break;
            case 1: //进行
                // For a running advert, only the local addresses the advert used are passed on.
                // Each address on the bean goes under "MAC" if it matches leftMac or under
                // "RightMac" if it matches rightMac.
                if (!TextUtils.isEmpty(advertisingBean.getLeftMac())) {
                    if (leftMac.equals(advertisingBean.getLeftMac())) {
                        intent.putExtra("MAC",advertisingBean.getLeftMac());
                    } else if (rightMac.equals(advertisingBean.getLeftMac())) {
                        intent.putExtra("RightMac",advertisingBean.getLeftMac());
                    }
                }

                if (!TextUtils.isEmpty(advertisingBean.getRightMac())) {
                    if (leftMac.equals(advertisingBean.getRightMac())) {
                        intent.putExtra("MAC",advertisingBean.getRightMac());
                    } else if (rightMac.equals(advertisingBean.getRightMac())) {
                        intent.putExtra("RightMac",advertisingBean.getRightMac());
                    }
                }

                intent.putExtra("GetType", "0");
                break;
            case 2: //已结束
                intent.putExtra("RightMac",rightMac);
                intent.putExtra("MAC",leftMac);
                intent.putExtra("GetType", "0");
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onBtnClick(AdvertisingBean info) {
        if(info == null) return;
        // Tab 0 takes the offer through the bound service, tab 2 claims its earnings by RevId, and
        // the running tab has no button action.
        switch (commonTabLayout.getCurrentTab()) {
            case 0: //收入
                mAdvertService.receiveAdvert(info, leftMac, rightMac);
                break;
            case 1: //进行
                break;
            case 2: //已结束
                //领取广告收益
                receiveMoney(info.getRevId());
                break;
        }
    }

    /**
     * 获取定位，获取地址
     */
    private void initLocation() {
        // Asks the location SDK for high-accuracy Baidu coordinates with address details; each fix
        // goes to onReceiveLocation.
        mLocationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//百度经纬度坐标系
        option.setScanSpan(0);//扫描间隔，单位毫秒
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候不杀死定位SDK的进程
        option.setEnableSimulateGps(false);//设置是否需要GPS仿真结果
        mLocationClient.setLocOption(option);//配置
        mLocationClient.registerLocationListener(this);//注册监听
        mLocationClient.start();/*启动定位*/
    }



    /**
     * 初始化tablayout
     */
    private void setTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        // Order matters: tab positions 0, 1 and 2 are what getAdvListHttp, onItemClick and
        // onBtnClick switch on.
        tabEntities.add(new TabEntity(getString(R.string.come_money), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.makeing_money), 0, 0));
        tabEntities.add(new TabEntity(getString(R.string.maked_money), 0, 0));
        commonTabLayout.setTabData(tabEntities);

        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Cancels requests tagged "OkHttpTag" before loading the new tab; the error
                // handlers skip their toast when the call was cancelled.
                OkHttpUtils.getInstance().cancelTag("OkHttpTag");
                advertisAdater.setTabIndex(position);
                recyclerview.refresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The city label is updated on every fix, but only a non-empty city replaces it.
        if(!TextUtils.isEmpty(bdLocation.getCity())){
            advertising_location.setText(bdLocation.getCity());
        }
        // Only the first fix is uploaded; on success the list reloads, which lets distance sorting
        // use the new position.
        if( isFirst ){
            isFirst = false;
            UploadUserLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    }


    /**
     * Each level row sets LevelKey and moves the highlight to that index (all = 0, V1 to V6 = 1 to
     * 6); only the confirm button reloads the list. Cancel closes the popup without a reload, but
     * a LevelKey chosen before it stays set and is used by the next refresh.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.all_level_ll) {
                LevelKey = "";
                gradePopWindow.ResetLevel(0);
            } else if (id == R.id.v1_level_ll) {
                LevelKey = "V1";
                gradePopWindow.ResetLevel(1);
            } else if (id == R.id.v2_level_ll) {
                LevelKey = "V2";
                gradePopWindow.ResetLevel(2);
            } else if (id == R.id.v3_level_ll) {
                LevelKey = "V3";
                gradePopWindow.ResetLevel(3);
            } else if (id == R.id.v4_level_ll) {
                LevelKey = "V4";
                gradePopWindow.ResetLevel(4);
            } else if (id == R.id.v5_level_ll) {
                LevelKey = "V5";
                gradePopWindow.ResetLevel(5);
            } else if (id == R.id.v6_level_ll) {
                LevelKey = "V6";
                gradePopWindow.ResetLevel(6);
            } else if (id == R.id.level_cancel) {
                gradePopWindow.dismiss();
            } else if (id == R.id.level_sure) {
                recyclerview.refresh();
                gradePopWindow.dismiss();
            }
        }
    };

    /**
     * Returns true only when Bluetooth is on and each non-empty MAC is already connected. At most
     * one step is taken per call: it opens the enable prompt, or starts connecting the left
     * device, or the right one. So the right device is only tried on a later call once the left
     * one is connected.
     */
    private boolean isConnectBleDev() {
        if (!FastBleUtils.create().isOpen()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }
        if (!TextUtils.isEmpty(leftMac) && !FastBleUtils.create().isConnected(leftMac)) {
            // The connect call gets no callback here; connection state is checked again on the
            // next call and when the service binds.
            FastBleUtils.create().connect(leftMac, null);
            return false;
        }
        if (!TextUtils.isEmpty(rightMac) && !FastBleUtils.create().isConnected(rightMac)) {
            FastBleUtils.create().connect(rightMac, null);
            return false;
        }
        return true;
    }

    private WaitingDialogV2 mWaitingDialog;

    /**
     * One dialog instance is reused, so consecutive stages only change its text rather than
     * stacking dialogs.
     */
    private void showWaitDialog(String content) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialogV2(this);
        }
        mWaitingDialog.setIsClick(true);
        mWaitingDialog.setWaitText(content);
        mWaitingDialog.showDialog(true);
    }

    /**
     * Safe to call when no dialog was ever shown, which the success callbacks rely on.
     */
    private void closeWaitDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showErrorDataDialog(){
        // The single button has an empty handler, so tapping it only closes the dialog.
        TipAlertDialog builder = new TipAlertDialog(this).builder().setTitle(getString(R.string.device_send_fail))
                .setMsg(JTLedAdvertActivity.this.getString(R.string.led_send_fail))
                .setCancelable(true)
                .setPositiveButtonColor(JTLedAdvertActivity.this.getResources().getColor(R.color.main_color))
                .setPositiveButton(JTLedAdvertActivity.this.getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        builder.show();
    }

    /**
     * Shows the claimed amount; the balance button opens the wallet screen through an implicit
     * intent with action "wallet_action" and category "wallet_category", then closes this
     * activity.
     */
    private void showReceiveMoneySuccessDialog(String RevMoney) {
        FirshDeviceBindDialog FirshDeviceBind_Dialog = new FirshDeviceBindDialog(this,1);
        FirshDeviceBind_Dialog.setPurchase(new FirshDeviceBindDialog.onPurchaseOnclickListener() {
            @Override
            public void onPurchaseClick() {
                FirshDeviceBind_Dialog.dismiss();
            }
        }).setBalance(new FirshDeviceBindDialog.onBalanceOnclickListener() {
            @Override
            public void onBalanceClick() {
                Intent intent = new Intent();
                intent.setAction("wallet_action");
                intent.addCategory("wallet_category");
                startActivity(intent);
                finish();
            }
        }).setMoney(RevMoney).setFlickerAnimation().show();
    }

    private void getAdvListHttp() {
        // Maps tab positions to server status codes: tab 0 asks for 2, tab 1 for 0, tab 2 for 1.
        switch (commonTabLayout.getCurrentTab()) {
            case 0: //收入
                getAdvList(2);
                break;
            case 1: //进行
                getAdvList(0);
                break;
            case 2: //已结束
                getAdvList(1);
                break;
        }
    }

    private void updateListView(String response) {
        Log.e("info",response);
        ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
        // An rType of 0 means success; rData then holds a JSON object whose "AdList" field is the
        // array of adverts.
        if (returnVo.getrType() == 0) {
            String data = returnVo.getrData();
            if(TextUtils.isEmpty(data)){
                showToast(returnVo.getrMessage());
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(data);
            String s = jsonObject.getString("AdList");
            List<AdvertisingBean> advertisingBeans = JSON.parseArray(s, AdvertisingBean.class);

            // Page 1 replaces the list, so refresh, tab change, sort and filter all start from a
            // clean list; later pages append.
            if (page == 1) {
                advertisAdater.setData(advertisingBeans);
            } else {
                advertisAdater.addData(advertisingBeans);
            }

            // An empty page sets the counter back so the next load-more asks for the same page
            // again. For example, load-more raises page to 3; an empty reply sets it to 2; the
            // next load-more asks for 3 again. An empty first page sets it to 0, and the next
            // load-more asks for page 1 and replaces the list.
            if(advertisingBeans.size() == 0){
                page--;
                showToast(getString(R.string.no_str_more));
            }
        } else {
            showToast(returnVo.getrMessage());
        }
    }

    /**
     * 领取广告收益
     */
    private void receiveMoney(int id) {
        // On success the list reloads so the claimed advert shows its new state, and "RevMoney"
        // from rData fills the success dialog.
        mAdvertHttp.receiveAdsMoney(id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.internet_disconnect));
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                if (returnVo.getrType() == 0) {
                    recyclerview.refresh();
                    String data = returnVo.getrData();
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    String RevMoney = jsonObject.getString("RevMoney");
                    showReceiveMoneySuccessDialog(RevMoney);
                } else {
                    showToast(returnVo.getrMessage());
                }
            }
        });
    }


    /**
     * Sends the first fix's latitude and longitude; a server rejection resets isFirst so the next
     * location callback uploads again.
     */
    private void UploadUserLocation(double lat, double longn) {
        mAdvertHttp.UploadUserLocation(lat, longn, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!call.isCanceled()) {
                    showToast(getString(R.string.str_netil_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                if(returnVo.getrType() == 0){
                    recyclerview.refresh();
                }else{
                    isFirst = true;
                    showToast(returnVo.getrMessage());
                }
            }
        });
    }

    private void getAdvList(int status) {
        // Every current filter goes into the request: tab status, both sort flags, the level key
        // and the page.
        mAdvertHttp.getAdvList(status, priceOrderDes, distanceOrderDes, LevelKey, page, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Both loading indicators are stopped on success and on failure, since the request
                // may have come from either a refresh or a load-more.
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
                if (!call.isCanceled()) {
                    showToast(getString(R.string.str_netil_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is applied before the indicators stop, so a toast for an empty page
                // appears while the list settles.
                updateListView(response);
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(JTLedAdvertActivity.this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Undoes onResume's wiring in reverse: the service drops its callback, the binding is
     * released, and location updates stop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdvertService != null) {
            mAdvertService.removeCallback();
        }
        if(mConnection != null) {
            unbindService(mConnection);
        }
        Log.d("info","JTLedAdvertActivity onPause()");
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }
}

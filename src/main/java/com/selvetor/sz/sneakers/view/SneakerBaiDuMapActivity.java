/*
 * Shows a Baidu map in one of two modes chosen by the "Type" intent extra. Type 0 follows the
 * phone live: a LocationClient reports a fix every 2 s, and each moved fix redraws the position
 * marker and is uploaded through the presenter. Type 1 asks the presenter for a stored sport
 * track, then draws it as a polyline with start and end markers and fills the stats panel.
 * Presenter results come back as int codes through OnSuccess/OnError and are applied on the main
 * thread. Sticky EventBus events update the elapsed time and distance labels, and the share button
 * turns the map into a bitmap for a share popup.
 */
package com.selvetor.sz.sneakers.view;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.GPSManager;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SurfaceControl;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.CircleImageView;
import com.selvetor.sz.common.view.SharePopupWindow;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonSportLocationHistory;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SneakerBaiDuMapActivity extends BaseActivity implements SneakersSportContract.View {

    private MapView baidu_map = null;
    private BaiduMap mBaiduMap;
    /**
     * Zoom level stored when a map gesture finishes. It starts at 17 and is reused when the marker
     * is redrawn after a successful upload, so the user's zoom is kept.
     */
    private float zoom = 17.0f;

    private SimpleDateFormat Time;
    private RelativeLayout fl_hand;
    private CircleImageView iv_hand;
    private RelativeLayout mapViewContainer;
    private TextView tv_name, kilometre_map, tv_distance, tv_speed, tv_time, time_map, tv_calorie, tvStepNumber, tvClimb, tvHeartRate, text_time_map;
    private TitleBarView baidu_map_tl;
    private ImageView back_runing, location_runing, ivLocationRuning2, runing_gps_rssi, ivBaiduMap, show_braceletItem_iv;
    private RelativeLayout map_status_rl;
    private RelativeLayout rl_nodata;
    private LinearLayout ll_value, selvetorADLayout, screenshotView, gps_baidu_map, mBraceletItem;

    private HashMap<String, List<LatLng>> newinfoList = new HashMap<String, List<LatLng>>();
    private SneakersSportPresenter mPresenter = null;
    /**
     * Device identifier from the intent, passed unchanged to both the history request and each
     * location upload.
     */
    private String LeftMac = "";

    private WaitingDialog mWaitingDialog;
    /**
     * SPEED, DISTANCE and CALORIE keep these defaults unless the intent supplies non-empty
     * strings. The NOT_NETWORK branch of OnError shows them as a fallback.
     */
    private String SPEED = "0.0";
    private String DISTANCE = "0.0";
    private String CALORIE = "0.0";
    private String headUrl;
    private TextView tvDate;
    private LocationClient mLocationClient = null;
    /**
     * 0 selects live tracking and 1 selects the history view. initView sets up neither mode for
     * any other value.
     */
    private int Type = 0;
    /**
     * In Type 1, true keeps the second locate button hidden, both in initView and on every resume.
     */
    private boolean isDetail;

    private String StepTime = "0.00";

    /**
     * Sport record id for the history request. When no start or end time is given and it is
     * non-zero, the request is sent with empty time strings.
     */
    private int StepId = 0;
    /**
     * Latest fix accepted by MyLocationListener. 0.0 means no fix yet, and onClick and the
     * listener both treat it as invalid.
     */
    private double latitude;
    private double longitude;
    /**
     * Previous fix, shifted in before each new one. The listener compares it with the new fix to
     * decide whether anything moved.
     */
    private double oldLatitude;
    private double oldLongitude;
    private String mSampleName;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Reset to null each time the location client is restarted, and set again when a fix differs
     * from the previous one.
     */
    private LatLng mPhoneLatLng = null;

    /**
     * requestWindowFeature must come before setContentView, which Android requires before content
     * is added. The EventBus registration is sticky, so the last posted ViewEvent is delivered
     * right away to onEventMainThread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sneaker_baidu_map);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mWaitingDialog = new WaitingDialog(SneakerBaiDuMapActivity.this);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Precondition: the launching intent must carry extras, because every read goes through
        // getExtras(). A missing or empty value leaves the string default in place.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("SPEED"))) {
            SPEED = getIntent().getExtras().getString("SPEED");
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("DISTANCE"))) {
            DISTANCE = getIntent().getExtras().getString("DISTANCE");
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("CALORIE"))) {
            CALORIE = getIntent().getExtras().getString("CALORIE");
        }
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("StepTime"))) {
            StepTime = getIntent().getExtras().getString("StepTime");
        }


        // Unlike the values above, these read directly and may be null when absent. mSampleName is
        // only compared with "pedometer".
        LeftMac = getIntent().getExtras().getString("LeftMac");
        headUrl = getIntent().getExtras().getString("headUrl");
        mSampleName = getIntent().getExtras().getString("SampleName");
        Type = getIntent().getExtras().getInt("Type");
        isDetail = getIntent().getExtras().getBoolean("isDetail", false);
        mPresenter = new SneakersSportPresenter(this);

        selvetorADLayout = (LinearLayout) findViewById(R.id.selvetorADLayout);
        screenshotView = (LinearLayout) findViewById(R.id.screenshotView);
        runing_gps_rssi = (ImageView) findViewById(R.id.runing_gps_rssi);
        gps_baidu_map = (LinearLayout) findViewById(R.id.gps_baidu_map);

        show_braceletItem_iv = (ImageView) findViewById(R.id.show_braceletItem_iv);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        mBraceletItem = (LinearLayout) findViewById(R.id.braceletItem);

        baidu_map = (MapView) findViewById(R.id.baidu_map);
        map_status_rl = (RelativeLayout) findViewById(R.id.map_status_rl);
        back_runing = (ImageView) findViewById(R.id.back_runing);
        location_runing = (ImageView) findViewById(R.id.location_runing);
        ivLocationRuning2 = (ImageView) findViewById(R.id.location_runing2);
        tvDate = (TextView) findViewById(R.id.tv_date);

        mBaiduMap = baidu_map.getMap();
        baidu_map.showZoomControls(false);
        baidu_map.showScaleControl(false);
        text_time_map = (TextView) findViewById(R.id.text_time_map);
        time_map = (TextView) findViewById(R.id.time_map);
        kilometre_map = (TextView) findViewById(R.id.kilometre_map);
        baidu_map_tl = (TitleBarView) findViewById(R.id.baidu_map_tl);
        baidu_map_tl.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                finish();
            }
        });

        ll_value = (LinearLayout) findViewById(R.id.ll_value);
        fl_hand = (RelativeLayout) findViewById(R.id.fl_hand);
        iv_hand = (CircleImageView) findViewById(R.id.iv_hand);
        iv_hand.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        ivBaiduMap = (ImageView) findViewById(R.id.ivBaiduMap);
        mapViewContainer = (RelativeLayout) findViewById(R.id.mapViewContainer);
        tvStepNumber = (TextView) findViewById(R.id.tv_step_number);
        tvClimb = (TextView) findViewById(R.id.tv_climb);
        tvHeartRate = (TextView) findViewById(R.id.tv_heart_rate);
        // Live mode shows the map controls and GPS indicator, hides the title bar and stats panel,
        // then starts location updates through initLocation.
        if (Type == 0) {
            startTime = getIntent().getExtras().getString("startTime");
            endTime = getIntent().getExtras().getString("endTime");
            setStatusBarColor(0);
            gps_baidu_map.setVisibility(View.VISIBLE);
            back_runing.setVisibility(View.VISIBLE);
            location_runing.setVisibility(View.VISIBLE);
            map_status_rl.setVisibility(View.VISIBLE);
            text_time_map.setVisibility(View.GONE);

            baidu_map_tl.setVisibility(View.GONE);
            ll_value.setVisibility(View.GONE);
            fl_hand.setVisibility(View.GONE);
            initLocation();
        } else if (Type == 1) {
            startTime = getIntent().getExtras().getString("startTime");
            endTime = getIntent().getExtras().getString("endTime");
            StepId = getIntent().getExtras().getInt("StepId");
            setStatusBarColor(0);
            gps_baidu_map.setVisibility(View.GONE);
            back_runing.setVisibility(View.GONE);
            location_runing.setVisibility(View.GONE);
            map_status_rl.setVisibility(View.GONE);
            text_time_map.setVisibility(View.VISIBLE);
            baidu_map_tl.setVisibility(View.VISIBLE);
            ll_value.setVisibility(View.VISIBLE);
            fl_hand.setVisibility(View.VISIBLE);
            if (!isDetail) {
                ivLocationRuning2.setVisibility(View.VISIBLE);
            }
            tvDate.setVisibility(View.VISIBLE);
            // Both times are empty, which also covers null when the extras were missing. In that
            // case the request sends "" and relies on StepId alone.
            if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && StepId != 0) {
                // The dialog is dismissed by OnSuccess or by the NOT_NETWORK branch of OnError.
                mWaitingDialog.show();
                mPresenter.GetSportLocationHistory("", "", StepId, LeftMac, 0);
            } else {
                mWaitingDialog.show();
                mPresenter.GetSportLocationHistory(startTime, endTime, StepId, LeftMac, 0);
            }
        }
        // The GPS signal icon is set once here from GPSManager. Nothing in this class refreshes it
        // later.
        GPSManager.initLocation(SneakerBaiDuMapActivity.this);
        runing_gps_rssi.setImageLevel(GPSManager.SignalValueGPS());
        initListener();


        // The pedometer layout hides the bracelet rows, shrinks ll_value to 130 dp and sets an 80
        // dp bottom margin on fl_hand's params.
        if (TextUtils.equals(mSampleName, "pedometer")) {
            mBraceletItem.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = ll_value.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) fl_hand.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(this, 130.0f);
            layoutParams1.setMargins(0, 0, 0, DensityUtils.dp2px(this, 80.0f));
            ll_value.setLayoutParams(layoutParams);
        }

        // Toggles the bracelet rows: arrow_up when hiding, arrow_down when showing. The toggle
        // does nothing for the pedometer sample.
        show_braceletItem_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.equals(mSampleName, "pedometer")) {
                    if (mBraceletItem.getVisibility() == View.VISIBLE) {
                        show_braceletItem_iv.setBackground(getResources().getDrawable(R.drawable.arrow_up));
                        mBraceletItem.setVisibility(View.GONE);
                    } else {
                        show_braceletItem_iv.setBackground(getResources().getDrawable(R.drawable.arrow_down));
                        mBraceletItem.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Runs for Type 0 setup and again on every locate-button tap. It asks for the location
     * permissions, and only once they are granted does it build and start a fresh client.
     */
    private void initLocation() {
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, new PermissionListener() {
            @Override
            public void onGranted() {
                MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(16.0f);
                mBaiduMap.setMapStatus(mapstatusupdate);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//地图类型为普通地图
                // Stops and unregisters any earlier client first, so repeated taps never leave two
                // clients feeding the same listener.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
                mLocationClient = new LocationClient(SneakerBaiDuMapActivity.this);
                mLocationClient.registerLocationListener(myListener);
                setLocation(mLocationClient);
                mPhoneLatLng = null;
                mLocationClient.start();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Shows one toast per denied permission.
                for (String permission : deniedPermission) {
                    Toast.makeText(SneakerBaiDuMapActivity.this, permission + getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initListener() {
        this.back_runing.setOnClickListener(this);
        this.location_runing.setOnClickListener(this);
        this.ivLocationRuning2.setOnClickListener(this);
        // Only the finish callback matters. It records the final zoom for later redraws.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                zoom = mapStatus.zoom;
            }
        });

        // The share icon needs storage permissions before toShare runs. If they are denied, a
        // toast is shown and nothing is captured.
        baidu_map_tl.setRight_img(R.drawable.map_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestRuntimePermission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        toShare();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(SneakerBaiDuMapActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            }


        });

    }

    private void toShare() {
        int width = baidu_map.getWidth();
        int height = baidu_map.getHeight();
        Rect rect = new Rect(width / 2, height / 2, width, height);
        mWaitingDialog.show();
        final long start = System.currentTimeMillis();
        // The map itself is snapshotted first and shown in ivBaiduMap while the MapView is hidden.
        // The later capture of screenshotView therefore holds the map as an ordinary bitmap
        // alongside the stats and the ad layout.
        BaiduMap.SnapshotReadyCallback snapshotReadyCallback = new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                final long end = System.currentTimeMillis();
                ivBaiduMap.setImageBitmap(snapshot);
                ivLocationRuning2.setVisibility(View.GONE);
                ivBaiduMap.setVisibility(View.VISIBLE);
                baidu_map.setVisibility(View.GONE);
                mWaitingDialog.dismiss();
                selvetorADLayout.setVisibility(View.VISIBLE);
                // Defers the capture to a later main-thread message, after the visibility changes
                // above. Once captured, it restores the original views: ad layout and snapshot
                // hidden, MapView and title bar shown again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The title bar is hidden only for the capture, so it is left out of the
                        // shared image.
                        baidu_map_tl.setVisibility(View.GONE);
                        Bitmap bm = SurfaceControl.getBitmapByView(screenshotView);

                        new SharePopupWindow().setBitmap(bm);
                        SharePopupWindow.ShowSharePopupWindow(SneakerBaiDuMapActivity.this, 1);
                        selvetorADLayout.setVisibility(View.GONE);
                        ivBaiduMap.setVisibility(View.GONE);
                        baidu_map.setVisibility(View.VISIBLE);
                        baidu_map_tl.setVisibility(View.VISIBLE);
                        mWaitingDialog.dismiss();
                    }
                });

            }
        };
        mBaiduMap.snapshotScope(null, snapshotReadyCallback);
    }

    @Override
    public void initData() {
        Intent startIntent = getIntent();
        // "distance" is in metres and shown in km with two decimals, rounded half-up. Example:
        // 1500 gives 1.5, whose fraction "5" has one digit, so "0" is appended to show "1.50".
        double distance = startIntent.getDoubleExtra("distance", 0.0);
        String time = startIntent.getStringExtra("time");
        if (distance + "" != null) {
            BigDecimal bigDecimal = new BigDecimal(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP);
            double doubleValue = bigDecimal.doubleValue();
            String[] strings = (doubleValue + "").split("\\.");
            if (strings[1].length() < 2) {
                kilometre_map.setText(doubleValue + "0");
            } else {
                kilometre_map.setText(doubleValue + "");
            }
        }
        // "time" must be a numeric string. It is formatted by TimeUtils into time_map.
        if (time != null && time.length() > 0) {
            updateSimulatorTime(Long.parseLong(time));
        }
        // The user name and photo URL come from preferences. Without a photo, the default avatar
        // drawable is used.
        String userName = AppSettings.getPrefString(this, "UserName", "");
        String photo = AppSettings.getPrefString(this, "USER_HEADER", "");
        tv_name.setText(userName);
        if (photo != null && photo.length() > 0) {
            Glide.with(this).load(photo).into(iv_hand);
        } else {

            iv_hand.setImageResource(com.selvetor.sz.common.R.drawable.bb_sb_tx);
        }
    }

    @Override
    public void onClick(View v) {
        // Either locate button restarts location updates. If a valid fix is already known, the map
        // also animates to it at zoom 16 straight away, without waiting for the next fix.
        int id = v.getId();
        if (id == R.id.back_runing) {
            finish();
        } else if (id == R.id.location_runing || id == R.id.location_runing2) {
            initLocation();
            if (latitude != 0.0 && latitude != Double.MAX_VALUE && latitude != Double.MIN_VALUE
                    && longitude != 0.0 && longitude != Double.MAX_VALUE && longitude != Double.MIN_VALUE) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
            }
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showWaiting(boolean isWaiting) {

    }

    @Override
    public <T> void OnSuccess(final T data) {
        // Precondition: the presenter passes an Integer result code, or the cast throws.
        // runOnUiThread runs the switch at once on the main thread, or posts it there from any
        // other thread.
        final int type = (Integer) data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // A successful upload redraws the position marker at the latest fix with the
                    // stored zoom. repeat is false, so no anchor or title is set.
                    case SneakersSportContract.UPLOADCLIENTINFO_SUCCESS:
                        mWaitingDialog.dismiss();
                        rl_nodata.setVisibility(View.GONE);
                        locate(latitude, longitude, "", zoom, false);
                        break;
                    case SneakersSportContract.GETSPORTLOCATIONHISTORY_SUCCESS:
                        mWaitingDialog.dismiss();
                        text_time_map.setText(startTime + "-" + endTime);
                        // The track is read from the SneakerModel singleton rather than from the
                        // callback argument. A null result leaves the map and stats unchanged.
                        locationHistory = SneakerModel.getInstance().getSportLocationHistory();
                        if (locationHistory != null) {
                            setData();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T error) {
        final int type = (Integer) error;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // Both failure codes toast the presenter's result text.
                    case SneakersSportContract.GETSPORTLOCATIONHISTORY_FAIL:
                        Toast.makeText(SneakerBaiDuMapActivity.this, mPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case SneakersSportContract.UPLOADCLIENTINFO_FAIL:
                        Toast.makeText(SneakerBaiDuMapActivity.this, mPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    // Without network, the stats are filled from the intent values read in
                    // initView, and the date label is hidden.
                    case SneakersSportContract.NOT_NETWORK:
                        Toast.makeText(SneakerBaiDuMapActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        tvDate.setVisibility(View.GONE);
                        mWaitingDialog.dismiss();
                        tv_time.setText(StepTime);
                        tv_calorie.setText(CALORIE);
                        tv_distance.setText(DISTANCE);
                        text_time_map.setText(startTime + "-" + endTime);
                        try {
                            // Speed is shown as minutes'seconds". It is rounded to one decimal,
                            // and the tenths digit becomes seconds via tenths / 10 * 60. Example:
                            // "6.5" gives sizes ["6","5"], then 0.5 * 60 = 30.0, shown as 6'30".
                            // Non-numeric input shows 0'0".
                            BigDecimal bigDecimal = new BigDecimal(SPEED).setScale(1, BigDecimal.ROUND_HALF_UP);
                            String[] sizes = (bigDecimal.doubleValue() + "").split("\\.");
                            float seconds = Integer.parseInt(sizes[1]) / 10.0f * 60;
                            String str = (seconds + "").split("\\.")[0];
                            tv_speed.setText(sizes[0] + "'" + str + "\"");
                        } catch (NumberFormatException e) {
                            tv_speed.setText("0'0\"");
                        }

                        break;
                }
            }
        });
    }

    private String startTime = "";
    private String endTime = "";
    private Bitmap bitmaps = null;


    private GsonSportLocationHistory.RDataBean locationHistory;

    /**
     * Rebuilds the track from the history list in its given order, clearing earlier points first,
     * and draws it. It then fills every stats field from the same RDataBean.
     */
    private void setData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (locationHistory.getList() != null && locationHistory.getList().size() > 0) {
                    points.clear();
                    for (GsonSportLocationHistory.RDataBean.ListBean bean : locationHistory.getList()) {
                        points.add(new LatLng(bean.getLat(), bean.getLng()));
                    }
                    if (points != null && points.size() > 0) {
                        drawline();
                    }
                }
                tv_calorie.setText(locationHistory.getCalorie() + "");
                if (!TextUtils.isEmpty(locationHistory.getActiveTimeStr())) {
                    tv_time.setText(locationHistory.getActiveTimeStr());
                }
                // Uses the same minutes'seconds" conversion as the offline branch. Example: 6.0
                // has tenths 0, so it shows 6'0".
                double speed = locationHistory.getSpeed();
                BigDecimal bigDecimal = new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP);
                String[] sizes = (bigDecimal.doubleValue() + "").split("\\.");
                int tenths = Integer.parseInt(sizes[1]);
                Integer.parseInt(sizes[0]);
                float seconds = tenths / 10.0f * 60;
                String str = (seconds + "").split("\\.")[0];
                tv_speed.setText(sizes[0] + "'" + str + "\"");

                // getMileage is in metres. The result is shown in km with two decimals and padded
                // like initData, so 2000 shows "2.00".
                double mileage = locationHistory.getMileage() / 1000.0;
                BigDecimal bigDecimal2 = new BigDecimal(mileage).setScale(2, BigDecimal.ROUND_HALF_UP);
                double mileageDouble = bigDecimal2.doubleValue();
                String[] strings = (mileageDouble + "").split("\\.");
                if (strings[1].length() < 2) {
                    tv_distance.setText(mileageDouble + "0");
                } else {
                    tv_distance.setText(mileageDouble + "");
                }
                int stepNum = locationHistory.getStepNum();
                int heartRate = locationHistory.getHeartRate();
                // A zero step count or heart rate is shown as "--" rather than 0.
                tvStepNumber.setText(stepNum == 0 ? "--" : stepNum + "");
                tvHeartRate.setText(heartRate == 0 ? "--" : heartRate + "");
                tvClimb.setText(locationHistory.getMi() + "");
                tvDate.setText(TimeUtils.TransformationDate(locationHistory.getSportTime(), 3));
            }
        });
    }

    /**
     * len holds the point count of the last drawn track. points is the shared list that setData
     * fills and drawline reads.
     */
    private int len;
    private List<LatLng> points = new ArrayList<LatLng>();

    private BitmapDescriptor bitmap;

    private Marker marker;

    /**
     * 在地图上绘制运动轨迹
     */
    private void drawline() {
        // A single point gets only the start icon, through locate, at zoom 16. A longer track gets
        // start and end markers in overlay1 and overlay3 and the polyline in overlay2. The view is
        // then centred between the first and last points.
        if (points != null && points.size() > 0) {
            //添加起、终点Marker
            len = points.size();
            if (len == 1) {
                locate(points.get(len - 1).latitude, points.get(len - 1).longitude, "", 16.0f, true, BitmapDescriptorFactory.fromResource(R.drawable.ydgj_icon_starting));
            } else {
                MarkerOptions start_marker_options = new MarkerOptions().position(new LatLng(
                        points.get(0).latitude, points.get(0).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ydgj_icon_starting));
                // These overlays are stored outside marker, so later locate calls, which only
                // remove marker, leave the track on the map.
                overlay1 = mBaiduMap.addOverlay(start_marker_options);
                List<Integer> list = new ArrayList<>();

                list.add(Color.RED);
                list.add(Color.GREEN);
                PolylineOptions polylineOptions = new PolylineOptions().width(10).color(getResources().getColor(R.color.heart_view4)).points(points);
                overlay2 = mBaiduMap.addOverlay(polylineOptions);

                MarkerOptions stop_marker_options = new MarkerOptions().position(new LatLng(
                        points.get(len - 1).latitude, points.get(len - 1).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ydgj_icon_ending));
                // Despite the names, maxLatitude is the mean of the first and last latitudes and
                // mixLatitude the mean of their longitudes. These are the centre passed to
                // locate2.
                double maxLatitude = (points.get(len - 1).latitude + points.get(0).latitude) / 2;
                double mixLatitude = (points.get(len - 1).longitude + points.get(0).longitude) / 2;
                double maxLatitude1 = 0f;
                double mixLatitude1 = 0f;
                // After the loop, maxLatitude1 holds the largest longitude and mixLatitude1 the
                // largest latitude of the track. Both start from 0.
                for (int i = 0; i < points.size(); i++) {
                    if (maxLatitude1 < points.get(i).longitude) {
                        maxLatitude1 = points.get(i).longitude;
                    }
                    if (mixLatitude1 < points.get(i).latitude) {
                        mixLatitude1 = points.get(i).latitude;
                    }

                }
                // The zoom comes from the distance between the first point and the (largest
                // latitude, largest longitude) corner.
                float zooms = getZoom(maxLatitude1, points.get(0).longitude, mixLatitude1, points.get(0).latitude);

                overlay3 = mBaiduMap.addOverlay(stop_marker_options);
                locate2(maxLatitude, mixLatitude, "", zooms);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.trace_no_data_tip), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Location.distanceBetween writes the metre distance from (minb, mixl) to (maxb, maxl) into
     * results[0]. The first ladder entry larger than it at index i gives zoom 21 - i. Example: 750
     * m first fits under 1000 at i = 4, giving 17. Under 50 m gives 21, and 2,000,000 m or more
     * falls through to 20.
     */
    private float getZoom(double maxl, double mixl, double maxb, double minb) {
        int[] zooms = new int[]{50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
                100000, 200000, 500000, 1000000, 2000000};
        float[] results;
        float[] results1 = new float[1];
        results = results1;
        Location.distanceBetween(minb, mixl, maxb, maxl, results);
        int index = 0;
        float lengthf = 0;
        for (int i = 0, zoomsLength = zooms.length; i < zoomsLength; i++) {
            lengthf = zooms[i] - results[0];
            if (lengthf > 0) {
                index = 21 - i;
                return index;
            }
        }
        return 20;
    }

    public Overlay overlay1, overlay2, overlay3, overlay4;

    /**
     * Uses the default marker layout instead of a custom icon.
     */
    private void locate(double latitude, double longitude, String addr, float zoom, boolean repeat) {
        locate(latitude, longitude, addr, zoom, repeat, null);
    }

    /**
     * 设置当前地图的位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void locate(double latitude, double longitude, String addr, float zoom, boolean repeat, BitmapDescriptor bit) {
        // Only one position marker exists at a time. The previous marker is removed before the new
        // one is added. With repeat set, the marker is anchored at (0.75, 1.0) and titled addr.
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
        mBaiduMap.setMapStatus(msu);
        BitmapDescriptor bitmapDescriptor;
        if (bit == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromView(View.inflate(getApplicationContext(), R.layout.sneaker_baidumap_item_marker, null));
        } else {
            bitmapDescriptor = bit;
        }
        final MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bitmapDescriptor);
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        if (repeat) {
            if (marker != null) {
                marker.setAnchor(0.75f, 1.0f); // 设置锚点
                marker.setTitle(addr);
            }
        }
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    /**
     * Recentres and zooms without touching any marker. drawline uses it because its markers are
     * already added.
     */
    private void locate2(double latitude, double longitude, String addr, float zoom) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
        mBaiduMap.setMapStatus(msu);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    /**
     * 定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * True until the first valid fix has moved the camera. An invalid fix leaves it true, so
         * the next fix tries again.
         */
        private boolean isFirstLocationOk = true;

        //定位请求回调函数,这里面会得到定位信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("MyLocationListener", "type : " + location.getCoorType() + " getLatitude=" + location.getLatitude() + " getLongitude=" + location.getLongitude());
            if (location != null) {
                String addr = getResources().getString(R.string.str_phone_addr) + " : " + location.getAddrStr();
                // Fixes that arrive while this activity is not the top activity are dropped before
                // any state changes, so latitude and longitude keep their last foreground values.
                if (!isForeground(SneakerBaiDuMapActivity.this, SneakerBaiDuMapActivity.this.getClass().getName())) {
                    return;
                }

                // The current fix is shifted into old* before the new values are stored, so the
                // comparison below sees the previous fix.
                oldLatitude = latitude;
                oldLongitude = longitude;
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // Redraws the marker and uploads only when a previous non-zero fix exists and the
                // position changed. The first fix after a restart is never uploaded. Each upload
                // leads to OnSuccess, which redraws the marker again.
                if (oldLongitude == 0 || oldLatitude == 0 || (oldLatitude == latitude && oldLongitude == longitude)) {
                } else {
                    mPhoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    locate(location.getLatitude(), location.getLongitude(), "", 16.0f, true);
                    mPresenter.UploadClientInfo(LeftMac, 0, location.getLatitude(), location.getLongitude());
                }

                if (isFirstLocationOk) {//第一次定位成功时移动到当前位置

                    // Rejects 0.0 and the extreme double values as "no fix".
                    if (latitude == 0.0 || latitude == Double.MAX_VALUE || latitude == Double.MIN_VALUE
                            || longitude == 0.0 || longitude == Double.MAX_VALUE || longitude == Double.MIN_VALUE) {
                        return;
                    }
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
                    isFirstLocationOk = false;

                }
            }

        }
    }

    /**
     * 设置定位参数包括：定位模式、返回坐标类型、定位间隔、是否打开GPS等。
     *
     * @param mLocationClient
     */
    private void setLocation(LocationClient mLocationClient) {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setScanSpan(2000);// 定位请求间隔 2000ms
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);

        // The options must be set before start(), which initLocation calls after this method
        // returns.
        mLocationClient.setLocOption(option);
    }

    /**
     * 判定某activity是否在前台
     **/
    public static boolean isForeground(Context context, String className) {
        // A null context or empty name gives false. Otherwise the fully qualified class name is
        // compared with the top activity of the first task returned by getRunningTasks(1).
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: clear the overlays and marker, destroy the MapView, stop and unregister
        // the location client, then leave EventBus. A NullPointerException skips the remaining
        // steps, but super.onDestroy still runs.
        try {
            mBaiduMap.clear();
            if (marker != null) {
                marker.remove();
            }
            baidu_map.onDestroy();

            if (mLocationClient != null) {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient = null;
            }
            EventBus.getDefault().unregister(this);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // mBaiduMap is re-read from this instance's MapView when missing.
        if (mBaiduMap == null) {
            // toShare hides ivLocationRuning2 and never shows it again. In Type 1 without
            // isDetail, each resume makes it visible once more.
            mBaiduMap = baidu_map.getMap();
        }
        super.onResume();
        if (Type == 1) {
            if (!isDetail) {
                ivLocationRuning2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        // Event 1033 carries elapsed time as a numeric string for time_map. Event 1034 carries a
        // distance in metres, shown on kilometre_map in km with the same two-decimal padding as
        // initData. As a sticky subscriber, this also receives the last ViewEvent posted before
        // registration.
        if (event.getEvent() == 1033) {
            String time = event.getMessage();
            Log.i("EventBus回调", "time=" + time);
            if (!TextUtils.isEmpty(time)) {
                updateSimulatorTime(Long.parseLong(time));
            }
        } else if (event.getEvent() == 1034) {
            String distance = event.getMessage();
            Log.i("EventBus回调", "distance=" + distance);
            if (!TextUtils.isEmpty(distance)) {
                BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(distance) / 1000).setScale(2, BigDecimal.ROUND_HALF_UP);
                double doubleValue = bigDecimal.doubleValue();
                String[] strings = (doubleValue + "").split("\\.");
                if (strings[1].length() < 2) {
                    kilometre_map.setText(doubleValue + "0");
                } else {
                    kilometre_map.setText(doubleValue + "");
                }
            }
        }
    }

    /**
     * Passes the raw long with the "ms" unit to TimeUtils and shows the result in time_map.
     */
    private void updateSimulatorTime(long time) {
        String formatedTimeHMS = TimeUtils.getFormatedTimeHMS(time, "ms");
        time_map.setText(formatedTimeHMS + "");
    }
}

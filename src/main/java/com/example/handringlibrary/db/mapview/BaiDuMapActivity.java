/*
 * Shows a Baidu map screen in one of two modes chosen by the intent's Type extra. In mode 0 it
 * takes a single location fix, stores the coordinates and uploads them through the outdoor
 * presenter; when the upload succeeds it places one marker there. In mode 1 it requests a stored
 * sport route for a step time and id. Presenter results arrive as Integer codes in OnSuccess and
 * OnError, which switch to the UI thread before touching views. The location client is stopped and
 * the map torn down in onDestroy.
 */
package com.example.handringlibrary.db.mapview;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.baidu.mapapi.model.LatLng;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.OutDoorsContract;
import com.example.handringlibrary.db.presenter.OutDoorsPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements OutDoorsContract.View, BDLocationListener {
    private LinearLayout ll_baidu_map, gps_baidu_map;
    private MapView baidu_map = null;
    /**
     * Static, so it is shared by every instance of this screen; onResume fetches it again if it is
     * null.
     */
    private static BaiduMap mBaiduMap = null;
    private RelativeLayout rl_nodata, map_status_rl;
    private Marker marker;
    public Overlay overlay1;
    public Overlay overlay2;
    public Overlay overlay3;
    public Overlay overlay4;
    private double latitude;//存储获取到的纬度
    private ImageView back_runing;
    private ImageView location_runing;
    /**
     * Starts at 17 and is overwritten whenever the user finishes moving the map, so the next
     * marker keeps the user's zoom.
     */
    private float zoom = 17;//记录放大值
    private double longitude;//存储获得到的经度
    private BitmapDescriptor bitmap;
    private TitleBarView baidu_map_tl;

    //time
    private SimpleDateFormat Time;
    private int len;
    private HashMap<String, List<LatLng>> newinfoList = new HashMap<>();
    private OutDoorsContract.Presenter outdoorsPresenter = null;

    /**
     * Band mac from the intent; it is passed as the token argument of both presenter requests.
     */
    private String LeftMac = "";

    private LocationClient mLocationClient = null;
    private TextView text_time_map;
    private int Type = 0;
    private String StepTime = "";
    private int StepId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bai_du_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // The intent must carry extras; getExtras() returning null would throw here before any
        // view is set up.
        LeftMac = getIntent().getExtras().getString("LeftMac");
        Type = getIntent().getExtras().getInt("Type");
        outdoorsPresenter = new OutDoorsPresenter(this);
        ll_baidu_map = (LinearLayout) findViewById(R.id.ll_baidu_map);
        gps_baidu_map = (LinearLayout) findViewById(R.id.gps_baidu_map);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        baidu_map = (MapView) findViewById(R.id.baidu_map);
        map_status_rl = (RelativeLayout) findViewById(R.id.map_status_rl);
        back_runing = (ImageView) findViewById(R.id.back_runing);
        location_runing = (ImageView) findViewById(R.id.location_runing);
        mBaiduMap = baidu_map.getMap();
        baidu_map.showZoomControls(false);//隐藏缩放控件
        baidu_map.showScaleControl(false);//隐藏比例尺
        text_time_map = (TextView) findViewById(R.id.text_time_map);
        baidu_map_tl = (TitleBarView) findViewById(R.id.baidu_map_tl);
        // The no-data overlay stays up until a location upload or history request succeeds. A Type other than 0 or 1
        // runs neither branch and leaves it visible.
        rl_nodata.setVisibility(View.VISIBLE);


        if (Type == 0) {
            setStatusBarColor(R.color.black_runing);
            gps_baidu_map.setVisibility(View.VISIBLE);
            back_runing.setVisibility(View.VISIBLE);
            location_runing.setVisibility(View.VISIBLE);
            map_status_rl.setVisibility(View.VISIBLE);
            text_time_map.setVisibility(View.GONE);
            baidu_map_tl.setVisibility(View.GONE);
            initLocation();
        } else if (Type == 1) {
            // Only history mode reads StepTime and StepId, which become the date and step id of
            // the route request with GPType 0.
            StepTime = getIntent().getExtras().getString("StepTime");
            StepId = getIntent().getExtras().getInt("StepId");
            setStatusBarColor(R.color.main_color);
            gps_baidu_map.setVisibility(View.GONE);
            back_runing.setVisibility(View.GONE);
            location_runing.setVisibility(View.GONE);
            map_status_rl.setVisibility(View.GONE);
            text_time_map.setVisibility(View.VISIBLE);
            baidu_map_tl.setVisibility(View.VISIBLE);

            outdoorsPresenter.GetSportLocationHistory(StepTime, StepId, LeftMac, 0);
        }
        initListener();
    }

    private void initLocation() {
        // Zooms to 16 before the fix arrives; locate later applies the stored zoom.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Pressing the locate button calls this again, so the old client is unregistered and
        // stopped first; otherwise each press would leave another listener that uploads on every
        // fix.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        //声明LocationClient类
        mLocationClient = new LocationClient(BaiDuMapActivity.this);
        //配置定位SDK参数
        setLocation(mLocationClient);
        //注册监听函数
        mLocationClient.registerLocationListener(this);
        //开启定位
        mLocationClient.start();
    }

    private void setLocation(LocationClient locationClient) {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    private void initListener() {
        // Both buttons route to onClick, which tells them apart by view id.
        back_runing.setOnClickListener(this);
        location_runing.setOnClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Captures the zoom after each gesture so locate reuses it instead of snapping
                // back.
                zoom = mapStatus.zoom;
            }
        });
        // The share icon is installed with a click handler that does nothing.
        baidu_map_tl.setRight_img(R.drawable.map_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //判断给定类名的Activity是否位于前台任务栈顶
    public static boolean isForeground(Context context, String packageName) {
        // Returns false on a null context, an empty name, or an empty task list. Otherwise it
        // compares the given name with the class name of the top activity of the most recent task,
        // so callers pass a full class name despite the parameter name.
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(1);
        if (run != null && run.size() > 0) {   //判断栈顶Activity类名是否相同
            return packageName.equals(run.get(0).topActivity.getClassName());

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
        // Each step can meet a null field, for example a static map that was never set. The catch
        // lets super.onDestroy still run.
        try {
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
            }
            mBaiduMap.clear();
            if (marker != null) {
                marker.remove();
            }
            baidu_map.onDestroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Clearing removes every overlay, including the marker. After a pause the marker only
            // returns after the next successful upload.
            mBaiduMap.clear();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBaiduMap == null) {
            mBaiduMap = baidu_map.getMap();
        }
        super.onResume();
    }

    private void locate(double latitude, double longitude, String location, float zoom, boolean isAnotherLatLng) {
        // This status is replaced at once by the update below. The net result is the map centred
        // on the point at the zoom passed in.
        MapStatus mMapStatus = new MapStatus.Builder()//defining the map status
                .zoom(16)//zooming the map
                .build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(u);//transferring the map status

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);//update the location and zoom of the map
        mBaiduMap.setMapStatus(update);


        // The marker icon is drawn from the item_marker layout.
        View v = View.inflate(getApplicationContext(), R.layout.item_marker, null);
        bitmap = BitmapDescriptorFactory
                .fromView(v);

        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(bitmap);

        // Keeps at most one marker: the previous one is removed before the new one is added.
        if (marker != null) {
            marker.remove();
            marker = null;
        }

        marker = (Marker) mBaiduMap.addOverlay(option);

        // Only when this flag is set does the marker get the 0.75/1.0 anchor and the location text
        // as its title. The only caller passes false with an empty string.
        if (isAnotherLatLng) {
            if (marker != null) {
                marker.setAnchor(0.75f, 1.0f);
                marker.setTitle(location);
            }
        }

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Returning false leaves marker taps to the map's default handling.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_runing) {
            finish();
        } else if (id == R.id.location_runing) {
            // Starts a new one-shot fix, which leads to another upload and, on success, a new
            // marker.
            initLocation();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public <T> void OnSuccess(T type) {
        // Callers must pass an Integer code; any other type throws ClassCastException before the
        // UI runnable is posted.
        final int type_s = (Integer) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type_s) {
                    // Reached after onReceiveLocation stored the coordinates and the presenter
                    // reported the upload. The marker goes at those stored values with the current
                    // zoom.
                    case OutDoorsContract.UPLOADCLIENTINFO_SUCCESS:
                        rl_nodata.setVisibility(View.GONE);
                        locate(latitude, longitude, "", zoom, false);
                        break;
                    case OutDoorsContract.GETSPORTLOCATIONHISTORY_SUCCESS:
                        rl_nodata.setVisibility(View.GONE);
                        text_time_map.setText("2018-9-23 18:00");
                        break;
                }
            }
        });

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public <T> void OnError(T type) {
        final int type_s = (Integer) type;
        Logger.i("", "OnError() " + type_s);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes other than the two failure codes are only logged. For the two failures,
                // getResult is read as the toast text.
                switch (type_s) {
                    case OutDoorsContract.UPLOADCLIENTINFO_FAIL:
                        Toast.makeText(BaiDuMapActivity.this, outdoorsPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    case OutDoorsContract.GETSPORTLOCATIONHISTORY_FAIL:
                        Toast.makeText(BaiDuMapActivity.this, outdoorsPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes that arrive while this screen is not the top activity are dropped without storing
        // or uploading anything.
        if (!isForeground(BaiDuMapActivity.this, getClass().getName())) {
            return;
        }
        // Coordinates are stored before the upload so the success handler can place the marker at
        // them.
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        // Location type 0 is sent with the mac as token.
        outdoorsPresenter.UploadClientInfo(LeftMac, 0, bdLocation.getLatitude(), bdLocation.getLongitude());
    }
}

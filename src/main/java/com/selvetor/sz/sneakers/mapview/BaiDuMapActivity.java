/*
 * Shows a Baidu map in one of two modes chosen by the Type intent extra. In live mode, a one-shot
 * location fix for the left watch is uploaded as client info and then marked on the map. In track
 * mode, the location history for a passed step record is requested. Requests go through
 * SneakersSportPresenter, and its coded results arrive in OnSuccess and OnError, which handle them
 * on the UI thread. A fix flows from onReceiveLocation to UploadClientInfo to OnSuccess to locate,
 * with the coordinates and the user's last zoom kept in fields between those calls.
 */
package com.selvetor.sz.sneakers.mapview;

import android.app.ActivityManager;
import android.content.ComponentName;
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
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class BaiDuMapActivity extends BaseActivity implements SneakersSportContract.View, BDLocationListener {

    private MapView baidu_map = null;//地图控件
    /**
     * Static, so every instance of this activity shares it; initView and onResume assign it from
     * the current map view.
     */
    private static BaiduMap mBaiduMap;//声明baiduMap对象
    /**
     * Updated whenever the user finishes a pan or zoom, and reused when the marker is placed after
     * an upload, so the user's zoom level survives the recentring.
     */
    private float zoom = 17;
    private Marker marker;
    private BitmapDescriptor bitmap;

    //声明布局变量
    private LinearLayout ll_baidu_map;
    private LinearLayout gps_baidu_map;
    private RelativeLayout rl_nodata;
    private RelativeLayout map_status_rl;//声明状态栏的布局
    private ImageView back_runing; //声明返回箭头和地图位置箭头
    private ImageView location_runing;
    private TextView text_time_map;

    private SimpleDateFormat Time;
    private HashMap<String, List<LatLng>> newinfoList = new HashMap<>();

    private int len;
    private TitleBarView baidu_map_tl;
    private SneakersSportContract.Presenter outdoorsPresenter = null;
    private String LeftMac = "";//左表Mac地址

    private LocationClient mLocationClient = null;
    public Overlay overlay1, overlay2, overlay3, overlay4;

    //最近一次定位的纬度和经度
    private double latitude;
    private double longitude;

    private int Type = 0;//0是实时定位界面，1是运动轨迹界面

    //Type为1时由前一个页面传入
    private String StepTime="";
    private int StepId=0;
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
        //通过WindowManager获取屏幕参数
        WindowManager manager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm=new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        // The launching intent must carry extras, or getExtras returns null and this throws; a
        // missing Type falls back to 0, which selects live mode.
        LeftMac=getIntent().getExtras().getString("LeftMac");
        Type=getIntent().getExtras().getInt("Type");

        //new一个运动outdoorsPresenter
        outdoorsPresenter = new SneakersSportPresenter(this);
        ll_baidu_map = findViewById(R.id.ll_baidu_map);//找到布局
        gps_baidu_map=findViewById(R.id.gps_baidu_map);
        rl_nodata=findViewById(R.id.rl_nodata);
        baidu_map = findViewById(R.id.baidu_map);
        map_status_rl = findViewById(R.id.map_status_rl);
        back_runing = findViewById(R.id.back_runing);
        location_runing = findViewById(R.id.location_runing);
        mBaiduMap = baidu_map.getMap();//获取Map对象
        baidu_map.showZoomControls(false);//隐藏某个组件（缩放
        baidu_map.showScaleControl(false);//隐藏某个组件(比例尺
        text_time_map = findViewById(R.id.text_time_map);
        baidu_map_tl = findViewById(R.id.baidu_map_tl);
        // This overlay is hidden by a successful client-info upload or history request in OnSuccess.
        rl_nodata.setVisibility(View.VISIBLE);
        // Any Type other than 0 or 1 runs neither branch, so the no-data overlay stays up and only
        // the listeners are attached.
        if(Type==0)
        {
            //设置百度地图的状态栏颜色
            setStatusBarColor(R.color.black_runing);
            gps_baidu_map.setVisibility(View.VISIBLE);
            back_runing.setVisibility(View.VISIBLE);
            location_runing.setVisibility(View.VISIBLE);
            map_status_rl.setVisibility(View.VISIBLE);
            text_time_map.setVisibility(View.GONE);
            baidu_map_tl.setVisibility(View.GONE);
            initLocation();//开启定位
        }
        else if(Type==1)
        {
            //获取前一个页面传来的值
            StepTime=getIntent().getExtras().getString("StepTime");
            StepId=getIntent().getExtras().getInt("StepId");
            setStatusBarColor(R.color.main_color);
            gps_baidu_map.setVisibility(View.GONE);
            back_runing.setVisibility(View.GONE);
            location_runing.setVisibility(View.GONE);
            map_status_rl.setVisibility(View.GONE);
            text_time_map.setVisibility(View.VISIBLE);
            baidu_map_tl.setVisibility(View.VISIBLE);
            //获取当前点轨迹点集合
            outdoorsPresenter.GetSportLocationHistory(StepTime,"",StepId,LeftMac,0);
        }
        // Runs in both modes, so the zoom tracker and share button are always wired.
        initListener();
    }

    /**
     * 地图定位初始设置
     */
    private void initLocation() {
        // Each call resets the zoom to 16, builds a fresh LocationClient registered to this
        // activity, and starts it; this is how the locate button asks for a new fix.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        mBaiduMap.setMapStatus(msu);
        //设置百度地图视图模式为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //初始化定位包
        mLocationClient = new LocationClient(this);
        //通过LocationClientOption设置LocationClient相关参数
        setLocation(mLocationClient);
        //注册LocationListener监听函数
        mLocationClient.registerLocationListener(this);
        //启动百度定位；
        mLocationClient.start();
    }

    /**
     * 通过LocationClientOption设置LocationClient相关参数
     *
     * @param mLocationClient
     */
    private void setLocation(LocationClient mLocationClient) {
        //定位初始化
        LocationClientOption option = new LocationClientOption();
        //设置定位模式 高精度\低功耗\仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置坐标系 gcj02\bd09(默认)\bd09ll（经纬度
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒  当<1000允时只定位一次;0表示单次请求；>=1000表示间隔请求
        option.setScanSpan(0);
        option.setIsNeedAddress(true); // 可选，设置是否需要地址信息
        option.setOpenGps(true); // 可选，设置是否使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true); // 可选，是否需要位置描述信息
        option.setIsNeedLocationPoiList(true); // 可选，是否需要周边PO信息
        option.setIgnoreKillProcess(false);// 可选，设置是否当停止定位sdk的时候杀死这个进程
        option.setEnableSimulateGps(false);// 可选，设置是否需要过滤GPS仿真结果，默认需要
        //给mLocationClient设置LocationClientOption的相关参数
        mLocationClient.setLocOption(option);
    }
    //点击事件
    private void initListener() {
        // Both clicks land in onClick, which tells them apart by view id.
        back_runing.setOnClickListener(this);
        location_runing.setOnClickListener(this);

        //监听地图状态改变，记录缩放比例
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //获取地图缩放后改变缩放比例
                zoom = mapStatus.zoom;
            }
        });

        //分享点击事件
        baidu_map_tl.setRight_img(R.drawable.map_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未处理--分享事件
            }
        });
    }

    /**
     * @param context
     * @param className
     * @return
     * @description: 判断当前主界面是否在最前台
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, so only its top activity is compared.
        List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showWaiting(boolean waiting) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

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
        //activity销毁时清除地图并销毁地图控件
        try {
            // A NullPointerException during map teardown is printed and swallowed so that
            // super.onDestroy still runs.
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
        // activity 暂停时清除地图覆盖物
        try {
            // Removes every overlay, including the marker; it reappears only after the next
            // successful upload calls locate.
            mBaiduMap.clear();//清除覆盖物
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时重新获取Map对象
        if (mBaiduMap == null) {
            mBaiduMap = baidu_map.getMap();
        }
        super.onResume();
    }

    /**
     * Centres the map on the given point and puts a single marker there. The first status update
     * sets zoom 16, but the next update overrides it with zoomL, so zoomL is the zoom that
     * remains. Any previous marker is removed first, so this method keeps at most one marker on
     * the map. When isListSport is true, the marker is offset by its anchor and given the title.
     */
    private void locate(final double latitude, final double longitude, final String title, final float zoomL, final boolean isListSport) {
        //增加地图缩放比例 0-21
        MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomL);
        mBaiduMap.setMapStatus(msu);
        //定义Maker坐标点 latitude纬度longitude经度
        //构建Marker图标 使用自定义的marker
        bitmap = BitmapDescriptorFactory.fromView(View.inflate(this.getApplicationContext(), R.layout.item_marker, null));
        MarkerOptions option = new MarkerOptions().position(new LatLng(latitude,longitude)).icon(bitmap);
        //在地图上添加Marker，并显示
        //marker 是覆盖物
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        marker = (Marker) mBaiduMap.addOverlay(option);
        //isListSport是否因为点击了详情列表marker点
        if (isListSport) {
            if (marker != null) {
                marker.setAnchor(0.75f, 1f);//设置marker的实际显示位置
                marker.setTitle(title);
            }
        }
        //marker的点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The listener does nothing and returns false.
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
            initLocation();
        }
    }

    @Override
    public <T> void OnSuccess(T type) {
        // The callback value must be an Integer code; any other type throws ClassCastException
        // here.
        final int code = (int)type;
        // Work is posted to the UI thread, so views and Toasts are touched correctly whichever
        // thread the presenter calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code)
                {
                    case SneakersSportContract.UPLOADCLIENTINFO_SUCCESS:
                        Toast.makeText(BaiDuMapActivity.this,outdoorsPresenter.getResult(),Toast.LENGTH_SHORT).show();
                        rl_nodata.setVisibility(View.GONE);
                        //上传成功后在当前位置显示标记
                        locate(latitude,longitude,"",zoom,false);
                        break;
                    case SneakersSportContract.GETSPORTLOCATIONHISTORY_SUCCESS:
                        rl_nodata.setVisibility(View.GONE);
                        text_time_map.setText("2018-9-23 18:00");
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T errorId) {

        final int code = (int)errorId;
        // Every error code is logged, including codes that the switch below ignores.
        Logger.i("","OnError() "+code);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code)
                {
                    case SneakersSportContract.UPLOADCLIENTINFO_FAIL:
                        Toast.makeText(BaiDuMapActivity.this,outdoorsPresenter.getResult(),Toast.LENGTH_SHORT).show();
                        break;
                    case SneakersSportContract.GETSPORTLOCATIONHISTORY_FAIL:
                        Toast.makeText(BaiDuMapActivity.this,outdoorsPresenter.getResult(),Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive while another activity is on top are dropped without uploading.
        if(!isForeground(BaiDuMapActivity.this,BaiDuMapActivity.this.getClass().getName()))
            return;
        // A fix whose latitude or longitude equals Double.MIN_VALUE is treated as invalid and
        // skipped.
        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE)
            return;
        // These are kept so that OnSuccess can mark the same point once the upload succeeds.
        latitude=location.getLatitude();
        longitude=location.getLongitude();
        //上传左表位置信息到服务端0普通数据1运动数据
        outdoorsPresenter.UploadClientInfo(LeftMac,0,location.getLatitude(),location.getLongitude());
    }
}

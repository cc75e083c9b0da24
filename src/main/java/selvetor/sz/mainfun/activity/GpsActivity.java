/*
 * Shows a tracked device's last reported position on a Baidu map. It also offers manual locating,
 * a tracking mode that draws a path, a switch to the phone's own position, map type switching and
 * driving directions handed to the Baidu map app. Requests go out through HttpUtils, each tagged
 * with a numeric code, and processMessage parses the matching JSON reply (rType, rMessage, rData).
 * The reply to getLastPosition moves the single marker through locate and rearms a one-shot 30 s
 * poll, while tracking mode adds a 15 s fixed-rate poll. The phone's own fix comes from a
 * LocationClient that is rebuilt for each request and released after its first callback. Shared
 * flags such as Online, isShouDong, isTrackOnOff and onlineStat decide which buttons act.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.VerticalSeekBar2;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.GeoHasher;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * Implements MKOfflineMapListener so it can be passed to mOffline.init; the state callback at the
 * end of the class is empty.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class GpsActivity extends BaseActivity implements MKOfflineMapListener{
    private String TAG = "GpsActivity";
    private MapView mMapView = null;                                // 地图View
    private BaiduMap mBaiduMap;
    /**
     * True while tracking mode is on; each device fix is then appended to latlngList and drawn as
     * a path.
     */
    private boolean isTrackOnOff = false;                           // 追踪模式是否开启
    /**
     * True while the normal map is shown, so the next press of the switch button selects
     * satellite, and the press after that goes back.
     */
    private boolean isSwitchMap = true;                             // 切换地图类型
    /**
     * Stays null whenever no phone fix is pending: onGranted creates it, and the listener stops
     * and clears it after the first callback.
     */
    public LocationClient mLocationClient = null;                   // 百度地图定位
    /**
     * The same listener instance is registered on every new client and unregistered before each
     * client is dropped.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private Button iv_gps_hand;                                   // 定位按钮
    private ImageView gps_gps_rl_iv;                                   // 定位加载转动的图标
    private RelativeLayout rl_gps_hand;                               // 定位加载显示的布局
    private VerticalSeekBar2 i_seekbar_backspeed;
    private TextView gps_Name;                                      // 顶部宝贝名称
    private TextView gps_gpsMessage_tv;                             // 顶部定位地址
    private TextView zhuizong_tv_tip;
    private TextView tv_gps_histrack_ib;                            //历史轨迹的lable
    private TextView tv_sddw;                                       //手动定位的那个label

    private LinearLayout img1;
    private ImageButton img2, img3, img4, img5, img6, img7;         // gps底部功能键


    /**
     * Set to 1 by the manual locate button; the 3009 reply uses it to show the success toast once,
     * and a failed 3005 reply resets it to 0.
     */
    private int Hand = 0;
    private String Tsn;
    private String Product;
    private int Sex;
    private String phone;
    private ArrayList<ImageView> imageViewList = new ArrayList<>();
    private ArrayList<LinearLayout> linearlayoutList = new ArrayList<>();
    private static final int DRAW_LINE = 1000;
    /**
     * Index into linearlayoutList that drives the chained show and hide animations; each chain
     * resets it to 0 before starting.
     */
    private int count = 0;
    /**
     * Current map zoom as a float, kept in step with the seek bar and the map; it is rounded down
     * to an int when sent as MapLevel.
     */
    private float zoom = 18;                                        // 地图缩放级别
    /**
     * Sent as the maptype or Type request parameter; nothing in this class assigns it after
     * initialisation, so every request carries "0".
     */
    private String maptype = "0";                                   // 请求参数中的地图类型
    /**
     * The single device or phone marker; locate removes the old one before adding a new one.
     */
    private Marker marker;                                          // 地图标记
    private ImageView outOrid;
    /**
     * Phone position from the last fix that had a non-empty address. It is null until then, and
     * onPause and every new location start clear it, so navigation always asks for a fresh fix.
     */
    private LatLng mPhoneLatLng = null;                             // 手机当前位置信息
    private String phoneAddress;                                    // 手机当前地址
    /**
     * When true, the next phone fix is shown on the map with its info window; LocalPhoneLocation
     * sets it, and onResume and onkeyNavi clear it.
     */
    private boolean myPhoneOrPath = false;
    /**
     * Gates the 30 s poll in mHandler; LocalPhoneLocation sets it to false so a timed poll does
     * not pull the view back to the device.
     */
    private boolean isAuto = true;

    private boolean benjiweizhi = false;                            //点击的是否是本机位置
    /**
     * Device points collected in tracking mode, oldest first; cleared each time tracking is
     * switched on.
     */
    private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();        //点轨迹的集合
    private List<Integer> colors;

    /**
     * Device marker icon, built once on first use and reused.
     */
    private BitmapDescriptor mMakerIcon;
    /**
     * True from the manual locate click until a successful 3005 reply; if the 20 s timeout message
     * arrives while it is still true, the failure dialog is shown.
     */
    boolean isShowFailDialog = false;
    private LinearLayout loadtip_img;
    private Handler tiphandler = new Handler();
    Runnable title_tip_runnable;
    /**
     * City of the phone's last fix, compared with the first offline map entry to decide whether
     * the offline map banner fl_toubu is shown.
     */
    private String mDeviceCity;
    private FrameLayout fl_toubu;

    private MKOfflineMap mOffline = null;

    /**
     * Non-null while navigation is waiting for a phone fix; the location listener checks it and
     * calls onkeyNavi again once a fix with an address arrives.
     */
    private MyDialog waitDlog;
    private String babyName;
    /**
     * Device coordinates from the last 3009 reply; they stay 0.0 until the first reply and serve
     * as the navigation destination.
     */
    private double babyLatitude = 0.0;
    private double babyLongitude = 0.0;
    private String Battery;
    private int IsOnline;
    /**
     * Starts as the "Online" intent extra and is overwritten by each 3009 reply; "离线" or "Offline"
     * (any case) blocks manual locate and tracking.
     */
    private String Online;
    private String timeStr;
    private String fanshiStr;
    private String addressStr;
    private MyAlertDialog dialog;
    /**
     * Intent extra "stat" (default 1); a value of 2 blocks tracking mode and navigation with a
     * dialog.
     */
    private int onlineStat = 1;               //超级省电状态
    /**
     * True between a manual locate click and its 3005 reply; during that time tracking mode and
     * the phone-position button show a dialog and do nothing.
     */
    private boolean isShouDong = false;
    /**
     * Integer zoom last set from the seek bar or at start, used as the reference when gesture zoom
     * changes move the seek bar.
     */
    private int CAMERAPOSTION_ZOOM = 0;
    /**
     * One-shot 30 s poll timer; satrtTimer cancels any previous one, so at most one is pending.
     */
    private Timer meTime;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DRAW_LINE:
                    // drawline only sends this message once the list has at least two points, so
                    // the last element exists.
                    LatLng last = latlngList.get(latlngList.size()- 1);
                    // 绘制线
                    // 添加绘制一个普通折线的选项
                    PolylineOptions mColorfulPolylineOp = new PolylineOptions().width(10).color(getResources().getColor(R.color.green)).points(latlngList);
                    // The whole path is added as a new overlay each time; the 3009 reply clears
                    // the map just before drawline is called, so only the newest polyline remains.
                    mBaiduMap.addOverlay(mColorfulPolylineOp);
                    // Recentres on the newest point at the current zoom, so the map follows the
                    // device while tracking.
                    MapStatusUpdate msuMap  = MapStatusUpdateFactory.newLatLngZoom(last, zoom);
                    mBaiduMap.animateMapStatus(msuMap);
                    break;
                // Posted 20 s after a manual locate click; the spinner is reset here whether or
                // not the locate succeeded, but the dialog only appears if no successful 3005
                // reply came.
                case 1:
                    // 手动定位超时
                    if(isShowFailDialog){
                        showFailDialog("");
                    }
                    closeLoadTipAnimation();
                    // animation is non-null only after the locate button has started the spinner,
                    // so the button swap is skipped if it never ran.
                    if (animation != null){
                        gps_gps_rl_iv.clearAnimation();
                        rl_gps_hand.setVisibility(View.GONE);
                        iv_gps_hand.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        };
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0 && isAuto){
                getLastPosition();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOffline = new MKOfflineMap();
        setContentView(R.layout.activity_gps);
        // The offline map manager is initialised with this activity as its listener before
        // location starts, because the location listener reads its update info.
        mOffline.init(GpsActivity.this);
        // Asks for location permissions and, once granted, starts a one-shot phone fix.
        initBaiduLocation();
        super.onCreate(savedInstanceState);
        // mMapView is assigned only in initView; the null check skips forwarding the saved state
        // if the view has not been looked up yet.
        if (mMapView != null)
            mMapView.onCreate(GpsActivity.this, savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Clears the flag so a fix that lands after returning does not re-centre the map on the
        // phone.
        myPhoneOrPath = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Drops a pending hide of the tracking tip so it does not run while paused.
        if(tiphandler != null && title_tip_runnable != null){
            tiphandler.removeCallbacks(title_tip_runnable);
        }
        // Forgets the phone position so navigation fetches a fresh fix after the user returns.
        mPhoneLatLng = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops the phone location client and both poll timers, and removes a pending manual
        // locate timeout.
        if (null != mLocationClient) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(meTime != null){
            meTime.cancel();
            meTime = null;
        }
        handler.removeMessages(1);
        waitDlog = null;
    }

    /**
     * 请求最后定位数据
     */
    private void getLastPosition() {
        // Config.paraMap is a shared map, so it is cleared before filling to keep keys from an
        // earlier request out of this one; the reply arrives as code 3009.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);
    }

    /**
     * Saves the chosen zoom as an integer MapLevel, e.g. zoom 16.7 is sent as "16"; the 100340
     * reply stores it in UserModel.
     */
    private void setMapLevel(int mapLevel) {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", phone);
        Config.paraMap.put("Type", maptype);
        Config.paraMap.put("MapLevel",mapLevel+"");
        HttpUtils.httpPost("User/SetMapLevel", Config.paraMap, 100340);
    }

    /**
     * 定位初始化
     */
    private void initBaiduLocation(){
        // Each grant builds a new LocationClient, so every call of this method (also through
        // updateLocation) yields one new phone fix.
        this.requestRuntimePermission(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, new PermissionListener() {
            @Override
            public void onGranted() {
                //开始定位
                if (mLocationClient != null){
                    // Unregisters the listener from the old client first, so one listener is never
                    // fed by two clients at once.
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
                mLocationClient = new LocationClient(getApplicationContext());
                mLocationClient.registerLocationListener(myListener);
                configLocation();
                // Cleared before starting, so code waiting on mPhoneLatLng only sees the new fix.
                mPhoneLatLng = null;
                mLocationClient.start();
                Logger.d("reStartLocation() isStarted="+mLocationClient.isStarted());
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Shows one toast for each denied permission; location is not started in that
                // case.
                for (String permission : deniedPermission) {
                    Toast.makeText(GpsActivity.this, permission+getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Options for a single high-accuracy fix with address text; they must be set before
     * mLocationClient.start, which onGranted calls right after this.
     */
    private void configLocation(){
        Logger.d("initLocation()");
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        // bd09ll returns latitude and longitude in Baidu's coordinate system, so the fix can go on
        // this map without conversion.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span=0;
        // A span of 0 asks for one fix rather than periodic updates; the listener also stops the
        // client after its first callback.
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setAddrType("all");
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * 百度地图定位到 指定经纬度
     *
     * @param wei
     * @param jing
     * @param str
     * @param z
     * @param isBabyIcon 是否显示宝贝的头像
     */
    private void locate(double wei, double jing, final String str, float z, boolean isBabyIcon,boolean isShowInfo) {
        //设置百度地图放大倍数
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        //定义地图状态
        //设置标记位置
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(wei, jing), z);
        // The view is set twice: first to the field zoom alone, then to the given point at z, and
        // the second call decides the final view. For example, a phone fix passes 16, so the map
        // ends at level 16 whatever zoom held.
        mBaiduMap.setMapStatus(msu);
        BitmapDescriptor mMaker = null;
        // The device icon depends on Sex; any other call gets the phone icon.
        if (isBabyIcon){
            mMaker = getMakerIconBitmap();
        }else{
            mMaker = getPhoneMakerIconBitmap();
        }

        OverlayOptions Overlay = new MarkerOptions()
                .position(new LatLng(wei, jing))
                .icon(mMaker);
        // Removing the old marker keeps at most one marker on the map.
        if (marker != null){
            marker.remove();
            marker = null;
        }
        marker = (Marker) mBaiduMap.addOverlay(Overlay);
        // The anchor at 75% of the icon width and its bottom edge puts that point of the icon on
        // the position; the title holds the text showLocation displays.
        if (isShowInfo && marker != null){
            marker.setAnchor(0.75f, 1.0f);
            marker.setTitle(str);
            showLocation(marker);
        }
        // The click listener is replaced on every call; returning false leaves the map's own
        // marker click handling in place.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showLocation(marker);
                return false;
            }
        });
    }


    /**
     * Builds the info window from the marker's title; tapping the text hides the window again.
     */
    private void showLocation(Marker marker){
        View popV = LayoutInflater.from(GpsActivity.this).inflate(R.layout.loaction_info_layout, null, false);
        TextView tv = (TextView)popV.findViewById(R.id.info_text);
        String content = marker.getTitle();
        // A marker with no title shows the "unknown" text rather than failing on trim.
        if (content == null) {
            content = getResources().getString(R.string.unknown);
        }
        if (tv != null) {
            tv.setText(content.trim());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }
        LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        // Lifts the window above the icon: with an 80 px icon and a 20 px gps_tip_offset_h, yOff
        // is 60, and the window is drawn 60 px above the position.
        int yOff = marker.getIcon().getBitmap().getHeight() - getResources().getDimensionPixelSize(R.dimen.gps_tip_offset_h);
        InfoWindow mInfoWindow = new InfoWindow(popV, latLng, -yOff);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void initView() {
        // A stored level of 0 or 1 counts as unset and falls back to 18; any other stored level is
        // used as the start zoom.
        if (UserModel.getInstance().getMapLevel() == 1 || UserModel.getInstance().getMapLevel() == 0){
            zoom = 18;
        }else{
            zoom = UserModel.getInstance().getMapLevel();
        }

        iv_gps_hand = (Button) findViewById(R.id.gps_gps_iv);
        rl_gps_hand = (RelativeLayout) findViewById(R.id.gps_gps_rl);
        gps_gps_rl_iv = (ImageView) findViewById(R.id.gps_gps_rl_iv);
        zhuizong_tv_tip = (TextView) findViewById(R.id.zhuizong_tv_tip);
        tv_gps_histrack_ib = (TextView) findViewById(R.id.tv_gps_histrack_ib);
        tv_sddw = (TextView) findViewById(R.id.tv_sddw);
        i_seekbar_backspeed = (VerticalSeekBar2) findViewById(R.id.i_seekbar_backspeed);
        fl_toubu = (FrameLayout) findViewById(R.id.fl_toubu);
        // mutate gives this view its own drawable copy, so alpha 43 of 255 does not change other
        // users of the same background.
        fl_toubu.getBackground().mutate().setAlpha(43);
        fl_toubu.setOnClickListener(this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Phone number comes from preferences; the device identity, product, sex and online state
        // come from the starting Intent.
        phone = AppSettings.getPrefString(GpsActivity.this, "PhoneNum", "");
        Tsn = getIntent().getStringExtra("Tsn");
        Product = getIntent().getStringExtra("Product");
        Sex = getIntent().getIntExtra("Sex", 1);
        Online = getIntent().getStringExtra("Online");
        // Defaults to 1, the value that leaves tracking and navigation unblocked.
        onlineStat = getIntent().getIntExtra("stat", 1);
        gps_gpsMessage_tv = (TextView) findViewById(R.id.gps_gpsMessage_tv);
        gps_Name = (TextView) findViewById(R.id.gps_name);

        mMapView = (MapView) findViewById(R.id.i_mainbmapnew_view);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

            }
        });
        // 设置百度地图放大倍数
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));

        img1 = (LinearLayout) findViewById(R.id.ll2);
        img2 = (ImageButton) findViewById(R.id.gps_locktrack_ib);
        img3 = (ImageButton) findViewById(R.id.gps_histrack_ib);
        img4 = (ImageButton) findViewById(R.id.gps_mypostion_ib);
        img5 = (ImageButton) findViewById(R.id.gps_switchmap_ib);
        img6 = (ImageButton) findViewById(R.id.gps_guide_path_ib);
        img7 = (ImageButton) findViewById(R.id.cannel_btn);
        outOrid = (ImageView) findViewById(R.id.outOrid);

        imageViewList.add(img2);
        imageViewList.add(img3);
        imageViewList.add(img4);
        imageViewList.add(img5);
        imageViewList.add(img6);
        imageViewList.add(img7);

        // The order of this list fixes the order in which the function buttons appear and
        // disappear in the chained animations.
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll3));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll4));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll5));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll6));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll7));
        loadtip_img = (LinearLayout) findViewById(R.id.loadtip_img);
        dialog = new MyAlertDialog(GpsActivity.this);

        // Products of type 10 use different labels for the history and manual locate buttons.
        if(TypeBean.getType10().equals(Product)){
            tv_gps_histrack_ib.setText(getResources().getString(R.string.str_lsgj));
            tv_sddw.setText(getResources().getString(R.string.str_gxwz));

        }

        // Seek bar and reference zoom start from the same integer zoom, so the first gesture is
        // measured against the start level.
        i_seekbar_backspeed.setProgress((int) zoom);
        CAMERAPOSTION_ZOOM = (int) zoom;

        i_seekbar_backspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // A seek bar change sets the map zoom directly and moves the gesture reference
                // with it.
                zoom = progress;
                CAMERAPOSTION_ZOOM = (int) zoom;
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // The level is saved only when the drag ends, not on every step.
                setMapLevel((int) zoom);
            }
        });
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                @Override
                public void onMapStatusChangeStart(MapStatus arg0) {
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus arg0) {
                    // After a gesture the exact float zoom is kept, so later calls to locate reuse
                    // the zoom the user chose.
                    zoom = arg0.zoom;
                }

                @Override
                public void onMapStatusChange(MapStatus status) {
                    // The seek bar only moves when the integer zoom differs from the reference.
                    // For example, with a reference of 18 and a pinch to 16.4, the difference is
                    // 2, not below 1, so the else branch sets progress to 16.
                    if (CAMERAPOSTION_ZOOM != (int) status.zoom) {
                        if (CAMERAPOSTION_ZOOM < (int) status.zoom && ((int) status.zoom - CAMERAPOSTION_ZOOM) < 1) {
                            zoom++;
                            i_seekbar_backspeed.setProgress((int) zoom);
                        } else if (CAMERAPOSTION_ZOOM > (int) status.zoom && (CAMERAPOSTION_ZOOM - (int) status.zoom) < 1) {
                            zoom--;
                            i_seekbar_backspeed.setProgress((int) zoom);
                        } else {
                            i_seekbar_backspeed.setProgress((int) status.zoom);
                        }
                    }
                }

            });
        }


    }

    @Override
    public void initData() {
        // Shows the button row and hides the reopen button, then asks for the last known position
        // before anything else.
        img1.setVisibility(View.VISIBLE);
        outOrid.setVisibility(View.GONE);
        getLastPosition();
        // A "0%" battery returns early, so getMode is not called in that case.
        if ("0%".equals(Battery)) {
            Toast.makeText(GpsActivity.this, getResources().getString(R.string.tsn_no_prow), Toast.LENGTH_SHORT).show();
            return;
        } else if ("离线".equals(Online) || "Offline".equalsIgnoreCase(Online)) {
            Toast.makeText(GpsActivity.this, R.string.the_device_is_not_online_locate_fail, Toast.LENGTH_SHORT).show();
        } else {
            getLatlng();
        }
        getMode();
    }

    private void getMode(){
        // Reads the device id and phone from preferences rather than the intent fields; the reply
        // comes back as 1018.
        String url = "Position/GetWorkMode?tsn="+AppSettings.getPrefString(GpsActivity.this,"TSN","")+"&phone="+AppSettings.getPrefString(GpsActivity.this,"PhoneNum","");
        HttpUtils.httpGet(url,1018);
    }

    private Timer timer;
    /**
     * First poll after 1 s, then every 15 s. getLastPosition runs directly on the Timer's
     * background thread here, unlike satrtTimer, which hands off to mHandler.
     */
    private void startTraceTimer(){
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getLastPosition();
            }
        },1000,15000);
    }

    /**
     * 调用手动定位，立即给手表发送通知
     */
    private void getLatlng() {
        // Sends the manual locate command to the endpoint for the product type; every branch uses
        // reply code 3005, and products that match no type use Position/HandGPS.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", maptype);

        if(TypeBean.getType4().equals(Product) || TypeBean.getType5().equals(Product)){
            HttpUtils.httpPost("PositionW03/HandGPS", Config.paraMap, 3005);
        }else if(TypeBean.getType3().equals(Product)){
            HttpUtils.httpPost("PositionW02/HandGPS", Config.paraMap, 3005);
        }else if(TypeBean.getType2().equals(Product) || TypeBean.getType17().equals(Product)){
            HttpUtils.httpPost("PositionW01/HandGPS", Config.paraMap, 3005);
        }else if(TypeBean.getType1().equals(Product) || TypeBean.getType7().equals(Product) || TypeBean.getType8().equals(Product)|| TypeBean.getType10().equals(Product)|| TypeBean.getType23().equals(Product)){
            HttpUtils.httpPost("Position/HandGPS", Config.paraMap, 3005);
        }else{
            HttpUtils.httpPost("Position/HandGPS", Config.paraMap, 3005);
        }
    }

    private Animation animation;

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Reply to getMode: rData holds comma-separated values. The first value 3 turns on
            // isPowerSavingModel, which then blocks the manual locate button; e.g. "3,x" yields
            // mode 3.
            case 1018:
            if (msg.obj != null) {
                Log.e("定位模式返回回来的工作模式数据为：","msg.obj.toString()="+msg.obj.toString());
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    int rType = object.getInt("rType");
                    String rMessage = object.getString("rMessage");
                    if (rType == 0) {
                        String rData = object.getString("rData");
                        // The text "(null)" and an empty string are both treated as no data.
                        if(!"(null)".equals(rData) && !"".equals(rData) && rData!=null){
                            String[] split = rData.split(",", 2);
                            String mode = split[0];
                            int mod = Integer.parseInt(mode);
                            if(3 ==mod){
                                isPowerSavingModel = true;
                            }
                        }
                    } else {
                        Toast.makeText(GpsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Reply to the manual locate command. isShouDong is cleared either way, so tracking
            // and phone-position become usable again.
            case 3005:
                if (msg != null && msg.obj != null) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        isShouDong = false;
                        // On success the fail dialog flag is cleared and the device position is
                        // fetched at once, rather than waiting for the timer.
                        if (rType == 0) {
                            isShowFailDialog = false;
                            //手动定位成功话下一步是根据TSN请求定位点接口
                            getLastPosition();

                        } else {
                            // On failure the spinner and load tip are reset and the 30 s poll is
                            // rearmed.
                            Hand = 0;
                            if (animation != null){
                                gps_gps_rl_iv.clearAnimation();
                                rl_gps_hand.setVisibility(View.GONE);
                                iv_gps_hand.setVisibility(View.VISIBLE);
                            }
                            closeLoadTipAnimation();
                            satrtTimer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Reply to getLastPosition. Only the first element of rData is used.
                case 3009:
                if (msg.obj != null) {
                    try {
                        // Clearing runs before parsing, so the marker, path and info window are
                        // removed even when the reply fails or has no address.
                        mBaiduMap.clear();
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        if (rType == 0) {
                            JSONArray jsonArray = object.getJSONArray("rData");
                            String geo = jsonArray.getJSONObject(0).getString("Geo");
                            Battery = jsonArray.getJSONObject(0).getString("BatteryStr");
                            IsOnline = jsonArray.getJSONObject(0).getInt("OnlineStat");
                            double latitudes = jsonArray.getJSONObject(0).getDouble("BaiDuLa");
                            double logitudes = jsonArray.getJSONObject(0).getDouble("BaiDuLo");
                            gps_Name.setText(jsonArray.getJSONObject(0).getString("MemberName"));
                            babyName = jsonArray.getJSONObject(0).getString("MemberName");
                            timeStr = jsonArray.getJSONObject(0).getString("GpsTime");
                            babyLatitude = latitudes;
                            babyLongitude = logitudes;
                            fanshiStr = jsonArray.getJSONObject(0).getString("GpsStatus");
                            if (geo != null && !"".equals(geo)) {
                                if (animation != null){
                                    gps_gps_rl_iv.clearAnimation();
                                    rl_gps_hand.setVisibility(View.GONE);
                                    iv_gps_hand.setVisibility(View.VISIBLE);
                                }
                                // IsOnline codes 1, 2, -1 and 0 become state labels, fixed texts
                                // for "ru" and string resources otherwise; any other code leaves
                                // Online unchanged.
                                if (Config.language.equals("ru")){
                                    if (IsOnline == 1){
                                        Online = "OnLine";
                                    }else if (IsOnline == 2){
                                        Online = "Sleep";
                                    }else if (IsOnline == -1){
                                        Online = "Standby";
                                    }else if (IsOnline == 0){
                                        Online = "OffLine";
                                    }
                                }else{
                                    if (IsOnline == 1){
                                        Online = getResources().getString(R.string.OnLine_state);
                                    }else if (IsOnline == 2){
                                        Online = getResources().getString(R.string.Standby_state);
                                    }else if (IsOnline == -1){
                                        Online = getResources().getString(R.string.Sleep_state);
                                    }else if (IsOnline == 0){
                                        Online = getResources().getString(R.string.OffLine_state);
                                    }
                                }

                                gps_gpsMessage_tv.setText(geo);
                                addressStr = jsonArray.getJSONObject(0).getString("Geo");
                                // Shows the device marker with an info window listing name, online
                                // state, battery, fix time, fix type and address, at the current
                                // zoom.
                                locate(
                                        latitudes,
                                        logitudes,
                                        getResources().getString(R.string.device_name)+":\t" + babyName + "\n" + getResources().getString(R.string.BabyStatus) +"\t"+ jsonArray.getJSONObject(0).getString("OnlineStr")
                                                  + "\t" + getResources().getString(R.string.Power)+"\t" + Battery + "\n" + getResources().getString(R.string.LocationTime)+"\t" + TimeUtils.getDeviceTime(timeStr) + "\n" + getResources().getString(R.string.trace_gps_type)+"\t" + fanshiStr + "\n"+getResources().getString(R.string.Address)+"\t" + addressStr,
                                                  zoom, true, true);
                                // Points the position button at the phone, since the device is now
                                // on screen.
                                setLocalPhoneLocation(false);
                                // In tracking mode each fix extends the path, and drawline redraws
                                // it once at least two points exist.
                                if(isTrackOnOff){
                                    latlngList.add(new LatLng(latitudes, logitudes));
                                    drawline();
                                }
                                // The success toast only follows a manual locate; Hand is reset so
                                // later polls stay silent.
                                if (Hand == 1) {
                                    Hand=0;
                                    Toast.makeText(this, getResources().getString(R.string.successful_positioning), Toast.LENGTH_SHORT).show();
                                }
                                // Each reply with an address rearms the 30 s poll, also while
                                // tracking mode runs its own 15 s timer.
                                satrtTimer();
                                closeLoadTipAnimation();
                            } else {
                                // With no address the phone's own position is fetched instead and
                                // a "no last position" toast is shown; the poll is not rearmed
                                // here.
                                updateLocation();
                                Toast.makeText(this, R.string.str_no_lastpostion, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A non-zero rType shows the shared failure dialog, which does not
                            // stack if one is already open.
                            showFailDialog("");
                            closeLoadTipAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to setMapLevel; the level is kept locally only on success, as the integer part
            // of the current zoom.
            case 100340:
                if (msg.obj == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    int rType = object.getInt("rType");
                    String rMessage = object.getString("rMessage");
                    if (rType == 0) {
                        Toast.makeText(GpsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        UserModel.getInstance().setMapLevel((int) zoom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Any pending poll is cancelled first, so repeated replies never stack timers. The task posts
     * what 0 to mHandler after 30 s, so getLastPosition runs on the main thread.
     */
    private void satrtTimer(){
        if(meTime != null){
            meTime.cancel();
            meTime = null;
        }

        meTime = new Timer();
        meTime.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        },30000);
    }
    private boolean isShowing;
    /**
     * An empty message falls back to the default "no data" text. isShowing keeps a second dialog
     * from opening, and only the positive button clears it.
     */
    private void showFailDialog(String msg){
        if (TextUtils.isEmpty(msg)){
            msg = getString(R.string.trace_can_not_select_data_tip);
        }
        if (!isShowing){
            new TipAlertDialog(GpsActivity.this).builder().setTitle(getString(R.string.str_wxts)).setMsg(msg).setCancelable(true)
                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isShowing = false;
                        }
                    }).show();
        }
        isShowing = true;
    }


    /*
    * 初始化当前设备所在的城市
    * */
    private void initDevInCity(double longitude,double latitude){
        //初始化搜索模块，注册事件监听
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.getAddressDetail() != null){
                    mDeviceCity = result.getAddressDetail().city;
                    //地名
                }else{
                    if (Config.language.equals("zh")){
                        fl_toubu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude,longitude)));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Manual locate, which needs a network, a non-"0%" battery, an online device and no
            // power-saving mode.
            case R.id.gps_gps_iv:
                if (NetworkUtils.isNetworkConnected(GpsActivity.this)) {
                    if ("0%".equals(Battery)) {
                        Toast.makeText(GpsActivity.this, getResources().getString(R.string.tsn_no_prow), Toast.LENGTH_SHORT).show();
                    } else if ("离线".equals(Online) || "Offline".equalsIgnoreCase(Online)) {
                        Toast.makeText(GpsActivity.this, getResources().getString(R.string.the_device_is_no_prow_locate_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        if (isPowerSavingModel){
                            Toast.makeText(GpsActivity.this, "当前为超级省电模式，不可定位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Marks a manual locate in progress and stops both poll timers so no timed
                        // request overlaps the manual one.
                        isShouDong = true;
                        Config.IsPositioning = true;
                        isAuto = true;
                        benjiweizhi = false;
                        if(meTime != null){
                            meTime.cancel();
                            meTime = null;
                        }
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        // Drops any pending phone fix client so its callback cannot move the map
                        // while the device is being located.
                        if (null != mLocationClient) {
                            mLocationClient.unRegisterLocationListener(myListener);
                            mLocationClient = null;
                        }

                        // Swaps the button for the spinning icon, slides the load tip in, sends
                        // the locate command and arms the 20 s timeout handled in handler case 1.
                        Hand = 1;//手动刷新
                        iv_gps_hand.setVisibility(View.GONE);
                        rl_gps_hand.setVisibility(View.VISIBLE);
                        animation = AnimationUtils.loadAnimation(GpsActivity.this, R.anim.rotate_animation);
                        LinearInterpolator lirImp = new LinearInterpolator();
                        animation.setInterpolator(lirImp);
                        gps_gps_rl_iv.startAnimation(animation);
                        showLoadTipAnimation();
                        getLatlng();
                        isShowFailDialog = true;
                        handler.sendEmptyMessageDelayed(1,20000);
                    }
                } else {
                    Toast.makeText(GpsActivity.this, getResources().getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                }

                break;
            // Tracking mode toggle, blocked while power-saving stat is 2, during a manual locate,
            // or while the device is offline.
            case R.id.gps_locktrack_ib:
                if(onlineStat == 2){
                    dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.chaojishendian_moshi_tishi)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                if(isShouDong){
                    dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.str_uncleackedzhuizongdingwei)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                //追踪模式
                if ("离线".equals(Online) || "Offline".equalsIgnoreCase(Online)) {
                    Toast.makeText(GpsActivity.this, getResources().getString(R.string.No_Power_Trace), Toast.LENGTH_SHORT).show();
                } else {
                    zhuizong_tv_tip.setVisibility(View.VISIBLE);
                    if (null != mLocationClient) {
                        mLocationClient.unRegisterLocationListener(myListener);
                        mLocationClient = null;
                    }

                    // Turning tracking off stops the 15 s timer and goes back to the single 30 s
                    // poll; turning it on clears the old path, starts the 15 s timer and cancels
                    // the 30 s one.
                    if (isTrackOnOff) {
                        isTrackOnOff = false;
                        zhuizong_tv_tip.setText(TimeUtils.getHMS()+getResources().getString(R.string.close_tracking_mode));
                        img2.setBackground(getResources().getDrawable(R.drawable.img_genzhongdingwei));
                        if(timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        satrtTimer();
                    } else {
                        isTrackOnOff = true;
                        zhuizong_tv_tip.setText(TimeUtils.getHMS()+getResources().getString(R.string.turn_tracking_mode));
                        img2.setBackground(getResources().getDrawable(R.drawable.img_genzhongdingwei_click));
                        latlngList.clear();
                        startTraceTimer();
                        if(meTime != null){
                            meTime.cancel();
                            meTime = null;
                        }
                    }

                    // The timestamped tip is hidden after 2 s; onPause removes this runnable if
                    // the activity leaves first.
                    title_tip_runnable = new Runnable(){
                        @Override
                        public void run() {
                            zhuizong_tv_tip.setVisibility(View.GONE);
                        }
                    };
                    tiphandler.postDelayed(title_tip_runnable, 2000);
                }
                break;
            case R.id.gps_histrack_ib:
                //轨迹
                Intent intent1 = new Intent(GpsActivity.this, NewTraceActivity.class);
                intent1.putExtra("Tsn", Tsn);
                intent1.putExtra("Product", Product);
                intent1.putExtra("Sex", Sex);
                startActivity(intent1);

                break;
            case R.id.gps_mypostion_ib:
                // Phone and device position switch, blocked while tracking or during a manual
                // locate.
                if (isTrackOnOff){
                    dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.str_zhengzaizhuizongdingwei)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                if(isShouDong){
                    dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.str_uncleackedbenjidingwei)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The tag is a Boolean set by setLocalPhoneLocation. Before any reply it is null,
                // and unboxing throws; the catch leaves isDevice false, so the first press shows
                // the phone.
                boolean isDevice = false;
                try {
                    isDevice = (boolean) img4.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // true goes back to the device and turns polling on again; false shows the phone.
                // The label is then flipped for the next press.
                if(isDevice) {
                    isAuto = true;
                    getLastPosition();
                } else {
                    LocalPhoneLocation();
                }
                setLocalPhoneLocation(!isDevice);
                break;
            case R.id.gps_switchmap_ib:
                //切换地图
                if (isSwitchMap) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    isSwitchMap = false;
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    isSwitchMap = true;
                }
                break;
            // Navigation from the phone to the device, blocked while power-saving stat is 2.
            case R.id.gps_guide_path_ib:
                if (onlineStat == 2){
                    dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.chaojishendian_moshi_tishi)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                //导航
                onkeyNavi();
                break;
            // Hides the function buttons one after another starting from the first layout; when
            // the chain ends, the reopen button replaces the row.
            case R.id.cannel_btn:
                count = 0;
                inAnimation(linearlayoutList.get(count), 0);
                break;
            // Brings the row back and fades the buttons in one after another from the first
            // layout.
            case R.id.outOrid:
                count = 0;
                img1.setVisibility(View.VISIBLE);
                outOrid.setVisibility(View.GONE);
                outAnimation(linearlayoutList.get(0), 0);
                break;
            case R.id.fl_toubu:
                // Opens the offline map screen; this banner is only shown for "zh" when the
                // phone's city has no matching offline map.
                Intent intent = new Intent(GpsActivity.this, OfflineMapActivityV2.class);
                startActivity(intent);
                break;
        }
    }


    /*
    * 开始导航
    * */
    private boolean isPowerSavingModel;
    /**
     * Needs a phone fix first. Without one, it starts a fix, shows a wait dialog and arms a 5 s
     * timeout; the location listener sees waitDlog and calls this method again once a fix with an
     * address arrives.
     */
    private void onkeyNavi(){
        myPhoneOrPath = false;
        // Hides a dialog left from an earlier wait before deciding again.
        if (waitDlog != null){
            waitDlog.hide();
        }
        if (mPhoneLatLng == null){
            myPhoneOrPath = false;
            updateLocation();
            if (waitDlog == null){
                waitDlog = new MyDialog(this, R.style.add_dialog);
            }
            waitDlog.show();
            startLocationTimeout();
        }else {
            // With a phone fix, asks the Baidu map app for driving directions from the phone to
            // the device.
            Logger.d("onkeyNavi() " + mPhoneLatLng);
            Intent intent = new Intent();
            LatLng pt1 = mPhoneLatLng;
            LatLng pt2 = new LatLng(babyLatitude, babyLongitude);
            // The app counts as installed when the package manager knows its package.
            if (isInstallPackage("com.baidu.BaiduMap")){
                try {
                    // Builds an intent: URI with the phone as origin (with its address as name)
                    // and the device coordinates as destination; a malformed URI is caught and
                    // nothing starts.
                    Intent intents = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:"+mPhoneLatLng.latitude+","+ mPhoneLatLng.longitude+"|name:"+ phoneAddress +
                            "&destination="+babyLatitude+","+babyLongitude+     //终点
                            "&mode=driving&" +          //导航路线方式
                            "src=yourCompanyName|yourAppName#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intents); //启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }else{
                ToastUtil.showToast(this,getResources().getString(R.string.not_installation_baidumap));
            }
        }
    }

    /*
    * 定位超时
    * */
    private void startLocationTimeout(){
        // Removing first keeps a single 5 s countdown even if navigation is pressed again.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeHandler.postDelayed(mTimeRunnable,5000);
    }

    private Handler mTimeHandler = new Handler();
    /**
     * After 5 s without a usable fix, the wait is dropped; a fix arriving later finds waitDlog
     * null and does not start navigation.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mTimeHandler.removeCallbacks(this);
            if (waitDlog != null){
                waitDlog.hide();
                waitDlog = null;
            }
            Toast.makeText(GpsActivity.this, R.string.path_isnot_to_restaer_tip, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Title: updateLocation
     * Description:更新定位
     */
    private void updateLocation(){
        // Goes through the permission request each time, which on grant builds a new one-shot
        // client.
        initBaiduLocation();
    }

    /**
     * 百度定位回调
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix counts as usable only when it carries a non-empty address; the address is
            // stored with a label prefix for the info window and the navigation origin.
            if (null != location) {
                Logger.d("location : "+location +" getLatitude="+location.getLatitude()+" getLongitude="+location.getLongitude());
                String addr = getResources().getString(R.string.str_phone_addr)+" : "+location.getAddrStr();
                if (null != location.getAddrStr() && location.getAddrStr().length() > 0) {
                    // 返回的location带有效地址
                    phoneAddress = addr;
                    mPhoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mDeviceCity = location.getCity();
                    // The banner is hidden only when the first offline map entry's cityName equals
                    // the phone's city; otherwise it is shown, and only when the language is "zh".
                    if (mOffline.getAllUpdateInfo() != null && mOffline.getAllUpdateInfo().size() > 0){
                        if (mOffline.getAllUpdateInfo().size() > 0){
                            if (mOffline.getAllUpdateInfo().get(0).cityName.equals(mDeviceCity)){
                                fl_toubu.setVisibility(View.GONE);
                            }else{
                                if (Config.language.equals("zh")){
                                    fl_toubu.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }else{
                        if (Config.language.equals("zh")){
                            fl_toubu.setVisibility(View.VISIBLE);
                        }
                    }
                    // Without a network the phone position is still put on the map, with no info
                    // window.
                    if (!NetworkUtils.isNetworkConnected(GpsActivity.this)){
                        locate(location.getLatitude(), location.getLongitude(),
                                phoneAddress, 16, false,false);
                    }
                    // After the phone-position button was pressed, the fix is shown at level 16
                    // with its info window.
                    if (myPhoneOrPath){
                        locate(location.getLatitude(), location.getLongitude(),
                                phoneAddress, 16, false,true);

                    }
                    // A pending navigation wait is closed and navigation retried, now with
                    // mPhoneLatLng set.
                    if (waitDlog != null){
                        waitDlog.hide();
                        waitDlog = null;
                        onkeyNavi();
                    }
                } else {
                    // A fix without an address still places a phone marker but leaves mPhoneLatLng
                    // null, so navigation keeps waiting until its timeout.
                    mPhoneLatLng = null;
                    locate(location.getLatitude(), location.getLongitude(),
                            "", 16, false,false);
                }
            } else {
                gps_gpsMessage_tv.setText(getResources().getString(R.string.location_faild));
            }
            // Stops and releases the client after every callback, so each updateLocation yields at
            // most one fix.
            if (mLocationClient != null){
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient = null;
            }
        }
    }

    /**
     * 功能按钮动画 - 逐个显示
     */
    private void outAnimation(final View view, final int de) {
        // Fades the view in over 200 ms and moves it down by de dp times the fraction; every call
        // passes 0, so only the alpha changes.
        ValueAnimator.AnimatorUpdateListener aaa = new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator arg0) {
                float value = arg0.getAnimatedFraction();
                view.setAlpha(value);// 在 0-1
                float dp = de;
                float px = dp2px(GpsActivity.this, dp) * value;
                view.setTranslationY(px);
            }
        };
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        view.setVisibility(View.VISIBLE);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The next layout starts only when the previous one ends, so five layouts take
                // about 1 s in all.
                count = count + 1;
                if (count < linearlayoutList.size()) {
                    outAnimation(linearlayoutList.get(count), 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.addUpdateListener(aaa);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 功能按钮动画 - 逐个隐藏
     */
    private void inAnimation(final View view, final int de) {
        // Runs the show animation in reverse: alpha and offset go from full to zero over 200 ms.
        ValueAnimator.AnimatorUpdateListener aaa = new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator arg0) {
                float mu = arg0.getAnimatedFraction();
                // 在 0-1;
                float va = 1 - mu;
                view.setAlpha(va);
                float dp = de;
                float px = va * dp2px(GpsActivity.this, dp);
                view.setTranslationY(px);
            }
        };
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(aaa);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // count points at the view just animated, so this hides it before moving on; after
                // the last one the reopen button replaces the row.
                linearlayoutList.get(count).setVisibility(View.GONE);
                count++;
                if (count < linearlayoutList.size()) {
                    inAnimation(linearlayoutList.get(count), 0);
                } else {
                    outOrid.setVisibility(View.VISIBLE);
                    img1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        animator.start();

    }

    /**
     * Converts dp to pixels with the display density and truncates; e.g. 1.5 dp at density 1.0
     * gives 1.5 and returns 1.
     */
    public static int dp2px(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    /**
     * 绘制轨迹
     */
    private void drawline() {
        Logger.d(latlngList.size());
        // A path needs two points, so a single fix after tracking starts draws nothing.
        if (latlngList.size() < 2) {
            return;
        }
        colors = new ArrayList<>();
        colors.add(Color.RED);
        // Drawing happens in handler's DRAW_LINE case on the main thread.
        handler.sendEmptyMessage(DRAW_LINE);
    }

    /**
     * 定位提示动画 - 显示
     */
    private void showLoadTipAnimation() {
        // Animates loadtip_img from its current offset to -190 dp, sliding the load tip in from
        // the right over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadtip_img, "translationX",
                new float[]{DensityUtils.dp2px(GpsActivity.this,-190)});
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 定位提示动画 - 隐藏
     */
    private void closeLoadTipAnimation() {// 由左到右
        // Animates back to +200 dp, pushing the tip off to the right; the targets are absolute
        // translations, so repeated calls do not add up.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadtip_img, "translationX",
                new float[]{DensityUtils.dp2px(GpsActivity.this, 200)});
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /*
    * 调起百度网页导航
    * */
    public void startWebNavi(LatLng startPoint, LatLng endPoint) {
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption()
                .startPoint(startPoint)
                .endPoint(endPoint);

        BaiduMapNavigation.openWebBaiduMapNavi(para, this);
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName
     *            目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallPackage(String packageName) {
        try {
            // Flag 0 asks for no extra package details; only the lookup's success matters.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /*
    * 计算距离
    * */
    private double calculateDistance(){
        double distance = 0;
        if (mPhoneLatLng != null){
            //两点之间的距离
            distance = GeoHasher.GetDistance(mPhoneLatLng.latitude, mPhoneLatLng.longitude, babyLatitude, babyLongitude);
            return distance;
        }
        return distance;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state and must get this call along with the activity.
        mMapView.onSaveInstanceState(outState);// 保存地图状态
    }

    public static Bitmap ZoomBitmap(Drawable drawable, Point size) {
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((size.x)/width);
        float scaleHeight = ((size.y)/height);
        matrix.postScale(scaleWidht,scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int)width,(int) height, matrix, true);
        return newbm;
    }

    //宝贝位置的标记图标
    private BitmapDescriptor getMakerIconBitmap() {
        int iconResId;
        // Sex 2 picks the girl icon and any other value the boy icon; the descriptor is cached, so
        // later calls return the same one.
        if (mMakerIcon == null) {
            iconResId = (Sex == 2 ? R.drawable.girlloc : R.drawable.boyloc);
            mMakerIcon = BitmapDescriptorFactory.fromResource(iconResId);
        }
        return mMakerIcon;
    }

    /*
    * 本机自己的位置
    * */
    private void LocalPhoneLocation() {
        // Stops the 30 s poll from pulling the view back to the device and marks the next fix for
        // display with its info window.
        isAuto = false;
        benjiweizhi = true;
        myPhoneOrPath = true;
        // With a cached fix the phone is shown at once at the current zoom; otherwise a new fix is
        // requested and shown by the listener.
        if(mPhoneLatLng != null){
            locate(mPhoneLatLng.latitude, mPhoneLatLng.longitude,
                    phoneAddress, zoom, false,true);
        }else{
            updateLocation();
        }
    }

    /**
     * 设置本机切换按钮的显示
     *
     * @param isShowDevice true : 设备位置
     */
    private void setLocalPhoneLocation(boolean isShowDevice) {
        TextView label = (TextView) findViewById(R.id.tv_gps_mypostion_ib);
        // The tag records where the next press of the position button goes: true returns to the
        // device, and the label then reads my_device.
        img4.setTag(isShowDevice);
        if (isShowDevice){
            label.setText(R.string.my_device);
        } else {
            label.setText(R.string.my_position);
        }
    }

    @Override
    public void onGetOfflineMapState(int i, int i1) {

    }
}

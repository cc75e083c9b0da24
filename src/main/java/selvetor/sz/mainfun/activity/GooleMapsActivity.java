/*
 * Shows a tracked device's last reported position as a marker on a Google map, with a button panel
 * for periodic tracking with a trail line, manual locate requests, the phone's own position, map
 * type, navigation and a zoom level kept on the server. getLastPosition is the main path: it posts
 * Tsn, phone and maptype, copies the first rData record into the fields, redraws the marker, and
 * ends by calling satrtTimer. That timer sends message 1002 to the handler, which calls
 * getLastPosition again, so every successful reply keeps a 30-second refresh loop going. The
 * handler runs timer ticks and HTTP replies on the main thread by message code. initView must run
 * before initData because the map, views and intent fields it sets are read by the later steps.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.VerticalSeekBar2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class GooleMapsActivity extends Activity implements GoogleMap.InfoWindowAdapter, View.OnClickListener {
    /**
     * Display width in pixels from initView; sets the info window text width and the custom toast
     * width.
     */
    private int screenWidth;
    /**
     * Stays null when the map fragment gives no map; each use in this class checks for null first.
     */
    private GoogleMap mGoogleMap;
    /**
     * iv_gps_hand is hidden while the spinning indicator rl_gps_hand shows during a manual locate,
     * and is shown again when the spinner is cleared.
     */
    private Button gps_gps_iv, iv_gps_hand;
    // 获得经纬度
    private Double Longitude, Latitude;

    /**
     * Rebuilt on every showMarke call; holds the icon, position and title of the current marker.
     */
    private MarkerOptions markerOptions;
    /**
     * One-shot 30-second refresh timer from satrtTimer. It is cancelled by stopTimer, by a manual
     * locate press and in onDestroy.
     */
    private Timer meTime;
    // 查询到的电量
    private String Battery;
    /**
     * Read from the intent with default 1; the value 2 selects the girl marker icon in showMarke.
     */
    private int Sex;
    /**
     * The single marker on the map; showMarke removes the previous one before adding a new one.
     */
    private Marker marker;

    /**
     * Filled from the first rData record of a successful getLastPosition reply; titleStr joins
     * them into the multi-line info window text, and phone comes from the "PhoneNum" preference.
     */
    private String
            babyName, timeStr, titleStr, addressStr, fanshiStr, phone;
    /**
     * One dialog instance is reused for every single-button notice in onClick.
     */
    private MyAlertDialog dialog;
    /**
     * Stays null until the first manual locate press; later code treats non-null as a sign the
     * spinner may still need clearing.
     */
    private Animation animation;
    // 是否在线
    private int IsOnline;
    /**
     * initView replaces the default with the "Online" intent extra, which can be null.
     * getLastPosition then replaces it with a localized state string chosen by OnlineStat.
     */
    private String Online = "ONLINE";
    // 信息窗口的高度只设置一次
    private Boolean isOnce = true, IsTrue = true;

    /**
     * True while the 15-second tracking timer runs; getLastPosition draws the trail line only when
     * it is set.
     */
    private Boolean isTrue = false;
    // 手动定位标记
    private int Hand = 0;
    /**
     * Repeating tracking timer that sends message 1001; it exists only while tracking is on.
     */
    private Timer timer;
    // 保存获取的经纬度
    private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
    private ImageButton img2, img3, img4, img5, img6, img7;
    /**
     * Holds the six panel buttons, gathered in initView.
     */
    private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
    /**
     * The five panel rows ll3 to ll7, in the order that outAnimation and inAnimation reveal and
     * hide them.
     */
    private ArrayList<LinearLayout> linearlayoutList = new ArrayList<LinearLayout>();
    private ImageView outOrid;
    /**
     * Row container ll2; it is shown on expand and hidden after the last row collapses.
     */
    private LinearLayout img1;
    private RelativeLayout rl_caozuo, rl_dingwei;
    /**
     * Index into linearlayoutList of the row now animating; it is reset to 0 before each expand or
     * collapse.
     */
    private int count = 0;
    private ImageButton gps_mypostion_ib;
    /**
     * Device key from the intent, sent with every position request.
     */
    private String Tsn;
    private TextView tv_dingwei;

    // 默认参数
    private String maptype = "1";
    // 小孩经纬度
    private LatLng mBabyLatlng = null;
    /**
     * Created lazily in PhoneGps and set to null after a successful device reply, so the next
     * PhoneGps call creates it again.
     */
    private LocationManager locationManager;
    // 产品类型
    private String Product;
    // 在线状态
    private int onlineStat = 1;
    // 手动定位中
    private boolean isShouDong = false;
    // 轨迹定位
    private boolean isTrackOnOff = false;
    private ImageView gps_gps_rl_iv;
    private LinearLayout loadtip_img;
    private RelativeLayout rl_gps_hand;
    private VerticalSeekBar2 i_seekbar_backspeed;
    private static final String TAG = "GooleMapsActivity";
    /**
     * Starts at 17 but initView overwrites it with the stored level. It is shared by the seek bar,
     * the camera listener and showMarke.
     */
    private float zoom = 17;
    /**
     * Last camera target built by the seek bar or showMarke, always with bearing 0 and tilt 30.
     */
    private CameraPosition cameraPosition;
    // 上一次记录的地图比例尺
    private float CAMERAPOSTION_ZOOM = 0;

    /**
     * One-shot listener, registered for both the network and gps providers by PhoneGps.
     */
    private LocationListener listener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Updates are removed on the first reading, so a later reading from the other provider
            // does not move the map again. SecurityException is caught because removeUpdates can
            // throw it when location permission is missing.
            Log.d(TAG, "onLocationChanged()");
            if (locationManager != null) {
                try {
                    locationManager.removeUpdates(listener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            moveToMap(location);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * requestWindowFeature has to run before setContentView, so the title bar is removed first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The translucent bars and tint manager apply only on API level 19. The tint colour is
        // chosen by comparing this class's canonical name, with main_color as the fallback.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 20) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            if ("com.selvetor.activity.LoginActivity".equals(this.getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.white);
            } else if ("com.selvetor.activity.SplashActivity".equals(this.getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.splash_color);
            } else {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.main_color);
            }
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.black));
        }

        // Inflating the map layout can throw InflateException. The fallback layout is then shown
        // and the method returns, so initView and initData never run and every view field stays
        // null.
        try {
            setContentView(R.layout.activity_goolemaps);
        } catch (InflateException exception) {
            exception.printStackTrace();
            setContentView(R.layout.activity_googlemap_no_supptip);
            return;
        }
        initView();
        initData();
    }

    public void initView() {
        // The zoom stored in UserModel overrides the default 17 before the seek bar and camera use
        // it.
        zoom = UserModel.getInstance().getGoogleMapLevel();
        Logger.i("获取后台地图比例尺数据", "GoogleMapLevel=" + zoom);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        phone = AppSettings.getPrefString(this, "PhoneNum", "");
        // Intent extras: Tsn, Online and Product have no default, so they can be null; Sex and
        // stat both default to 1. onlineStat 2 makes the tracking and navigation buttons show a
        // notice instead of acting.
        Tsn = getIntent().getStringExtra("Tsn");
        Online = getIntent().getStringExtra("Online");
        Product = getIntent().getStringExtra("Product");
        Sex = getIntent().getIntExtra("Sex", 1);
        onlineStat = getIntent().getIntExtra("stat", 1);
        MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        rl_caozuo = (RelativeLayout) findViewById(R.id.rl_caozuo);
        rl_dingwei = (RelativeLayout) findViewById(R.id.rl_dingwei);
        tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
        i_seekbar_backspeed = (VerticalSeekBar2) findViewById(R.id.i_seekbar_backspeed);
        // If getMap() returns null, the map view is hidden and the no-support tip is shown;
        // mGoogleMap then stays null for the rest of the activity.
        if (null != mapFrag && mapFrag.getMap() != null) {
            mGoogleMap = mapFrag.getMap();
            if (null != mGoogleMap) {
                mGoogleMap.getUiSettings().setCompassEnabled(false);
                // Map type 1 is the normal map, which is the same state the satellite toggle
                // expects when IsTrue is true.
                mGoogleMap.setMapType(1);
                // 设置Map地图背景透明
                rl_caozuo.setBackgroundResource(R.color.touming);
            } else {
                mapFrag.getView().setVisibility(View.INVISIBLE);
                View no_supp_tip = findViewById(R.id.map_no_supp_tip);
                if (null != no_supp_tip)
                    no_supp_tip.setVisibility(View.VISIBLE);
            }
        } else {
            mapFrag.getView().setVisibility(View.INVISIBLE);
            View no_supp_tip = findViewById(R.id.map_no_supp_tip);
            if (null != no_supp_tip)
                no_supp_tip.setVisibility(View.VISIBLE);
        }

        // Panel buttons are looked up by id. Their clicks are routed through onClick by the
        // layout, not by code in this class.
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

        // This add order sets the cascade order, so moving a row here changes the order it appears
        // and disappears in.
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll3));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll4));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll5));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll6));
        linearlayoutList.add((LinearLayout) findViewById(R.id.ll7));

        // loadtip_img is the tip bar that showLoadTipAnimation and closeLoadTipAnimation slide
        // sideways.
        loadtip_img = (LinearLayout) findViewById(R.id.loadtip_img);
        outOrid = (ImageView) findViewById(R.id.outOrid);
        gps_gps_iv = (Button) findViewById(R.id.gps_gps_iv);
        iv_gps_hand = (Button) findViewById(R.id.gps_gps_iv);
        rl_gps_hand = (RelativeLayout) findViewById(R.id.gps_gps_rl);
        gps_gps_rl_iv = (ImageView) findViewById(R.id.gps_gps_rl_iv);
        gps_mypostion_ib = (ImageButton) findViewById(R.id.gps_mypostion_ib);
        dialog = new MyAlertDialog(this);

        //设置地图比例尺初始值
        i_seekbar_backspeed.setProgress((int) zoom);
        // Baseline zoom that the camera listener compares against to tell a user pinch from a seek
        // bar change.
        CAMERAPOSTION_ZOOM = zoom;
        // The seek bar drives the zoom. Each progress change moves the camera, and releasing the
        // thumb saves the level to the server. A setProgress call from code also reaches
        // onProgressChanged, which keeps zoom and CAMERAPOSTION_ZOOM in step with the bar.
        i_seekbar_backspeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is an int, so zoom always holds a whole level after this line; for
                // example, progress 15 sets both fields to 15.
                zoom = progress;
                CAMERAPOSTION_ZOOM = zoom;
                Log.i("拖动的时候", "zoom=" + zoom);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //根据进度值更新地图比例尺
                        if (Latitude != null && Longitude != null) {//当前经纬度为空 说明其他地方没更新过地图位置
                            // The camera is moved only once Latitude and Longitude are set, either
                            // by a device reply or by a phone location result; before that the bar
                            // changes only the stored zoom.
                            cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Latitude,
                                            Longitude))
                                    .zoom(zoom)
                                    .bearing(0)
                                    .tilt(30)
                                    .build();
                            if (null != mGoogleMap) {
                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                        }
                    }
                });

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release of the thumb is saved, so dragging across several levels sends
                // a single request with the final level.
                Log.i("拖动结束的时候", "zoom=" + zoom);
                //同步到服务器
                setMapLevel((int) zoom);
            }
        });
        // 当地图放大缩小之后 改变地图上方seekbar的位置
        if (mGoogleMap != null) {
            // Turns map gestures back into seek bar positions. setProgress then triggers
            // onProgressChanged, which sets the new baseline and moves the camera to the whole
            // level.
            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    // Worked example with a baseline of 17. A pinch to 17.4 is less than one level
                    // up, so zoom becomes 18. A pinch to 16.7 gives 16. A jump to 19.6 sets
                    // progress to 19, because the cast drops the fraction.
                    if (CAMERAPOSTION_ZOOM != arg0.zoom) {
                        if (CAMERAPOSTION_ZOOM < arg0.zoom && (arg0.zoom - CAMERAPOSTION_ZOOM < 1)) {
                            //放大不到1级
                            zoom += 1;
                            i_seekbar_backspeed.setProgress((int) zoom);
                        } else if (CAMERAPOSTION_ZOOM > arg0.zoom && (CAMERAPOSTION_ZOOM - arg0.zoom < 1)) {
                            //缩小不到1级
                            zoom -= 1;
                            i_seekbar_backspeed.setProgress((int) zoom);
                        } else {
                            //往上或下滑动了超过1
                            i_seekbar_backspeed.setProgress((int) arg0.zoom);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs after initView. It starts the device fetch, then asks the device for a manual locate
     * unless Battery is "0" or Online names the offline state. For example, a null or "online"
     * Online value leads to getLatlng, while "OFFLINE" leads to the not-online toast.
     */
    private void initData() {
        // The request is asynchronous, so the Battery and Online checks below see the values
        // present at this moment, not the values in the reply.
        getLastPosition();

        // 电量
        if ("0".equals(Battery)) {
            Toast.makeText(this, getResources().getString(R.string.tsn_no_prow), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 离线
            if (TextUtils.isEmpty(Online) || !getString(R.string.OffLine_state).equals(Online) && !StringUtils.ToUpperCase("OffLine").equals(StringUtils.ToUpperCase(Online))) {
                // 手动定位
                getLatlng();
            } else {
                Toast.makeText(this, R.string.the_device_is_not_online_locate_fail, Toast.LENGTH_SHORT).show();
            }
        }
        // With this adapter set, the marker's info window shows the view built by getInfoContents.
        // The early return above skips this line.
        if (mGoogleMap != null)
            mGoogleMap.setInfoWindowAdapter(this);
    }

    // -----------------点击事件----------------------
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Each case handles one panel or locate button, chosen by the clicked view id.
        switch (v.getId()) {
            case R.id.gps_histrack_ib:// 历史轨迹按钮
                // finish() comes before startActivity, so this map screen is not kept on the back
                // stack under the history screen.
                Intent intent_trace = new Intent(GooleMapsActivity.this, Google_traceActivity.class);
                intent_trace.putExtra("Tsn", Tsn);
                intent_trace.putExtra("Product", Product);
                GooleMapsActivity.this.finish();
                startActivity(intent_trace);
                break;
            case R.id.gps_locktrack_ib:// 锁定追踪按钮-追踪定位
                // A stat of 2 from the intent blocks tracking with a notice. A manual locate in
                // progress, or an offline Online value, also keeps tracking from starting.
                if (onlineStat == 2) {
                    dialog.SingeButtonDialog()
                            .setMsg(getResources().getString(R.string.chaojishendian_moshi_tishi))
                            .setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    // 手动定位中，不支持跟踪定位
                    if (isShouDong) {
                        dialog.SingeButtonDialog()
                                .setMsg(getResources().getString(R.string.str_uncleackedzhuizongdingwei))
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    } else {
                        if (StringUtils.ToUpperCase("OffLine").equals(StringUtils.ToUpperCase(Online)) || getString(R.string.OffLine_state).equals(StringUtils.ToUpperCase(Online))) {
                            Toast.makeText(this, getResources().getString(R.string.No_Power_Trace), Toast.LENGTH_SHORT).show();
                        } else {
                            // 定位跟踪
                            if (isTrue || isTrackOnOff) {
                                // Turning tracking off cancels the repeating timer and clears both
                                // flags. The 30-second refresh loop keeps running on its own.
                                isTrackOnOff = false;
                                img2.setBackground(getResources().getDrawable(R.drawable.img_genzhongdingwei));
                                MyToast(TimeUtils.getHMS() + " " + getResources().getString(R.string.close_tracking_mode));
                                isTrue = false;
                                timer.cancel();
                                timer = null;
                            } else {
                                isTrackOnOff = true;
                                img2.setBackground(getResources().getDrawable(R.drawable.img_genzhongdingwei_click));
                                MyToast(TimeUtils.getHMS() + " " + getResources().getString(R.string.turn_tracking_mode));
                                // The trail is cleared so the line starts at the next reply. The
                                // first tick comes after 1 s and then every 15 s; for example,
                                // ticks at 1 s, 16 s and 31 s each call getLastPosition through
                                // message 1001.
                                latlngList.clear();
                                timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(1001);
                                    }
                                }, 1000, 15 * 1000);
                                isTrue = true;
                            }
                        }

                    }
                }
                break;
            case R.id.gps_mypostion_ib://本机位置 根据按钮背景切换更正文字说明
                // The phone and device toggle is refused while tracking or a manual locate is
                // active, so the device refresh loop is not stopped under them.
                if (isTrackOnOff) {
                    dialog.SingeButtonDialog()
                            .setMsg(getResources().getString(R.string.str_zhengzaizhuizongdingwei))
                            .setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    break;
                }
                if (isShouDong) {
                    dialog.SingeButtonDialog()
                            .setMsg(getResources().getString(R.string.str_uncleackedbenjidingwei))
                            .setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    break;
                }
                // The tag holds whether the phone position is shown. Before setLocalPhoneLocation
                // first runs, the tag is null, the unboxing cast throws, and typeTag stays false.
                boolean typeTag = false;
                try {
                    typeTag = (boolean) gps_mypostion_ib.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the tag is true, the phone position is showing, so the refresh loop restarts
                // and the device is fetched. If false, the loop stops and the phone location is
                // read. The tag is then flipped, so presses alternate between the two.
                if (typeTag) {// 按钮当前状态暂存在tag中
                    satrtTimer();
                    getLastPosition();
                } else {
                    stopTimer();
                    PhoneGps();
                }
                setLocalPhoneLocation(!typeTag);
                break;
            case R.id.gps_switchmap_ib://切换卫星地图
                // IsTrue is true while the normal map shows; each press switches between the
                // normal and hybrid types.
                if (IsTrue) {
                    if (null != mGoogleMap) mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    IsTrue = false;
                } else {
                    if (null != mGoogleMap) mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    IsTrue = true;
                }
                break;
            case R.id.gps_guide_path_ib://导航规划路线
                if (onlineStat == 2) {
                    dialog.SingeButtonDialog()
                            .setMsg(getResources().getString(R.string.chaojishendian_moshi_tishi))
                            .setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    if (mBabyLatlng != null) {
                        // Builds a google.navigation query to the device's last coordinates and
                        // targets the Google Maps app package. resolveActivity returns null when
                        // that app is missing, and the toast is shown instead of starting an
                        // activity that cannot be found.
                        Uri uri = Uri.parse("google.navigation:q=" + mBabyLatlng.latitude + "," + mBabyLatlng.longitude);
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.setPackage("com.google.android.apps.maps");
                        if (null != intent1.resolveActivity(getPackageManager())) {
                            startActivity(intent1);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.str_navi_not_google_map, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.str_navi_not_google_map, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.cannel_btn:
                // 收起
                count = 0;
                // Collapse starts with the first row. Each row's end callback starts the next row
                // until count reaches the list size.
                inAnimation(linearlayoutList.get(0), 0);
                break;
            case R.id.outOrid:
                // 展开
                count = 0;
                // The container is made visible before the cascade, so the rows can fade in; the
                // expand arrow hides right away.
                img1.setVisibility(View.VISIBLE);
                outOrid.setVisibility(View.GONE);// 展开后 下拉按钮消失
                outAnimation(linearlayoutList.get(0), 0);
                break;
            case R.id.gps_gps_iv:
                // 判断网络状态
                boolean flag = NetworkUtils.isNetworkConnected(this);
                // A manual locate needs a network connection, a Battery other than "0" and a
                // non-offline Online value; each failed check only shows a toast.
                if (flag) {
                    // 是否有电量
                    if ("0".equals(Battery)) {
                        Toast.makeText(this, "该设备电量不足无法定位", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (getString(R.string.OffLine_state).equals(Online) || StringUtils.ToUpperCase("OffLine").equals(StringUtils.ToUpperCase(Online))) {
                            Toast.makeText(this, getResources().getString(R.string.the_device_is_not_online_locate_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            // 手动定位标记
                            isShouDong = true;
                            // The 30-second refresh is cancelled while the locate runs. The next
                            // device reply, or endHandLocate on failure, starts it again.
                            if (null != meTime) {
                                meTime.cancel();
                                meTime = null;
                            }
                            // Hand = 1 makes the next successful device reply re-enable the button
                            // and show the success toast.
                            Hand = 1;
                            // 设置按钮的点击效果
                            iv_gps_hand.setVisibility(View.GONE);
                            // The static button is swapped for a rotating icon, and the tip bar
                            // slides in until the reply or a timeout clears them.
                            rl_gps_hand.setVisibility(View.VISIBLE);
                            animation = AnimationUtils.loadAnimation(this,R.anim.rotate_animation);
                            LinearInterpolator lir = new LinearInterpolator();
                            animation.setInterpolator(lir);
                            gps_gps_rl_iv.startAnimation(animation);
                            showLoadTipAnimation();
                            // 然后获取手动定位位置信息 处理 轨迹显示
                            getLatlng();
                            // Message 1 clears the spinner and tip bar after 20 s even if no reply
                            // has come.
                            handler.sendEmptyMessageDelayed(1, 20 * 1000);
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.TOAST_NETWORK), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void PhoneGps() {

        // Asks for fine and coarse location through BaseActivity. On grant, the last known network
        // position is used, then the GPS one. Only when both are null does it register the
        // one-shot listener.
        BaseActivity.requestRuntimePermission(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new PermissionListener() {
                    @Override
                    public void onGranted() {

                        try {
                            if (locationManager == null) {
                                locationManager = (LocationManager) GooleMapsActivity.this
                                        .getSystemService(Context.LOCATION_SERVICE);
                            }
                            // A cached position moves the map at once; SecurityException is
                            // caught, and the permission toast is shown if access is refused at
                            // call time.
                            Location l = locationManager
                                    .getLastKnownLocation("network");
                            if (l == null) {
                                l = locationManager.getLastKnownLocation(
                                        LocationManager.GPS_PROVIDER);
                            }
                            if (l != null) {
                                moveToMap(l);
                            } else {
                                // Registers on both providers with minimum distance 0: network
                                // every 5 s and GPS every 50 s. Whichever reports first removes
                                // the listener for both.
                                locationManager.requestLocationUpdates(
                                        "network", 5000, 0, listener);
                                locationManager.requestLocationUpdates(
                                        "gps", 50000, 0, listener);
                            }
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            Toast.makeText(GooleMapsActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(GooleMapsActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a manual locate request to the device. The endpoint is picked by product type; a
     * Product matching none of the listed types leaves url empty. On rType 0 the new position is
     * then read through getLastPosition.
     */
    private void getLatlng() {
        String url = "";
        if (TypeBean.getType4().equals(Product) || TypeBean.getType5().equals(Product)) {
            url = "PositionW03/HandGPS";
        } else if (TypeBean.getType3().equals(Product)) {
            url = "PositionW02/HandGPS";
        } else if (TypeBean.getType2().equals(Product) || TypeBean.getType17().equals(Product)) {
            url = "PositionW01/HandGPS";
        } else if (TypeBean.getType1().equals(Product)
                || TypeBean.getType7().equals(Product)
                || TypeBean.getType8().equals(Product) || TypeBean.getType23().equals(Product)) {
            url = "Position/HandGPS";
        }

        RequestParams params = new RequestParams();
        params.put("Tsn", Tsn);
        params.put("Phone", phone);
        params.put("maptype", maptype);
        AsyncHttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("Goole手动定位返回数据：", response + "");
                try {
                    // isShouDong is cleared as soon as any success reply arrives, before rType is
                    // checked, so the tracking and phone buttons work again.
                    isShouDong = false;
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    if (rType == 0) {
                        getLastPosition();
                    } else {
                        Toast.makeText(GooleMapsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On either failure form, endHandLocate clears the flag and restarts the refresh
                // loop that the locate press cancelled.
                endHandLocate();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                endHandLocate();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Fetches the device's latest position and state and redraws the marker. It is called from
     * initData, the refresh and tracking ticks, the phone toggle and manual locate success.
     */
    @SuppressWarnings("deprecation")
    private void getLastPosition() {
        // Config.paraMap is a shared map; httpPost copies its entries into the request before
        // returning, so clearing it for the next request does not change one already sent.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", maptype);
        httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);
        RequestParams params = new RequestParams();
        params.put("Tsn", Tsn);
        params.put("Phone", phone);
        params.put("maptype", maptype);
        AsyncHttpUtil.post("Position/GetLoactionLastNyTsn", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.e("Goole设备最后位置返回数据：", response + "");
                try {
                    // The spinner is cleared on every success reply, but only after a manual
                    // locate has created the animation.
                    if (null != animation) {
                        gps_gps_rl_iv.clearAnimation();
                        //关闭旋转定位动画
                        rl_gps_hand.setVisibility(View.GONE);
                        iv_gps_hand.setVisibility(View.VISIBLE);
                    }
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    if (rType == 0) {
                        // A device reply supersedes any pending phone location request, so the
                        // listener is removed and the manager dropped.
                        if (locationManager != null) {
                            try {
                                locationManager.removeUpdates(listener);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                Toast.makeText(GooleMapsActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                            }
                            locationManager = null;
                        }

                        // Only the first rData record is read; an empty array throws
                        // JSONException, which is caught below with nothing shown.
                        JSONArray jsonArray = response.getJSONArray("rData");
                        String Geo = jsonArray.getJSONObject(0).getString("Geo");
                        Battery = jsonArray.getJSONObject(0).getString("BatteryStr");
                        // OnlineStat mapping: 1 is online, 2 standby, -1 sleep and 0 offline. Any
                        // other value leaves Online unchanged.
                        IsOnline = jsonArray.getJSONObject(0).getInt("OnlineStat");
                        if (IsOnline == 1) {
                            Online = getResources().getString(R.string.OnLine_state);
                        } else if (IsOnline == 2) {
                            Online = getResources().getString(R.string.Standby_state);
                        } else if (IsOnline == -1) {
                            Online = getResources().getString(R.string.Sleep_state);
                        } else if (IsOnline == 0) {
                            Online = getResources().getString(R.string.OffLine_state);
                        }
                        // With no address text, the phone position is shown instead and a toast
                        // says there is no last position; the device coordinates are not read.
                        if (Geo == null || "".equals(Geo)) {
                            PhoneGps();
                            Toast.makeText(getApplicationContext(), R.string.str_no_lastpostion, Toast.LENGTH_SHORT).show();
                        } else {
                            if (null != marker) {
                                marker.remove();
                            }
                            // OldLa and OldLo become both the camera target used by the seek bar
                            // and the navigation destination.
                            Latitude = jsonArray.getJSONObject(0).getDouble("OldLa");
                            Longitude = jsonArray.getJSONObject(0).getDouble("OldLo");
                            mBabyLatlng = new LatLng(Latitude, Longitude);
                            // Every reply adds a point, even when tracking is off; the list is
                            // cleared only when tracking is turned on.
                            latlngList.add(mBabyLatlng);
                            babyName = jsonArray.getJSONObject(0).getString("MemberName");
                            timeStr = jsonArray.getJSONObject(0).getString("GpsTime");
                            fanshiStr = jsonArray.getJSONObject(0).getString("GpsStatus");
                            addressStr = jsonArray.getJSONObject(0).getString("Geo");
                            // Five lines, each a label and value separated by tabs: name, status
                            // with battery, location time, the GpsStatus text and the address.
                            titleStr = getResources().getString(R.string.device_name) + ":\t\t" + babyName
                                    + "\n" + getResources().getString(R.string.BabyStatus)
                                    + "\t\t" + jsonArray.getJSONObject(0).getString("OnlineStr")
                                    + "\t\t" + getResources().getString(R.string.Power) + "\t" + Battery
                                    + "\n" + getResources().getString(R.string.LocationTime) + "\t\t"
                                    + TimeUtils.getDeviceTime(timeStr)
                                    + "\n" + getResources().getString(R.string.trace_gps_type) + "\t\t"
                                    + fanshiStr
                                    + "\n" + getResources().getString(R.string.Address) + "\t\t"
                                    + addressStr;
                            // While tracking, the trail through all collected points is drawn
                            // after the marker; drawline does nothing with fewer than two points.
                            if (isTrue) {
                                showMarke(Longitude, Latitude, titleStr);
                                drawline();
                            } else {
                                showMarke(Longitude, Latitude, titleStr);
                            }
                            //定位到了小孩 本机位置修改
                            setLocalPhoneLocation(false);
                        }
                        // Hand is 1 only after a manual locate press, so the success toast appears
                        // once for that reply and not for routine refreshes.
                        if (Hand == 1) {
                            iv_gps_hand.setEnabled(true);
                            Hand = 0;
                            Toast.makeText(GooleMapsActivity.this, getResources().getString(R.string.successful_positioning), Toast.LENGTH_SHORT).show();
                        }
                        //30秒后 继续采集最后一次位置信息
                        satrtTimer();
                        // satrtTimer just above runs for every rType 0 reply, which keeps the
                        // 30-second loop alive. The error branch below does not reschedule it.
                        closeLoadTipAnimation();
                    } else {
                        // A nonzero rType shows the server message and a notice whose button only
                        // closes it.
                        Toast.makeText(GooleMapsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        new TipAlertDialog(GooleMapsActivity.this).builder()
                                .setTitle(getString(R.string.str_wxts))
                                .setMsg(getString(R.string.trace_can_not_select_data_tip))
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        closeLoadTipAnimation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

    }

    /**
     * 设置地图比例尺等级
     *
     * @param level
     */
    private void setMapLevel(int level) {
        // Saves the chosen zoom for this phone and map type. The reply arrives as message 100340,
        // and the level is stored locally only if rType is 0.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", phone);
        Config.paraMap.put("Type", maptype);
        Config.paraMap.put("MapLevel", "" + level);
        httpPost("User/SetMapLevel", Config.paraMap, 100340);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. The Timer tasks
     * and the HTTP success callback send codes here instead of touching views from their own
     * threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Manual locate timeout sent 20 s after the press; it clears the tip bar and
                // spinner without sending a request.
                case 1:
                    closeLoadTipAnimation();
                    if (null != animation) {
                        gps_gps_rl_iv.clearAnimation();
                        //关闭旋转定位动画
                        rl_gps_hand.setVisibility(View.GONE);
                        iv_gps_hand.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1000://画轨迹线 地图工具类来实现
                    // One polyline through every stored point in list order; for example, three
                    // replies give a two-segment line drawn in green.
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(latlngList);
                    // 轨迹线画到地图上
                    if (null != mGoogleMap) {
                        mGoogleMap.addPolyline(polylineOptions).setColor(getResources().getColor(R.color.green));
                    }
                    break;
                // Tracking tick from the 15-second timer.
                case 1001:
                    getLastPosition();
                    break;
                // 30-second refresh tick; it fetches again and clears any leftover locate spinner.
                case 1002:
                    Log.d(TAG, "handleMessage(1002)");
                    getLastPosition();
                    closeLoadTipAnimation();
                    if (null != animation) {
                        gps_gps_rl_iv.clearAnimation();
                        rl_gps_hand.setVisibility(View.GONE);
                        iv_gps_hand.setVisibility(View.VISIBLE);
                    }
                    break;
                case 100340:
                    // The reply is parsed as JSON; only rType 0 shows its message and stores the
                    // current zoom in UserModel. Other values, or a parse error, change nothing.
                    if (null == msg.obj) return;
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        if (rType == 0) {
                            Toast.makeText(GooleMapsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            UserModel.getInstance().setMapLevel((int) zoom);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
        }
    };

    /**
     * Posts map as form fields to Config.URL plus url, with an Accept-Language header from
     * Config.language. The raw reply comes back as a message whose what is reCode.
     */
    public void httpPost(String url, HashMap<String, String> map, final int reCode) {
        String urls = Config.URL + url;
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(urls);
        params.addHeader("Accept-Language", "" + Config.language);
        try {
            // Entries are copied here, before the call returns, so a caller may clear or refill
            // the same map right away.
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A success reply goes to this activity's handler with the response body as
                    // obj.
                    Message message = new Message();
                    message.what = reCode;
                    message.obj = result;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Message message = new Message();
                    message.what = reCode;
                    // On error, a JSON text with single-quoted keys, rType -200 and a no-network
                    // message is built and handed to BaseActivity.sendMsg rather than this
                    // handler.
                    message.obj = "{'rType': -200," + "'rMessage':'" + getResources().getString(R.string.network_nonetwork_tip) + "'}";
                    BaseActivity.sendMsg(message);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand that marks the device position with the gender icon.
     */
    private void showMarke(double Longitude, double Latitude, String title) {
        showMarke(Longitude, Latitude, title, true);
    }

    //显示标注
    private void showMarke(double Longitude, double Latitude, String title, boolean bl) {
        // Moves the camera to the point at the current zoom, then replaces the single marker. bl
        // chooses the boy or girl icon for the device, or the plain location icon for the phone.
        Logger.i("hou", "showMarke() title=" + title + " mGoogleMap=" + mGoogleMap);
        if (null == mGoogleMap) return;
        cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Latitude, Longitude))
                .zoom(zoom)
                .bearing(0)
                .tilt(30)
                .build();
        if (null != mGoogleMap) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // A new options object is built each time, so the icon and title never carry over from an
        // earlier marker.
        markerOptions = new MarkerOptions();
        //定位到本机位置时 使用默认标注图标
        if (bl) {
            int resId = R.drawable.boyloc;
            if (Sex == 2) {
                resId = R.drawable.girlloc;
            }
            markerOptions.icon(BitmapDescriptorFactory.fromResource(resId))
                    .position(new LatLng(Latitude, Longitude)).title(title);
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).position(new LatLng(Latitude, Longitude)).title(title);
        }
        // The old marker is removed before adding, which keeps at most one marker on the map.
        if (null != marker) {
            marker.remove();
            marker = null;
        }
        // The anchor is a fraction of the icon size (0.7 across, 0.75 down). showInfoWindow makes
        // the map call getInfoContents with this title.
        marker = mGoogleMap.addMarker(markerOptions);
        //修改标注锚点位置
        marker.setAnchor(0.7f, 0.75f);
        //设置窗口信息
        marker.showInfoWindow();
    }

    private void moveToMap(Location location) {
        // A null location is ignored; otherwise the address lookup and marker update run in
        // getAddrForLocation.
        if (location != null) {

            String str = getResources().getString(R.string.my_position) + ":";
            String str1 = str + getResources().getString(R.string.network_trace_toast);
            getAddrForLocation(location);
        }
    }

    /**
     * Reverse-geocodes a phone location and marks it. Geocoder.getFromLocation blocks, so it runs
     * on a new thread, and the map work is posted back with runOnUiThread.
     */
    private void getAddrForLocation(final Location location) {
        Logger.d("getAddrForLocation");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strAddr = "";
                Geocoder gc = new Geocoder(GooleMapsActivity.this, Locale.getDefault());
                try {
                    // Asks for at most one result. An empty or null list returns without a marker,
                    // so the map keeps its previous position.
                    List<Address> lstAddr = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (lstAddr != null && !lstAddr.isEmpty()) {
                        Address address = lstAddr.get(0);
                        if (address != null) {
                            address.getMaxAddressLineIndex();
                            // An empty first address line still produces a marker, with the title
                            // ending right after "my_position:".
                            if (null == address.getAddressLine(0) || "".equals(address.getAddressLine(0)) || address.getAddressLine(0).length() <= 0) {
                            } else {
                                strAddr = address.getAddressLine(0);
                            }
                            Log.d(TAG, "getAddrForLocation() strAddr=" + strAddr);
                            final String myAddr = getResources().getString(R.string.my_position) + ":"
                                    + strAddr;
                            // Latitude and Longitude are set so later seek bar zoom changes center
                            // on the phone, not the device.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("本机位置为:", "myAddr=" + myAddr);
                                    Longitude = location.getLongitude();
                                    Latitude = location.getLatitude();
                                    showMarke(location.getLongitude(), location.getLatitude(), myAddr, false);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException, such as no network for the geocoder, still marks the
                    // position, with the failure and its message as the title.
                    final String str = getResources().getString(R.string.my_position) + ":"
                            + getResources().getString(R.string.str_get_fail) + "\r\n"
                            + getResources().getString(R.string.str_cause) + e.getMessage();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("本机位置为:", "str=" + str);
                            Longitude = location.getLongitude();
                            Latitude = location.getLatitude();
                            showMarke(location.getLongitude(), location.getLatitude(), str, false);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Builds the info window body: one semi-transparent title view, 10 sp text in main_color, with
     * fixed padding.
     */
    @SuppressLint("NewApi")
    @Override
    public View getInfoContents(Marker arg0) {
        Log.d(TAG, "getInfoContents()");
        LinearLayout info = new LinearLayout(this);
        info.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView title = new TextView(this);
        title.setPadding(15, 10, 15, 10);
        title.setText(arg0.getTitle());
        title.setTextColor(getResources().getColor(R.color.main_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setAlpha(0.8f);
        // Width is screen pixels minus 350; for example, a 1080-pixel screen gives 730 pixels.
        title.setWidth(screenWidth - 350);
        // isOnce is a field, so only the first info window ever shown has its measured height
        // fixed; later windows size to their content. Returning true lets drawing go on.
        title.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (isOnce) {
                            isOnce = false;
                            int height = title.getMeasuredHeight();
                            title.setHeight(height);
                        }
                        return true;
                    }
                });

        info.addView(title);
        return info;
    }

    /**
     * Returning null keeps the map's default window frame, and getInfoContents fills it.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    private void showLoadTipAnimation() {
        // translationX is an absolute offset, so this slides the tip bar to -190 dp over 500 ms,
        // whatever its position was.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadtip_img,
                "translationX", DensityUtils.dp2px(this, -190));
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();

    }

    /**
     * Slides the tip bar out to +200 dp over 500 ms; calling it twice leaves the bar where it is.
     */
    private void closeLoadTipAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadtip_img,
                "translationX", DensityUtils.dp2px(this, 200));
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    /**
     * Fades a row in over 200 ms. The translation is fraction times index in dp, and both callers
     * pass 0, so rows only fade.
     */
    private void outAnimation(final View views, final int index) {
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @SuppressLint("NewApi")
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                views.setAlpha(fraction);
                views.setTranslationY((fraction)
                        * (dp2px(
                        GooleMapsActivity.this,
                        index)));
            }
        };

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        views.setVisibility(View.VISIBLE);
        valueAnimator.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished row starts the next one, so five rows at 200 ms each take about 1
                // s. count stops the chain at the list size.
                count++;
                if (count < linearlayoutList.size()) {
                    outAnimation(linearlayoutList.get(count), 0);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Reverse of outAnimation: fades a row out over 200 ms. At the end it hides that row and moves
     * to the next.
     */
    private void inAnimation(final View layout, final int i) {

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @SuppressLint("NewApi")
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                layout.setAlpha(1 - fraction);
                layout.setTranslationY((1 - fraction)
                        * (dp2px(GooleMapsActivity.this, i)));
            }
        };
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // count still points at the row that just faded, because the call passed
                // linearlayoutList.get(count) as layout.
                linearlayoutList.get(count).setVisibility(View.GONE);
                count++;
                if (count < linearlayoutList.size()) {
                    inAnimation(linearlayoutList.get(count), 0);
                } else {
                    // After the last row, the expand arrow returns and the container is hidden.
                    outOrid.setVisibility(View.VISIBLE);// 获取数量后判断是否需要显示下拉按钮
                    img1.setVisibility(View.GONE);// 点击关闭后隐藏后面其他按钮
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Converts density-independent pixels to pixels and truncates; for example, 22 dp at density
     * 2.0 gives 44 px.
     */
    public static int dp2px(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Custom toast near the top of the screen, 48 dp down, with a text row as wide as the screen
     * and 22 dp high.
     */
    private void MyToast(String tip) {
        Toast toast = new Toast(this);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.mytoast_layout, null);
        TextView showTipTV = (TextView) inflate.findViewById(R.id.showTipTV);
        showTipTV.setText(tip);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                screenWidth,
                DensityUtils.dp2px(this, 22));
        showTipTV.setLayoutParams(lp);
        toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2px(this, 48));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(inflate);
        toast.show();
    }

    // 画轨迹线 根据地图工具类来
    private void drawline() {
        // A line needs two points; drawing is passed to the handler as message 1000.
        if (latlngList.size() < 2)
            return;
        handler.sendEmptyMessage(1000);
    }

    // 30秒后再次获取设备最后位置
    private void satrtTimer() {
        // stopTimer runs first, so only one refresh is ever pending even if replies arrive close
        // together. The task fires once, after 30 s.
        stopTimer();
        meTime = new Timer();
        meTime.schedule(new TimerTask() {

            @Override
            public void run() {
                //手动定位按钮 位置更新超时 消除动画
                handler.sendEmptyMessage(1002);
            }
        }, 30 * 1000);
    }

    // 手动定位请求失败 恢复状态并继续采集
    private void endHandLocate() {
        // Acts only while a manual locate is flagged, so a failure reply arriving after the flag
        // was cleared does not start a second loop.
        if (isShouDong) {
            isShouDong = false;
            satrtTimer();
        }
    }

    /**
     * Safe to call when no timer exists; the field is nulled so satrtTimer can tell nothing is
     * pending.
     */
    private void stopTimer() {
        if (null != meTime) {
            meTime.cancel();
            meTime = null;
        }
    }

    /**
     * Cancelling both timers stops new 1001 and 1002 messages after the activity is gone, and
     * phone location updates still waiting for a fix are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationManager) {
            locationManager.removeUpdates(listener);
        }
        if (null != meTime) {
            meTime.cancel();
            meTime = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @param bl = set true, set current phone location,
     *             set false, set device last location.
     */
    private void setLocalPhoneLocation(boolean bl) {
        // The label names the action the next press performs. With true the phone is shown and the
        // label offers "my_device"; with false it offers "my_position". The tag stores the same
        // boolean for onClick.
        TextView tvLp = (TextView) findViewById(R.id.tv_gps_mypostion_ib);
        gps_mypostion_ib.setTag(bl);
        if (bl) {
            tvLp.setText(R.string.my_device);
        } else {
            tvLp.setText(R.string.my_position);
        }
    }
}

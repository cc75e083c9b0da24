/*
 * Shows one tracked device on a Baidu map and lets the user ask for a fresh fix or toggle its
 * armed state. initData asks the server for the last position. processMessage handles the replies
 * by their message code: 3005 for a manual locate, 3009 for the last position and 100248 for an
 * arm toggle. Each reply redraws the single marker through locate and its info window through
 * showLocation. When the server has no address, or the network is down, a one-shot phone fix from
 * LocationClient is drawn instead. Every request refills the shared static Config.paraMap from
 * scratch.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.nineoldandroids.animation.ObjectAnimator;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * FangState, babyName, timeStr, fanshiStr and addressStr are kept between replies. This lets the
 * 100248 handler rebuild the marker text without fetching the position again.
 */
public class BuFangActivity extends BaseActivity {
    private static final String TAG = "BuFangActivity";

    /**
     * Only assigned in initView, which is why onCreate checks it for null.
     */
    private MapView mMapView = null;
    /**
     * Set from a phone fix that carries an address, and reset to null on pause and whenever a new
     * client starts. No code here reads it.
     */
    private LatLng mPhoneLatLng = null;
    public LocationClient mLocationClient = null;
    /**
     * One listener instance is registered on each new LocationClient and unregistered when the
     * client is dropped.
     */
    public BDLocationListener myListener = new MyLocationListener();

    private RelativeLayout rl_gps_hand;
    private Button iv_gps_hand;
    private ImageView gps_gps_rl_iv;
    private FrameLayout fl_toubu;
    private ImageView iv_bufang;
    private LinearLayout loadtip_img;


    /**
     * Sent as the maptype parameter of both position requests and never changed here.
     */
    private String maptype = "0";
    private String phone = "";
    private String addressStr;//地址
    private String fanshiStr;//定位方式
    private double babyLatitude = 0;
    private double babyLongitude = 0;//宝贝位置的经纬度
    /**
     * Final zoom for device markers; locate applies it after a temporary zoom of 16.
     */
    private float zoom = 18;
    /**
     * 0 or 1. It picks both the icon and the status text, and is the IsFang value sent by bufang.
     */
    private int FangState = 0;
    private String babyName;//宝贝名称
    private String Tsn;
    private String babyState = "";//宝贝状态
    private String timeStr;//定位时间
    private String Battery;//电量
    /**
     * Raw OnlineStat code. Only 1, 2, -1 and 0 are mapped into Online; any other code leaves
     * Online unchanged.
     */
    private int IsOnline;//在线状态码
    /**
     * Compared in onClick to block a manual locate while the device is offline.
     */
    private String Online;//状态
    private String strtitle = "";


    /**
     * Stays null until the locate button is first pressed, so the reset blocks guarded by it do
     * nothing before then.
     */
    private Animation animation;
    private WaitingDialog waitingDialog;

    /**
     * At most one device or phone marker exists at a time; locate removes the old one before
     * adding the next.
     */
    private Marker marker;
    private BitmapDescriptor bitmap;
    private BaiduMap mBaiduMap;

    private String phoneAddress;

    // 超时后取消定位动画
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                closeLoadTipAnimation();
                if (animation != null) {
                    gps_gps_rl_iv.clearAnimation();
                    rl_gps_hand.setVisibility(View.GONE);
                    iv_gps_hand.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the permission request and phone location start before
        // the base class runs.
        setContentView(R.layout.activity_bufang);
        initBaiduLocation();
        super.onCreate(savedInstanceState);
        // Forwards the map view lifecycle only if the view was found during base setup.
        if (mMapView != null) {
            mMapView.onCreate(this, savedInstanceState);
        }
        // Shown while an arm toggle is pending and hidden by the 100248 handler.
        waitingDialog = new WaitingDialog(this);
    }

    @Override
    public void initView() {
        iv_gps_hand = (Button) findViewById(R.id.gps_gps_iv);
        rl_gps_hand = (RelativeLayout) findViewById(R.id.gps_gps_rl);
        gps_gps_rl_iv = (ImageView) findViewById(R.id.gps_gps_rl_iv);
        iv_bufang = (ImageView) findViewById(R.id.iv_bufang);
        loadtip_img = (LinearLayout) findViewById(R.id.loadtip_img);
        mMapView = (MapView) findViewById(R.id.i_mainbmapnew_view);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "OnMapLoadedCallback::onMapLoaded()");
            }
        });
        // Starts at a city-level zoom of 12 until the first locate call zooms in.
        MapStatus mMapstatus = new MapStatus.Builder().zoom(12).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapstatus));
        fl_toubu = (FrameLayout) findViewById(R.id.fl_toubu);
        // The activity itself handles clicks; onClick tells the two views apart by their id.
        fl_toubu.setOnClickListener(this);
        iv_gps_hand.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // A static flag set on entry. This activity never clears it.
        Config.IsPositioning = true;
        Tsn = getIntent().getStringExtra("tsn");
        phone = AppSettings.getPrefString(this, "PhoneNum", "");
        // Needs Tsn and phone set first, because it copies both into the request parameters.
        getLastPosition();

    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {

            // Reply to getLatlng. On success it only triggers getLastPosition, so the map is
            // redrawn by the 3009 handler and not here.
            case 3005://手动定位
                if (null != msg) {
                    try {
                        if (null != msg.obj) {
                            Log.e("手动定位返回回来的网络数据为:", "" + msg.obj.toString());
                            JSONObject object = new JSONObject(msg.obj.toString());
                            int rType = object.getInt("rType");
                            String rMessage = object.getString("rMessage");
                            // rType 0 means success; any other value shows rMessage and undoes the
                            // spinner and the loading tip.
                            if (rType == 0) {
                                getLastPosition();
                            } else {
                                Toast.makeText(BuFangActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                                if (animation != null) {
                                    gps_gps_rl_iv.clearAnimation();
                                    rl_gps_hand.setVisibility(View.GONE);
                                    iv_gps_hand.setVisibility(View.VISIBLE);
                                }
                                closeLoadTipAnimation();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to getLastPosition. Only element 0 of rData is read; an empty array throws
            // JSONException, which is printed and leaves the map already cleared.
            case 3009://获取设备最后位置
                if (msg != null) {
                    if (null == msg.obj) return;
                    try {
                        // Clears all overlays before the reply is parsed, so a failed reply leaves
                        // an empty map.
                        mBaiduMap.clear();
                        Log.e("设备最后位置", "message.obj.toString()=" + msg.obj.toString());
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        if (rType == 0) {
                            JSONArray jsonArray = object.getJSONArray("rData");
                            String s = jsonArray.getJSONObject(0).getString("Geo");
                            Battery = jsonArray.getJSONObject(0).getString("BatteryStr");
                            IsOnline = jsonArray.getJSONObject(0).getInt("OnlineStat");
                            FangState = jsonArray.getJSONObject(0).getInt("FangState");
                            // Syncs the icon and status text with the server state; a FangState
                            // other than 0 or 1 changes neither.
                            if (FangState == 0) {
                                iv_bufang.setImageResource(R.drawable.clbf_bf);
                                babyState = getResources().getString(R.string.str_js);
                            } else if (1 == FangState) {
                                iv_bufang.setImageResource(R.drawable.clbf_cf);
                                babyState = getResources().getString(R.string.str_sf);

                            }
                            double latituder = jsonArray.getJSONObject(0).getDouble("BaiDuLa");
                            double longituder = jsonArray.getJSONObject(0).getDouble("BaiDuLo");
                            babyName = jsonArray.getJSONObject(0).getString("MemberName");
                            timeStr = jsonArray.getJSONObject(0).getString("GpsTime");
                            babyLatitude = latituder;
                            babyLongitude = longituder;
                            fanshiStr = jsonArray.getJSONObject(0).getString("GpsStatus");
                            // An empty Geo address is treated as no known position: the phone is
                            // located instead and no device marker is drawn.
                            if (null != s && !"".equals(s)) {
                                if (animation != null) {
                                    gps_gps_rl_iv.clearAnimation();
                                    rl_gps_hand.setVisibility(View.GONE);
                                    iv_gps_hand.setVisibility(View.VISIBLE);
                                }

                                //状态
                                if (Config.language.equals("ru")) {
                                    if (IsOnline == 1) {
                                        Online = "OnLine";
                                    } else if (IsOnline == 2) {
                                        Online = "Sleep";
                                    } else if (IsOnline == -1) {
                                        Online = "Standby";
                                    } else if (IsOnline == 0) {
                                        Online = "OffLine";
                                    }
                                } else {
                                    if (IsOnline == 1) {
                                        Online = getResources().getString(R.string.OnLine_state);
                                    } else if (IsOnline == 2) {
                                        Online = getResources().getString(R.string.Standby_state);
                                    } else if (IsOnline == -1) {
                                        Online = getResources().getString(R.string.Sleep_state);
                                    } else if (IsOnline == 0) {
                                        Online = getResources().getString(R.string.OffLine_state);
                                    }
                                }
                                addressStr = jsonArray.getJSONObject(0).getString("Geo");//地址
                                // Five labelled lines joined with tab and newline; showLocation
                                // trims only the ends of the whole text.
                                strtitle = getResources().getString(R.string.device_name) + ":\t" + babyName + "\n"
                                        + getResources().getString(R.string.BabyStatus) + "\t" + babyState + "\n"
                                        + getResources().getString(R.string.LocationTime) + "\t" + TimeUtils.getDeviceTime(timeStr) + "\n"
                                        + getResources().getString(R.string.trace_gps_type) + "\t" + fanshiStr + "\n"
                                        + getResources().getString(R.string.Address) + "\t" + addressStr;
                                // Passes isShowpop true, so the info window opens at once with
                                // this text.
                                locate(latituder, longituder, strtitle, zoom, true, true);
                                closeLoadTipAnimation();
                            } else {
                                updateLocation();
                                Toast.makeText(BuFangActivity.this, R.string.str_no_lastpostion, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BuFangActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            closeLoadTipAnimation();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply to bufang. By then FangState already holds the requested state, so success
            // only has to show it.
            case 100248:
                if (null != msg.obj) {
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        String rMessage = object.getString("rMessage");
                        if (rType == 0) {
                            if (FangState == 0) {
                                Toast.makeText(BuFangActivity.this, getResources().getString(R.string.str_jscg), Toast.LENGTH_SHORT).show();
                                iv_bufang.setImageResource(R.drawable.clbf_bf);
                                babyState = getResources().getString(R.string.str_js);
                                waitingDialog.showDialog(false);

                            } else if (1 == FangState) {
                                Toast.makeText(BuFangActivity.this, getResources().getString(R.string.str_bfcg), Toast.LENGTH_SHORT).show();
                                iv_bufang.setImageResource(R.drawable.clbf_cf);
                                babyState = getResources().getString(R.string.str_sf);
                                waitingDialog.showDialog(false);
                            }
                            // Tells other screens which device changed and its new state. 2038 is
                            // the event code they must match.
                            EventBusUtils.post(new ViewEvent<String>(2038).setWhat(FangState).setMessage(Tsn));


                            // Rebuilt because babyState changed; the other parts come from fields
                            // stored by the last 3009 reply.
                            strtitle = getResources().getString(R.string.device_name) + ":\t" + babyName + "\n"
                                    + getResources().getString(R.string.BabyStatus) + "\t" + babyState + "\n"
                                    + getResources().getString(R.string.LocationTime) + "\t" + TimeUtils.getDeviceTime(timeStr) + "\n"
                                    + getResources().getString(R.string.trace_gps_type) + "\t" + fanshiStr + "\n"
                                    + getResources().getString(R.string.Address) + "\t" + addressStr;
                            // Redraws at the stored device position, which is 0,0 if no 3009 reply
                            // has succeeded yet.
                            locate(babyLatitude, babyLongitude, strtitle, zoom, true, true);
                        } else {
                            Toast.makeText(BuFangActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            // Undoes the flip made in onClick, so FangState again matches the last
                            // state the server accepted.
                            FangState = (FangState == 0) ? 1 : 0;
                            waitingDialog.showDialog(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The manual locate button. It needs a network connection and is refused while Online
            // reads as offline.
            case R.id.gps_gps_iv:
                if (NetworkUtils.isNetworkConnected(this)) {

                    // Online is null until a 3009 reply maps a status, so the first locate is
                    // allowed.
                    if ("离线".equals(Online) || "Offline".equalsIgnoreCase(Online)) {
                        Toast.makeText(this, R.string.the_device_is_not_online_locate_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        // Swaps the button for a spinning ring; the 3005 or 3009 reply, or the
                        // 30-second timeout, swaps it back.
                        iv_gps_hand.setVisibility(View.GONE);
                        rl_gps_hand.setVisibility(View.VISIBLE);
                        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
                        LinearInterpolator linearInterpolator = new LinearInterpolator();
                        animation.setInterpolator(linearInterpolator);
                        gps_gps_rl_iv.startAnimation(animation);
                        showLoadTipAnimation();
                        getLatlng();
                        // Queued again on every press and never removed, so an earlier timeout can
                        // end a later locate's animation.
                        handler.sendEmptyMessageDelayed(1, 30000);//30秒后取消动画
                    }

                } else {
                    Toast.makeText(BuFangActivity.this, getResources().getString(R.string.TOAST_NETWORK), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fl_toubu:
                // FangState is flipped before the request. The 100248 reply then shows whichever
                // state was sent, and a failed reply flips the value back.
                if (FangState == 0) {
                    FangState = 1;
                } else {
                    FangState = 0;
                }
                waitingDialog.showDialog(true);
                bufang();

                break;

        }

    }



    /**
     * Asks the device for a new fix; the reply arrives as message 3005.
     */
    private void getLatlng() {
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/HandGPS", Config.paraMap, 3005);
    }

    private void bufang() {
        // Config.paraMap is static and shared, so it is cleared before each request to drop keys
        // from the previous one, such as IsFang or maptype.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        // FangState is already flipped by onClick, so this sends the target state, 0 or 1, as
        // text.
        Config.paraMap.put("IsFang", FangState + "");
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/D01/Fang", Config.paraMap, 100248);
    }

    // 获取位置信息
    private void getLastPosition() {
        // Reply arrives as message 3009. Also called after a successful manual locate to fetch the
        // new position.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Drops the phone position so no stale fix is kept across a pause.
        mPhoneLatLng = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         /*
         * 退出时 销毁定位
         */
        mMapView.onDestroy();
        // Releases a client that is still running, for example if the one-shot fix never arrived.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
    }

    private void showLoadTipAnimation() {
        // Slides the loading tip 190 dp to the left of its laid-out place over 500 ms, bringing it
        // into view.
        ObjectAnimator mEndOfFrameAnim = ObjectAnimator.ofFloat(loadtip_img, "translationX", DensityUtils.dp2px(this, -190));
        mEndOfFrameAnim.setDuration(500);
        mEndOfFrameAnim.setInterpolator(new DecelerateInterpolator());
        mEndOfFrameAnim.start();
    }

    private void closeLoadTipAnimation() {
        // Moves the tip to +200 dp, out of view. Calling it again when the tip is already hidden
        // changes nothing visible.
        ObjectAnimator mEndOfFrameAnim = ObjectAnimator.ofFloat(loadtip_img, "translationX", DensityUtils.dp2px(this, 200));
        mEndOfFrameAnim.setDuration(500);
        mEndOfFrameAnim.setInterpolator(new DecelerateInterpolator());
        mEndOfFrameAnim.start();
    }

    /**
     * Starts a new one-shot phone fix; the permission request runs again each time.
     */
    private void updateLocation() {
        initBaiduLocation();
    }


    /**
     * Centers the map on the point at the given zoom and replaces the single marker. The title is
     * used only when isShowpop is true; isShow is not read.
     */
    private void locate(double latitude, double longitude, String title, float zoom, boolean isShow, boolean isShowpop) {
        // Sets zoom 16 first, but the next update sets both center and zoom, so the final zoom is
        // the zoom argument, e.g. 18 for device fixes.
        MapStatus mMapstatus = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapstatus));

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude,
                longitude), zoom);
        mBaiduMap.setMapStatus(u);
        bitmap = getPhoneMakerIconBitmap(R.drawable.location);
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(bitmap);
        // Removes the earlier marker, so the device and the phone are never shown at the same
        // time.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        marker = (Marker) (mBaiduMap.addOverlay(option));

        /**
         * 显示地址
         */
        if (isShowpop) {
            if (marker != null) {
                // 使得InfoWindow的透明区域指向底部图片的最下端
                marker.setAnchor(0.75f, 1.0f);
                // The marker carries its own text, so a later click can show it again through
                // showLocation.
                marker.setTitle(title);
                showLocation(marker);
            }
        }
        // Set again on every call; the new listener takes the place of the previous one.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg) {
                showLocation(arg);
                // Returning false leaves the click to the map's own marker handling after the
                // window is shown.
                return false;
            }
        });
    }


    /**
     * Opens one info window above the marker with its title. A marker without a title shows the
     * unknown text, and tapping the text closes the window.
     */
    private void showLocation(Marker arg) {
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.loaction_info_layout, null, false);
        TextView tv = (TextView) inflate.findViewById(R.id.info_text);
        String oldTitle = arg.getTitle();
        if (oldTitle == null)
            oldTitle = getResources().getString(R.string.unknown);
        if (tv != null) {
            tv.setText(oldTitle.trim());
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }


        LatLng latLng = new LatLng(arg.getPosition().latitude,
                arg.getPosition().longitude);

        // Offset is the icon height less gps_tip_offset_h. With a 100 px icon and a 20 px dimen it
        // is 80, passed as -80.
        int dimension = (arg.getIcon().getBitmap().getHeight() - getResources()
                .getDimensionPixelSize(R.dimen.gps_tip_offset_h));
        InfoWindow mInfoWindow = new InfoWindow(inflate,
                latLng,
                -dimension);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }


    /**
     * Requests the location permissions. When they are granted, a new LocationClient takes over
     * from any earlier one and makes one fix, delivered to MyLocationListener.
     */
    private void initBaiduLocation() {
        requestRuntimePermission(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"}, new PermissionListener() {
            @Override
            public void onGranted() {
                //有权限可以做的事情
                if (mLocationClient != null) {
                    // Unregisters the old client's listener first so one listener never gets fixes
                    // from two clients.
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
                mLocationClient = new LocationClient(getApplicationContext());
                mLocationClient.registerLocationListener(myListener);
                configLocation();
                // Cleared before start so only the fix from this run can set it.
                mPhoneLatLng = null;

                mLocationClient.start();
                Logger.d("reStartLocation() isStarted=" + mLocationClient.isStarted());
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    Toast.makeText(BuFangActivity.this, permission + getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 配置定位SDK参数
     */
    private void configLocation() {
        Logger.d("initLocation()");
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Scan span 0 asks the SDK for a single fix instead of periodic updates; the listener also
        // stops the client after the first callback.
        option.setScanSpan(0);
        // Needed because the listener only keeps the address and position when getAddrStr is
        // non-empty.
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Handles the single phone fix. With an address it is drawn only when the device has no
     * network route; without one it is always drawn, with an empty title.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                Logger.d("location : " + location + " getLatitude=" + location.getLatitude() + " getLongitude=" + location.getLongitude());

                String addr = getResources().getString(R.string.str_phone_addr) + " : " + location.getAddrStr();
                Log.d(TAG, "onReceiveLocation() " + addr);
                if (location.getAddrStr() != null && location.getAddrStr().length() > 0) {
                    phoneAddress = addr;
                    mPhoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // With a network connection the device reply owns the map, so the phone fix is
                    // only stored, not drawn.
                    if (!NetworkUtils.isNetworkConnected(BuFangActivity.this)) {
                        locate(location.getLatitude(), location.getLongitude(), phoneAddress, 16, false, false);
                    }
                } else {
                    // Clears the stored phone position when the fix has no address, but still
                    // centers the map on it.
                    mPhoneLatLng = null;
                    locate(location.getLatitude(), location.getLongitude(), "", 16, false, false);
                }
            }

            // Runs even for a null location, so each client delivers at most one fix, and a new
            // one needs initBaiduLocation again.
            if (mLocationClient != null) {
                mLocationClient.stop();  //回过来的地址就关闭服务
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient = null;
            }
        }

    }


}

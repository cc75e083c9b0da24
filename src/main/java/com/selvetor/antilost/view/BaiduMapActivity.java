/*
 * Shows where one device is or was last seen: on a Baidu map when Config.language is "zh",
 * otherwise on a Google map fragment, with a list of past offline locations opened from the title
 * bar. The device MAC and online flag arrive as intent extras from startAct and pick the data
 * source: live phone GPS when online, stored values in ControlModel when offline. setMapShow draws
 * the main view once from initData and again after each presenter reply, while isClickHistory is
 * still false. After the history button sets that flag, replies fill the list or show the empty
 * view, and tapping a list item moves its marker onto the map.
 */
package com.selvetor.antilost.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.selvetor.antilost.R;
import com.selvetor.antilost.adapter.MapAdapter;
import com.selvetor.antilost.contract.MapInfoContract;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.model.MapModel;
import com.selvetor.antilost.presenter.MapInfoPresenter;
import com.selvetor.antilost.utils.GoogleMapUtils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.GpsLocationModel;
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaiduMapActivity extends Activity implements MapInfoContract.View {
    private final String TAG = BaiduMapActivity.class.getSimpleName();

    /**
     * Presenter that loads the location history for deviceMac and reports back through OnSuccess
     * or OnError.
     */
    private MapInfoContract.Presenter mapPresenter;
    private MapAdapter mAdapter;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * The single Baidu marker on screen; locate removes it before adding a new one, so at most one
     * is drawn.
     */
    private Marker marker;
    /**
     * Read from the "isOnline" extra; chooses between the live-location and last-known-location
     * branches in setMapShow and initGoogleMap.
     */
    private boolean isOnline = false;
    private String deviceMac = "";
    /**
     * Set to true once the history button is pressed and never reset by this class; from then on
     * presenter replies feed the list instead of redrawing the map, and live Google updates stop
     * moving the marker.
     */
    private boolean isClickHistory = false;
    /**
     * Created only when the Google map is available, so it is non-null whenever mGoogleMap is
     * non-null.
     */
    private GoogleMapUtils googleMapUtils;

    // UI相关
    private SmartRefreshLayout mRefreshLayout;
    private TitleBarView baidu_map_title;
    private RecyclerView transaction_Phrv;
    private LinearLayout emptyViewItem, ll_googlemap;

    // 谷歌地图相关的fragment
    private GoogleMap mGoogleMap;
    private MapFragment mapFragment;

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Google helper is released only if initView was able to create it.
        mMapView.onDestroy();
        if (googleMapUtils != null) {
            googleMapUtils.removeLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        if (mMapView != null){
            mMapView.onCreate(this, savedInstanceState);
        }
        initView();
        initData();
        setStatusBarColor(0);
    }

    /**
     * A value of 0 picks the default tint; any other value is used as a color resource id for both
     * the status bar and the navigation bar. Below KitKat nothing is changed.
     */
    public void setStatusBarColor(int statusColor) {
        if (statusColor == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // 创建状态栏的管理实例
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                // 激活状态栏设置
                if ("LoginActivity".equals(getClass().getCanonicalName())) {
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(com.selvetor.sz.common.R.color.white);

                } else if ("SplashActivity".equals(getClass().getCanonicalName())) {
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(com.selvetor.sz.common.R.color.splash_color);

                } else if ("com.example.handringlibrary.db.view.RuningTimerActivity".equals(getClass().getCanonicalName())) {
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(com.selvetor.sz.common.R.color.black_runing);

                } else {
                    tintManager.setStatusBarTintEnabled(true);
                    // 设置状态栏颜色资源
                    tintManager.setStatusBarTintResource(com.selvetor.sz.common.R.color.main_color);
                }

                // Navigation bar tinting on the default path is limited to SDK 22 and below.
                if (Build.VERSION.SDK_INT <= 22) {
                    //设置导航栏颜色
                    tintManager.setNavigationBarTintEnabled(true);
                    tintManager.setNavigationBarTintColor(getResources().getColor(com.selvetor.sz.common.R.color.transparent_100));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // 创建状态栏的管理实例
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                // 激活状态栏设置
                tintManager.setStatusBarTintEnabled(true);
                // 设置状态栏颜色资源
                tintManager.setStatusBarTintResource(statusColor);
                // 激活导航栏设置
                tintManager.setNavigationBarTintEnabled(true);
                // 设置导航栏颜色
                tintManager.setNavigationBarTintColor(getResources().getColor(statusColor));
            }
        }
    }

    public void initView() {
        // Requires the extras that startAct puts on the intent; getExtras() returning null here
        // would end onCreate with an exception.
        isOnline = getIntent().getExtras().getBoolean("isOnline");
        deviceMac = getIntent().getExtras().getString("deviceMac");

        mapPresenter = new MapInfoPresenter(this);
        mAdapter = new MapAdapter(this);

        baidu_map_title = (TitleBarView) findViewById(R.id.baidu_map_title);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.antilost_baidu_map);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        transaction_Phrv = (RecyclerView) findViewById(R.id.alibaba_map_rc);
        emptyViewItem = (LinearLayout) findViewById(R.id.history_default_logo);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        ll_googlemap = (LinearLayout) findViewById(R.id.ll_googlemap);

        // The map can come back null; then no GoogleMapUtils is made and initGoogleMap shows the
        // not-supported tip instead.
        mGoogleMap = mapFragment.getMap();
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            googleMapUtils = new GoogleMapUtils(this, mGoogleMap);
        }

        transaction_Phrv.setLayoutManager(new LinearLayoutManager(this));
        transaction_Phrv.setAdapter(mAdapter);

        // 初始化地图控制器对象
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Sets a starting zoom of 18 before any location is known; locate applies the same zoom
        // again when it centres the map.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(18.0f).build()));

        initRecyclerView();
    }

    private void initRecyclerView() {
        // 地图信息列表的上拉加载，下拉删除不需要了。
        mRefreshLayout.setEnableAutoLoadMore(false)
                .setEnableRefresh(false);

        // Requests history at once; the reply reaches OnSuccess or OnError, which call setMapShow
        // again while history has not been opened.
        mapPresenter.getMapInfo(deviceMac, 0);

        // Tapping a history row hides the list and shows that row's location, with the device name
        // marked as offline in the title.
        mAdapter.setOnItemClickListener(new MapAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, MapModel.MapInfo mapInfo) {
                // 显示百度地图
                mRefreshLayout.setVisibility(View.GONE);
                mMapView.setVisibility(View.VISIBLE);
                emptyViewItem.setVisibility(View.GONE);
                String outline = getResources().getString(R.string.str_off_line);
                baidu_map_title.setTitle(ControlModel.getInstance().getDeviceName(deviceMac) + outline);
                // Same language split as setMapShow: Baidu gets one text made of address, newline
                // and time, while Google gets time and address as separate arguments.
                if (Config.language.equals("zh")){
                    BaiduMapActivity.this.locate(mapInfo.getLat(), mapInfo.getLng(),
                            mapInfo.getAddr() + "\n" + TimeUtils.ChangeTime(mapInfo.getLostTime()), 18.0F, true);
                } else {
                    initGoogleMap(mapInfo.getLat(), mapInfo.getLng(), TimeUtils.ChangeTime(mapInfo.getLostTime()), mapInfo.getAddr(), R.drawable.location);
                }

            }
        });

        // The title's right button switches to history mode: it hides the map, shows the list,
        // hides the button itself and reloads the data.
        baidu_map_title.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                isClickHistory = true;
                baidu_map_title.setTitle(getString(R.string.str_history));
                baidu_map_title.setRight_tv_Visible(false);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);
                emptyViewItem.setVisibility(View.GONE);
                mapPresenter.getMapInfo(deviceMac, 0);
            }
        });
    }

    public void initData() {
        setMapShow();
    }

    /**
     * Builds the title text and the marker for the current mode. In Chinese it uses the Baidu map;
     * otherwise it hides the Baidu view and shows the Google container.
     */
    private void setMapShow() {
        try {
            String outline;
            //如果设备在线就把在线的名字拿过来
            if (isOnline) {
                outline = ControlModel.getInstance().getDeviceName(deviceMac) + getString(R.string.str_on_line);
                if (Config.language.equals("zh")){
                    // Online in Chinese: coordinates are strings in GpsLocationModel and are
                    // parsed here, so a non-numeric value ends up in the catch below.
                    locate(Double.parseDouble(GpsLocationModel.getInstance().getLat()),
                            Double.parseDouble(GpsLocationModel.getInstance().getLng()),
                            GpsLocationModel.getInstance().getAdress() + "\n" + TimeUtils.getDate3(), 18, true);
                } else {
                    mMapView.setVisibility(View.GONE);
                    ll_googlemap.setVisibility(View.VISIBLE);

                    // The zero coordinates and nulls are ignored, because isOnline is true and
                    // setMapShow only runs while isClickHistory is false, so initGoogleMap takes
                    // its live-update branch.
                    initGoogleMap(0d, 0d, null, null, 0);
                }
            } else {
                outline = ControlModel.getInstance().getDeviceName(deviceMac) + getString(R.string.str_off_line);
                if (Config.language.equals("zh")){
                    // The offline position is drawn only if both stored coordinates exist;
                    // otherwise the map is left without a marker.
                    if (ControlModel.getInstance().getLatitude(deviceMac) != null && ControlModel.getInstance().getLongitude(deviceMac) != null) {
                        locate(ControlModel.getInstance().getLatitude(deviceMac), ControlModel.getInstance().getLongitude(deviceMac),
                                ControlModel.getInstance().getDeviceLastAddress(deviceMac) + "\n" + ControlModel.getInstance().getLastOfflineTime(deviceMac), 18, true);
                    }
                } else {
                    mMapView.setVisibility(View.GONE);
                    ll_googlemap.setVisibility(View.VISIBLE);

                    // 没有记录位置时不画标记
                    if (ControlModel.getInstance().getLatitude(deviceMac) != null && ControlModel.getInstance().getLongitude(deviceMac) != null) {
                        initGoogleMap(ControlModel.getInstance().getLatitude(deviceMac), ControlModel.getInstance().getLongitude(deviceMac),
                                ControlModel.getInstance().getLastOfflineTime(deviceMac), ControlModel.getInstance().getDeviceLastAddress(deviceMac), R.drawable.location);
                    }

                }
            }
            // Set last, so a NumberFormatException from the parsing above skips the title update
            // as well as the marker.
            baidu_map_title.setTitle(outline);
        } catch (NumberFormatException e) {
            e.toString();
        }

    }

    /**
     * Centres the Baidu map on the point at zoom scalenum and replaces the current marker. When
     * isShow is true, it also anchors the marker and opens its info window with windowText. Every
     * caller passes 18 and true.
     */
    private void locate(double lati, double longi, String windowText, float scalenum, boolean isShow) {
        if (null == mBaiduMap) {
            return;
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.0f).build()));

        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLngZoom(new LatLng
                (lati, longi), scalenum);
        mBaiduMap.setMapStatus(u2);

        BitmapDescriptor bd = getPhoneMakerIconBitmap();
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(lati, longi))
                .icon(bd);
        // Removing the old overlay before adding the new one keeps a single marker on the map
        // across repeated calls.
        if (marker != null) {
            marker.remove();
            marker = null;
        }

        // addOverlay returns an Overlay; it is cast to Marker because the options built above are
        // MarkerOptions.
        marker = (Marker) mBaiduMap.addOverlay(option);
        if (isShow) {
            if (marker != null) {
                marker.setAnchor(0.75f, 1.0f);
                marker.setTitle(windowText);
                showLocation(marker);
            }
        }
        // The listener is set again on every call, so a tap on the marker reopens the info window
        // with its stored title.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showLocation(marker);
                return false;
            }
        });
    }

    /**
     * Builds the bubble view from the marker's title, falling back to the "unknown" string when no
     * title was set. Tapping the text closes the bubble.
     */
    private void showLocation(Marker marker) {
        View info = LayoutInflater.from(this).inflate(R.layout.loaction_info_layout, null, false);
        TextView tv = (TextView) info.findViewById(R.id.info_text);
        String msg = marker.getTitle();
        if (msg == null) {
            msg = getResources().getString(R.string.unknown);
        }
        if (tv != null) {
            tv.setText(msg.trim());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }

        LatLng latLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        // Vertical offset equals the icon's bitmap height minus the gps_tip_offset_h dimension,
        // passed negated: a 60 px icon and a 10 px dimension give x = 50 and an offset of -50.
        int x = marker.getIcon().getBitmap().getHeight() - this.getResources().getDimensionPixelSize(R.dimen.gps_tip_offset_h);
        InfoWindow infoWindow = new InfoWindow(info, latLng, -x);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 调用google地图画图标添加气泡
     * @param lati
     * @param longi
     * @param windowText
     */
    private void initGoogleMap(double lati, double longi, String windowText, String mAddress, int resid) {
        // Check if we were successful in obtaining the map.
        if (mGoogleMap == null) {
            // Without a Google map, the fragment is hidden and the map_no_supp_tip view is shown
            // if the layout has one; no marker is drawn.
            mapFragment.getView().setVisibility(View.INVISIBLE);
            View frameLayout = findViewById(R.id.map_no_supp_tip);
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        // When the device is online and the history list has not been opened, the passed
        // coordinates and texts are ignored. The marker follows location updates from
        // GoogleMapUtils instead, at the interval 1000 given to PhoneGoogleGps.
        if (isOnline && !isClickHistory){
            googleMapUtils.PhoneGoogleGps(1000);
            googleMapUtils.setGoogleMapCallBack(new GoogleMapUtils.GoogleMapCLick() {
                @Override
                public void getGoogleLocationListener(Location location) {
                    // 设置当前的位置为marker背景；
                    if (!isClickHistory) {
                        // The flag is checked again on each fix, because history may be opened
                        // after this listener was registered; once it is, live fixes no longer
                        // move the marker.
                        googleMapUtils.setGoogleMarker(location.getLatitude(), location.getLongitude(),
                                TimeUtils.getDate3(), ControlModel.getInstance().getDeviceLastAddress(deviceMac), R.drawable.location);
                    }

                }
            });
        } else {
            // Offline or history mode: windowText carries the time and mAddress the address,
            // matching the argument order used by the callers.
            googleMapUtils.setGoogleMarker(lati, longi, windowText, mAddress, resid);
        }

    }

    private BitmapDescriptor getPhoneMakerIconBitmap() {
        return BitmapDescriptorFactory.fromResource(R.drawable.location);
    }

    /**
     * Puts both extras that initView reads, so opening the activity through this method meets its
     * precondition.
     */
    public static void startAct(Context context, String deviceMac, boolean isOnline) {
        Intent intent = new Intent(context, BaiduMapActivity.class);
        intent.putExtra("isOnline", isOnline);
        intent.putExtra("deviceMac", deviceMac);
        context.startActivity(intent);
    }

    @Override
    public <T> void OnError(T info) {
        // The presenter reports a status code; anything other than an Integer would fail this cast
        // with a ClassCastException.
        final int type = (Integer) info;
        // View changes are posted to the UI thread, so this callback can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // Only MAP_DEFAULT is handled: in history mode the empty view replaces the list,
            // otherwise the current location is drawn as usual.
            if (type == MapInfoContract.MAP_DEFAULT) {
                if (isClickHistory){
                    mRefreshLayout.setVisibility(View.GONE);
                    emptyViewItem.setVisibility(View.VISIBLE);
                } else {
                    setMapShow();
                }

            }
            }
        });
    }

    @Override
    public <T> void OnSuccess(T info) {
        // As in OnError, the reply is an Integer status code.
        final int type = (Integer) info;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            if (type == MapInfoContract.MAP_SUCCESS) {
                if (isClickHistory){
                    // A null or empty history result shows the empty view; otherwise the list is
                    // refreshed with the presenter's stored records.
                    if (mapPresenter.getOfflineMapInfo() != null && mapPresenter.getOfflineMapInfo().size() > 0){
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        emptyViewItem.setVisibility(View.GONE);
                        mRefreshLayout.finishRefresh();
                        mAdapter.setData(mapPresenter.getOfflineMapInfo());
                    } else {
                        //显示空布局
                        mRefreshLayout.setVisibility(View.GONE);
                        emptyViewItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    setMapShow();
                }
            }
            }
        });
    }
}

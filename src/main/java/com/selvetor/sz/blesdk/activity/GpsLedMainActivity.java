/*
 * Lets the user pick a location and a radius on a Baidu map, shows how many users are near it, and
 * returns the choice to the caller as an activity result. onCreate reads optional start
 * coordinates, initView builds the map, location client, POI search and list adapter, and
 * initListener wires every listener. The first location fix places a centre marker and draws the
 * circle, and setRadius also sends the count request. Map taps, POI taps, keyword searches, list
 * picks and seekbar moves all update the shared fields LATLNG_RADIUS, radius, isEdit, POSITION and
 * poiInfoBean. The confirm button then returns either the picked list entry or poiInfoBean.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.MapSearchListItemAdapter;
import com.selvetor.sz.blesdk.entity.GpsEntity;
import com.selvetor.sz.blesdk.entity.PoiInfoBean;
import com.selvetor.sz.common.Config;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the location callback and the click handler. onClick tells the delete-text button,
 * the back image and the confirm text apart by view id.
 */
public class GpsLedMainActivity extends AppCompatActivity implements BDLocationListener, View.OnClickListener {


    /**
     * Created in initView, then stopped after the first fix in onReceiveLocation and again in
     * onDestroy.
     */
    public LocationClient mLocationClient = null;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    private GeoCoder mGeoCoder;
    /**
     * Set from the first location fix. scan does nothing while this is still empty.
     */
    private String mCity;
    /**
     * Refilled on each successful POI search and cleared by scan when the keyword is empty.
     */
    private List<PoiInfo> mPoiList = new ArrayList<PoiInfo>();
    /**
     * Latest fix. HideInputWindow will not search until this has been set.
     */
    private BDLocation location;
    private ListView mSearchListView;
    private MapSearchListItemAdapter adapter;
    private EditText editText;
    /**
     * Added on the first fix. List picks and map taps move it, but only once it exists.
     */
    private Marker centMark;
    /**
     * Circle radius in metres. The seekbar keeps it at 200 or more, the circle uses it cast to
     * int, and the request and result extras use it as a double.
     */
    private double radius = 200;
    private TextView gps_led_number;
    private PoiInfoBean poiInfoBean;
    private CircleOptions circleOptions;
    private Overlay circleOverlay;
    private SeekBar seekBar;
    /**
     * True only after a list pick. It makes the confirm button read allPoi_list at POSITION
     * instead of poiInfoBean. Map taps, POI taps, setDefaultAdress, initDevInCity and edited text
     * reset it.
     */
    private boolean isEdit = false;
    /**
     * Null until the first successful search, then cleared and refilled by each later one.
     */
    private List<PoiInfo> allPoi_list;
    /**
     * Last picked list position. Every read checks it against allPoi_list.size(), because a later
     * search can replace the list with fewer entries.
     */
    private int POSITION = 0;
    private ImageView Return;
    private TextView right_tv;
    private MapView mapView;

    private String TAG = GpsLedMainActivity.class.getSimpleName();
    private RequestQueue queue;

    /**
     * Centre of the radius circle. It stays null until the first fix or a map tap, and setRadius
     * reads its coordinates.
     */
    private LatLng LATLNG_RADIUS = null;
    /**
     * Start coordinates from the intent. getDouble yields 0.0 for an absent key, and
     * onReceiveLocation treats 0 as not passed.
     */
    private Double LATITUDE = 0.0;
    private Double LONGITUDE = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_led_main);
        // getExtras() is dereferenced directly, so the caller must start this activity with
        // extras. The keys are "lat" and "Lng", with exactly that casing.
        LATITUDE = getIntent().getExtras().getDouble("lat");
        LONGITUDE = getIntent().getExtras().getDouble("Lng");
        // initView must run first, because initListener attaches to the views and objects it
        // creates.
        initView();
        initListener();
    }

    private void initView() {
        mapView = findViewById(R.id.mMapView);
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editText = (EditText) findViewById(R.id.et_search);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        mSearchListView = (ListView) findViewById(R.id.mSearchListView);
        gps_led_number = (TextView) findViewById(R.id.gps_led_number);
        mBaiduMap = mapView.getMap();
        findViewById(R.id.but_del_search_text).setOnClickListener(this);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Hides the map's child view at index 2.
        mapView.getChildAt(2).setVisibility(View.GONE);
        mapView.showScaleControl(true);
        mapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        // Options are applied before the listener is registered and the client started, so the
        // first fix already uses them.
        initLocation(mLocationClient);
        mLocationClient.registerLocationListener(this);                   //注册监听函数
        mLocationClient.start();                                          //开启定位
        // Used only by the request sent from onMapLoaded, and stopped in onDestroy.
        queue = NoHttp.newRequestQueue();
        mPoiSearch = PoiSearch.newInstance();                             //POI检索服务
        // Results come back asynchronously to poiListener, which fills allPoi_list and the
        // adapter.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);          //设置poi检索监听者

        if (adapter == null) {
            adapter = new MapSearchListItemAdapter(this);
        }

        mSearchListView.setAdapter(adapter);

        Return = (ImageView) findViewById(R.id.backImageView);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText(getString(R.string.str_yes));
        right_tv.setVisibility(View.VISIBLE);
    }

    private void initListener() {

        //listView的监听器
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Must be set before setText further down, so the text watcher sees a pick and
                // does not search again.
                isEdit = true;
                //取出某一个item
                PoiInfo info = (PoiInfo) adapter.getItem(position);

                // 移动到某经纬度
                LATLNG_RADIUS = info.location;

                // Runs after LATLNG_RADIUS is updated, so the circle and the count request both
                // use the picked point.
                setRadius();

                if (centMark != null) {
                    centMark.setPosition(info.location);
                }

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.location);
                // 以动画方式更新地图状态
                mBaiduMap.animateMapStatus(u);
                POSITION = position;
                mSearchListView.setVisibility(View.GONE);
                // The adapter item and allPoi_list can differ in length, so the name is copied
                // only when POSITION is in range.
                if (allPoi_list.size() > POSITION) {
                    editText.setText(allPoi_list.get(POSITION).name);
                }

                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the keyboard open and then hides it at once, leaving it closed after a
                // pick.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        //添加地图加载监听
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Posts Lat, Lng and Radius as 0 with an empty Token under request id 1.
                // responseListener adds one marker for each returned entry.
                JsonObjectRequest request = new JsonObjectRequest(Config.URL + "Led/GetNearUsers", RequestMethod.POST);
                Map<String, Object> tmpMap = new HashMap<>();
                tmpMap.put("Lat", 0);
                tmpMap.put("Lng", 0);
                tmpMap.put("Radius", 0);
                tmpMap.put("Token", "");
                request.add(tmpMap);
                queue.add(1, request, responseListener);
                // The request is queued before the queue starts, so it is sent as soon as the
                // queue runs.
                queue.start();

            }
        });
        //点击右侧按钮软件盘键盘 检索
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed (true). Any other action returns false and
                // keeps default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Besides hiding the keyboard, this starts a city search with the typed text.
                    HideInputWindow();
                    return true;
                }

                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 150 gives radius 200, and progress 350 gives 350. Every change
                // redraws the circle and sends a new count request.
                if (progress <= 200) {   //如果小于半径200米、
                    radius = 200;
                } else {
                    radius = progress;
                }
                setRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs only for typing. A text set after a list pick, while isEdit is true,
                // does not search. Once the text no longer matches the pick, typing searches again.
                if (isEdit && (allPoi_list == null || allPoi_list.size() <= POSITION
                        || !editable.toString().equals(allPoi_list.get(POSITION).name))) {
                    isEdit = false;
                }
                if (!isEdit) {
                    // The list is shown before results arrive. For empty text, scan only clears
                    // mPoiList.
                    mSearchListView.setVisibility(View.VISIBLE);
                    scan(editable.toString());
                }
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap moves the circle centre and the marker to the tapped point and animates
                // the map there.
                LATLNG_RADIUS = latLng;
                setRadius();

                if (centMark != null) {
                    centMark.setPosition(latLng);
                }

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                // 以动画方式更新地图状态
                mBaiduMap.animateMapStatus(u);

                // Reverse geocoding fills poiInfoBean, which the confirm button uses because the
                // tap path leaves isEdit false.
                initDevInCity(latLng.longitude, latLng.latitude);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Makes the confirm button use this POI rather than a list pick.
                isEdit = false;
                if (poiInfoBean == null) {
                    poiInfoBean = new PoiInfoBean();
                } else {
                    poiInfoBean = null;
                    poiInfoBean = new PoiInfoBean();
                }
                // City and area both take the POI's name, and the coordinates take its position.
                poiInfoBean.setCity(mapPoi.getName());
                poiInfoBean.setArea(mapPoi.getName());
                poiInfoBean.setLat(mapPoi.getPosition().latitude);
                poiInfoBean.setLng(mapPoi.getPosition().longitude);

                return false;
            }
        });

        right_tv.setOnClickListener(this);
        Return.setOnClickListener(this);
    }

    /**
     * Hides the keyboard, then searches page 1 in the fix's city for the text. It stops early on
     * empty text or before any fix. Unlike scan, it sets no page capacity.
     */
    private void HideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        if (TextUtils.isEmpty(editText.getText().toString())) {
            return;
        }

        if (location == null) {
            return;
        }

        //开始poi检索，关键字为输入框内容，city为当前定位城市
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(location.getCity()).keyword(editText.getText().toString()).pageNum(1));
    }

    /*
    * 请求服务器
    * */
    private OnResponseListener<JSONObject> responseListener = new OnResponseListener<JSONObject>() {
        @Override
        public void onStart(int what) {

        }

        // Handles the map-load request. Each entry in rData.List becomes a marker at its Lat/Lng
        // with the tf_zx icon.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            Log.i("TAG", "接口请求返回=" + response.toString());
            JSONObject jsonObject = response.get();

            try {
                // rData.List is read as JSON array text and parsed with fastjson. A missing rData
                // or List throws JSONException, which is caught below, and no markers are added.
                String string1 = jsonObject.getJSONObject("rData").getString("List");
                List<GpsEntity> gpsEntities = JSON.parseArray(string1, GpsEntity.class);
                if (gpsEntities != null) {
                    for (GpsEntity gpsEntity : gpsEntities) {

                        LatLng point = new LatLng(gpsEntity.getLat(), gpsEntity.getLng());

                        // 构建Marker图标
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.tf_zx);
                        // 构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(point)
                                .icon(bitmap).extraInfo(null).zIndex(0).period(10);

                        // Returned overlays are not stored, so these markers stay on the map for
                        // the life of the view.
                        mBaiduMap.addOverlay(option);

                    }
                }

            } catch (OutOfMemoryError e) {
                // Markers added before an error stay on the map. Failures are only printed.
                e.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        // Failed requests are ignored, so no markers and no message appear.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * 查询指定坐标在当前半径范围内的人数
     */
    private void RequestAdressNumber(double latitude, double longitude) {
        // Sends the circle centre and radius as form strings. Example: radius 200 is sent as
        // "200.0" because it is a double concatenated to "". The reply's rData.Count is written
        // into gps_led_number.
        Map<String, String> params = new HashMap<>();
        params.put("Lat", "" + latitude);
        params.put("Lng", "" + longitude);
        params.put("MapType", "0");
        params.put("MapType", "0");
        params.put("Radius", "" + radius);
        params.put("Token", "");

        // The language header comes from Config.language, while the base URL and path match the
        // map-load request.
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(Config.URL + "Led/GetNearUsers").params(params)
                .build().execute(new StringCallback() {
            // Errors are ignored, so the label keeps its previous text.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject replyJson = new JSONObject(response);
                    // rData is read as text and parsed again. If it is missing, optString returns
                    // "", the constructor throws JSONException, and the label stays unchanged.
                    JSONObject jsonObject = new JSONObject(replyJson.optString("rData"));
                    // Each reply overwrites the label with the radius, then the Count string,
                    // between the localized fragments.
                    gps_led_number.setText(getString(R.string.str_radius) + radius + getString(R.string.km_person) + jsonObject.getString("Count") + getString(R.string.str_person));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //注销
    @Override
    protected void onDestroy() {
        // Releases the POI search, the location listener and client, the request queue and the map
        // view.
        super.onDestroy();
        mPoiSearch.destroy();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        queue.stop();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重写 onResume() in order to ensure that call onResume() on MapView
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView of the lifecycle of must rewrite method call
        mapView.onPause();
    }

    /**
     * 实现定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Sets up the whole screen from one fix: records the location and city, chooses the
        // centre, fills poiInfoBean, draws the circle, adds the centre marker and zooms the map.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.tf_dqwz);

        this.location = location;
        // Stopping here means the 1000 ms scan span from initLocation does not bring more
        // callbacks, which would each add another marker.
        mLocationClient.stop(); //停止定位服务
        mCity = this.location.getCity();

        //有传入坐标时使用传入坐标，否则使用定位坐标
        LatLng latLng;
        // Example: lat 22.5 passed in centres on the given point, while an absent extra (0.0)
        // centres on the fix. A passed latitude of exactly 0 also counts as absent.
        if (LATITUDE != 0) {
            latLng = new LatLng(LATITUDE, LONGITUDE);
        } else {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

        LATLNG_RADIUS = latLng;
        // poiInfoBean takes the device fix's city, address and coordinates, even when the marker
        // uses passed coordinates.
        setDefaultAdress(this.location);
        setRadius();

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap).zIndex(0).period(10);

        // centMark keeps this marker so later picks and taps can move it instead of adding new
        // ones.
        centMark = (Marker) mBaiduMap.addOverlay(option);

        // Zoom level 15 centred on the chosen point.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(15)
                .build();
        try {
            if (mBaiduMap != null && MapStatusUpdateFactory.newMapStatus(mMapStatus) != null) {
                // 地图状态改变相关接口（动画效果）
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }
        } catch (NullPointerException e) {
            // Logs the exception together with the status and the rebuilt update for diagnosis.
            Logger.e(e.toString()+mMapStatus+"@@@"+MapStatusUpdateFactory.newMapStatus(mMapStatus));
        }

    }


    /**
     * 画出当前位置的圆
     */
    private void setRadius() {
        // Removes the previous circle so only one is shown, draws a new one at LATLNG_RADIUS, then
        // asks for the user count. An IllegalArgumentException shows a toast and skips the count
        // request.
        try {
            if (circleOverlay != null) {
                circleOverlay.remove();
            }
            // Colours are ARGB: a half-transparent fill and a 1 px stroke.
            circleOptions = new
                    CircleOptions().center(LATLNG_RADIUS).radius((int) radius)
                    .fillColor(0x80F672AC).stroke(new
                            Stroke(1, 0x50124B93));
            circleOverlay = mBaiduMap.addOverlay(circleOptions);

            RequestAdressNumber(LATLNG_RADIUS.latitude, LATLNG_RADIUS.longitude);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, getString(R.string.str_error_location), Toast.LENGTH_SHORT).show();
        }
    }

    //设置默认地址
    private void setDefaultAdress(BDLocation location) {
        // Both branches leave a fresh bean, so no field from an earlier choice survives.
        isEdit = false;
        if (poiInfoBean == null) {
            poiInfoBean = new PoiInfoBean();
        } else {
            poiInfoBean = null;
            poiInfoBean = new PoiInfoBean();
        }
        poiInfoBean.setCity(location.getCity());
        poiInfoBean.setArea(location.getAddrStr());
        poiInfoBean.setLat(location.getLatitude());
        poiInfoBean.setLng(location.getLongitude());
    }

    /**
     * 开始定位
     */
    private void initLocation(LocationClient mLocationClient) {
        // bd09ll coordinates match the map's own, and the address flag makes getCity and
        // getAddrStr available to onReceiveLocation.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //high
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true); //设置是否需要地址描述
        option.setOpenGps(true);

        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true); //设置是否需要POI结果
        option.setIgnoreKillProcess(false);

        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Searches up to 10 POIs on page 1 in mCity. Example: "" only clears mPoiList, leaving the
     * adapter unchanged. A non-empty key before the first fix does nothing.
     */
    public void scan(String geocodeKey) {
        if (geocodeKey.length() > 0) {
            if (TextUtils.isEmpty(mCity)) {
                return;
            }
            if (mPoiSearch != null) {
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity).keyword(geocodeKey.toString()).pageNum(1).pageCapacity(10));
            }
        } else {
            mPoiList.clear();
        }
    }

    //poi 检索的监听者
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        //获取POI检索结果，包括检索周边检索、区域检索的结果。当POI检索结束后，回调此方法
        public void onGetPoiResult(PoiResult result) {
            // A null result or not-found shows a toast and stops, so neither list nor adapter
            // changes.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(GpsLedMainActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                return;
            }

            // On success, mPoiList mirrors the results and each entry's address, name and city is
            // logged.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {//检索成功
                List<PoiInfo> mAllAddr = result.getAllPoi();
                if (mAllAddr != null) {
                    mPoiList.clear();
                    mPoiList.addAll(mAllAddr);
                    for (PoiInfo info : mAllAddr) {
                        Log.i("Tag", "==========================");
                        Log.i("Tag", info.address);
                        Log.i("Tag", info.name);
                        Log.i("Tag", info.city);
                        Log.i("Tag", "==========================");
                    }
                }
            }

            // allPoi_list is created once and then cleared and refilled. It is passed to the
            // adapter only when not empty.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (allPoi_list == null) {
                    allPoi_list = new ArrayList<PoiInfo>();
                } else {
                    allPoi_list.clear();
                }
                // After this refill, a POSITION from an earlier pick may point at another entry,
                // or past the end.
                allPoi_list.addAll(result.getAllPoi());

                if (allPoi_list != null && !allPoi_list.isEmpty()) {
                    adapter.addAll(allPoi_list);
                }
            }

            if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
                return;
            }

            // Logs the whole result, plus its address list when it has one.
            Log.i("TAG", "搜索结果=" + result.toString());

            if (result.isHasAddrInfo()) {
                Log.i("TAG", "搜索结果=" + result.getAllAddr().toString());
            }

        }

        // Detail and indoor results are only logged.
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.i("TAG", "搜索结果111=" + result.toString());
        }

        public void onGetPoiIndoorResult(PoiIndoorResult result) {
            Log.i("TAG", "搜索结果22=" + result.getmArrayPoiInfo().toString());
        }
    };

    public void show(PoiInfo info) {
        LatLng ll = new LatLng(info.location.latitude, info.location.longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onClick(View view) {
        // The delete button, the back image and the confirm text are told apart by view id.
        int id = view.getId();
        if (id == R.id.but_del_search_text) {
            // setText("") fires afterTextChanged, which drops isEdit, shows the list and clears
            // mPoiList. The next lines then hide the list and the keyboard.
            editText.setText("");
            editText.setFocusable(true);
            mSearchListView.setVisibility(View.GONE);

            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else if (id == R.id.backImageView) {
            finish();
        } else if (id == R.id.right_tv) {
            // A list pick returns the picked POI's name, city and location. Otherwise poiInfoBean
            // supplies them.
            if (isEdit) {
                // When POSITION is out of range, nothing is returned and the activity stays open.
                if (allPoi_list.size() > POSITION) {

                    String address = allPoi_list.get(POSITION).name;
                    double longitude = allPoi_list.get(POSITION).location.longitude;
                    double latitude = allPoi_list.get(POSITION).location.latitude;
                    String city = allPoi_list.get(POSITION).city;

                    Log.d(TAG, "地址=" + address + "经度=" + longitude + "纬度=" + latitude);

                    Intent intent = new Intent();
                    intent.putExtra("Radius", radius);
                    intent.putExtra("Area", address);
                    intent.putExtra("city", city);
                    intent.putExtra("Longitude", longitude);
                    intent.putExtra("Latitude", latitude);
                    // Result code 1132 carries the extras Radius, Area, city, Longitude and
                    // Latitude.
                    setResult(1132, intent);
                    finish();
                }
            } else {
                // poiInfoBean is null after a previous confirm has cleared it, and then the tap is
                // ignored.
                if (poiInfoBean == null) {
                    return;
                }

                String address = "";
                if (!TextUtils.isEmpty(poiInfoBean.getArea())) {
                    address = poiInfoBean.getArea();
                }
                String city = "";
                if (!TextUtils.isEmpty(poiInfoBean.getCity())) {
                    city = poiInfoBean.getCity();
                }
                // Missing text defaults to "", and missing coordinates default to 0.
                double longitude = 0;
                if (poiInfoBean.getLng() != null) {
                    longitude = poiInfoBean.getLng();
                }
                double latitude = 0;
                if (poiInfoBean.getLat() != null) {
                    latitude = poiInfoBean.getLat();
                }

                Intent intent = new Intent();
                intent.putExtra("Radius", radius);
                intent.putExtra("Area", address);
                intent.putExtra("city", city);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Latitude", latitude);
                setResult(1132, intent);
                // Cleared so that a second confirm before the activity ends returns nothing.
                this.poiInfoBean = null;
                finish();
            }
        }
    }

    /**
     * Creates a new GeoCoder for each tap and swaps in an empty poiInfoBean at once. The
     * asynchronous reverse-geocode callback fills it later, so a confirm before the reply uses the
     * defaults from onClick.
     */
    private void initDevInCity(final double longitude, final double latitude) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        final double longitude_v = longitude;
        final double latitude_v = latitude;
        isEdit = false;
        if (poiInfoBean == null) {
            poiInfoBean = new PoiInfoBean();
        } else {
            poiInfoBean = null;
            poiInfoBean = new PoiInfoBean();
        }
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // With no result or no address detail, placeholder strings are stored together
                // with the tapped coordinates.
                if (result == null || result.getAddressDetail() == null || poiInfoBean == null) {
                    if (poiInfoBean != null) {
                        poiInfoBean.setCity(getString(R.string.no_adress_info));
                        poiInfoBean.setArea(getString(R.string.no_adress));
                        poiInfoBean.setLat(latitude_v);
                        poiInfoBean.setLng(longitude_v);
                    }
                } else {
                    // City comes from the address detail and area from the full address. The
                    // coordinates stay the tapped ones, not the geocoder's.
                    poiInfoBean.setCity(result.getAddressDetail().city);
                    poiInfoBean.setArea(result.getAddress());
                    poiInfoBean.setLat(latitude_v);
                    poiInfoBean.setLng(longitude_v);
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // LatLng takes latitude first, while this method receives longitude first.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }


}

/*
 * Manages a tracked device's circular geofences on a Baidu map. It loads the device's fence list
 * from the server, draws the selected fence as two circle overlays, and lets the user add, edit,
 * delete or switch a fence on or off. Every change is applied to the in-memory list mapList first,
 * and saveFence then posts the whole list. Server replies come back through processMessage under
 * the request code given to HttpUtils, where the list, grid and map are updated or rolled back.
 * Shared fields carry state between steps: isEdit (pending operation), isTrue (map-tap picking),
 * clickPosition (selected entry), lat and radius (centre and size being drawn).
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.VerticalImageSpan;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.FenceListViewAdapter;
import selvetor.sz.mainfun.adapter.MapSearchListItemAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;
import selvetor.sz.mainfun.view.ToastCommon;

/**
 * Implements the geocoder, POI and suggestion listener interfaces itself, so mSearch, mPoiSearch
 * and mSuggestionSearch deliver their results to the callback methods near the end of the class.
 * TitleBarView.SureClick supplies click(View), which posts the list.
 */
public class FenceActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, TitleBarView.SureClick, OnGetSuggestionResultListener {
    private static final String TAG = "FenceActivity";
    /**
     * Public and static, so its value is not tied to one instance. onBackPressed asks for
     * confirmation while it is true, and saveFence resets it to false before posting.
     */
    public static boolean dataChanged = false;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private ImageButton ib_add;
    private ImageButton ib_sub;
    /**
     * Centre of the fence being drawn or edited. It is set by a grid selection, a map or POI tap,
     * a loaded fence list or the device's last position. Saves read it for the latitude and
     * longitude of new or edited entries.
     */
    private LatLng lat;
    /**
     * Last phone fix stored by MyLocationListener. While it is non-null, reStartLocation reshows
     * it instead of starting a new location request. onPause clears it.
     */
    private LatLng lat_phone = null;
    /**
     * Radius used for drawing and saving. It starts at 100 and becomes 500 when the add dialog's
     * map-pick link is tapped. Otherwise it comes from the selected entry or from the value typed
     * into a dialog.
     */
    private int radius = 100;
    private TextView fence_de_tv;
    private LinearLayout fence_de_ll;
    private TextView fence_ed_tv;
    private LinearLayout fence_ed_ll, fence_cancel_ll;
    private TextView fence_cancel_tv;
    private LinearLayout fence_hs;
    private TitleBarView titleBar;
    private Overlay myOverlay1;            //地图覆盖物 外环圈
    private Overlay myOverlay2;            //地图覆盖物 小红点
    private String BatteryStr;
    private String fanshiStr;
    private String timeStr;
    private String addressStr;
    private String babyName;
    private String Name = "";
    /**
     * One string map per fence, in grid order, with keys name, tsn, latitude, longitude, raudis,
     * ID, enabled and IsOpen. The grid adapter is built over this list. saveFence sends all of it,
     * so adds and edits are applied here before the request goes out.
     */
    private ArrayList<HashMap<String, String>> mapList = new ArrayList<>();
    private Context mContext;
    private MyDialog networkDialog;
    private MyAlertDialog dialogNew;
    private BitmapDescriptor bitmap;
    private InfoWindow mInfoWindow;
    private View fence_view_line;
    private LinearLayout fence_menu;
    private TextView fence_scroll_tv_tip;
    private DisplayMetrics displayMetrics;
    private GridView Gv;
    private FenceListViewAdapter adapter;
    private TextView fence_kaiguan_tv;
    private LinearLayout fence_kaiguan_ll;
    /**
     * Target switch state, "true" or "false", of the pending on/off request. The 4002 reply reads
     * it to set the label and the entry, then empties it.
     */
    private String IsOpen;
    /**
     * Device number from the launching Intent's "Tsn" extra. It is sent with the list, save and
     * switch requests.
     */
    private String tsn = "";
    /**
     * Address text from the last successful reverse geocode, shown in the fence dialogs. The add
     * dialog refuses to save while it is empty, and the Add button empties it first so an older
     * address cannot satisfy that check.
     */
    private String dialog_latitude_tv = "";
    private int screenWidth;
    /**
     * Lets the pre-draw listener in showLocation fix a title's height only once. Nothing sets it
     * back to true, so only the first info window in this activity gets that fix.
     */
    private boolean isOnce = true;
    /**
     * Set to 0 when a fence list loads; otherwise it is only written to the log by locate.
     */
    private int number = 1;
    public int itemWidth;
    /**
     * Index in mapList of the fence the menu acts on. Grid taps set it, and a successful add moves
     * it to the last entry. A delete handled in the 3006 reply leaves it at -1.
     */
    public int clickPosition = 0;
    /**
     * While true, map and POI taps choose the fence centre. The map-pick links in the dialogs set
     * it, and a successful save clears it.
     */
    private Boolean isTrue = false;
    private TextView right_tv;
    /**
     * Pending operation, read by the dialogs and by processMessage: 0 means add, 1 edit and 2
     * delete. It is -1 after the menu's cancel button or a delete reply.
     */
    private int isEdit = -1;
    private ImageView activity_fence_tip_iv;
    private MyAlertDialog dialog;
    /**
     * From the Intent's "Sex" extra, defaulting to 1. locate uses the girl icon for the device
     * marker only when it equals 2.
     */
    private int Sex;
    /**
     * The single position marker. locate removes the previous marker before adding a new one, and
     * showLocation anchors its info window to it.
     */
    private Marker marker;
    /**
     * City from the latest reverse geocode started by initDevInCity. The POI search in the search
     * box is limited to this city.
     */
    private String mDeviceCity;
    private EditText mSearchET;// 输入地点
    private ListView mSearchListView;// 显示联想地点
    private SuggestionSearch mSuggestionSearch = null;
    private PoiSearch mPoiSearch;
    /**
     * Sent as maptype with the list, save and last-position requests; it keeps the value "0".
     */
    private String maptype = "0";
    private String strTitle = "";
    /**
     * Label plus address of the last phone fix. It is reused as the info window text when
     * reStartLocation reshows the cached fix.
     */
    private String phoneAdress = "";
    private AutoCompleteTextView keyWorldsView = null;

    private int load_Index = 0;

    private ToastCommon toastCommon;
    private LinearLayout ll_soufang;
    /**
     * Which position the two location buttons last asked for. locate reads isLocaDevice to choose
     * between the device icon and the phone icon.
     */
    private boolean isLocaPhone = true;
    private boolean isLocaDevice = true;


    //百度定位相关
    public LocationClient mLocationClient = null;
    /**
     * Registered with each LocationClient that reStartLocation creates, and unregistered from the
     * current client in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Counts how often reStartLocation reshowed the cached phone fix. After 18 reuses the cache is
     * dropped, so the next press requests a new fix.
     */
    private int mPhone_Location_count = 0;

    /**
     * BDLocationListener实现类
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Receives phone fixes. It caches the coordinates on every fix. Only when the fix carries
         * an address does it stop the client and center the map at zoom 16 with the phone marker
         * and an address window. Any exception in the callback is caught and ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // Cached before the address check, so reStartLocation can reuse the coordinates
                // even when a fix arrived without an address.
                lat_phone = new LatLng(location.getLatitude(), location.getLongitude());
                String str1 = location.getAddrStr();
                Log.i(TAG, "onReceiveLocation() " + str1);

                if (!TextUtils.isEmpty(str1)) {
                    phoneAdress = FenceActivity.this.getResources().getString(R.string.phone_location_info_text) + " : " + str1;
                    // The client is stopped before locate so no further fixes arrive while the map
                    // moves to this one.
                    mLocationClient.stop();
                    locate(location.getLongitude(), location.getLatitude(), 16, phoneAdress);
                }

            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onBackPressed() {
        if (dataChanged) {
            dialog = new MyAlertDialog(this).multyButtonDialog().setMsg(getResources().getString(R.string.whether_give_up_this_change)).setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Calls the superclass directly. Calling onBackPressed here would reach this
                    // override and open the same dialog again while dataChanged is still true.
                    FenceActivity.super.onBackPressed();
                }
            }).setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before the content view is set, because Android refuses
        // window features requested after that; super.onCreate is called only afterwards.
        setContentView(R.layout.activity_fence);
        super.onCreate(savedInstanceState);


        // The screen metrics feed screenWidth, which sets the info window text width, and
        // getGridViewColunm, which sizes grid cells as a quarter of this width.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // 经常需要用到的参数获取
        screenWidth = displayMetrics.widthPixels;
        mMapView = findViewById(R.id.fence_baidumv);
        mContext = this;
        mDeviceCity = "";
        // The scale bar is shown, but the built-in zoom controls are hidden because ib_add and
        // ib_sub zoom the map through onClick.
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Each search client reports to this activity. mSearch's reverse geocode results fill
        // dialog_latitude_tv, and mPoiSearch's results fill the search list.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        ib_add = findViewById(R.id.ib_add);
        // Both zoom buttons go to onClick, which applies a single zoom-in or zoom-out step.
        ib_add.setOnClickListener(this);
        ib_sub = findViewById(R.id.ib_sub);
        ib_sub.setOnClickListener(this);
        ll_soufang = findViewById(R.id.ll_soufang);

        // Tsn and Sex come from the launching Intent. getLastPosition later reads the Tsn extra
        // again from the same Intent.
        Intent i = getIntent();
        tsn = i.getExtras().getString("Tsn");//设备编号
        Sex = i.getIntExtra("Sex", 1);
        titleBar = findViewById(R.id.titlebar);
        // Registers this activity as the title bar's confirm callback, which is click(View).
        titleBar.setSureClick(this);
        right_tv = findViewById(R.id.right_tv);
        // dialogNew asks the user to confirm a tapped coordinate, and networkDialog shows progress
        // while a save or delete request runs.
        dialogNew = new MyAlertDialog(this, R.style.AlertDialogStyle);
        networkDialog = new MyDialog(mContext, R.style.add_dialog);
        // 设置弹出框居中偏上
        Window window = dialogNew.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Keeps dialogNew centered but shifted by -50 dp, converted to pixels for the window's y
        // position.
        params.y = DensityUtils.dp2px(mContext, -50);
        window.setAttributes(params);

        toastCommon = ToastCommon.createToastConfig();

        activity_fence_tip_iv = (ImageView) findViewById(R.id.activity_fence_tip_iv);
        if (!Config.languageIsChinese) {//如果不是中文，更换英文底图
            activity_fence_tip_iv.setBackgroundResource(R.drawable.anwl_ts_en);
        }
        // First-run hint. The stored flag defaults to true and is set to false right away, so the
        // hint image shows only while the flag was still true; tapping it hides it through
        // onClick.
        if (AppSettings.getPrefString(FenceActivity.this, "FENCE_ISFIRST", true)) {
            /* 如果是第一次进来*/
            activity_fence_tip_iv.setVisibility(View.VISIBLE);
            AppSettings.setPrefString(FenceActivity.this, "FENCE_ISFIRST", false);
            activity_fence_tip_iv.setOnClickListener(this);
        } else {
            activity_fence_tip_iv.setVisibility(View.GONE);
        }
        // The title bar's right text becomes the Add button, handled under R.id.right_tv in
        // onClick.
        right_tv.setText(getResources().getString(R.string.add));
        right_tv.setOnClickListener(this);
        if (mapList.size() > 4) {
            fence_scroll_tv_tip.setVisibility(View.VISIBLE);
        }
        Gv = findViewById(R.id.fence_gv);
        // The grid adapter is built over mapList. processMessage refreshes it after the list
        // changes.
        adapter = new FenceListViewAdapter(this, mapList);
        Gv.setAdapter(adapter);
        fence_hs = findViewById(R.id.fence_hs_layout);
        // Only when no network is connected does the screen first center on the phone. The list
        // request below is sent in either case.
        if (!NetworkUtils.isNetworkConnected(this)) {
            reStartLocation();//无网络时定位手机在地图中心
        }

        // The reply arrives as case 3007 in processMessage. That case fills mapList and draws a
        // fence, or falls back to the device's last position when there are none.
        getRail();

        //地图点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                if (isTrue) {
                    lat = latLng;
                    // The circles are drawn at once so the user sees the chosen point before
                    // confirming it.
                    drawFencing(latLng, radius);
                    // The reverse geocode is asynchronous: onGetReverseGeoCodeResult stores the
                    // address in dialog_latitude_tv. The fence dialog reads that field only when
                    // the user confirms, so it shows whichever result has arrived by then.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat.latitude, lat.longitude)));
                    dialogNew.multyGpsButtonDialog().setMsg(getResources().getString(R.string
                            .the_fence_coordinate_has_been_selected)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNew.dismiss();
                            // Add branch: opens an empty dialog. Saving appends a new entry with
                            // ID "0" and IsOpen "false".
                            if (isEdit == 0) {
                                dialog.FenceEditTextDialog("", "", dialog_latitude_tv).ontv1Linener( new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The map-pick link keeps pick mode on and clears the
                                        // drawn fence, so the next tap draws it from scratch.
                                        isTrue = true;
                                        if (myOverlay1 != null) {
                                            myOverlay1.remove();
                                        }
                                        if (myOverlay2 != null) {
                                            myOverlay2.remove();
                                        }
                                        toastCommon.ToastShow(mContext, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The positive button's tag is read as "name,radius", with
                                        // the literal text "null" standing for an empty field. It
                                        // is split at the last comma, so a name may hold commas.
                                        String split = v.getTag().toString();
                                        String[] split1 = split.split(",(?=[^,]*$)");
                                        String Name = split1[0];
                                        String radius1 = split1[1];
                                        if (Name.equals("null")) {
                                            Toast.makeText(mContext, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (radius1.equals("null")) {
                                            Toast.makeText(mContext, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // The radius must be an int from 50 to 5000 inclusive.
                                            // For example, "500" passes, while "20", "6000" or
                                            // "abc" (parsed as -1) show the error and return
                                            // without changing the list.
                                            radius = parseRadius(radius1);
                                            if (radius < 50 || radius > 5000) {
                                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // Without a connection, nothing is added or sent.
                                            if (NetworkUtils.isNetworkConnected(FenceActivity.this)) {
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                hashMap.put("name", Name);
                                                hashMap.put("tsn", "");
                                                hashMap.put("latitude", lat.latitude + "");
                                                hashMap.put("longitude", lat.longitude + "");
                                                hashMap.put("raudis", radius + "");
                                                hashMap.put("ID", "0");
                                                hashMap.put("enabled", "0");
                                                hashMap.put("IsOpen", "false");

                                                // The entry is appended before saving because
                                                // saveFence posts the whole list. If the server
                                                // rejects the save, the 3006 reply removes this last
                                                // entry again.
                                                mapList.add(mapList.size(), hashMap);
                                                saveFence();
                                            }
                                        }
                                    }


                                }).setNegativeButton(new View.OnClickListener() {
                                    // Dismissing the dialog also removes the circles drawn by the
                                    // tap, so no unsaved fence stays on the map.
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (myOverlay1 != null) {
                                            myOverlay1.remove();
                                        }
                                        if (myOverlay2 != null) {
                                            myOverlay2.remove();
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                // Edit branch: prefills the selected entry's name and the current
                                // radius. Saving rewrites that entry in place, keeping its ID and
                                // IsOpen value, and sets enabled to "0".
                                dialog.FenceEditTextDialog(mapList.get(clickPosition).get ("name"),String.valueOf(radius),dialog_latitude_tv).ontv1Linener( new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isTrue = true;
                                        toastCommon.ToastShow(FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the tapped point captured by this listener, so the
                                        // saved centre is the tap that opened the dialog, even if
                                        // lat changed in between.
                                        lat = latLng;

                                        String split = v.getTag().toString();
                                        String[] split1 = split.split(",(?=[^,]*$)");
                                        String Name = split1[0];
                                        String radius1 = split1[1];
                                        if (Name.equals("null")) {
                                            Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (radius1.equals("null")) {
                                            Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            radius = parseRadius(radius1);
                                            if (radius < 50 || radius > 5000) {
                                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            if (NetworkUtils.isNetworkConnected(FenceActivity.this)) {
                                                HashMap<String, String> hashMap = mapList.get(clickPosition);
                                                hashMap.put("name", Name);
                                                hashMap.put("tsn", "");
                                                hashMap.put("latitude", lat.latitude + "");
                                                hashMap.put("longitude", lat.longitude + "");
                                                hashMap.put("raudis", radius + "");
                                                hashMap.put("ID", hashMap.get("ID"));
                                                hashMap.put("enabled", "0");
                                                hashMap.put("IsOpen", hashMap.get("IsOpen") + "");


                                                // set stores the same map object back at
                                                // clickPosition. The list is then posted whole.
                                                mapList.set(clickPosition, hashMap);
                                                saveFence();
                                            }
                                        }
                                    }


                                }).setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNew.dismiss();
                            if (myOverlay1 != null) {
                                myOverlay1.remove();
                            }
                            if (myOverlay2 != null) {
                                myOverlay2.remove();
                            }
                        }
                    });

                    dialogNew.show();
                }

            }


            @Override
            public boolean onMapPoiClick(final MapPoi mapPoi) {
                if (isTrue) {
                    lat = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat.latitude, lat.longitude)));
                    drawFencing(lat, radius);
                    dialogNew.multyGpsButtonDialog().setMsg(getResources().getString(R.string.the_fence_coordinate_has_been_selected)).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNew.dismiss();
                            if (isEdit == 0) {
                                dialog.FenceEditTextDialog("", "", dialog_latitude_tv).ontv1Linener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isTrue = true;
                                        if (myOverlay1 != null) {
                                            myOverlay1.remove();
                                        }
                                        if (myOverlay2 != null) {
                                            myOverlay2.remove();
                                        }
                                        toastCommon.ToastShow(mContext, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String split = v.getTag().toString();
                                        String[] split1 = split.split(",(?=[^,]*$)");
                                        String Name = split1[0];
                                        String radius1 = split1[1];
                                        if (Name.equals("null")) {
                                            Toast.makeText(mContext, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (radius1.equals("null")) {
                                            Toast.makeText(mContext, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            radius = parseRadius(radius1);
                                            if (radius < 50 || radius > 5000) {
                                                Toast.makeText(mContext, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            if (NetworkUtils.isNetworkConnected(FenceActivity.this)) {
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                hashMap.put("name", Name);
                                                hashMap.put("tsn", "");
                                                hashMap.put("latitude", lat.latitude + "");
                                                hashMap.put("longitude", lat.longitude + "");
                                                hashMap.put("raudis", radius + "");
                                                hashMap.put("ID", "0");
                                                hashMap.put("enabled", "0");
                                                hashMap.put("IsOpen", "false");

                                                mapList.add(mapList.size(), hashMap);
                                                saveFence();
                                            }
                                        }
                                    }


                                }).setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (myOverlay1 != null) {
                                            myOverlay1.remove();
                                        }
                                        if (myOverlay2 != null) {
                                            myOverlay2.remove();
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                // The edit branch here prefills from the Name field, which the
                                // Edit button fills, instead of reading the entry at clickPosition
                                // as the plain-tap branch does.
                                dialog.FenceEditTextDialog(Name,String.valueOf(radius),dialog_latitude_tv).ontv1Linener( new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isTrue = true;
                                        toastCommon.ToastShow(FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String split = v.getTag().toString();
                                        String[] split1 = split.split(",(?=[^,]*$)");
                                        String Name = split1[0];
                                        String radius1 = split1[1];
                                        if (Name.equals("null")) {
                                            Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (radius1.equals("null")) {
                                            Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            radius = parseRadius(radius1);
                                            if (radius < 50 || radius > 5000) {
                                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            if (NetworkUtils.isNetworkConnected(FenceActivity.this)) {
                                                HashMap<String, String> hashMap = mapList.get(clickPosition);
                                                hashMap.put("name", Name);
                                                hashMap.put("tsn", "");
                                                hashMap.put("latitude", lat.latitude + "");
                                                hashMap.put("longitude", lat.longitude + "");
                                                hashMap.put("raudis", radius + "");
                                                hashMap.put("ID", hashMap.get("ID"));
                                                hashMap.put("enabled", "0");
                                                hashMap.put("IsOpen", hashMap.get("IsOpen") + "");


                                                // As in the other edit paths, the selected entry
                                                // changes in place before the whole list is posted.
                                                mapList.set(clickPosition, hashMap);
                                                saveFence();
                                            }
                                        }
                                    }


                                }).setNegativeButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNew.dismiss();
                            if (myOverlay1 != null) {
                                myOverlay1.remove();
                            }
                            if (myOverlay2 != null) {
                                myOverlay2.remove();
                            }
                        }
                    });

                    dialogNew.show();
                }

                return false;
            }

        });


        // Selecting a fence hides ll_soufang, refreshes the grid and makes the tapped entry
        // current. It then redraws that fence from its stored strings, shows the action menu and
        // sets the on/off label from the entry's IsOpen value.
        Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint ("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* 选择一个围栏*/
                ll_soufang.setVisibility(View.GONE);
                refreshListView();
                // Set after refreshListView so the refresh runs with the list unchanged, before
                // the menu buttons start acting on the new index.
                clickPosition = position;

                // The old circles are removed only when both exist. drawFencing below checks the
                // same condition again.
                if (myOverlay1 != null && myOverlay2 != null) {
                    myOverlay1.remove();
                    myOverlay2.remove();
                }

                HashMap<String, String> map = mapList.get(clickPosition);
                // Parsed from the strings written by the 3007 reply or by a dialog save.
                double latitude = Double.parseDouble(map.get("latitude"));
                double longitude = Double.parseDouble(map.get("longitude"));
                lat = new LatLng(latitude, longitude);
                // Also copied into the radius field, so a later Edit press or map tap starts from
                // this fence's radius.
                radius = Integer.valueOf(map.get("raudis"));
                drawFencing(lat, Integer.valueOf(map.get("raudis")));
                fence_menu.setVisibility(View.VISIBLE);
                fence_view_line.setVisibility(View.VISIBLE);
                fence_scroll_tv_tip.setBackgroundResource(android.R.color.transparent);
                // Reverse geocoding the selected centre refreshes dialog_latitude_tv, which the
                // Edit dialog then shows.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(lat));
                fence_kaiguan_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                //关闭围栏
                if ("false".equals(map.get("IsOpen"))) {
                    fence_kaiguan_tv.setText(getResources().getString(R.string.fence_guanbi));
                }
                //开启围栏
                else if ("true".equals(map.get("IsOpen"))) {
                    fence_kaiguan_tv.setText(getResources().getString(R.string.fence_kaiqi));
                }
                // Resets the edit, delete and cancel buttons to their normal look so no earlier
                // choice appears pressed for the new selection.
                fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_cancel_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
            }
        });
        // Replaced with a fresh MyAlertDialog. The listeners above read this field only when they
        // run, so they use this instance or a later one, such as the one the Add button creates.
        dialog = new MyAlertDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the map view; onPause and onDestroy forward their lifecycle steps the
        // same way.
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

        // Dropping the cached phone fix means the first phone-location press after returning
        // requests a new fix.
        lat_phone = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Unregisters the listener from the current client so it gets no further fixes once the
        // activity is gone.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
    }

    /**
     * Requests the device's fence list with the device number, the stored phone number and
     * maptype. For example, tsn "T1" and phone "555" give
     * "Position/getRail?tsn=T1&phone=555&maptype=0". The reply is case 3007.
     */
    private void getRail() {
        StringBuilder sb = new StringBuilder();
        sb.append("Position/getRail?");
        sb.append("tsn=");
        sb.append(tsn);
        sb.append("&phone=");
        sb.append(AppSettings.getPrefString(this, "PhoneNum", ""));
        sb.append("&maptype=");
        sb.append(maptype);
        HttpUtils.httpGet(sb.toString(), 3007);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_fence_tip_iv:
                activity_fence_tip_iv.setVisibility(View.GONE);
                break;
            case R.id.but_del_search_text:
                mSearchET.setText("");
                // Clearing the text runs onTextChanged with an empty string, which hides and
                // empties the result list.
                mSearchET.setFocusable(true);
                break;
            case R.id.ib_add:
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.ib_sub:
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                break;

            // Phone button: marks the phone as the target so locate uses the phone icon, then
            // requests a fix or reshows the cached one.
            case R.id.but_local_phone_location:
                ll_soufang.setVisibility(View.GONE);
                isLocaPhone = true;
                isLocaDevice = false;
                reStartLocation();
                break;

            // Device button: asks the server for the device's last position. The 3009 reply
            // centers the map there with the device icon.
            case R.id.but_devices_location:
                ll_soufang.setVisibility(View.GONE);
                isLocaDevice = true;
                isLocaPhone = false;
                getLastPosition();
                break;

            case R.id.right_tv:
                // In rehearsal mode (Config.isRehearsal), the Add, Edit, Delete and on/off
                // controls only show a notice.
                if (Config.isRehearsal) {
                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    ll_soufang.setVisibility(View.GONE);
                    /* 增加一个围栏*/

                    if (mapList.size() >= 20) {
                        dialog.SingeButtonDialog().setMsg(getResources().getString(R.string.fence_number_already_reach_the_upper_limit)).setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        dialog.show();
                        return;
                    }
                    // Closes the soft keyboard, for example one left open by the search box,
                    // before the fence dialog opens.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }
                    // Marks the flow as an add. The map listeners and the 3006 reply read this
                    // value.
                    isEdit = 0;
                    // Clears the address so the add dialog's coordinate check passes only after a
                    // new point has been tapped and geocoded.
                    if (!dialog_latitude_tv.equals("")) {
                        dialog_latitude_tv = "";
                    }
                    //增加围栏
                    dialog = new MyAlertDialog(this).FenceEditTextDialog("", "", dialog_latitude_tv).setTitleTip(getResources().getString(R.string.alertdialog_tip_fence)).ontv1Linener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isTrue = true;
                            if (myOverlay1 != null) {
                                myOverlay1.remove();
                            }
                            if (myOverlay2 != null) {
                                myOverlay2.remove();
                            }
                            // A new fence starts picking with radius 500, whatever radius the
                            // previously selected fence had.
                            if (radius != 500) {
                                radius = 500;
                            }

                            toastCommon.ToastShow(FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                            dialog.dismiss();
                        }
                    }).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String split = v.getTag().toString();
                            String[] split1 = split.split(",(?=[^,]*$)");
                            String Name = split1[0];
                            String radius1 = split1[1];
                            // An empty address means no point has been picked and geocoded since
                            // Add was pressed, because the Add button emptied the field.
                            if (dialog_latitude_tv.equals("")) {
                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_coordinate_cannot_be_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Name.equals("null")) {
                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (radius1.equals("null")) {
                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                radius = parseRadius(radius1);
                                if (radius < 50 || radius > 5000) {
                                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (NetworkUtils.isNetworkConnected(FenceActivity.this)) {
                                    // Redraws at lat, the centre picked on the map, with the
                                    // entered radius, then appends the entry and saves.
                                    drawFencing(lat, radius);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("name", Name);
                                    hashMap.put("tsn", "");
                                    hashMap.put("latitude", lat.latitude + "");
                                    hashMap.put("longitude", lat.longitude + "");
                                    hashMap.put("raudis", radius + "");
                                    hashMap.put("ID", "0");
                                    hashMap.put("enabled", "0");
                                    hashMap.put("IsOpen", "false");
                                    mapList.add(mapList.size(), hashMap);
                                    saveFence();
                                }

                            }
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }


                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        fence_menu = findViewById(R.id.fence_menu);
        fence_view_line = findViewById(R.id.fence_view_line);
        fence_scroll_tv_tip = findViewById(R.id.fence_scroll_tv_tip);
        fence_cancel_tv = findViewById(R.id.fence_cancel_tv);
        fence_cancel_ll = findViewById(R.id.fence_cancel_ll);
        fence_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint ("NewApi")
            @Override
            public void onClick(View v) {
                /* 取消围栏*/
                isEdit = -1;
                fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_menu.setVisibility(View.GONE);
                fence_view_line.setVisibility(View.GONE);
                // The scroll hint gets its grey background back; selecting a fence made it
                // transparent.
                fence_scroll_tv_tip.setBackgroundResource(R.color.grgray);
            }
        });
        fence_ed_tv = findViewById(R.id.fence_ed_tv);
        fence_ed_ll = findViewById(R.id.fence_ed_ll);
        fence_ed_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint ("NewApi")
            @Override
            public void onClick(View v) {
                // Edit: loads the selected entry's name and radius into Name and radius and opens
                // a prefilled dialog. Its map-pick link lets a map tap choose a new centre. Its
                // positive button rewrites the entry at clickPosition using the centre in lat.
                if (Config.isRehearsal) {
                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    /* 修改当前围栏*/
                    fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_press));
                    fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                    isEdit = 1;
                    Name = mapList.get(clickPosition).get("name");
                    radius = Integer.valueOf(mapList.get(clickPosition).get("raudis"));
                    dialog.FenceEditTextDialog(mapList.get(clickPosition).get("name"),String.valueOf(radius),dialog_latitude_tv).ontv1Linener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes before pick mode turns on; the next map
                                    // tap reopens a dialog through the edit branch of the map
                                    // listener.
                                    dialog.dismiss();

                                    toastCommon.ToastShow(FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                    isTrue = true;
                                }
                            }
                    ).setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String split = v.getTag().toString();
                            String[] split1 = split.split(",(?=[^,]*$)");
                            String Name = split1[0];
                            String radius1 = split1[1];
                            if (Name.equals("null")) {
                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else if (radius1.equals("null")) {
                                Toast.makeText(FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                radius = parseRadius(radius1);
                                if (radius < 50 || radius > 5000) {
                                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Unlike the map-tap edit paths, tsn and enabled keep their stored
                                // values here. saveFence still sends enabled as "0".
                                HashMap<String, String> hashMap = mapList.get(clickPosition);
                                hashMap.put("name", Name);
                                hashMap.put("tsn", hashMap.get("tsn"));
                                hashMap.put("latitude", lat.latitude + "");
                                hashMap.put("longitude", lat.longitude + "");
                                hashMap.put("raudis", radius + "");
                                hashMap.put("ID", hashMap.get("ID"));
                                hashMap.put("enabled", hashMap.get("enabled"));
                                hashMap.put("IsOpen", hashMap.get("IsOpen") + "");


                                mapList.set(clickPosition, hashMap);
                                drawFencing(lat, radius);
                                adapter.notidataChanged();
                                saveFence();
                            }
                        }
                    }).setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                            // Cancelling redraws the fence at lat with radius, which hold the
                            // values loaded when the fence was selected and Edit was pressed.
                            drawFencing(lat, radius);
                        }
                    });


                    dialog.show();
                }
            }
        });
        fence_de_tv = findViewById(R.id.fence_de_tv);
        fence_de_ll = findViewById(R.id.fence_de_ll);
        fence_de_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint ("NewApi")
            @Override
            public void onClick(View v) {
                if (Config.isRehearsal) {
                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    // Delete: sets isEdit to 2 and asks for confirmation. The request is sent only
                    // from that dialog's positive button.
                    isEdit = 2;
                    /* 删除当前围栏*/
                    fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_press));
                    fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                    showDeleteFenceDialog(getResources().getString(R.string.do_you_want_to_delete_the_current_fence));

                }
            }
        });
        fence_kaiguan_tv = findViewById(R.id.fence_kaiguan_tv);
        fence_kaiguan_ll = findViewById(R.id.fence_kaiguan_ll);
        fence_kaiguan_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.isRehearsal) {
                    Toast.makeText(FenceActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    // The switch requests the opposite of the entry's current state and records
                    // that target in IsOpen. The entry and label change only when the 4002 reply
                    // succeeds. If the stored value is neither "true" nor "false", nothing is
                    // sent.
                    HashMap<String, String> map2 = mapList.get(clickPosition);
                    String ID = map2.get("ID");
                    IsOpen = map2.get("IsOpen");
                    if ("false".equals(IsOpen)) {
                        IsOpen = "true";
                        FenceKaiGuan(IsOpen, ID, tsn);
                    } else if ("true".equals(IsOpen)) {
                        IsOpen = "false";
                        FenceKaiGuan(IsOpen, ID, tsn);
                    }
                }
            }
        });

        initSearEditTextView();
        initListView();

        // The location buttons go to onClick, which sets the phone or device target before
        // locating.
        findViewById(R.id.but_local_phone_location).setOnClickListener(this);
        findViewById(R.id.but_devices_location).setOnClickListener(this);
    }

    private void showDeleteFenceDialog(String message) {
        // Shows a confirmation dialog that cannot be cancelled. Confirming dismisses the shared
        // MyAlertDialog, requests deletion of the selected entry's ID and removes the drawn
        // circles. Cancelling only restores the Delete button's normal background.
        AlertDialog dialog2 = new AlertDialog(FenceActivity.this).builder().setTitle(getString(R.string.alertdialog_tip)).setMsg(message).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ID2;
                dialog.dismiss();
                HashMap<String, String> map3 = mapList.get(clickPosition);
                ID2 = map3.get("ID");
                // The list entry is not removed here; the 100224 reply removes it only when the
                // server reports success.
                DeiRail(ID2);
                if (myOverlay1 != null && myOverlay2 != null) {
                    myOverlay1.remove();
                    myOverlay2.remove();
                }
            }
        }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
            }
        }).setCancelable(false);
        if (dialog2 != null) {
            dialog2.show();
        }

    }


    /**
     * Returns -1 when the text is not a valid int, so the range check rejects it.
     */
    private int parseRadius(String text) {
        try {
            // Surrounding spaces also fail to parse, so " 500" yields -1 and is rejected like any
            // other bad input.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sets up the search result list, hidden until a POI result arrives. Tapping a row copies the
     * row's LatLng tag to the search box and writes the row's name followed by a newline.
     * onTextChanged treats that trailing newline as a chosen place and centers the map on the tag.
     */
    private void initListView() {
        //搜索结果列表
        mSearchListView = (ListView) findViewById(R.id.searchpoilist);
        mSearchListView.setAdapter(new MapSearchListItemAdapter(this));
        mSearchListView.setVisibility(View.GONE);
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mname = view.findViewById(R.id.tv_name);
                Log.d(TAG, "onItemClick() " + mname.getText() + " " + view.getTag());
                if (mname != null) {
                    // The tag is set before the text because setText runs onTextChanged, which
                    // reads the tag once it sees the trailing newline.
                    mSearchET.setTag(view.getTag());
                    mSearchET.setText(mname.getText() + "\n");
                }

                // Afterwards, empties and hides the list and closes the keyboard.
                cleanSearchListView();
                hideInputImm();
            }
        });
    }

    private void initSearEditTextView() {
        mSearchET = (EditText) findViewById(R.id.et_search);
        // The four leading spaces give the image span a character to cover: the span over index 0
        // to 1 draws the search icon in place of the first space.
        SpannableString ss = new SpannableString("    " + getResources().getText(R.string.address_sv));//其中0是需要图标的位置，这里是在第一个
        VerticalImageSpan span = new VerticalImageSpan(this, R.drawable.shop_search_icon);
        ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        mSearchET.setHint(ss);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged()");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d("onTextChanged() start %d, before %d,count %d len=%d", start, before, count, s.length());

                // Text ending in a newline means a row was chosen from the list, so that row's
                // LatLng tag is used. For example, "Park\n" centers on the tag, while "Par" starts
                // a POI search in mDeviceCity with the whole text as keyword. Empty text hides
                // ll_soufang and the list.
                if (s.length() > 0) {
                    if (s.charAt(s.length() - 1) == '\n') {
                        LatLng latLng = (LatLng) mSearchET.getTag();
                        // If no tag is set, locationMapbyLatLng shows a notice instead of moving
                        // the map.
                        locationMapbyLatLng(latLng);
                    } else {
                        // Typing a new query hides ll_soufang, which is shown again only when a
                        // result is chosen.
                        ll_soufang.setVisibility(View.GONE);
                        boolean bRet = mPoiSearch.searchInCity(new PoiCitySearchOption()
                                .city(mDeviceCity).keyword(s.toString()));
                        Log.d("hou", "onQueryTextChange() bRet=" + bRet);
                    }
                } else {
                    ll_soufang.setVisibility(View.GONE);
                    cleanSearchListView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged() ");
            }
        });

        mSearchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "onKey()" + keyCode + " " + event.getAction());
                boolean bConsumed = false;
                // Key code 66 with action 0: centers the map on the first result, if there is one,
                // then clears the list, closes the keyboard and consumes the key. Other keys pass
                // on.
                if (keyCode == 66 && event.getAction() == 0) {
                    MapSearchListItemAdapter adapter = (MapSearchListItemAdapter) mSearchListView.getAdapter();
                    if (adapter != null && adapter.getCount() > 0) {
                        // The items of this adapter are views whose tag holds the LatLng, as the
                        // cast relies on.
                        View view = (View) adapter.getItem(0);
                        LatLng latLng = (LatLng) view.getTag();
                        locationMapbyLatLng(latLng);
                    }
                    cleanSearchListView();
                    hideInputImm();
                    bConsumed = true;
                }
                return bConsumed;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown()" + keyCode + " " + event.getAction());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {

    }

    /**
     * 删除围栏
     */
    public void DeiRail(String ID) {
        networkDialog.show();
        StringBuilder sb = new StringBuilder();
        sb.append("/Position/DelRail?");
        sb.append("id=");
        sb.append(ID);
        sb.append("&phone=");
        sb.append(AppSettings.getPrefString(this, "PhoneNum", ""));
        HttpUtils.httpGet(sb.toString(), 100224);
    }

    /**
     * 开启关闭围栏
     */
    public void FenceKaiGuan(String IsOpen2, String ID, String Tsn) {
        String enabled;
        if ("false".equals(IsOpen2)) {
            enabled = "0";
        } else {
            enabled = "1";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Position/OpenRail?");
        sb.append("Tsn=");
        sb.append(Tsn);
        sb.append("&Phone=");
        sb.append(AppSettings.getPrefString(this, "PhoneNum", ""));
        sb.append("&ID=");
        sb.append(ID);
        sb.append("&Enable=");
        sb.append(enabled);
        HttpUtils.httpGet(sb.toString(), 4002);
    }


    /**
     * Inserts a blank entry at index 0, calls notidataChanged, removes the entry and calls
     * notidataChanged again. The list ends as it started, but the adapter is refreshed twice, the
     * first time with every entry shifted by one.
     */
    private void refreshListView() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", "");
        hashMap.put("tsn", "");
        hashMap.put("latitude", "");
        hashMap.put("longitude", "");
        hashMap.put("raudis", "");
        mapList.add(0, hashMap);
        adapter.notidataChanged();
        mapList.remove(0);
        adapter.notidataChanged();
    }

    /**
     * 画围栏
     *
     * @param centner 圆心
     * @param raudis  半径
     */
    private void drawFencing(LatLng centner, int raudis) {
        if (centner == null) {
            Toast.makeText(FenceActivity.this, getResources().getString(R.string.positioning), Toast.LENGTH_SHORT).show();
            return;
        }
        // Old circles are removed only when both exist; otherwise the new circles are added beside
        // whatever is already there.
        if (myOverlay1 != null && myOverlay2 != null) {
            myOverlay1.remove();
            myOverlay2.remove();
        }

        OverlayOptions overlay1 = new CircleOptions().center(centner).radius(raudis)
                .fillColor(0x80F65B3C).stroke(new Stroke(1, 0x50124B93));
        myOverlay1 = mBaiduMap.addOverlay(overlay1);
        OverlayOptions overlay2 = new CircleOptions().fillColor(0xFFFF0000).center(centner).radius(30);
        myOverlay2 = mBaiduMap.addOverlay(overlay2);

        MapStatusUpdate mapStatusUpdatea = MapStatusUpdateFactory.newLatLngZoom(centner, 15);
        mBaiduMap.animateMapStatus(mapStatusUpdatea);
    }

    @Override
    public void click(View v) {
        Log.d(TAG, "click() " + v.toString());
        saveFence();

    }

    /**
     * 保存围栏到服务器
     *
     */
    private void saveFence() {

        // Cleared before the request, so onBackPressed no longer warns even if the save later
        // fails.
        dataChanged = false;
        JSONArray ja = null;
        try {
            ja = new JSONArray();
            for (int i = 0; i < mapList.size(); i++) {
                HashMap<String, String> mapItem = mapList.get(i);
                JSONObject jo = new JSONObject();

                jo.put("efname", mapItem.get("name"));
                // The coordinate string is longitude,latitude:radius. For example, longitude
                // 113.9, latitude 22.5 and raudis 500 give "113.9,22.5:500", the layout the 3007
                // reply parser splits.
                String loandlastr = mapItem.get("longitude") + "," + mapItem.get("latitude") + ":" + mapItem.get("raudis");
                jo.put("loadlastr", loandlastr);
                jo.put("tsn", tsn);
                jo.put("ID", mapItem.get("ID"));
                jo.put("enabled", "0");
                jo.put("IsOpen", mapItem.get("IsOpen"));
                jo.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
                jo.put("maptype", maptype);
                ja.put(i, jo);
            }

            // An empty list still posts one object holding only tsn, so the array is never empty
            // and still names the device.
            if (mapList.size() == 0) {
                JSONObject jo = new JSONObject();
                jo.put("tsn", tsn);

                ja.put(0, jo);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (ja.toString() != null) {
            // The progress dialog stays up until the 3006 reply, which cancels it after reading
            // rType and rMessage.
            networkDialog.show();
            networkDialog.setTitle(getResources().getString(R.string.saving_please_wait));
            HttpUtils.httpPostJson("Position/InserRailNew", ja.toString(), 3006);
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_set_the_fence_first), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint ("NewApi")
    @Override
    public void processMessage(Message msg) {

        switch (msg.what) {
            //保存围栏的请求结果
            case 3006:
                try {
                    JSONObject jObj;
                    Log.e("提交围栏数据:", msg.obj.toString());
                    jObj = new JSONObject(msg.obj.toString());
                    int rType = jObj.getInt("rType");
                    String rMessage = jObj.getString("rMessage");
                    networkDialog.cancel();
                    if (rType == 0) {
                        // Each cell is a quarter of the screen width, so more than four fences
                        // exceed the screen and the scroll hint is shown.
                        if (mapList.size() <= 4) {
                            fence_scroll_tv_tip.setVisibility(View.GONE);
                        } else {
                            fence_scroll_tv_tip.setVisibility(View.VISIBLE);
                        }
                        getGridViewColunm();
                        fence_hs.setVisibility(View.VISIBLE);
                        adapter.notidataChanged();
                        // A successful save ends pick mode, so further map taps do nothing until a
                        // map-pick link is tapped again.
                        isTrue = false;
                        fence_menu.setVisibility(View.GONE);
                        fence_view_line.setVisibility(View.GONE);
                        fence_scroll_tv_tip.setBackgroundResource(R.color.grgray);
                        fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                        fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                        // On success, the follow-up depends on isEdit. An add selects the new last
                        // entry and reloads the list from the server, an edit shows a notice, and
                        // a delete drops the entry and reloads. Any other value shows the server's
                        // message.
                        if (isEdit == 0) {
                            clickPosition = mapList.size() - 1;
                            getRail();
                            adapter.notidataChanged();
                            ll_soufang.setVisibility(View.GONE);
                            if (myOverlay1 != null && myOverlay2 != null) {
                                myOverlay1.remove();
                                myOverlay2.remove();
                            }
                            Toast.makeText(this, getResources().getString(R.string.add_sos_toast), Toast.LENGTH_SHORT).show();

                        } else if (isEdit == 1) {
                            Toast.makeText(this, getResources().getString(R.string.modified_successfully), Toast.LENGTH_SHORT).show();
                        } else if (isEdit == 2) {
                            // The entry is removed locally before the reload; the 3007 reply then
                            // replaces mapList with the server's list.
                            mapList.remove(clickPosition);

                            getRail();
                            if (mapList.size() == 0) {
                                fence_hs.setVisibility(View.GONE);
                                fence_menu.setVisibility(View.GONE);
                                fence_view_line.setVisibility(View.GONE);
                                fence_scroll_tv_tip.setVisibility(View.GONE);
                            } else if (mapList.size() <= 4) {
                                fence_scroll_tv_tip.setVisibility(View.GONE);
                            } else {
                                fence_scroll_tv_tip.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(this, getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                            clickPosition = -1;
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                        // The shared fence dialog is dismissed only when the save succeeds.
                        dialog.dismiss();
                    } else {

                        // On failure, an add drops the entry appended before saving and removes
                        // the drawn circles. A pending delete rewrites its entry with enabled "0"
                        // and the other values unchanged.
                        if (isEdit == 0) {
                            mapList.remove(mapList.size() - 1);
                            getGridViewColunm();
                            adapter.notidataChanged();
                            if (myOverlay1 != null && myOverlay2 != null) {
                                myOverlay1.remove();
                                myOverlay2.remove();
                            }
                        } else if (isEdit == 2) {
                            HashMap<String, String> hashMap = mapList.get(clickPosition);
                            hashMap.put("name", hashMap.get("name"));
                            hashMap.put("tsn", hashMap.get("tsn"));
                            hashMap.put("latitude", hashMap.get("latitude"));
                            hashMap.put("longitude", hashMap.get("longitude"));
                            hashMap.put("raudis", hashMap.get("raudis"));
                            hashMap.put("ID", hashMap.get("ID"));
                            hashMap.put("enabled", "0");
                            hashMap.put("IsOpen", hashMap.get("IsOpen") + "");

                            mapList.set(clickPosition, hashMap);
                        }


                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                break;
            //获取围栏列表请求结果
            case 3007:
                try {
                    if (msg.obj != null) {
                        Log.e("获取围栏列表返回的数据", "message.obj.toString()=" + msg.obj.toString());
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int type3 = json.getInt("rType");
                        String message3 = json.getString("rMessage");
                        if (type3 == 0) {
                            JSONArray array3 = json.getJSONArray("rData");
                            if (array3.length() != 0) {
                                fence_hs.setVisibility(View.VISIBLE);
                                if (array3.length() <= 4) {
                                    fence_scroll_tv_tip.setVisibility(View.GONE);
                                } else {
                                    fence_scroll_tv_tip.setVisibility(View.VISIBLE);
                                }
                                // The reply replaces mapList entirely, so any local entries not on
                                // the server disappear.
                                number = 0;
                                mapList.clear();
                                for (int i = 0; i < array3.length(); i++) {
                                    JSONObject jObj = array3.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();

                                    map.put("name", jObj.getString("EFNAME"));//获取名称
                                    map.put("tsn", jObj.getString("tsn"));
                                    String loandlastr = jObj.getString("loandlastr");//围栏坐标：经度,纬度:半径


                                    // Example: "113.9,22.5:500" splits at the comma into "113.9"
                                    // (longitude) and "22.5:500", and the second part splits at
                                    // the colon into latitude "22.5" and radius "500".
                                    String[] split1 = loandlastr.split(",");
                                    String lat2 = split1[0];
                                    String s1 = split1[1];


                                    String[] split2 = s1.split(":");
                                    String raudis2 = split2[1];
                                    String latitude = split2[0];

                                    map.put("raudis", raudis2);
                                    map.put("latitude", latitude);
                                    map.put("longitude", lat2);
                                    map.put("enabled", jObj.getString("enabled"));
                                    map.put("ID", jObj.getString("ID"));
                                    map.put("enabled", jObj.getString("enabled"));
                                    map.put("IsOpen", jObj.getString("IsOpen"));


                                    mapList.add(map);
                                }
                                // After an add, the new last entry becomes the selection.
                                // Otherwise the first entry is drawn, and clickPosition is left as
                                // it was.
                                if (isEdit == 0) {
                                    radius = Integer.valueOf(mapList.get(mapList.size() - 1).get("raudis"));
                                    lat = new LatLng(Double.parseDouble(mapList.get(mapList.size() - 1).get("latitude")), Double.parseDouble(mapList.get(mapList.size() - 1).get("longitude")));
                                    clickPosition = mapList.size() - 1;
                                } else {

                                    radius = Integer.valueOf(mapList.get(0).get("raudis"));
                                    lat = new LatLng(Double.parseDouble(mapList.get(0).get("latitude")), Double.parseDouble(mapList.get(0).get("longitude")));
                                }
                                // The grid is resized for the new count before the adapter
                                // refresh, so every entry gets a column.
                                getGridViewColunm();
                                adapter.notifyDataSetChanged();
                                drawFencing(lat, radius);
                            } else {
                                fence_hs.setVisibility(View.GONE);
                                Toast.makeText(this, getResources().getString(R.string.Currently_no_data_fence), Toast.LENGTH_SHORT).show();
                                // With no fences, the map falls back to the device's last
                                // position.
                                getLastPosition();
                            }
                        } else {
                            // When the list request fails, the device's last position is still
                            // shown, followed by the server's message.
                            getLastPosition();
                            Toast.makeText(this, message3, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3009:
                try {
                    if (msg.obj != null) {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int type3 = json.getInt("rType");
                        String message3 = json.getString("rMessage");
                        if (type3 == 0) {
                            JSONArray array3 = json.getJSONArray("rData");
                            // Only the first element of rData is read. BaiDuLa and BaiDuLo give
                            // the latitude and longitude, which also become lat.
                            double lat1 = array3.getJSONObject(0).getDouble("BaiDuLa");
                            double lon1 = array3.getJSONObject(0).getDouble("BaiDuLo");
                            lat = new LatLng(lat1, lon1);
                            babyName = array3.getJSONObject(0).getString("MemberName");
                            timeStr = array3.getJSONObject(0).getString("GpsTime");
                            fanshiStr = array3.getJSONObject(0).getString("GpsStatus");
                            addressStr = array3.getJSONObject(0).getString("Geo");
                            BatteryStr = array3.getJSONObject(0).getString("BatteryStr");
                            // The info window text lists device name, location time converted by
                            // TimeUtils.getDeviceTime, location method and address, one per line.
                            strTitle = getResources().getString(R.string.device_name) + ":\t"
                                    + babyName + "\n" + getResources().getString(R.string.trace_location_date) + "\t" + TimeUtils.getDeviceTime(timeStr)
                                    + "\n" + getResources().getString(R.string.trace_gps_type) + "\t" + fanshiStr + "\n" + getResources().getString(R.string.location_info_device) + "\t" + addressStr;
                            // The device is shown at zoom 15, while phone fixes and search results
                            // use 16.
                            locate(lon1, lat1, 15, strTitle);//调用locate函数去定位设备
                        } else {
                            Toast.makeText(this, message3, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "无法查询到轨迹数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 4002:
                try {
                    if (msg.obj != null) {
                        Log.e("开启或关闭围栏返回的数据", "message.obj.toString()=" + msg.obj.toString());
                        JSONObject objj = new JSONObject(msg.obj.toString());
                        int Type = objj.getInt("rType");
                        String Message = objj.getString("rMessage");
                        if (Type == 0) {
                            //关闭围栏
                            if ("false".equals(IsOpen)) {
                                fence_kaiguan_tv.setText(getResources().getString(R.string.fence_guanbi));
                                mapList.get(clickPosition).put("IsOpen", "false");
                            }
                            //开启围栏
                            else if ("true".equals(IsOpen)) {
                                fence_kaiguan_tv.setText(getResources().getString(R.string.fence_kaiqi));
                                mapList.get(clickPosition).put("IsOpen", "true");
                            }
                            IsOpen = "";
                            adapter.notidataChanged();
                        }
                        // The server's message is shown whether or not the switch succeeded.
                        Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 100224:
                // The progress dialog is hidden and the pending operation cleared before parsing,
                // so both reset even when the reply cannot be parsed.
                networkDialog.cancel();
                isEdit = -1;
                try {
                    if (msg.obj != null) {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int type3 = json.getInt("rType");
                        String message4 = json.getString("rMessage");
                        if (type3 == 0) {
                            // A successful delete removes the selected entry locally; unlike the
                            // save path, it does not request the list again.
                            mapList.remove(clickPosition);
                            fence_menu.setVisibility(View.GONE);
                            if (mapList.size() == 0) {
                                fence_hs.setVisibility(View.GONE);
                                fence_view_line.setVisibility(View.GONE);
                                fence_scroll_tv_tip.setVisibility(View.GONE);
                            } else if (mapList.size() <= 4) {
                                fence_scroll_tv_tip.setVisibility(View.GONE);
                            }
                            adapter.notidataChanged();
                            getGridViewColunm();
                        }
                        Toast.makeText(this, message4, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Posts the device number (read again from the Intent), the phone number and maptype through
     * the shared Config.paraMap. The map is cleared first so no earlier parameters remain. The
     * reply is case 3009.
     */
    private void getLastPosition() {
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", getIntent().getExtras().getString("Tsn"));
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);

        Log.v(TAG, "getLastPosition()");
    }

    /**
     * 设备或手机在地图的位置
     *
     * @param lon   经度
     * @param lat   纬度
     * @param zoom  地图缩放等级
     * @param title 提示信息
     */
    private void locate(double lon, double lat, float zoom, String title) {

        Log.d(TAG, "locate() " + zoom + " " + mBaiduMap.getMapStatus().zoom + " number=" + number);

        initDevInCity(lon, lat);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom);
        mBaiduMap.animateMapStatus(u);

        // Icon choice: the device target uses girlloc when Sex is 2 and boyloc otherwise; the
        // phone target uses an icon built from R.drawable.location. The bitmap stays in a field
        // because showLocation needs its height.
        if (isLocaDevice)
            bitmap = BitmapDescriptorFactory
                    .fromResource(Sex == 2 ? R.drawable.girlloc : R.drawable.boyloc);
        else
            bitmap = getPhoneMakerIconBitmap(R.drawable.location);

        OverlayOptions option = new MarkerOptions().position(new LatLng(lat, lon)).icon(bitmap);

        if (marker != null) {
            marker.remove();
        }
        Overlay overlay = mBaiduMap.addOverlay(option);
        marker = (Marker) overlay;

        // Search results pass an empty title, so choosing a place shows only the marker.
        if (!TextUtils.isEmpty(title) && !title.equals("null")) {
            showLocation(marker, title);
        }
    }

    @SuppressLint ("NewApi")
    private void showLocation(Marker marker, String send) {
        double lat_b = marker.getPosition().latitude;
        double lon_b = marker.getPosition().longitude;
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackground(getResources().getDrawable(R.drawable.bg_mapmarkblue));

        TextView title = new TextView(this);
        title.setPadding(15, 10, 15, 10);
        title.setText(send + "");
        title.setTextColor(getResources().getColor(R.color.theme_color_454653));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setAlpha(0.8f);
        // The width is screen width minus 350 pixels: on a 1080-pixel screen the text is 730
        // pixels wide and wraps beyond that.
        title.setWidth(screenWidth - 350);
        /*
         * 通知显示按照width和height进行显示，当显示messager的宽度大于预设的width时候， 文字显示部分不全，需要预先知道显示正文高度，
         * 但是ViewTreeObserver只有在onCreate或者在其他控件之后初始化时候才行，在onResume等主动执行不行
         */
        ViewTreeObserver vto = title.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // At the first pre-draw only, sets the measured height as a fixed height so the
                // wrapped text keeps its full height. Returning true lets drawing continue.
                if (isOnce) {
                    isOnce = false;
                    int height = title.getMeasuredHeight();
                    title.setHeight(height);
                }
                return true;
            }
        });
        layout.addView(title);
        // 给layout添加Clickable事件
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });

        int y = 80;
        LatLng ll = new LatLng(lat_b, lon_b);
        // The y offset is -(icon height - 80); for a 120-pixel icon it is -40. It uses the bitmap
        // that locate chose just before.
        mInfoWindow = new InfoWindow(layout, ll, -(bitmap.getBitmap().getHeight()
                - y));
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Sizes the horizontal fence grid with one column per entry, each a quarter of the screen
     * width minus 20 pixels of spacing. Example: a 1080-pixel screen with 3 fences gives 250-pixel
     * columns, an 810-pixel-wide grid and a height of 270. With no entries, the width and column
     * count are 0.
     */
    public void getGridViewColunm() {
        /* 页面宽度的4分之一减去间距*/
        itemWidth = displayMetrics.widthPixels / 4 - (20 * 1);// item宽度
        int rawWidth = displayMetrics.widthPixels / 4 * (mapList.size());// 计算GridView的实际宽度
        // GridView的列会自动根据上面定义的宽度进行填充
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rawWidth, itemWidth + (20 * 1));// 重点
        Gv.setLayoutParams(params);
        Gv.setColumnWidth(itemWidth);
        Gv.setHorizontalSpacing(20);// 间距
        Gv.setStretchMode(GridView.NO_STRETCH);
        Gv.setNumColumns(mapList.size());

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null
                || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(FenceActivity.this, getResources().getString(R.string.sorry_we_could_not_find_any_results), Toast.LENGTH_LONG).show();
            return;
        } else {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(FenceActivity.this, getResources().getString(R.string.sorry_we_could_not_find_any_results), Toast.LENGTH_LONG).show();
            return;
        } else {

            dialog_latitude_tv = reverseGeoCodeResult.getAddress();


        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Logger.d("第一个PoiDetailResult: " + poiDetailResult);

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        Logger.d("第二个PoiIndoorResult: " + poiIndoorResult);

    }

    @Override
    public void onGetPoiResult(PoiResult result) {

        MapSearchListItemAdapter adapter = (MapSearchListItemAdapter) mSearchListView.getAdapter();
        if (result != null && adapter != null) {
            List<PoiInfo> listAll = result.getAllPoi();
            adapter.clear();
            //get place name from result set.
            if (null != listAll) {
                for (int i = 0; i < listAll.size(); i++) {
                    Log.d("hou", "onGetPoiResult() name =" + listAll.get(i).name + " address=" + listAll.get(i).address + " location=" + listAll.get(i).location);
                    adapter.addItem(listAll.get(i).name, listAll.get(i).address, listAll.get(i).location);
                }
                adapter.notifyDataSetChanged();
                mSearchListView.setVisibility(View.VISIBLE);
            } else {
                adapter.notifyDataSetChanged();
                mSearchListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
    }

    /**
     * Creates a separate GeoCoder on each call, so its result updates only mDeviceCity and never
     * reaches the fence-address callback of mSearch. A missing address detail sets mDeviceCity to
     * an empty string.
     */
    private void initDevInCity(double lon, double lat) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.getAddressDetail() != null) {
                    mDeviceCity = reverseGeoCodeResult.getAddressDetail().city;
                } else {
                    mDeviceCity = "";
                }
            }
        });

        geoCoder
                .reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)));
    }

    private void cleanSearchListView() {
        // Hides the list first, then empties the adapter if one is set.
        MapSearchListItemAdapter adapter = (MapSearchListItemAdapter) mSearchListView.getAdapter();
        mSearchListView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void hideInputImm() {
        // Uses the decor view's window token, so the keyboard closes whichever view in the window
        // holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows ll_soufang and centers the map at zoom 16 on a chosen search result, with no info
     * window. A null position only shows a notice.
     */
    private void locationMapbyLatLng(LatLng latLng) {
        if (latLng != null) {
            if (mBaiduMap != null) {
                ll_soufang.setVisibility(View.VISIBLE);
                locate(latLng.longitude, latLng.latitude, 16f, "");
            }
        } else {
            Toast.makeText(this, R.string.path_isnot_to_restaer_tip, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When no fix is cached, starts a new phone fix: the old client's listener is unregistered,
     * and a new client is created, configured and started; the reuse count is reset. With a cached
     * fix, it reshows that fix and counts the reuse. The 18th reuse clears the cache, so the next
     * press locates again.
     */
    private void reStartLocation() {

        if (lat_phone == null) {
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient = null;
            }
            // Built on the application context, so the client does not hold this activity.
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(myListener);//注册监听函数
            initLocation();
            mLocationClient.start();//启动定位
            mPhone_Location_count = 0;
        } else {
            locate(lat_phone.longitude, lat_phone.latitude, 16, phoneAdress);
            mPhone_Location_count++;
            if (mPhone_Location_count >= 18) {
                lat_phone = null;
            }
        }

        Logger.d("reStartLocation() " + lat_phone);
    }

    /**
     * Must run after mLocationClient is created and before start, because the options are applied
     * to that client.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度

        option.setCoorType("bd09ll");
        //返回的定位结果坐标系，配合百度地图使用bd09ll

        int span = 0;
        option.setScanSpan(span);
        //0即仅定位一次

        option.setIsNeedAddress(true);
        //需要地址信息

        option.setOpenGps(true);
        //使用gps

        option.setLocationNotify(false);

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        mLocationClient.setLocOption(option);
    }
}

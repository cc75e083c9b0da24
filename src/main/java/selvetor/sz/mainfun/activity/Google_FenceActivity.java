/*
 * Lists a device's geofences on a Google map and lets the user add, edit, delete and switch them
 * on or off through a JSON HTTP backend. Startup inflates the map layout, wires the controls, then
 * requests the device's last position and the fence list; the list fills mapList, the string-map
 * list behind the horizontal grid. Add or edit sets isTrue so the next map tap picks a centre,
 * which is reverse-geocoded on a worker thread and handed back through mHandler to reopen the
 * form. Confirming there updates mapList and calls saveFence, which posts the whole list; isEdit
 * and clickPosition decide which entry each callback changes.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.GeocodeAddress;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.FenceAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;
import selvetor.sz.mainfun.view.ToastCommon;

/**
 * Implements InfoWindowAdapter so the map asks this activity for the marker's info window
 * contents, and OnClickListener for the device-location and phone-location buttons registered at
 * the end of initView.
 */
public class Google_FenceActivity extends Activity implements InfoWindowAdapter, OnClickListener {

    private static final String TAG = "Google_FenceActivity";
    /**
     * Static, so one value is shared by every instance; saveFence sets it to false at the start of
     * each save.
     */
    public static boolean dataChanged;
    private GoogleMap mGoogleMap;
    /**
     * Value of the "Tsn" intent extra, read in initView and sent with the list, toggle,
     * last-position and save requests.
     */
    private String tsn = "";
    private TextView right_tv;
    private TitleBarView titleView;
    private MarkerOptions markerOptions;
    private Marker marker;
    /**
     * Filled from the first rData element of the last-position response and joined into titleStr,
     * which the info window shows.
     */
    private String babyName, timeStr, fanshiStr, addressStr;
    /**
     * Address text for the map point last tapped, set by mHandler once reverse geocoding returns.
     * Empty means no point has been chosen, and the add form's confirm rejects that; it is cleared
     * each time the add button opens a new form.
     */
    private String dialog_latitude_tv = "";
    private CameraPosition cameraPosition;
    /**
     * Each fence is a map of strings with keys name, tsn, latitude, longitude, raudis, ID, enabled
     * and IsOpen; numbers are parsed where they are used. The grid adapter is built on this list,
     * so every change here is followed by an adapter refresh and usually getGridViewColunm.
     */
    private ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
    private DisplayMetrics dm;
    private GridView Gv;
    private int screenWidth;
    /**
     * Circle1 is a fixed 20 m centre dot and Circle2 the fence circle; drawFencing replaces both
     * as a pair.
     */
    private Circle Circle1, Circle2;
    /**
     * Radius in metres used for drawing and for new or edited entries. It starts at 100, becomes
     * 500 when the add form's map option is used, and is taken from a fence whenever one is
     * selected or loaded.
     */
    private int radius = 100;
    private TextView fence_cancel_tv;

    private TextView fence_de_tv;// 删除
    private TextView fence_ed_tv;// 编辑
    /**
     * Current fence centre. It is overwritten by map taps, fence selection, getRail and every
     * last-position response, so its value at confirm time depends on which of these ran last.
     */
    private LatLng lat;
    /**
     * Index into mapList of the selected fence, read by the toggle, edit and delete callbacks.
     * saveFence sets it to the last index after an add and to -1 after a delete.
     */
    public int clickPosition = 0;
    private FenceAdapter adapter;
    private TextView fence_kaiguan_tv;
    /**
     * Target state of a pending toggle, "true" or "false". The toggle click flips it before the
     * request, the response copies it into the entry, and success clears it to "".
     */
    private String IsOpen, titleStr;
    private MyDialog networkDialog;
    private MyAlertDialog dialogNew;
    private MyAlertDialog dialog;
    private LatLng lat2;
    /**
     * Cleared the first time the pre-draw listener runs and never set back, so only the first
     * info-window text view gets its height pinned.
     */
    private Boolean isOnce = true;
    private LinearLayout fence_hs, fence_menu;
    /**
     * Current operation: -1 none, 0 adding, 1 editing, 2 deleting. It selects which form mHandler
     * reopens, where getRail centres the camera and which toast a successful save shows.
     */
    private int isEdit = -1;
    /**
     * While true, map taps set the fence centre. The forms' map options set it, and a successful
     * save clears it.
     */
    private Boolean isTrue = false;
    /**
     * While true, showMarke places the marker without moving the camera. It starts true, so the
     * startup marker leaves the camera alone; the location buttons, an empty fence list and phone
     * fixes set it to false.
     */
    private Boolean isJump = true;
    public int itemWidth;
    private LocationManager locationManager;
    /**
     * Sent as "maptype" with the list, last-position and save requests.
     */
    private String maptype = "1";

    private ToastCommon toastCommon;


    /**
     * On API 19 the system bars become translucent and tinted. If the map layout fails to inflate,
     * a fallback layout with only the title bar is shown and the method returns before initView
     * and initData, so no listeners are wired and no requests are made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // KITKAT is 19 and KITKAT_WATCH is 20, and the upper bound is strict, so this branch runs
        // on API 19 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {//19--20
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // The check uses the runtime class's canonical name; for this class neither listed
            // name matches, so the else branch tints with main_color.
            if ("com.selvetor.activity.LoginActivity".equals(getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.white);//通知栏所需颜色
            } else if ("com.selvetor.activity.SplashActivity".equals(getClass().getCanonicalName())) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.splash_color);//通知栏所需颜色
            } else {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.main_color);//通知栏所需颜色
            }
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.black));
        }
        //检查Google Play services
        try {
            // Only InflateException is caught here; any other failure while building the layout
            // propagates out of onCreate.
            setContentView(R.layout.activity_google_fence_activity);
        } catch (InflateException e) {
            //如果Google Play services不可用，提示用户
            e.printStackTrace();
            setContentView(R.layout.activity_googlemap_no_supptip);

            titleView = (TitleBarView) this.findViewById(R.id.tv_top);
            titleView.setTitle(getResources().getString(R.string.fence));
            return;
        }
        initView();
        initData();
    }

    /**
     * Must run before initData, because the request callbacks use the dialogs, adapter, grid and
     * dm set up here. fence_kaiguan_tv is looked up after the grid's item listener is registered;
     * this works because the listener only runs on a later tap, by which time the field is set.
     */
    private void initView() {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixel width used for grid column sizing and the info-window text width.
        screenWidth = dm.widthPixels;
        MapFragment mapFragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.map);
        // getMap can return null. The map is then hidden behind the tip view, and the map calls
        // elsewhere check mGoogleMap for null first.
        mGoogleMap = mapFragment.getMap();
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            mapFragment.getView().setVisibility(View.INVISIBLE);
            View view = findViewById(R.id.map_no_supp_tip);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        tsn = getIntent().getExtras().getString("Tsn");

        toastCommon = ToastCommon.createToastConfig();

        Gv = (GridView) this.findViewById(R.id.fence_gv);

        networkDialog = new MyDialog(Google_FenceActivity.this, R.style.add_dialog);
        // dialogNew shows the "coordinate selected" prompt; dialog hosts the fence form and the
        // delete prompt, and the add button replaces it with a new instance.
        dialogNew = new MyAlertDialog(this);
        dialog = new MyAlertDialog(this);

        // Centres the coordinate prompt's window and shifts it by -50 dp in y from that position.
        Window window = dialogNew.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.y = DensityUtils.dp2px(this, -50.0F);
        window.setAttributes(lp);

        // Setting the adapter before any data arrives means the grid starts empty; getRail fills
        // mapList and refreshes it later.
        adapter = new FenceAdapter(Google_FenceActivity.this, mapList);
        Gv.setAdapter(adapter);
        fence_hs = (LinearLayout) this.findViewById(R.id.fence_hs_layout);
        fence_menu = (LinearLayout) this.findViewById(R.id.fence_menu);
        fence_cancel_tv = (TextView) this.findViewById(R.id.fence_cancel_tv);
        // Leaves no operation active and hides the action menu; the circles of the selected fence
        // stay on the map.
        fence_cancel_tv.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                isEdit = -1;
                fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_menu.setVisibility(View.GONE);
            }
        });
        fence_de_tv = (TextView) this.findViewById(R.id.fence_de_tv);
        fence_de_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                deletFence();
            }
        });
        fence_ed_tv = (TextView) this.findViewById(R.id.fence_ed_tv);
        fence_ed_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                editFence();
            }
        });
        right_tv = (TextView) this.findViewById(R.id.right_tv);
        right_tv.setText(getResources().getString(R.string.add));
        right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode is set before the limit check, so isEdit stays 0 even when the limit
                // blocks the form.
                isEdit = 0;
                // At most 20 fences: with 20 entries the toast appears and no form opens.
                if (mapList.size() >= 20) {
                    Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_number_already_reach_the_upper_limit), Toast.LENGTH_SHORT).show();
                } else {
                    // Starts each form with no coordinate, so confirm fails until a map tap and
                    // geocoding set a new address.
                    if (!TextUtils.isEmpty(dialog_latitude_tv)) {
                        dialog_latitude_tv = "";
                    }
                    // The ontv1Linener callback below switches to choosing the centre on the map:
                    // it arms isTrue, clears the drawn circles and sets the preview radius.
                    dialog = new MyAlertDialog(Google_FenceActivity.this).FenceEditTextDialog("", "", dialog_latitude_tv).setTitleTip(getResources().getString(R.string.add_fence)).ontv1Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isTrue = true;
                            if (Circle1 != null) {
                                Circle1.remove();
                            }
                            if (Circle2 != null) {
                                Circle2.remove();
                            }
                            // 500 m is the preview circle drawFencing draws around each tap until
                            // a confirmed radius replaces it.
                            if (radius != 500) {
                                radius = 500;
                            }
                            toastCommon.ToastShow(Google_FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                            dialog.dismiss();
                        }
                    }).setPositiveButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog puts its fields in the button tag as "name,radius", and
                            // an empty field arrives as the text "null". Example: "Home,300" gives
                            // name "Home" and radius "300". It is split at the last comma, so a
                            // name may hold commas.
                            String[] sourceStrArray = v.getTag().toString().split(",(?=[^,]*$)");
                            String name = sourceStrArray[0];
                            String raudis = sourceStrArray[1];
                            // dialog_latitude_tv is filled only when reverse geocoding returns an
                            // address, so a tap whose lookup yields null still counts as no
                            // coordinate here.
                            if (dialog_latitude_tv.equals("")) {
                                Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_coordinate_cannot_be_null), Toast.LENGTH_SHORT).show();
                            } else {
                                if (name.equals("null")) {
                                    Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                } else if (raudis.equals("null")) {
                                    Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                } else {
                                    radius = parseRadius(raudis);
                                    // Accepted range is 50 to 5000 inclusive. For example "30" and
                                    // "abc" (-1 from parseRadius) are rejected, while "5000"
                                    // passes. radius keeps the rejected value until it is next
                                    // set.
                                    if (radius < 50 || radius > 5000) {
                                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // With no network nothing is added and no message appears.
                                        if (NetworkUtils.isNetworkConnected(Google_FenceActivity.this)) {
                                            // New entries get ID "0", enabled "0" and IsOpen
                                            // "false"; the centre is whatever lat holds at this
                                            // moment.
                                            HashMap<String, String> fence = new HashMap<String, String>();
                                            fence.put("name", name);
                                            fence.put("tsn", "");
                                            fence.put("latitude", lat.latitude + "");
                                            fence.put("longitude", lat.longitude + "");
                                            fence.put("raudis", radius + "");
                                            fence.put("ID", "0");
                                            fence.put("enabled", "0");
                                            fence.put("IsOpen", "false");
                                            // Appends the entry at the end; the grid is resized
                                            // for the extra column before the adapter refresh so
                                            // the new item has room.
                                            mapList.add(mapList.size(), fence);
                                            getGridViewColunm();
                                            adapter.notidataChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }).setNegativeButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        if (mGoogleMap != null) {
            mGoogleMap.setOnMapClickListener(myMapListener);
        }
        // Selecting a grid item makes it the current fence: it redraws that fence's circles,
        // centres the camera on it and opens the action menu with the toggle labelled from its
        // IsOpen.
        Gv.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refreshListView();
                clickPosition = position;
                HashMap<String, String> fence;
                // The old circles are removed here only when both exist; drawFencing also removes
                // them before drawing.
                if (Circle1 != null && Circle2 != null) {
                    Circle1.remove();
                    Circle2.remove();
                }
                fence = mapList.get(clickPosition);
                // Coordinates and raudis are stored as strings; raudis must be an integer string,
                // so a value such as "300.5" makes Integer.valueOf throw NumberFormatException.
                lat = new LatLng(Double.parseDouble(fence.get("latitude")), Double.parseDouble(fence.get("longitude")));
                radius = Integer.valueOf(fence.get("raudis"));
                drawFencing(lat, Integer.valueOf(fence.get("raudis")));
                centre(lat);
                fence_menu.setVisibility(View.VISIBLE);
                fence_kaiguan_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                // An IsOpen of "true" shows fence_kaiqi and "false" shows fence_guanbi; any other
                // value keeps the previous label.
                if ("false".equals(fence.get("IsOpen"))) {
                    fence_kaiguan_tv.setText(getResources().getString(R.string.fence_guanbi));
                } else if ("true".equals(fence.get("IsOpen"))) {
                    fence_kaiguan_tv.setText(getResources().getString(R.string.fence_kaiqi));
                }
                fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                fence_cancel_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
            }
        });
        fence_kaiguan_tv = (TextView) this.findViewById(R.id.fence_kaiguan_tv);
        // Flips the selected fence's IsOpen into the IsOpen field and sends it; the entry itself
        // changes only when the server answers with rType 0. An IsOpen that is neither "true" nor
        // "false" sends nothing.
        fence_kaiguan_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> fence;
                fence = mapList.get(clickPosition);
                // The fence's ID is what the toggle request identifies it by.
                String enabled = fence.get("ID");
                IsOpen = fence.get("IsOpen");
                if ("false".equals(IsOpen)) {
                    IsOpen = "true";
                    FenceKaiGuan("true", enabled, tsn);
                } else if ("true".equals(IsOpen)) {
                    IsOpen = "false";
                    FenceKaiGuan("false", enabled, tsn);
                }
            }
        });
        // Both buttons go to this activity's onClick(View), which switches on the view id.
        this.findViewById(R.id.but_devices_location).setOnClickListener(this);
        this.findViewById(R.id.but_local_phone_location).setOnClickListener(this);
    }

    /**
     * The info-window adapter is set before the last-position request so that marker's
     * showInfoWindow builds its contents with getInfoContents. The position and list requests run
     * in parallel, and their responses can arrive in either order.
     */
    private void initData() {
        if (mGoogleMap != null) mGoogleMap.setInfoWindowAdapter(this);
        getLastPosition();
        getRail();
    }

    /**
     * 开启或关闭
     */
    public void FenceKaiGuan(final String state, String ID, String tsn) {
        // Enable comes from the IsOpen field, which the toggle click has already flipped: "false"
        // gives Enable=0 and any other value gives 1. Example: a fence with IsOpen "true" is
        // tapped, the field becomes "false", and the request carries Enable=0.
        String enable = "1";
        if ("false".equals(this.IsOpen)) {
            enable = "0";
        }
        // Query values are joined into the relative URL as they are; the phone number comes from
        // the "PhoneNum" preference, defaulting to "".
        String registerUrl = "Position/OpenRail?Tsn=" + tsn + "&Phone=" + AppSettings.getPrefString(this, "PhoneNum", "") + "&ID=" + ID + "&Enable=" + enable;
        AsyncHttpUtil.get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("Google开启或关闭围栏返回的数据", "message.obj.toString()=" + response.toString());
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    // On success the label and the entry at clickPosition follow the new state.
                    // The entry updated is the one selected when the response arrives.
                    if (rType == 0) {
                        if ("false".equals(IsOpen)) {
                            fence_kaiguan_tv.setText(getResources().getString(R.string.fence_guanbi));
                            mapList.get(clickPosition).put("IsOpen", "false");
                        } else if ("true".equals(IsOpen)) {
                            fence_kaiguan_tv.setText(getResources().getString(R.string.fence_kaiqi));
                            mapList.get(clickPosition).put("IsOpen", "true");
                        }
                        IsOpen = "";
                    }
                    // The server's message is shown whether or not the toggle succeeded.
                    Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes one fence by its server ID under a progress dialog. On rType 0 the entry at
     * clickPosition is removed locally, and the grid strip is hidden once the list is empty.
     */
    public void DeiRail(String ID) {
        networkDialog.show();
        String registerUrl = "/Position/DelRail?id=" + ID + "&phone=" + AppSettings.getPrefString(this, "PhoneNum", "");
        AsyncHttpUtil.get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The progress dialog is closed before parsing, so a malformed response still
                    // dismisses it.
                    networkDialog.cancel();
                    Log.e("Google删除围栏", "response.toString()=" + response.toString());
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    if (rType == 0) {
                        // Removes by index, so clickPosition must still point at the fence whose
                        // ID was sent.
                        mapList.remove(clickPosition);
                        fence_menu.setVisibility(View.GONE);
                        if (mapList.size() == 0) {
                            fence_hs.setVisibility(View.GONE);
                        }
                    }
                    // The grid is refreshed and resized on every response; with no entries left
                    // its width becomes 0.
                    adapter.notidataChanged();
                    getGridViewColunm();
                    Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据TSN调取围栏
     */
    private void getRail() {
        // Loads the device's fences, replaces mapList with them, sizes the grid and centres on one
        // fence. An empty list instead hides the strip and re-requests the device position so the
        // camera moves there.
        String registerUrl = "Position/getRail?tsn=" + tsn + "&phone=" + AppSettings.getPrefString(this, "PhoneNum", "") + "&maptype=" + maptype;
        AsyncHttpUtil.get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("Google获取围栏列表数据:", "" + response.toString());
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    // rData is read before rType is checked, so a response without it ends in the
                    // JSONException catch with no toast.
                    JSONArray fenceList = response.getJSONArray("rData");
                    if (rType == 0) {
                        if (fenceList.length() != 0) {
                            fence_hs.setVisibility(View.VISIBLE);
                            String latitude, raudis;
                            // Clearing before refilling keeps repeated loads, such as the reload
                            // after an add, from duplicating entries.
                            mapList.clear();
                            for (int i = 0; i < fenceList.length(); i++) {
                                JSONObject jsonObject = fenceList.getJSONObject(i);
                                HashMap<String, String> fence = new HashMap<String, String>();
                                fence.put("name", jsonObject.getString("EFNAME"));
                                fence.put("tsn", jsonObject.getString("tsn"));
                                // loandlastr has the form "longitude,latitude:radius". For example
                                // "114.05,22.54:300" splits at the comma into "114.05" and
                                // "22.54:300", and the second part splits at the colon into
                                // latitude "22.54" and raudis "300".
                                String DWTYPE = jsonObject.getString("loandlastr");
                                String latlng[] = DWTYPE.split(",");
                                String longitude = latlng[0];
                                String rs[] = latlng[1].split(":");
                                latitude = rs[0];
                                raudis = rs[1];
                                fence.put("raudis", raudis);
                                fence.put("latitude", latitude);
                                fence.put("longitude", longitude);
                                fence.put("enabled", jsonObject.getString("enabled"));
                                fence.put("ID", jsonObject.getString("ID"));
                                fence.put("enabled", jsonObject.getString("enabled"));
                                fence.put("IsOpen", jsonObject.getString("IsOpen"));
                                //循环添加到数组中
                                mapList.add(fence);
                            }
                            getGridViewColunm();
                            adapter.notifyDataSetChanged();

                            // After an add the camera goes to the last entry; otherwise it goes to
                            // the first.
                            if (isEdit == 0) {
                                radius = Integer.valueOf(mapList.get(mapList.size() - 1).get("raudis"));
                                lat = new LatLng(Double.parseDouble(mapList.get(mapList.size() - 1).get("latitude")), Double.parseDouble(mapList.get(mapList.size() - 1).get("longitude")));
                            } else {
                                radius = Integer.valueOf(mapList.get(0).get("raudis"));
                                lat = new LatLng(Double.parseDouble(mapList.get(0).get("latitude")), Double.parseDouble(mapList.get(0).get("longitude")));
                            }

                            centre(lat);
                            drawFencing(lat, radius);
                        } else {
                            fence_hs.setVisibility(View.GONE);
                            Toast.makeText(Google_FenceActivity.this, R.string.Currently_no_data_fence, Toast.LENGTH_SHORT).show();
                            // Lets showMarke move the camera, since no fence is available to
                            // centre on.
                            isJump = false;
                            getLastPosition();
                        }
                    } else {
                        Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both overrides only pass through to the base handler, so a failed or cancelled load
            // leaves the screen unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String t, Throwable error) {
                super.onFailure(statusCode, headers, t, error);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Keeps one device marker: any previous marker is removed before the new one is added. The
     * camera moves only while isJump is false, and the info-window text comes from titleStr
     * through getInfoContents.
     */
    private void showMarke(double longitude, double latitude, String title, boolean isInfo) {
        Log.d(TAG, "showMarke() mGoogleMap=" + mGoogleMap + " isJump= " + isJump);
        if (mGoogleMap == null) return;
        if (!isJump) {
            // Same camera framing as centre: zoom 14, bearing 0, tilt 30.
            cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(14).bearing(0).tilt(30).build();
            //地图标注移动到指定位置
            if (mGoogleMap != null)
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).position(new LatLng(latitude, longitude));
        if (marker != null) {
            marker.remove();
        }
        marker = mGoogleMap.addMarker(markerOptions);
        if (isInfo) marker.showInfoWindow();
    }

    /**
     * Animates the camera to the given point and keeps the resulting position in cameraPosition.
     */
    private void centre(LatLng lat) {
        cameraPosition = new CameraPosition.Builder().target(lat).zoom(14).bearing(0).tilt(30).build();
        //地图标注移动到指定位置
        if (mGoogleMap != null)
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /*
         * 设置GridView布局参 动态设置列数
         */
    public void getGridViewColunm() {
        // Gives each fence a quarter of the screen width. For a 1080 px screen each slot is 270
        // px, itemWidth is 250, spacing is 20; with 3 fences the grid is 810 px wide and 270 px
        // high. Needs dm, which initView sets.
        itemWidth = (dm.widthPixels / 4) - 20;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 4 * mapList.size(), itemWidth + 20);
        Gv.setLayoutParams(params);
        Gv.setColumnWidth(itemWidth);
        Gv.setHorizontalSpacing(20); // 设置列表项水平间距
        Gv.setStretchMode(GridView.NO_STRETCH);
        // One column per fence keeps all items in a single horizontal row.
        Gv.setNumColumns(mapList.size()); // 设置列数量=列表集合数
    }

    /**
     * Posts the whole list in one request, with each fence's centre and radius packed as
     * "longitude,latitude:radius" and enabled always "0". On rType 0 it clears isTrue, hides the
     * menu and finishes the current operation according to isEdit; on any other rType the form
     * stays open with the server message.
     */
    private void saveFence() {
        dataChanged = false;
        JSONObject jsonObject;
        JSONArray rJsonArray = null;
        try {
            rJsonArray = new JSONArray();
            for (int i = 0; i < mapList.size(); i++) {
                HashMap<String, String> fence = mapList.get(i);
                jsonObject = new JSONObject();
                jsonObject.put("efname", fence.get("name"));
                jsonObject.put("loadlastr", fence.get("longitude") + ","
                        + fence.get("latitude") + ":"
                        + fence.get("raudis"));
                jsonObject.put("tsn", tsn);
                jsonObject.put("ID", fence.get("ID"));
                jsonObject.put("enabled", "0");
                jsonObject.put("IsOpen", fence.get("IsOpen"));
                jsonObject.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
                jsonObject.put("maptype", maptype);
                rJsonArray.put(i, jsonObject);
            }
            // An empty list still sends one object holding tsn, so the request always names the
            // device.
            if (mapList.size() == 0) {
                jsonObject = new JSONObject();
                jsonObject.put("tsn", tsn);
                rJsonArray.put(0, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rJsonArray.toString() != null) {
            networkDialog.show();
            networkDialog.setTitle(getResources().getString(R.string.saving_please_wait));
            StringEntity stringEntity = null;
            try {
                // The JSON text is sent as a UTF-8 body matching the declared content type.
                stringEntity = new StringEntity(rJsonArray.toString(), "utf-8");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            AsyncHttpUtil.postJson(this, "Position/InserRailNew", stringEntity, "application/json;charset=UTF-8", new JsonHttpResponseHandler() {
                @SuppressLint("NewApi")
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        int rType = response.getInt("rType");
                        String rMessage = response.getString("rMessage");
                        // Closed here after parsing and again in onFinish, which also runs when
                        // the request fails.
                        networkDialog.cancel();
                        if (rType == 0) {
                            getGridViewColunm();
                            adapter.notidataChanged();
                            isTrue = false;
                            fence_menu.setVisibility(View.GONE);
                            fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                            fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
                            // After an add the new fence becomes the selection, and message 1000
                            // posts a getRail reload to the main thread's queue, to run after this
                            // callback returns.
                            if (isEdit == 0) {
                                clickPosition = mapList.size() - 1;
                                handler.sendEmptyMessage(1000);
                                Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.add_sos_toast), Toast.LENGTH_SHORT).show();
                            } else if (isEdit == 1) {
                                Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.modified_successfully), Toast.LENGTH_SHORT).show();
                            } else if (isEdit == 2) {
                                // Delete through save removes the selected entry only after the
                                // server accepts, then clears the selection to -1.
                                mapList.remove(clickPosition);
                                if (mapList.size() == 0) {
                                    fence_hs.setVisibility(View.GONE);
                                    fence_menu.setVisibility(View.GONE);
                                }
                                Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
                                clickPosition = -1;
                            } else {
                                Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                            }
                            // The form closes only on success; on a rejected save it stays open
                            // with the server's message.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after success or failure, so the progress dialog never stays open.
                @Override
                public void onFinish() {
                    super.onFinish();
                    networkDialog.cancel();
                }
            });

        } else {
            Toast.makeText(this, getResources().getString(R.string.please_set_the_fence_first), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns -1 when the text is not a valid int, so the range check rejects it.
     */
    private int parseRadius(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Draws the fence as two circles sharing one centre: a fixed 20 m dot and the fence circle of
     * raudis metres, both with zero stroke width. The previous pair is removed first when both
     * exist; nothing is drawn without a map.
     */
    private void drawFencing(LatLng latlng, int raudis) {
        if (mGoogleMap == null) return;
        if (Circle1 != null && Circle2 != null) {
            Circle1.remove();
            Circle2.remove();
        }
        // The fill colour is built by shifting alpha, red, green and blue bytes into one ARGB int.
        CircleOptions circleOptions1 = new CircleOptions().center(latlng).radius(20).fillColor((255 << 24) | 255 << 16 | 0 << 8 | 0).strokeColor(0x19E64DFF).strokeWidth(0);
        Circle1 = mGoogleMap.addCircle(circleOptions1);
        CircleOptions circleOptions2 = new CircleOptions().center(latlng).radius(raudis).fillColor(0x80F65B3C).strokeColor(Color.BLACK).strokeWidth(0);
        Circle2 = mGoogleMap.addCircle(circleOptions2);
    }

    /**
     * Posts the device key, phone and maptype, then marks the first rData element's position with
     * an info window. This also overwrites lat, which is why the edit flow keeps the tapped point
     * in lat2.
     */
    private void getLastPosition() {
        RequestParams params = new RequestParams();
        params.put("Tsn", tsn);
        params.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("maptype", maptype);
        AsyncHttpUtil.post("Position/GetLoactionLastNyTsn", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("Google围栏获取最后位置:", response.toString());
                try {
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    if (rType == 0) {
                        JSONArray rData = response.getJSONArray("rData");
                        double olderLat = rData.getJSONObject(0).getDouble("OldLa");
                        double olderLng = rData.getJSONObject(0).getDouble("OldLo");
                        lat = new LatLng(olderLat, olderLng);
                        babyName = rData.getJSONObject(0).getString("MemberName");
                        timeStr = rData.getJSONObject(0).getString("GpsTime");
                        fanshiStr = rData.getJSONObject(0).getString("GpsStatus");
                        addressStr = rData.getJSONObject(0).getString("Geo");
                        // Four lines of label, two tabs and value: device name, formatted GPS
                        // time, GPS status and address.
                        titleStr = getResources().getString(R.string.device_name) + ":\t\t" + babyName + "\n" + getResources().getString(R.string.LocationTime) + "\t\t" + TimeUtils.getDeviceTime(timeStr) + "\n" + getResources().getString(R.string.trace_gps_type) + "\t\t" + fanshiStr + "\n" + getResources().getString(R.string.Address) + "\t\t" + addressStr;
                        // showMarke takes longitude before latitude.
                        showMarke(olderLng, olderLat, titleStr, true);

                    } else {
                        Toast.makeText(Google_FenceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //infoWindow data  
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // the body.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        //info Window 参数设置  
        LinearLayout info = new LinearLayout(this);
        info.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final TextView title = new TextView(this);
        title.setPadding(15, 10, 15, 10);
        title.setText(titleStr);
        title.setTextColor(Google_FenceActivity.this.getResources().getColor(R.color.main_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setAlpha(0.8f);
        title.setWidth(screenWidth - 350);
        title.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Pins the measured height once, then returning true lets the draw go ahead.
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
     * Handles only message 1000, which saveFence sends after a successful add, by reloading the
     * list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    getRail();
                    break;
            }
        }
    };

    /**
     * 刷新listView
     */
    private void refreshListView() {
        HashMap<String, String> fence = new HashMap<String, String>();
        fence.put("name", "");
        fence.put("tsn", "");
        fence.put("latitude", "");
        fence.put("longitude", "");
        fence.put("raudis", "");
        mapList.add(0, fence);
        adapter.notidataChanged();
        mapList.remove(0);
        adapter.notidataChanged();
    }

    @SuppressLint("NewApi")
    private void deletFence() {
        isEdit = 2;
        fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_press));
        fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
        dialog.multyButtonDialog().setMsg(getResources().getString(R.string.do_you_want_to_delete_the_current_fence)).setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HashMap<String, String> fence = mapList.get(clickPosition);
                DeiRail(fence.get("ID"));
                if (Circle1 != null && Circle2 != null) {
                    Circle1.remove();
                    Circle2.remove();
                }
            }
        }).setNegativeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("NewApi")
    private void editFence() {
        fence_ed_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_press));
        fence_de_tv.setBackground(getResources().getDrawable(R.drawable.style_fence_btn_normal));
        isEdit = 1;
        // Integer.valueOf needs an integer string in raudis; the value also seeds the form's
        // radius field.
        radius = Integer.valueOf(mapList.get(clickPosition).get("raudis"));
        dialog.FenceEditTextDialog(mapList.get(clickPosition).get("name"), radius + "", dialog_latitude_tv).ontv1Linener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toastCommon.ToastShow(Google_FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                isTrue = true;
            }
        }).setPositiveButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same "name,radius" tag format as the add form, split at the last comma.
                String[] sourceStrArray = v.getTag().toString().split(",(?=[^,]*$)");
                String name = sourceStrArray[0];
                String raudis = sourceStrArray[1];
                if (name.equals("null")) {
                    Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                } else if (raudis.equals("null")) {
                    Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                } else {
                    radius = parseRadius(raudis);
                    if (radius < 50 || radius > 5000) {
                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                    } else {
                        HashMap<String, String> fence = mapList.get(clickPosition);
                        fence.put("name", name);
                        fence.put("tsn", "");
                        // The centre is whatever lat holds now: the selected fence's centre from
                        // the item click, unless a map tap or a last-position response replaced it
                        // since.
                        fence.put("latitude", lat.latitude + "");
                        fence.put("longitude", lat.longitude + "");
                        fence.put("raudis", radius + "");
                        // ID and IsOpen are written back unchanged so the server entry and the
                        // toggle state survive the edit; if IsOpen were missing, the concatenation
                        // would store the text "null".
                        fence.put("ID", fence.get("ID"));
                        fence.put("enabled", "0");
                        fence.put("IsOpen", fence.get("IsOpen") + "");
                        mapList.set(clickPosition, fence);
                        drawFencing(lat, radius);
                        adapter.notidataChanged();
                        saveFence();
                    }
                }
            }
        }).setNegativeButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Redraws at lat with radius as they stand after the form.
                drawFencing(lat, radius);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_devices_location:
                isJump = false;
                getLastPosition();
                break;
            case R.id.but_local_phone_location:
                PhoneGps();
                break;
        }
    }

    /**
     * 获取手机定位
     */
    private void PhoneGps() {
        BaseActivity.requestRuntimePermission(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
            @Override
            public void onGranted() {
                try {
                    // Created lazily because removeLocation sets the manager back to null after
                    // each fix.
                    if (locationManager == null)
                        locationManager = (LocationManager) Google_FenceActivity.this.getSystemService(Context.LOCATION_SERVICE);
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null)
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        isJump = false;
                        showMarke(location.getLongitude(), location.getLatitude(), getResources().getString(R.string.str_phone_addr) + " : " + location.getProvider(), true);
                    }
                    // Network updates at most every 5000 ms and GPS every 50000 ms; the first fix
                    // from either ends both.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, listener);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50000, 0, listener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(Google_FenceActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast.makeText(Google_FenceActivity.this, R.string.str_no_permision, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private LocationListener listener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                if (mGoogleMap != null) {
                    isJump = false;
                    showMarke(location.getLongitude(), location.getLatitude(), "Phone Location", false);
                    removeLocation();
                }
            }
        }
    };

    /**
     * Unregisters the listener from both providers and drops the manager, so the next
     * phone-location request starts from scratch.
     */
    private void removeLocation() {
        //去掉GPS的监听  
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(listener);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            locationManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the activity ends, so the listener does not outlive it.
        removeLocation();
    }


    /**
     * Acts only while isTrue is set. Each tap records the point in lat and lat2, centres on it,
     * draws the preview circles with the current radius and starts a reverse-geocoding lookup.
     * isTrue stays set, so further taps move the point until a save succeeds.
     */
    private OnMapClickListener myMapListener = new OnMapClickListener() {
        @Override
        public void onMapClick(final LatLng latlng) {
            if (isTrue) {
                lat = latlng;
                lat2 = latlng;
                //地图标注移动到指定位置
                centre(lat);
                drawFencing(latlng, radius);

                // The lookup runs off the main thread; only a non-null address is posted back, so
                // a failed lookup leaves no prompt.
                new Thread() {
                    @Override
                    public void run() {
                        // Reads the lat field when the thread runs, so a newer tap can change the
                        // point that gets looked up.
                        String mvcAddress = GeocodeAddress.getGeocoder(Google_FenceActivity.this, lat.latitude, lat.longitude);
                        if (mvcAddress != null) {
                            // mHandler was created with the activity on the main thread, so the
                            // dialogs below are shown from that thread.
                            Message addressMsg = Google_FenceActivity.this.mHandler.obtainMessage();
                            addressMsg.obj = mvcAddress;
                            addressMsg.what = 0;//得到地址
                            Google_FenceActivity.this.mHandler.sendMessage(addressMsg);
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * Message 0 carries the looked-up address. It stores the address and asks whether to use the
     * point: yes reopens the add form when isEdit is 0 and the edit form for clickPosition
     * otherwise, including when isEdit is -1 or 2; no removes the preview circles.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String addresss = (String) msg.obj;
                dialog_latitude_tv = addresss;
                dialogNew.multyGpsButtonDialog().setMsg(getResources().getString(R.string.the_fence_coordinate_has_been_selected)).setPositiveButton(new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        dialogNew.dismiss();
                        if (isEdit == 0) {
                            // The add form is reopened with the address as its coordinate text.
                            // Its map option arms another tap, and confirm appends and saves the
                            // fence.
                            dialog.FenceEditTextDialog("", "", dialog_latitude_tv).ontv1Linener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isTrue = true;
                                    if (Circle1 != null) {
                                        Circle1.remove();
                                    }
                                    if (Circle2 != null) {
                                        Circle2.remove();
                                    }
                                    toastCommon.ToastShow(Google_FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same "name,radius" tag format as the add form, split at the
                                    // last comma.
                                    String[] sourceStrArray = v.getTag().toString().split(",(?=[^,]*$)");
                                    String name = sourceStrArray[0];
                                    String raudis = sourceStrArray[1];
                                    if (name.equals("null")) {
                                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                    } else if (raudis.equals("null")) {
                                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                    } else {
                                        radius = parseRadius(raudis);
                                        if (radius < 50 || radius > 5000) {
                                            Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // With no network, confirm does nothing and shows no
                                            // message.
                                            if (NetworkUtils.isNetworkConnected(Google_FenceActivity.this)) {
                                                HashMap<String, String> fence = new HashMap<String, String>();
                                                fence.put("name", name);
                                                fence.put("tsn", "");
                                                fence.put("latitude", lat.latitude + "");
                                                fence.put("longitude", lat.longitude + "");
                                                fence.put("raudis", radius + "");
                                                fence.put("ID", "0");
                                                fence.put("enabled", "0");
                                                fence.put("IsOpen", "false");
                                                mapList.add(
                                                        mapList.size(), fence);
                                                getGridViewColunm();
                                                adapter.notidataChanged();
                                                // Redraws at the final radius before saving,
                                                // replacing the 500 m preview.
                                                drawFencing(lat, radius);
                                                saveFence();
                                            }
                                        }
                                    }
                                }
                            }).setNegativeButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Cancelling the add removes the preview circles around the
                                    // tapped point.
                                    if (Circle1 != null) {
                                        Circle1.remove();
                                    }
                                    if (Circle2 != null) {
                                        Circle2.remove();
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // The edit form shows the raw point as "latitude,longitude", for
                            // example "22.54,114.05", instead of the address.
                            dialog.FenceEditTextDialog(mapList.get(clickPosition).get("name"), radius + "", lat.latitude + "," + lat.longitude).ontv1Linener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isTrue = true;
                                    toastCommon.ToastShow(Google_FenceActivity.this, getResources().getString(R.string.click_the_map_to_set_up_fence_coordinate));
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restores the tapped point, since a last-position response
                                    // may have overwritten lat while the form was open.
                                    lat = lat2;
                                    String[] sourceStrArray = v.getTag().toString().split(",(?=[^,]*$)");
                                    String name = sourceStrArray[0];
                                    String raudis = sourceStrArray[1];
                                    if (name.equals("null")) {
                                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_name_cannot_be_null), Toast.LENGTH_SHORT).show();
                                    } else if (raudis.equals("null")) {
                                        Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.fence_radius_cannot_be_null), Toast.LENGTH_SHORT).show();
                                    } else {
                                        radius = parseRadius(raudis);
                                        if (radius < 50 || radius > 5000) {
                                            Toast.makeText(Google_FenceActivity.this, getResources().getString(R.string.enter_incorrect_the_radius_only_be), Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (NetworkUtils.isNetworkConnected(Google_FenceActivity.this)) {
                                                // Updates the selected entry in place, keeping its
                                                // ID and IsOpen, then redraws and saves.
                                                HashMap<String, String> fence = mapList.get(clickPosition);
                                                fence.put("name", name);
                                                fence.put("tsn", "");
                                                fence.put("latitude", lat.latitude + "");
                                                fence.put("longitude", lat.longitude + "");
                                                fence.put("raudis", radius + "");
                                                fence.put("ID", fence.get("ID"));
                                                fence.put("enabled", "0");
                                                fence.put("IsOpen", fence.get("IsOpen") + "");
                                                mapList.set(clickPosition, fence);
                                                drawFencing(lat, radius);
                                                adapter.notidataChanged();
                                                saveFence();
                                            }
                                        }
                                    }
                                }
                            }).setNegativeButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }).setNegativeButton(new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        // Declining the point removes the preview circles; isTrue stays set, so
                        // another tap can pick a new point.
                        dialogNew.dismiss();
                        if (Circle1 != null) {
                            Circle1.remove();
                        }
                        if (Circle2 != null) {
                            Circle2.remove();
                        }
                    }
                });
                dialogNew.show();
            }
        }
    };
}

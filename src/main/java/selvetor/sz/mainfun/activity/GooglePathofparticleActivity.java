/*
 * Shows one day's step trajectory for a device on a Google map. initData reads the device tsn,
 * name, day and sport summary from the intent and posts a trajectory request. The response fills
 * the step and time views and parses the "Traj" string into parallel lists of map points and
 * per-point info. drawline then moves the camera and draws the start marker, the end marker and
 * the line. Tapping the start or end marker builds titleStr, which getInfoWindow renders in a
 * custom bubble. If the map layout cannot be inflated, a fallback layout shows only the date
 * title.
 */
package selvetor.sz.mainfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;

public class GooglePathofparticleActivity extends Activity implements GoogleMap.InfoWindowAdapter, View.OnClickListener {

    private TitleBarView titleView;
    private MapFragment mapFragment;
    private GoogleMap mGoogleMap;
    private MarkerOptions markerOptions;
    /**
     * Static, so the most recently tapped marker is shared by every instance of this activity.
     * showMarke opens the info window on it.
     */
    public static Marker marker;
    private CameraPosition cameraPosition;
    /**
     * Each parsed trajectory entry adds one point here and one info map to infoList together, so
     * the same index refers to the same fix.
     */
    private List<LatLng> points;
    private int len;
    private String data = "";
    private TextView tv_bushu;
    private TextView tv_time;
    private String mstrTsn;
    private Date mShowDay;
    private SportExtActivity.QLDaySprotBase qlDaySprotBase=null;
    private TextView title_tv;     //运动的时间  月  日
    private String babyName = "";
    private ImageView right_img;
    private String noDataTip;
    private float mOldZoom;
    private ImageButton ib_add, ib_sub;
    private String[] showDatas;
    private List<HashMap<String, String>> infoList;
    private FrameLayout fl_toubu;
    private int screenWidth;
    private String titleStr = "";
    /**
     * A field rather than a per-window flag, so the height is pinned only for the first info
     * window drawn in this activity's lifetime.
     */
    private Boolean isOnce = true;
    private float max = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // KITKAT is API 19, so this range admits API 19 only. For example, a device on API 21
        // skips the translucent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 20) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // This class's canonical name is
            // selvetor.sz.mainfun.activity.GooglePathofparticleActivity. It matches neither
            // string, so the main_color branch applies.
            if ("com.selvetor.activity.LoginActivity".equals(getClass().getCanonicalName())) {
                // enable status bar tint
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
        // If inflating the map layout throws InflateException, the fallback layout is used and the
        // return skips initView and initData.
        try {
            //判断当前手机 是否有谷歌服务
            setContentView(R.layout.activity_googlepathofparticle);
        } catch (InflateException e) {
            e.printStackTrace();
            //没有则进行此步骤
            setContentView(R.layout.activity_googlemap_no_supptip);
            titleView = (TitleBarView) findViewById(R.id.tv_top);
            // The "Day" extra is formatted directly here, so it must be present on this path.
            // There is no today fallback as in requestStepTrajectory.
            mShowDay = (Date) getIntent().getSerializableExtra("Day");
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            titleView.setTitle("" + sdf.format(mShowDay));
            return;
        }
        initView();
        initData();

    }


    /**
     * 初始化所有控件
     */
    public void initView() {
        ib_add = (ImageButton) findViewById(R.id.ib_add);         //放大地图
        ib_sub = (ImageButton) findViewById(R.id.ib_sub);         //缩小地图
        ib_add.setOnClickListener(this);
        ib_sub.setOnClickListener(this);
        tv_bushu = (TextView) findViewById(R.id.tv_bushu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        title_tv = (TextView) findViewById(R.id.title_tv);
        right_img = (ImageView) findViewById(R.id.right_img);  //分享图标
        right_img.setImageResource(R.drawable.jt_fenxiang);
        right_img.setOnClickListener(this);
        fl_toubu = (FrameLayout) findViewById(R.id.fl_toubu);  //头部
        // mutate() gives this view its own drawable state, so setting alpha 150 of 255 does not
        // change other views that use the same background resource.
        fl_toubu.getBackground().mutate().setAlpha(150);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The pixel width is used later to size the info window text as screenWidth - 350.
        screenWidth = outMetrics.widthPixels;
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // When getMap returns null, the map is hidden and the tip is shown. Every later map call
        // checks mGoogleMap for null for this reason.
        mGoogleMap = mapFragment.getMap();
        if (mGoogleMap != null) {
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);    //放大缩小图标
            mGoogleMap.getUiSettings().setCompassEnabled(false);//指南针
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            mapFragment.getView().setVisibility(View.INVISIBLE);
            View viewNoSupp = findViewById(R.id.map_no_supp_tip);
            if (viewNoSupp != null) {
                viewNoSupp.setVisibility(View.VISIBLE);
            }
        }
        infoList = new ArrayList<>();
        // The label order matches the four rows built in onMarkerClick: name, time, positioning
        // type and address.
        showDatas = new String[]{
                this.getResources().getString(R.string.device_name) + ":",
                this.getResources().getString(R.string.trace_location_date),
                this.getResources().getString(R.string.trace_gps_type),
                this.getResources().getString(R.string.trace_address_particular)};


        if (mGoogleMap != null) {
            // Registering this activity as the adapter makes the map use getInfoWindow for every
            // marker bubble.
            mGoogleMap.setInfoWindowAdapter(this);
        }
    }

    public void initData() {
        Intent intent = getIntent();
        mstrTsn = intent.getStringExtra("tsn");
        babyName = intent.getStringExtra("name");
        mShowDay = (Date) intent.getSerializableExtra("Day");
        // The summary is not used for drawing. It is only passed to the sharing screen in onClick.
        qlDaySprotBase = (SportExtActivity.QLDaySprotBase) intent.getSerializableExtra("yundongshuju");       //健康运动步数的详细信息
        // If "Day" is missing, requestStepTrajectory calls getShowDay, which stores today in
        // mShowDay. The title formatting on the next lines then has a date to use.
        requestStepTrajectory(mShowDay);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        title_tv.setText("" + sdf.format(mShowDay));

    }

    private void requestStepTrajectory(Date newDay) {
        if (newDay == null) {
            newDay = getShowDay();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Log.d("ContentValues", "requestStepTrajectory() mstrTsn=" + mstrTsn + " " + sdf.format(newDay));
        // Without a tsn no request is sent, so the map and counters stay empty.
        if (mstrTsn != null) {
            RequestParams params = new RequestParams();
            // The day is sent as yyyy-MM-dd, whereas the title uses MM-dd.
            params.put("Day", sdf.format(newDay));
            params.put("Tsn", mstrTsn);
            params.put("maptype", "1");
            params.put("HourLevel", "0");
            AsyncHttpUtil.post("Terminal/GetStepTrajectory", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("健康记步Google轨迹界面请求回来的数据是:", "" + response.toString());
                    super.onSuccess(statusCode, headers, response);
                    try {
                        JSONObject objectstr = new JSONObject(response.toString());
                        int rtype = objectstr.getInt("rType");
                        String rMessage = objectstr.getString("rMessage");
                        // Only rType 0 is handled. Any other value leaves the screen unchanged
                        // with no message.
                        if (rtype == 0) {
                            JSONObject dataArray = objectstr.getJSONObject("rData");
                            if (dataArray != null) {
                                tv_bushu.setText("" + dataArray.getString("StepNum"));       //设置 步数数据
                                tv_time.setText("" + dataArray.getString("StepTime"));       //设置用时 数据
                                points = new ArrayList<>();
                                data = dataArray.getString("Traj");
                                // Entries are separated by ';' and fields by ','. Field 0 is the
                                // time passed to TimeUtils.ChangeTimer, field 1 the positioning
                                // type, field 2 the longitude, field 3 the latitude and field 4 an
                                // optional address. For example, an entry whose fields 2 and 3 are
                                // 113.9 and 22.5 becomes LatLng(22.5, 113.9).
                                final String[] datas = data.split(";");
                                for (String str : datas) {
                                    String[] split = str.split(",");
                                    // An entry with fewer than four fields, a non-numeric
                                    // coordinate or a failing time conversion throws before either
                                    // add. It is skipped, and points and infoList stay the same
                                    // length.
                                    try {
                                        LatLng p = new LatLng(Double.valueOf(split[3]), Double.valueOf(split[2]));
                                        HashMap<String, String> h = new HashMap<>();
                                        h.put("name", babyName);
                                        h.put("address", split.length > 4 ? split[4] : "");
                                        h.put("fangshi", split[1]);
                                        h.put("time", TimeUtils.ChangeTimer(split[0]));
                                        points.add(p);
                                        infoList.add(h);
                                    } catch (Exception e) {

                                    }
                                }


                                if (mGoogleMap != null) {
                                    // Existing markers and lines are removed before the new
                                    // trajectory is drawn.
                                    mGoogleMap.clear();
                                }
                                drawline();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed or missing JSON field shows the exception message in a
                        // toast.
                        Toast.makeText(GooglePathofparticleActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.e("onFailure()", "responseString=" + responseString + "; throwable" + throwable);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });
        }
    }

    private Date getShowDay() {
        if (mShowDay == null) {
            mShowDay = new Date(System.currentTimeMillis());
        }
        return mShowDay;
    }

    private void drawline() {
        // At least two points are needed for a line. With zero or one point, only the no-trace
        // toast is shown.
        len = points.size();
        if (len >= 2) {
            // The camera centres on the last point at zoom 17 with a 30-degree tilt.
            cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(points.get(len - 1).latitude, points.get(len - 1).longitude)).zoom(17)
                    .bearing(0).tilt(30).build();
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // 开始位置图标
                MarkerOptions startMakerOptions = new MarkerOptions();
                startMakerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.startpoi)).position(new LatLng(points.get(0).latitude, points.get(0).longitude));
                mGoogleMap.addMarker(startMakerOptions);
                PolylineOptions polylineOptions = new PolylineOptions().addAll(points);
                mGoogleMap.addPolyline(polylineOptions).setColor(this.getResources().getColor(R.color.buxing_guiji_color));//其中参数为要画的线结点的集合，参数为线的颜色
                // 结束位置图标
                MarkerOptions endMakerOptions = new MarkerOptions();
                endMakerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoi)).position(new LatLng(points.get(points.size()-1).latitude, points.get(points.size()-1).longitude));
                mGoogleMap.addMarker(endMakerOptions);
                // The click listener is installed after the markers are added, and only when a
                // trajectory was drawn.
                mGoogleMap.setOnMarkerClickListener(onMarkerClickListener);
            }
        } else {
            Toast.makeText(GooglePathofparticleActivity.this, getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Start and end are told apart by exact latitude equality only. If both ends share a latitude,
     * the start branch wins. Returning false keeps the map's default click behaviour, which
     * centres the marker and opens its info window.
     */
    GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker myMarker) {
            marker = myMarker;
            if (points.size() != 0) {
                LatLng onLatLng = myMarker.getPosition();
                LatLng startPoints = points.get(0);
                if (onLatLng.latitude == startPoints.latitude) {
                    if (infoList != null) {
                        // The start marker's text comes from infoList index 0, the entry parsed
                        // together with points index 0.
                        final HashMap<String, String> map = infoList.get(0);
                        titleStr = showDatas[0] + "\t\t" + map.get("name") + "\n" +
                                showDatas[1] + "\t\t" + map.get("time") + "\n" +
                                showDatas[2] + "\t\t" + map.get("fangshi") + "\n" +
                                showDatas[3] + "\t\t" + map.get("address");
                        showMarke(points.get(0).latitude, points.get(0).longitude, titleStr, true, R.drawable.startpoi);
                    }
                } else if (onLatLng.latitude == points.get(points.size() - 1).latitude) {
                    if (infoList != null) {
                        // This relies on infoList and points having the same length, so the last
                        // index in points is also the last info entry.
                        final HashMap<String, String> map = infoList.get(points.size() - 1);
                        titleStr = showDatas[0] + "\t\t" + map.get("name") + "\n" +
                                showDatas[1] + "\t\t" + map.get("time") + "\n" +
                                showDatas[2] + "\t\t" + map.get("fangshi") + "\n" +
                                showDatas[3] + "\t\t" + map.get("address");
                        showMarke(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude, titleStr, true, R.drawable.endpoi);

                    }
                }
            }
            return false;
        }
    };
    /**
     * 标记覆盖物
     *
     * @param latitude
     * @param longtitude
     * @param snippet
     * @param showinfo
     */
    private void showMarke(double latitude, double longtitude, String snippet, boolean showinfo, int drawable) {
        // Opens the info window on the marker stored by the click listener. The window's text
        // comes from titleStr, not from these arguments.
        if (mGoogleMap != null) {
            if (mGoogleMap != null && showinfo) {
                marker.showInfoWindow();
            }
        }
    }




    @Override
    protected void onRestart() {
        super.onRestart();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // The zoom buttons only update the field max. ib_add copies mOldZoom, and ib_sub stores
        // one less, so a mOldZoom of 15 gives 14. No camera call is made here.
        switch (v.getId()) {
            case R.id.ib_add:
                max = mOldZoom;
                break;
            case R.id.ib_sub:
                max = mOldZoom;
                max -= 1.0f;
                break;
            case R.id.right_img:
                //分享按钮
                Intent intent = new Intent();
                // The sport summary is forwarded under the same "yundongshuju" key it arrived
                // with.
                intent.setClass(GooglePathofparticleActivity.this, HealthStepsSharing.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("yundongshuju", qlDaySprotBase);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The bubble is built from titleStr, set by the latest marker click, and ignores the
        // marker argument.
        final LinearLayout infoView = new LinearLayout(GooglePathofparticleActivity.this);
        ViewGroup.LayoutParams infoViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoView.setLayoutParams(infoViewParams);
        infoView.setBackground(getResources().getDrawable(R.drawable.bg_mapmarkblue));
        final TextView tv_content = new TextView(GooglePathofparticleActivity.this);
        tv_content.setPadding(15, 10, 15, 10);
        tv_content.setText(titleStr);
        tv_content.setTextColor(getResources().getColor(R.color.main_color));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 10sp.
        tv_content.setTextSize(2, 10);
        tv_content.setAlpha((float) 0.8);
        // On a 1080-pixel-wide screen this gives a text width of 730 pixels.
        tv_content.setWidth(screenWidth - 350);
        // Before the first draw, the text view's measured height is fixed as its height. Returning
        // true lets that draw go ahead.
        tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int h;
                if (isOnce) {
                    isOnce = false;
                    h = tv_content.getMeasuredHeight();
                    tv_content.setHeight(h);
                }
                return true;
            }
        });
        infoView.addView(tv_content);
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Because getInfoWindow always returns a view, the map uses it and this null is not relied
        // on for content.
        return null;
    }

}

/*
 * Shows a tracked device's position history on a Baidu map and replays it point by point. initData
 * reads the device's Tsn, fills in a default window from four hours ago to now, and calls
 * getLastLocation. That response places the latest-position marker, sets ID and then calls
 * getTrace. getTrace posts the time window and stores each returned group twice: as a TraceEntity
 * of point records in infoList, and as a LatLng list in newinfoList keyed by the group name, both
 * in the same point order. The selected group (clickPosition) is drawn by drawline and framed by
 * changMapViewZoom. A background thread steps playSeekBar, whose listener moves the marker along
 * the points, while processMessage handles the same two responses when they arrive as Messages
 * 3008 and 3009.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.TraceEntity;
import selvetor.sz.mainfun.view.MyAlertDialog;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Targets API 16 (JELLY_BEAN) because the list adapter calls View.setBackground, which was added
 * at that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewTraceActivity extends BaseActivity {
    private MapView mMapView = null;
    public TraceEntity traceEntity;
    /**
     * overlay1 to overlay3 hold the start marker, the polyline and the end marker added by
     * drawline; a new result removes the three together before drawing again.
     */
    public Overlay overlay1;
    public Overlay overlay2;
    public Overlay overlay3;
    public Overlay overlay4;
    /**
     * Although static, it is reassigned from this activity's MapView in initView and again in
     * onResume.
     */
    private static BaiduMap mBaiduMap;
    /**
     * The LatLng list of the group on screen, taken from newinfoList by drawline and by the
     * playback seek listener; the marker click listener reads it.
     */
    private List<LatLng> points;
    /**
     * Scratch list for one group while processMessage parses a 3008 response.
     */
    private List<LatLng> points2;
    /**
     * The point records of the selected group; playback stops when index reaches its last
     * position.
     */
    private List<HashMap<String, String>> playinfoLists = new ArrayList<>();
    private String addressStr;
    private ExpandableStickyListHeadersListView listView;
    private WaitingDialogV2 netWork;
    private String Phone;
    private String Tsn;
    /**
     * Collects every point record parsed from any response; it is emptied only when a query is
     * made without a picked date or time.
     */
    private List<HashMap<String, String>> infoLists;
    private int hour2;
    private int screenWidth;
    private String timeStr;
    private String fanshiStr;
    private double latitude;
    private double longitude;
    private BitmapDescriptor mMakerIcon;
    private BitmapDescriptor bitmap;
    private Marker marker;
    private int Sex;
    private String title;
    /**
     * Number of points in the drawn group, or 0 after a response with no groups.
     */
    private int len;
    private String babyName;
    /**
     * Member id ("Mid") from the last-location response; getTrace sends it as the id parameter,
     * which is why the trace query is issued from that response.
     */
    private String ID;
    /**
     * Delay in milliseconds between playback steps, set to 1100 minus the speed bar's progress:
     * progress 1000 gives 100 ms, progress 0 gives 1100 ms.
     */
    private int speed = 500;
    private int maxSpeed = 1000;
    private SeekBar playSeekBar;
    private LinearLayout i_layout_msbackctr;
    private TextView i_txt_tracknum_start;
    private TextView i_txt_tracknum_end;
    private RelativeLayout Trace_Rl;
    private ImageButton playImg;
    private TextView date_tv;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private TextView rightTv;
    private TextView tv_search_no_data;
    private TextView current_no_track_text;
    /**
     * yyyy-MM-dd formatter used only to build defaultDate in onCreate.
     */
    private SimpleDateFormat Time;
    private String defaultDate;
    private DatePickerDialog timerPicker;
    private String starttime = "00:00";
    private String endtime = "24:00";
    /**
     * True while playback runs; it blocks a new query and decides whether the play button starts
     * or pauses.
     */
    private boolean isPaying;
    private String date;
    private String time1;
    private String time2;
    /**
     * Tracks the user's last zoom level so that locate keeps it when it re-centers.
     */
    private float zoom = 17f;
    /**
     * Sent with both requests as the maptype parameter.
     */
    private String maptype = "0";
    private boolean isShow = true;
    private String tipDailog = "tracedailog";
    private boolean isShowTip = false;
    private RelativeLayout rl_data;
    private RelativeLayout rv_bottom;
    /**
     * One TraceEntity per returned group, in response order; it backs the list adapter and is
     * indexed by clickPosition.
     */
    private List<TraceEntity> infoList = new ArrayList<>();
    /**
     * Group name to point list, filled in the same loop as infoList so point i here matches record
     * i of the entity's Value.
     */
    private HashMap<String, List<LatLng>> newinfoList = new HashMap<>();
    /**
     * Most recent trace response; showDetail and the play button check its length.
     */
    private JSONArray data;
    /**
     * Index into infoList of the group being shown; reset to 0 whenever a new result is drawn.
     */
    private int clickPosition = 0;
    private SeekBar speedSeekBar;
    private GoogleApiClient client;
    /**
     * firstTime is the first point's time in the first group, lastTime the last point's time in
     * the last group; the adapter compares against them to mark the ends of its timeline.
     */
    private String firstTime;
    private String lastTime;
    /**
     * Last picked times in "H : m" form, such as "9 : 5"; judeBig strips the spaces and pads them.
     */
    private String startTimeStr = "00:00";
    private String endTimeStr = "24:00";
    /**
     * Info-window text for the point on screen; the marker click listener reuses it.
     */
    private String titleStr;
    /**
     * Playback position; -1 means the thread's first increment lands on point 0.
     */
    private int index = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1000:
                    playImg.setImageResource(R.drawable.btn_playstop);

                    isPaying = false;
                    changMapViewZoom(points);
                    break;
            }
        }
    };
    private String noDataTip;
    /**
     * Four labels that prefix the name, time, positioning-type and address lines of every info
     * window.
     */
    private String[] showDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trace);
        super.onCreate(savedInstanceState);
        Time = new SimpleDateFormat("yyyy-MM-dd");
        defaultDate = Time.format(new Date());
        noDataTip = getResources().getString(R.string.trace_no_data_tip);
        // Built once here so that every info-window string uses the same four labels in the same
        // order.
        showDatas = new String[]{getResources().getString(R.string.device_name) + ":", getResources().getString(R.string.trace_location_date), getResources().getString(R.string.trace_gps_type), getResources().getString(R.string.trace_address_particular)};
        // App-indexing client; onStart connects it and onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_btn_qryok:
                // time1 and time2 become "date HH:mm" from the labels before any check, so a
                // refused query still leaves them updated.
                date = date_tv.getText().toString().trim();
                time1 = date + " " + start_time_tv.getText().toString().trim();
                time2 = date + " " + end_time_tv.getText().toString().trim();

                if (isPaying) {
                    Toast.makeText(this, getResources().getString(R.string.search_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                String startTimeS = start_time_tv.getText().toString().trim();
                String endTimeS = end_time_tv.getText().toString().trim();

                // Only the hour parts are compared: 14:30 to 09:00 gives 14 - 9 = 5 > 0 and is
                // refused, while 09:50 to 09:10 passes this check.
                String[] spstart = startTimeS.split(":");
                String[] spEnd = endTimeS.split(":");
                String startH = spstart[0];
                String endH = spEnd[0];

                if ((Integer.valueOf(startH) - Integer.valueOf(endH)) > 0) {
                    Toast.makeText(this, getResources().getString(R.string.trace_min_play_time_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Labels still holding their prompt text mean nothing was picked; the map then
                // returns to the last known location and no request is sent.
                if (date.equals("查询日期") || time1.equals("查询日期 开始时间") || time2.equals("查询日期 结束时间")) {
                    mBaiduMap.clear();
                    locate(latitude, longitude, title, zoom, false, false);
                    Toast.makeText(this, R.string.trace_select_date_tip, Toast.LENGTH_SHORT).show();
                    if (infoLists.size() != 0) {
                        infoLists.clear();
                    }
                    break;

                }
                // Lets processMessage show a no-data toast once for this user-started query.
                isShowTip = true;
                getTrace();
                break;
            // Play/pause toggle; playback needs a selected group with at least two points.
            case R.id.i_btn_msbackstart:
                if (!NetworkUtils.isNetworkConnected(this)) {
                    break;
                }
                if(null!=infoList && infoList.size()>0){
                    if (infoList.get(clickPosition).Value == null||infoList.get(clickPosition).Value.size()==0) {
                        Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(points.size()==1){
                        Toast.makeText(this,getResources().getString(R.string.str_onlyone_point),Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!data.equals("") && data.length()>0) {
                    if (!isPaying)
                    {
                        // A seek bar at its end restarts from -1, so the thread shows point 0
                        // first; otherwise the thread increments before showing, so playback
                        // continues with the point after the current one.
                        index = playSeekBar.getProgress() == playSeekBar.getMax()?-1:playSeekBar.getProgress();
                        // The thread loops only while flag is true, so it must be set before
                        // startPlayTrace.
                        flag = true;
                        if (playinfoLists != null && playinfoLists.size() > 0) {
                            startPlayTrace();
                            playImg.setImageResource(R.drawable.btn_playstart);
                            isPaying = true;
                        }
                    }
                    else
                    {
                        // Pausing clears flag; the running thread leaves its loop after its
                        // current sleep.
                        playImg.setImageResource(R.drawable.btn_playstop);
                        isPaying = false;
                        flag = false;
                    }
                } else {
                    Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.i_txt_qryetime:
                // End-time picker opens at 23:59 in 24-hour mode; judeBig then pads and orders the
                // pair.
                TimePickerDialog timePickerDialog1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endTimeStr = hourOfDay + " : " + minute;
                        judeBig(startTimeStr, endTimeStr, start_time_tv, end_time_tv);
                    }
                }, 23, 59, true);
                timePickerDialog1.show();
                break;
            case R.id.right_tv:
                Log.e("点击详情的时候", "guiji=" + guiji);
                // Each tap on the detail label flips between the group list and the bottom
                // playback controls.
                guiji = !guiji;
                showDetail();
                break;
            case R.id.i_txt_qrysdate:
                // Date picker opens on today; monthOfYear is zero-based, so below 9 means months 1
                // to 9 and is padded: index 2 and day 5 give "-03-05".
                Calendar ca = Calendar.getInstance();//获取当前时间

                int mYear = ca.get(Calendar.YEAR);
                int mMonth = ca.get(Calendar.MONTH);
                int mDay = ca.get(Calendar.DAY_OF_MONTH);
                timerPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String reMonth = ((monthOfYear + 1) + "");
                        String reDay = (dayOfMonth + "");
                        if (monthOfYear < 9) {
                            reMonth = "0" + reMonth;
                        }
                        if (dayOfMonth < 10) {
                            reDay = "0" + reDay;
                        }
                        date_tv.setText(year + "-" + reMonth + "-" + reDay);
                    }
                }, mYear, mMonth, mDay);
                timerPicker.show();
                break;
            case R.id.i_txt_qrystime:
                // Start-time picker opens at 00:00 and feeds judeBig with the stored end time.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startTimeStr = hourOfDay + " : " + minute;
                        judeBig(startTimeStr, endTimeStr, start_time_tv, end_time_tv);

                    }
                }, 0, 0, true);
                timePickerDialog.show();
                break;
        }
    }

    /**
     * 是否开始播放
     */
    boolean flag = true;
    /**
     * Volatile so a worker sees a replacement at once; each worker compares itself with this field
     * and stops when a newer thread or null has taken its place.
     */
    private volatile Thread playThread;
    /**
     * Each step increments index, sleeps speed milliseconds and sets playSeekBar to index, which
     * makes the seek listener move the marker to that point.
     */
    public void startPlayTrace() {
        playThread = new Thread() {
            public void run() {
                while (flag) {
                    try {
                        // Incremented before the sleep, so index already points at the step about
                        // to be shown.
                        index++;
                        sleep(speed);
                        // A worker that is no longer the current playThread, after a restart or
                        // onDestroy, exits without touching the seek bar.
                        if (playThread != this) {
                            break;
                        }
                        playSeekBar.setProgress(index);
                        // With 5 records and index starting at -1, the steps show 0 to 4 and stop
                        // at 4, then the handler gets message 1000 one second later.
                        if (index >= playinfoLists.size() - 1) {
                            flag = false;
                            handler.sendEmptyMessageDelayed(1000, 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        playThread.start();
    }
    /**
     * Returns without drawing when the name is not in newinfoList; a single point or an empty
     * group only shows a toast.
     */
    private void drawline(String traceName) {
        points = newinfoList.get(traceName);
        if (points == null) {
            return;
        }
        len = points.size();
        String firstTime = infoList.get(0).Value.get(0).get("time");
        if (len >= 2) {
            // A maximum of len - 1 makes each progress value a point index: 10 points give
            // progress 0 to 9.
            playSeekBar.setMax(len - 1);
            MarkerOptions startOverlayOptions = new MarkerOptions().position(new LatLng(points.get(0).latitude, points.get(0).longitude)).icon(getPhoneMakerIconBitmap(R.drawable.gjhf_zd));  //设置overlay的图标，位置等
            // The start marker uses the gjhf_zd icon and the end marker the location icon, with
            // the polyline added between them.
            overlay1 = mBaiduMap.addOverlay(startOverlayOptions);//将此overlay添加到地图

            List<Integer> colorTraceLine = new ArrayList<>();
            colorTraceLine.add(Color.RED);
            colorTraceLine.add(Color.GREEN);

            PolylineOptions overlayOptions = new PolylineOptions()
                    .width(16)
                    .color(Color.parseColor("#C889C349"))
                    .points(points); // 添加OverlayOptions
            overlay2 = mBaiduMap.addOverlay(overlayOptions);

            MarkerOptions finishOverlayOptions = new MarkerOptions()
                    .position(new LatLng(points.get(len - 1).latitude, points.get(len - 1).longitude))
                    .icon(getPhoneMakerIconBitmap(R.drawable.location));  //设置overlay的图标，位置等
            overlay3 = mBaiduMap.addOverlay(finishOverlayOptions);//将此overlay添加到地图
        } else if (len == 1) {
            Toast.makeText(this,getResources().getString(R.string.str_onlyone_point),Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True while the group list is shown; it is cleared whenever a group is picked.
     */
    boolean guiji = false;

    /**
     * Fades the group list, or the no-data text when there is no data, in or out over 300 ms, and
     * always shows the bottom controls opposite to it.
     */
    private void showDetail() {
        // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding.
        Animation animation = new AlphaAnimation(guiji ? 0 : 1, guiji ? 1 : 0);
        animation.setDuration(300);

        if (data != null && data.length() > 0) {
            listView.setAnimation(animation);
            listView.setVisibility(guiji ? View.VISIBLE : View.GONE);
            rv_bottom.setVisibility(guiji ? View.GONE : View.VISIBLE);
        } else {
            tv_search_no_data.setAnimation(animation);
            tv_search_no_data.setVisibility(guiji ? View.VISIBLE : View.GONE);
            rv_bottom.setVisibility(guiji ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void initView() {
        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        points = new ArrayList<LatLng>();
        rv_bottom = (RelativeLayout) findViewById(R.id.rv_bottom);
        tv_search_no_data = (TextView) findViewById(R.id.tv_search_no_data);
        current_no_track_text = (TextView) findViewById(R.id.current_no_track_text);
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText(getResources().getString(R.string.trace_Detail));
        rightTv.setOnClickListener(this);
        netWork = new WaitingDialogV2(this);
        // Stored phone number, empty by default; both requests send it.
        Phone = AppSettings.getPrefString(getApplicationContext(), "PhoneNum", "");
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        infoLists = new ArrayList<HashMap<String, String>>();
        mMapView = (MapView) findViewById(R.id.i_mainbmapnew_view);

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);// 显示比例尺控件
        i_layout_msbackctr = (LinearLayout) findViewById(R.id.i_layout_msbackctr);
        Trace_Rl = (RelativeLayout) findViewById(R.id.Trace_Rl);
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.i_lv_mstraclst);
        i_txt_tracknum_start = (TextView) findViewById(R.id.i_txt_tracknum_start);

        i_txt_tracknum_end = (TextView) findViewById(R.id.i_txt_tracknum_end);
        playSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backtrack);
        speedSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backspeed);
        playImg = (ImageButton) findViewById(R.id.i_btn_msbackstart);
        // The speed bar runs 0 to 1000 and starts at 500; its listener is attached afterwards, so
        // speed keeps its field value 500 until the user moves the bar.
        speedSeekBar.setMax(maxSpeed);
        speedSeekBar.setProgress(500);
        date_tv = (TextView) findViewById(R.id.i_txt_qrysdate);
        date_tv.setOnClickListener(this);
        start_time_tv = (TextView) findViewById(R.id.i_txt_qrystime);
        start_time_tv.setOnClickListener(this);
        end_time_tv = (TextView) findViewById(R.id.i_txt_qryetime);
        end_time_tv.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speed = 1100 - progress;
            }
        });

        // Fires both for user drags and for setProgress calls from the playback thread, so this
        // single place moves the marker during playback.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first branch needs a selected group with records and parsed point lists;
                // otherwise the map shows the last known location.
                if (infoList != null && infoList.size() > 0 && infoList.get(clickPosition).getValue() != null && infoList.get(clickPosition).getValue().size() > 0) {
                    if (newinfoList.size() > 0) {
                        index = progress ;
                        // points is reloaded for the selected group, and a group with one point
                        // leaves the map unchanged.
                        points = newinfoList.get(infoList.get(clickPosition).getName());
                        if (points.size() == 1) {
                            return;
                        }
                        // progress indexes both the LatLng list and the records, which were filled
                        // in the same order.
                        LatLng latLng = points.get(progress);
                        HashMap<String, String> map = infoList.get(clickPosition).getValue().get(progress);
                        titleStr = showDatas[0] +"\t\t"+ map.get("name") + "\n" + showDatas[1] +"\t\t"+ map.get("time") + "\n" +showDatas[2] +"\t\t"+ map.get("fangshi") + "\n" + showDatas[3] +"\t\t" + map.get("address");
                        Log.d("NewTrace", "onProgressChanged(showLocation)");
                        locate(latLng.latitude, latLng.longitude, titleStr,zoom, false, true);
                    } else {
                        // Falls back to the last known location framed on its own.
                        locate(latitude, longitude, title, zoom, false, true);
                        LatLng llll = new LatLng(latitude, longitude);
                        List<LatLng> latPointsList = new ArrayList<LatLng>();
                        latPointsList.add(llll);
                        changMapViewZoom(latPointsList);
                    }
                } else {
                    locate(latitude, longitude, title, zoom, false, true);
                    LatLng llll = new LatLng(latitude, longitude);
                    List<LatLng> latPointsList = new ArrayList<LatLng>();
                    latPointsList.add(llll);
                    changMapViewZoom(latPointsList);
                }

            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Saving the zoom after every map change lets later locate calls keep the user's
                // zoom.
                zoom = mapStatus.zoom;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                guiji = false;
                clickPosition = position;
                Animation animation = new AlphaAnimation(1, 0);
                animation.setDuration(500);
                listView.setAnimation(animation);
                listView.setVisibility(View.GONE);
                rv_bottom.setVisibility(View.VISIBLE);
                current_no_track_text.setVisibility(View.GONE);
                i_layout_msbackctr.setVisibility(View.VISIBLE);
                playinfoLists.clear();
                playinfoLists.addAll(infoList.get(clickPosition).getValue());
                mBaiduMap.hideInfoWindow();
                // Clearing first removes the old overlays and marker; locate then adds the new
                // marker and drawline the track.
                mBaiduMap.clear();

                HashMap<String, String> map = infoList.get(position).getValue().get(0);
                titleStr = showDatas[0] +"\t\t"+ map.get("name") + "\n" + showDatas[1] +"\t\t"+ map.get("time") + "\n" +showDatas[2] +"\t\t"+ map.get("fangshi") + "\n" +showDatas[3] +"\t\t"+ map.get("address");

                // Centers on the group's first point and shows its record in the info window.
                locate(newinfoList.get(infoList.get(position).getName()).get(0).latitude,
                        newinfoList.get(infoList.get(position).getName()).get(0).longitude, titleStr, zoom, false, true);

                drawline(infoList.get(position).getName());

                changMapViewZoom(newinfoList.get(infoList.get(position).getName()));
            }
        });
    }

    @Override
    public void initData() {
        Tsn = getIntent().getStringExtra("Tsn");
        Sex = getIntent().getIntExtra("Sex", 1);
        // The flag is stored per device under the Tsn key and defaults to true, so the first visit
        // for a device shows the tip.
        isShow = AppSettings.getPrefString(getApplicationContext(), Tsn, true);
        if (isShow) {
            tipDialog();
        }

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));


        Time t = new Time();
        t.setToNow();
        int hour = t.hour; // 0-23
        int minute = t.minute; // 0-59
        // At 13:05 the window is "9:5" to "13:5", and judeBig shows "09:05" and "13:05"; before
        // 04:00 the start is "00:00".
        if (hour < 4) {
            starttime = "00:00";
        } else {
            starttime = (hour - 4) + ":" + minute;
        }
        endtime = hour + ":" + minute;
        judeBig(starttime, endtime, start_time_tv, end_time_tv);//时间设置，都是默认的

        // These unpadded strings, not the labels, feed the first getTrace, which runs after the
        // last-location response.
        time1 = today + " " + starttime;
        time2 = today + " " + endtime;

        date_tv.setText(today);
        getLastLocation();
        // The adapter is attached here; getTrace's response refreshes it through
        // notifyDataSetChanged.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    private void getTrace() {
        // time1str is assigned only after both conversions succeed, so a parse failure leaves both
        // parameters empty.
        String time1str = "";
        String time2str;
        try {
            String startStr = TimeUtils.stringToDate(time1);
            time2str = TimeUtils.stringToDate(time2);
            time1str = startStr;
        } catch (ParseException e) {
            e.printStackTrace();
            time2str = "";
        }
        OkHttpUtils
                .post()
                .url(Config.URL + "Position/GetHistoryLocationbyGroup")
                .addParams("id", ID)
                .addParams("starttime", time1str)
                .addParams("endtime", time2str)
                .addParams("Phone", Phone)
                .addParams("maptype", maptype)
                .build()
                .execute(new JsonCallback<String>(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Empty responses are ignored, and so are responses that arrive while
                        // another activity is on top.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        if (!isForeground(NewTraceActivity.this)) {
                            return;
                        }
                        try {
                            // The response is a JSON array of groups, each with a Name and a Value
                            // string of points.
                            data = new JSONArray(response);

                            // No groups hides the playback controls and shows the no-track text.
                            if (data.length() <= 0) {
                                tv_search_no_data.setVisibility(View.GONE);
                                current_no_track_text.setVisibility(View.VISIBLE);
                                i_layout_msbackctr.setVisibility(View.GONE);
                                len = 0;
                            } else {
                                tv_search_no_data.setVisibility(View.GONE);
                                current_no_track_text.setVisibility(View.GONE);
                                i_layout_msbackctr.setVisibility(View.VISIBLE);
                                rv_bottom.setVisibility(View.VISIBLE);
                                // Old groups are cleared and the list refreshed before refilling,
                                // so rows from an earlier query do not stay.
                                newinfoList.clear();
                                infoList.clear();
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < data.length(); i++) {
                                    TraceEntity entity = new TraceEntity();
                                    entity.setName(data.getJSONObject(i).getString("Name"));
                                    List<LatLng> latLngs = new ArrayList<>();

                                    // Points are separated by ';' and fields by ','; fields 0 to 4
                                    // are time, positioning type, longitude, latitude and address,
                                    // and the -1 limit keeps an empty trailing address as field 4.
                                    String[] values = data.getJSONObject(i).getString("Value").split(";");

                                    for (String s : values) {
                                        String[] reValue = s.split(",", -1);

                                        // LatLng takes latitude first, so field 3 comes before
                                        // field 2: a point "T,S,LNG,LAT,ADDR" becomes LatLng(LAT,
                                        // LNG).
                                        latLngs.add(
                                                new LatLng(Double.valueOf(reValue[3]), Double.valueOf(reValue[2]))
                                        );
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("name", babyName);
                                        map.put("address", reValue[4]);
                                        map.put("fangshi", reValue[1]);
                                        map.put("time", TimeUtils.ChangeTimer(reValue[0]));
                                        infoLists.add(map);
                                        // The same record goes into infoLists and into the entity,
                                        // at the same index as its LatLng.
                                        entity.Value.add(map);
                                    }

                                    infoList.add(entity);
                                    // Keyed by Name, so when two groups share a name the later
                                    // list replaces the earlier one in the map while both stay in
                                    // infoList.
                                    newinfoList.put(data.getJSONObject(i).getString("Name"), latLngs);

                                }

                                if (infoList.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    // Playback defaults to the first group; firstTime and lastTime
                                    // bound the whole result for the adapter.
                                    if (infoList.get(0).Value != null && infoList.get(0).Value.size() > 0) {
                                        playinfoLists.clear();
                                        playinfoLists.addAll(infoList.get(0).Value);

                                        firstTime = infoList.get(0).Value.get(0).get("time");
                                        lastTime = infoList.get(infoList.size() - 1).Value
                                                .get(infoList.get(infoList.size() - 1).Value.size() - 1).get("time");
                                    }
                                }


                                // The old start marker, polyline and end marker are removed only
                                // when all three exist.
                                if (overlay1 != null && overlay2 != null && overlay3 != null) {
                                    overlay1.remove();
                                    overlay2.remove();
                                    overlay3.remove();
                                }

                                // The first group becomes selected and is centered, drawn and
                                // framed in that order.
                                clickPosition = 0;
                                HashMap<String, String> map = infoList.get(0).getValue().get(0);
                                titleStr = showDatas[0] +"\t\t"+ map.get("name") + "\n" + showDatas[1] +"\t\t"+ map.get("time") +"\n"+ showDatas[2] +"\t\t"
                                        + map.get("fangshi") +"\n"+ showDatas[3] +"\t\t"+ map.get("address");

                                locate(newinfoList.get(infoList.get(0).getName()).get(0).latitude,
                                        newinfoList.get(infoList.get(0).getName()).get(0).longitude, titleStr, zoom, false, true);

                                drawline(infoList.get(0).getName());

                                changMapViewZoom(newinfoList.get(infoList.get(0).getName()));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void getLastLocation() {
        // Posts Tsn; the first element of the array gives the Baidu coordinates, member id, name,
        // GPS time, status and address.
        OkHttpUtils
                .post()
                .url(Config.URL + "Position/GetLoactionLastNyTsn")
                .addParams("Tsn", Tsn)
                .addParams("Phone", Phone)
                .addParams("maptype", maptype)
                .build()
                .execute(new JsonCallback<String>(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }

                        try {
                            JSONArray data = new JSONArray(response);
                            latitude = data.getJSONObject(0).getDouble("BaiDuLa");
                            longitude = data.getJSONObject(0).getDouble("BaiDuLo");
                            ID = data.getJSONObject(0).getString("Mid");
                            babyName = data.getJSONObject(0).getString("MemberName");
                            timeStr = data.getJSONObject(0).getString("GpsTime");
                            fanshiStr = data.getJSONObject(0).getString("GpsStatus");
                            addressStr = data.getJSONObject(0).getString("Geo");
                            title = showDatas[0] + "\t\t"+babyName + "\n" + showDatas[1] + "\t\t"+TimeUtils.getDeviceTime(timeStr) + "\n" + showDatas[2] + "\t\t"+ fanshiStr + "\n" + showDatas[3] + "\t\t"+addressStr;
                            // isLastLocation true selects the icon chosen by Sex; getTrace follows
                            // once ID is known.
                            locate(latitude, longitude, title, zoom,  true, true);
                            getTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void processMessage(Message msg) {
        if(!isForeground(NewTraceActivity.this)){
            return;
        }
        JSONObject object;
        switch (msg.what) {
            case 3008:
                try {
                    netWork.showDialog(false);
                    if (msg.obj != null) {
                        String stResult = msg.obj.toString();
                        object = new JSONObject(stResult);
                        Log.e("获取轨迹数据", "msg.obj.toString()=" + msg.obj.toString());
                        int reT = object.getInt("rType");
                        String reM = object.getString("rMessage");
                        if (reT == 0) {
                            data = object.getJSONArray("rData");
                            if (data != null && !data.toString().equals("") && data.length()>0) {
                                // Clearing newinfoList before parsing keeps only this response's
                                // point lists by name.
                                if (newinfoList.size() != 0) {
                                    newinfoList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    traceEntity = new TraceEntity();
                                    traceEntity.setName(data.getJSONObject(i).getString("Name"));
                                    points2 = new ArrayList<LatLng>();
                                    String[] value = data.getJSONObject(i).getString("Value").split(";");
                                    for (String s : value) {
                                        // Without a limit, split drops trailing empty fields; a
                                        // point with too few or unreadable fields throws and is
                                        // skipped by continue.
                                        String[] rea = s.split(",");
                                        try {
                                            points2.add(new LatLng(Double.valueOf(rea[3]), Double.valueOf(rea[2])));
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("name", babyName);
                                            map.put("address", rea[4]);
                                            map.put("fangshi", rea[1]);
                                            map.put("time", TimeUtils.ChangeTimer(rea[0]));
                                            infoLists.add(map);
                                            traceEntity.Value.add(map);
                                        } catch (Exception e) {
                                            continue;
                                        }
                                    }
                                    infoList.add(traceEntity);
                                    newinfoList.put(data.getJSONObject(i).getString("Name"), points2);
                                }
                                if (infoList.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    if (infoList.get(0).Value != null && infoList.get(0).Value.size() > 0) {
                                        playinfoLists.addAll(infoList.get(0).Value);
                                        firstTime = infoList.get(0).Value.get(0).get("time");
                                        lastTime = infoList.get(infoList.size() - 1).Value.get( infoList.get(infoList.size() - 1).Value.size() - 1).get("time");
                                    }
                                }
                                try {
                                    if (overlay1 != null && overlay2 != null && overlay3 != null) {
                                        overlay1.remove();
                                        overlay2.remove();
                                        overlay3.remove();
                                    }
                                }catch (NullPointerException e){
                                    e.printStackTrace();
                                }
                                // As in getTrace, the first group is selected, centered, drawn and
                                // framed.
                                clickPosition = 0;
                                HashMap<String, String> map = infoList.get(0).getValue().get(0);
                                titleStr = showDatas[0] +"\t\t"+ map.get("name") + "\n" + showDatas[1] +"\t\t"+ map.get("time") + "\n" + showDatas[2] +"\t\t"+ map.get("fangshi") + "\n" +showDatas[3] +"\t\t"+ map.get("address");
                                locate(newinfoList.get(infoList.get(0).getName()).get(0).latitude,
                                        newinfoList.get(infoList.get(0).getName()).get(0).longitude, title, zoom, false, true);

                                drawline(infoList.get(0).getName());
                                changMapViewZoom(newinfoList.get(infoList.get(0).getName()));
                            } else {
                                current_no_track_text.setVisibility(View.VISIBLE);
                                i_layout_msbackctr.setVisibility(View.GONE);
                                len = 0;
                                // The no-data toast shows once per user-started query and then
                                // resets the flag.
                                if (isShowTip) {
                                    isShowTip = false;
                                    Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(this, reM, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.trace_can_not_select_data_tip), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3009:
                // Same parsing and follow-up getTrace as getLastLocation's callback.
                if (msg.obj != null) {
                    Log.e("轨迹回放获取设备最后位置:", msg.obj.toString());
                    try {
                        String response = msg.obj.toString();
                        JSONObject result = new JSONObject(response);
                        int rType = result.getInt("rType");
                        String rMessage = result.getString("rMessage");
                        if (rType == 0) {
                            JSONArray data = result.getJSONArray("rData");
                            latitude = data.getJSONObject(0).getDouble("BaiDuLa");
                            longitude = data.getJSONObject(0).getDouble("BaiDuLo");
                            ID = data.getJSONObject(0).getString("Mid");
                            babyName = data.getJSONObject(0).getString("MemberName");
                            timeStr = data.getJSONObject(0).getString("GpsTime");
                            fanshiStr = data.getJSONObject(0).getString("GpsStatus");
                            addressStr = data.getJSONObject(0).getString("Geo");
                            title = showDatas[0] +"\t\t"+ babyName + "\n" + showDatas[1] +"\t\t"+ TimeUtils.getDeviceTime(timeStr) + "\n" + showDatas[2] +"\t\t"+ fanshiStr + "\n" + showDatas[3] +"\t\t"+ addressStr;
                            locate(latitude, longitude, title, zoom, true, true);
                            getTrace();
                        } else {
                            Toast.makeText(getApplicationContext(), rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //判断是否前台终结是否活跃
    private boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }
    /**
     * Returns false for a null context or an empty name, and true only when the top activity's
     * class name matches exactly.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the view action that onStart and onStop pass to the app-indexing API.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("NewTrace Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        // The client connects before the indexing start call uses it.
        super.onStart();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        // The indexing end call is made while the client is still connected.
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 定位
     *
     * @param lat   纬度
     * @param lng   经度
     * @param title 标题
     */
    private void locate(double lat, double lng, String title, float zoom, boolean isLastLocation, boolean isShowPopup) {


        // Sets zoom 16 first, then centers on the point at the given zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        MapStatusUpdate msuNew = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
        mBaiduMap.setMapStatus(msuNew);

        // The last known position uses the icon chosen by Sex; trace points use the phone marker
        // icon.
        BitmapDescriptor bitmap = isLastLocation ? getMakerIconBitmap() : getPhoneMakerIconBitmap();

        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(bitmap); // 设置marker icon

        // Only one position marker exists at a time; the old one is removed before the new one is
        // added.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        marker = (Marker) mBaiduMap.addOverlay(option);
        if (isShowPopup && marker != null) {
            // The anchor sits 75% across the icon at its bottom edge, and the title becomes the
            // info-window text.
            marker.setAnchor(0.75f, 1);
            marker.setTitle(title);
            showLocation(marker);
        }
        // Registered again on every call so that marker clicks always reach markerListener.
        mBaiduMap.setOnMarkerClickListener(markerListener);
    }

    /**
     * A marker click re-centers on the current playback point, clamped to the list: index -1 gives
     * 0, and 12 with 10 points gives 9; with no points it shows the last location. Returning false
     * leaves the map's default handling in place.
     */
    private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker2) {
            if ( points.size() != 0) {
                int i = Math.max(0, Math.min(index, points.size() - 1));
                locate(points.get(i).latitude, points.get(i).longitude, titleStr, zoom,
                        false, true);
            } else {
                locate(latitude, longitude, title, zoom,
                        false, true);
            }
            return false;
        }

    };

    private BitmapDescriptor getMakerIconBitmap() {
        // Created once on first use: Sex 2 selects R.drawable.girlloc, any other value
        // R.drawable.boyloc.
        if (mMakerIcon == null) {
            mMakerIcon = BitmapDescriptorFactory.fromResource((Sex == 2 ? R.drawable.girlloc : R.drawable.boyloc));
        }
        return mMakerIcon;
    }

    /**
     * Shows the marker's title, or the unknown string, in an info window that closes when tapped.
     */
    private void showLocation(Marker marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.loaction_info_layout, null, false);

        TextView tvInfo = (TextView) view.findViewById(R.id.info_text);
        String strTitle = marker.getTitle();
        if (strTitle == null) {
            strTitle = getResources().getString(R.string.unknown);
        }
        if (tvInfo != null) {
            tvInfo.setText(strTitle.trim());
            tvInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
        }
        LatLng ll = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        int markerHeight = marker.getIcon().getBitmap().getHeight();
        // The negative y offset lifts the window above the icon: a 60 px icon and a 10 px
        // dimension give -50.
        InfoWindow mInfoWindow = new InfoWindow(view, ll, -(markerHeight - getResources().getDimensionPixelSize(R.dimen.gps_tip_offset_h)));
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onDestroy() {
        // A running playback thread stops at its next step.
        playThread = null;
        // Clears the map, removes the click listener and marker, then destroys the map view; a
        // NullPointerException at any step is caught and logged.
        try {
            mBaiduMap.clear();
            mBaiduMap.removeMarkerClickListener(markerListener);
            marker.remove();
            mMapView.onDestroy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The map field is static, so it is fetched again from this activity's view and the marker
        // listener restored.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(markerListener);
        super.onResume();
    }

    /**
     * Accepts "H:M" or "H : M" strings, pads each part to two digits and writes them in order to
     * both labels, then copies them to the playback range labels. Nothing changes unless both
     * strings split into exactly two parts.
     */
    private void judeBig(String starttime2, String endtime2, TextView start, TextView end) {
        String[] spstart = starttime2.split(":");
        String[] spEnd = endtime2.split(":");
        if (spstart.length == 2 && spEnd.length == 2) {
            int startH = Integer.valueOf(spstart[0].replace(" ", ""));
            int startM = Integer.valueOf(spstart[1].replace(" ", ""));
            int endH = Integer.valueOf(spEnd[0].replace(" ", ""));
            int endM = Integer.valueOf(spEnd[1].replace(" ", ""));
            String startstr1 = "";
            String startstr2 = "";
            String endstr1 = "";
            String endstr2 = "";
            // Padding example: start "9 : 5" becomes "09:05".
            if (startH < 10) {
                startstr1 = "0" + startH;
            } else {
                startstr1 = startH + "";
            }
            if (startM < 10) {
                startstr2 = "0" + startM;
            } else {
                startstr2 = startM + "";
            }
            if (endH < 10) {
                endstr1 = "0" + endH;
            } else {
                endstr1 = endH + "";
            }
            if (endM < 10) {
                endstr2 = "0" + endM;
            } else {
                endstr2 = endM + "";
            }
            // 开始时间晚于结束时间时互换
            if (startH > endH) {
                start.setText(endstr1 + ":" + endstr2);
                end.setText(startstr1 + ":" + startstr2);
                if (24 != endH) {
                    end.setText(startstr1 + ":" + startstr2);
                }
            } else if (startH == endH && startM > endM && 24 != endH) {
                start.setText(endstr1 + ":" + endstr2);
                if (24 != endH) {
                    end.setText(startstr1 + ":" + startstr2);
                }
            } else {
                start.setText(startstr1 + ":" + startstr2);
                // An end hour of 24, as in the default "24:00", leaves the end label as it is.
                if (24 != endH) {
                    end.setText(endstr1 + ":" + endstr2);
                }
            }
            // The playback range labels copy whatever the two labels now hold.
            i_txt_tracknum_start.setText(start.getText().toString());
            i_txt_tracknum_end.setText(end.getText().toString());
        }
    }

    private void tipDialog() {
        // Stores true for this Tsn before showing the dialog; the checkbox then flips that stored
        // value, and initData shows the tip again only while it is true.
        AppSettings.setPrefString(getApplicationContext(), Tsn, true);
        final MyAlertDialog dialog = new MyAlertDialog(NewTraceActivity.this);
        dialog.SingeButtonDialog_tip()
                .setMsg(getResources().getString(R.string.trace_tip_dailog))
                .PositiveContent(getResources().getString(R.string.str_yes))
                .CheckBoxContent(getResources().getString(R.string.trace_tip_dailog_check), AppSettings.getPrefString(getApplicationContext(), Tsn, true))
                .setPositiveButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setCheckBox(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettings.getPrefString(getApplicationContext(), Tsn, true)) {
                    AppSettings.setPrefString(getApplicationContext(), Tsn, false);
                } else {
                    AppSettings.setPrefString(getApplicationContext(), Tsn, true);
                }

            }
        }).setCancelable(false);
        dialog.show();

    }
    private MyAdapter adapter;

    /**
     * One row and one sticky header per group in infoList.
     */
    private class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NewTraceActivity.this).inflate(R.layout.track_list_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.track_item_location_detail = (TextView) convertView.findViewById(R.id.track_item_location_detail);
                holder.track_item_img = (ImageView) convertView.findViewById(R.id.track_item_img);
                holder.track_item_img_top = convertView.findViewById(R.id.track_item_img_top);
                holder.track_item_img_bottom = convertView.findViewById(R.id.track_item_img_bottom);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.track_item_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                holder.tv.setText(infoList.get(position).getValue().get(0).get("time"));
                holder.track_item_location_detail.setText(infoList.get(position).getValue().get(0).get("address"));

                // With more than one group, the row starting at firstTime hides its top connector,
                // the row ending at lastTime hides its bottom one, and other rows show both in
                // gray; a single group hides the timeline.
                if (infoList.size() > 1) {
                    if (firstTime.equals(infoList.get(position).getValue().get(0).get("time"))) {
                        holder.track_item_img_top.setBackgroundColor(Color.TRANSPARENT);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));

                    } else if (lastTime.equals(infoList.get(position).Value.get(infoList.get(position).Value.size() - 1).get("time"))) {
                        holder.track_item_img_bottom.setBackgroundColor(Color.TRANSPARENT);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    } else {
                        holder.track_item_img_bottom.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img_top.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    }
                } else {
                    holder.ll.setVisibility(View.GONE);
                }

                // Tapping the time text selects and draws that group like a row click, but leaves
                // playinfoLists and the playback controls as they are.
                holder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guiji = false;

                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(500);
                        listView.setAnimation(animation);
                        listView.setVisibility(View.GONE);

                        mBaiduMap.hideInfoWindow();
                        mBaiduMap.clear();
                        clickPosition = position;
                        HashMap<String, String> map = infoList.get(position).getValue().get(0);
                        titleStr = showDatas[0] +"\t\t"+ map.get("name")
                                + "\n" + showDatas[1] +"\t\t"+ map.get("time")
                                + "\n" + showDatas[2] +"\t\t"+ map.get("fangshi")
                                + "\n" + showDatas[3] +"\t\t" + map.get("address");
                        locate(newinfoList.get(infoList.get(position).getName()).get(0).latitude,
                                newinfoList.get(infoList.get(position).getName()).get(
                                        0).longitude, titleStr, zoom, false, true);
                        drawline(infoList.get(position).getName());
                        changMapViewZoom(newinfoList.get(infoList.get(position).getName()));
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return position;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final ParentViewHolder holder;
            if (convertView == null) {
                holder = new ParentViewHolder();
                convertView = LayoutInflater.from(NewTraceActivity.this).inflate(R.layout.message_head_item, null);
                holder.parentTv = (TextView) convertView.findViewById(R.id.message_head_tv);
                convertView.setTag(holder);
            } else {
                holder = (ParentViewHolder) convertView.getTag();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str = "";
            if (infoList.get(position).getName() != null) {
                str = sdf.format(new Date(Long.valueOf(infoList.get(position).getName())));
            }
            holder.parentTv.setText(str);
            return convertView;
        }
    }

    /**
     * Caches the row's timeline views so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout ll;
        TextView tv;
        TextView track_item_location_detail;
        ImageView track_item_img;
        View track_item_img_top, track_item_img_bottom;
    }

    class ParentViewHolder {
        TextView parentTv;
    }

    /**
     * Frames all given points in the map view less 20 px in each dimension; a null list does
     * nothing, and a NullPointerException is caught.
     */
    private void changMapViewZoom(List<LatLng> points) {
        if (points != null) {
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                LatLngBounds bounds = builder.build();
                int w = mMapView.getWidth() - 20;
                int h = mMapView.getHeight() - 20;
                Log.d("NewTrace", "changMapViewZoom() width=" + w + " height=" + h);
                MapStatusUpdate up = MapStatusUpdateFactory.newLatLngBounds(bounds, w, h);
                if (mBaiduMap != null) {
                    if (up != null) {
                        mBaiduMap.animateMapStatus(up);
                    }
                } else {
                    // The map is fetched again from the view when the static field is null.
                    mBaiduMap = mMapView.getMap();
                    if (up != null) {
                        mBaiduMap.animateMapStatus(up);
                    }
                }
            } catch (NullPointerException ne) {

            }
        }

    }

}

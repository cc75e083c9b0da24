/*
 * Shows a device's location history on a Google Map, with a grouped list and timed playback along
 * the route. On create it loads the map layout and reads the device identifiers from the intent
 * and preferences. It then fetches the last known location, whose success posts message 1001 to
 * the handler, and that runs the history query for the default window. The history response is
 * parsed into infoList (one TraceEntity per group, each point a map with name, time, fangshi and
 * address) and newinfoList (group name to LatLng list), which drawline, the playback seek bar and
 * the list adapter all read through the shared clickPosition. Playback runs a background thread
 * that moves the seek bar every speed milliseconds, and the seek bar listener moves the single
 * position marker, whose info window shows titleStr.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.SystemBarTintManager;
import com.selvetor.sz.common.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.TraceEntity;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 描述：轨迹查询
 */
public class Google_traceActivity extends Activity implements GoogleMap.InfoWindowAdapter {
    /**
     * View revealed when the map cannot be used; initView looks it up by the map_no_supp_tip id.
     */
    private View v;
    private GoogleMap mGoogleMap;
    /**
     * Shared by every info window built in getInfoContents: only the first pre-draw after creation
     * fixes a title height, because nothing sets this back to true.
     */
    private Boolean isOnce = true;
    /**
     * Query bounds as "date time" strings; getTrace converts them with TimeUtils.stringToDate
     * before sending.
     */
    private String time1, time2;
    private DatePickerDialog timerPicker;
    /**
     * Four label prefixes for the info window text: index 0 device name, 1 date, 2 GPS type, 3
     * address. They are filled in onCreate before any titleStr is built.
     */
    private String[] showDatas;
    private List<HashMap<String, String>> infoLists = new ArrayList<HashMap<String, String>>();
    /**
     * Points of the group chosen for playback; the playback thread stops once index reaches its
     * last position.
     */
    private List<HashMap<String, String>> playinfoLists = new ArrayList<HashMap<String, String>>();
    private String starttime = "00:00", endtime = "24:00";
    private SimpleDateFormat Time;
    private String date;
    private TextView date_tv, start_time_tv, end_time_tv, rightTv;
    private Button i_btn_qryok;
    private String defaultDate;
    /**
     * rData of the last successful history response; it stays null until one arrives, and the list
     * toggle and play button only show a toast while it is null.
     */
    private JSONArray data;
    /**
     * True while playback runs; while it is set the query button refuses to start a new search.
     */
    private boolean isPaying;
    private ExpandableStickyListHeadersListView listView;
    private TitleBarView titleView;
    private LinearLayout i_layout_msbackctr;
    private RelativeLayout Trace_Rl;
    private SeekBar speedSeekBar, playSeekBar;
    private ImageButton i_btn_msbackstart, playImg;
    private TextView i_txt_tracknum;
    private Marker marker;
    private MarkerOptions markerOptions;
    private String startTimeStr = "00:00";
    private String endTimeStr = "24:00";
    private int screenWidth;
    private String ID;
    private String Phone;
    private String timeStr;
    private String addressStr;
    private String titleStr;
    private String babyName;
    private String fanshiStr;
    private String Tsn;
    /**
     * speed is the sleep in milliseconds between playback steps and starts at 2000; len is the
     * point count of the group last drawn.
     */
    private int Sex, len, speed = 2000;
    private String SampleName;
    private MyAdapter adapter;
    /**
     * points2 is built fresh for each group while parsing; points holds the group last drawn or
     * scrubbed, and the play button checks its size.
     */
    private List<LatLng> points2, points;
    private int maxSpeed = 5000;
    /**
     * Playback position into the current group; starting at -1 makes the thread's first increment
     * land on point 0.
     */
    private int index = -1;
    /**
     * Loop condition of the playback thread; clearing it ends the loop at its next check.
     */
    private boolean flag = true;
    private String maptype = "1";
    /**
     * Last known position from getLastLocation; a query with no history places the marker here.
     */
    private double latitude, longitude;
    private MyDialog netWork;
    private CameraPosition cameraPosition;
    private boolean isShow = true;
    private String tipDailog = "tracedailog";
    /**
     * Set only by the query button, so the empty-history toast appears for searches the user
     * starts and not for the automatic one after getLastLocation.
     */
    private boolean isShowTip = false;

    /**
     * firstTime is the first point time of the first group and lastTime the last point time of the
     * last group; the adapter compares row times to them to style the ends of the timeline.
     */
    private String firstTime;
    private String lastTime;

    public TraceEntity traceEntity;//调试封装数据的实体类

    /**
     * One entry per group in response order; list positions and clickPosition index into it.
     */
    private List<TraceEntity> infoList = new ArrayList<TraceEntity>();//调试最新数据

    /**
     * Keyed by each group's Name, so a later group with the same Name replaces the earlier point
     * list while infoList keeps both entries.
     */
    private HashMap<String, List<LatLng>> newinfoList = new HashMap<String, List<LatLng>>();//存放所有点点位置信息


    /**
     * Builds the screen; the order matters because initView binds the views and map that initData
     * then wires up.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When the layout holding the map fragment fails to inflate, the fallback layout only gets
        // its title, and the method returns before any map, list or network setup.
        try {
            setContentView(R.layout.activity_googletrace);
        } catch (InflateException e) {
            e.printStackTrace();
            setContentView(R.layout.activity_googlemap_no_supptip);
            titleView = (TitleBarView) findViewById(R.id.tv_top);
            titleView.setTitle(getResources().getString(R.string.history_trace));
            return;
        }
        // Translucent status and navigation bars with tinted backgrounds apply only on API level
        // 19, since the upper bound excludes 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 20) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            // The tint colour is picked by this object's canonical class name; for this class
            // itself neither literal matches, so the main colour is used.
            String className = this.getClass().getCanonicalName();

            if ("com.selvetor.activity.LoginActivity".equals(className)) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.white);
            } else if ("com.selvetor.activity.SplashActivity".equals(className)) {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.splash_color);
            } else {
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.main_color);
            }
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(getResources().getColor(R.color.black));
        }

        showDatas = new String[] {
                this.getResources().getString(R.string.device_name) + ":",
                this.getResources().getString(R.string.trace_location_date),
                this.getResources().getString(R.string.trace_gps_type),
                this.getResources().getString(R.string.trace_address_particular) };
        // The boolean form of getPrefString defaults to true, so the tip dialog appears until its
        // checkbox has stored false.
        isShow = AppSettings.getPrefString(getApplicationContext(), tipDailog, true);

        if (isShow) {
            tipDialog();
        }

        initView();
        initData();
    }

    /**
     * Binds views, picks the map or the no-map tip, reads the device identifiers and sets up both
     * seek bars.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        points = new ArrayList<LatLng>();
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText(this.getResources().getString(R.string.trace_Detail));
        // 获取系统的时间
        Time = new SimpleDateFormat("yyyy-MM-dd");
        defaultDate = Time.format(new java.util.Date());

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, later used to size the info window text.
        screenWidth = dm.widthPixels;

        speedSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backspeed);
        Trace_Rl = (RelativeLayout) findViewById(R.id.Trace_Rl);
        // 初始化地图
        MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (mapFrag != null && mapFrag.getMap()!= null){
            mGoogleMap = mapFrag.getMap();
            if(mGoogleMap!=null){
                mGoogleMap.getUiSettings().setCompassEnabled(false);
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Trace_Rl.setBackgroundResource(R.color.touming);
            }else{
                mapFrag.getView().setVisibility(View.INVISIBLE);
                v = findViewById(R.id.map_no_supp_tip);
                if(v!=null){
                    v.setVisibility(View.VISIBLE);
                }
                Trace_Rl.setBackgroundResource(R.color.transparent);
            }
        }else{
            mapFrag.getView().setVisibility(View.INVISIBLE);
            v = findViewById(R.id.map_no_supp_tip);
            if(v!=null){
                v.setVisibility(View.VISIBLE);
            }
            Trace_Rl.setBackgroundResource(R.color.transparent);
        }
        netWork = new MyDialog(Google_traceActivity.this, R.style.add_dialog);
        // Tsn keys the last-location request, and Product picks the history endpoint in getTrace.
        Tsn = this.getIntent().getStringExtra("Tsn");
        SampleName = this.getIntent().getStringExtra("Product");
        Sex = this.getIntent().getIntExtra("Sex", 1);

        // Phone number saved in preferences, empty if absent; both requests send it.
        Phone = AppSettings.getPrefString(getApplicationContext(), "PhoneNum", "");

        i_btn_qryok = (Button) findViewById(R.id.i_btn_qryok);
        date_tv = (TextView) findViewById(R.id.i_txt_qrysdate);
        start_time_tv = (TextView) findViewById(R.id.i_txt_qrystime);
        end_time_tv = (TextView) findViewById(R.id.i_txt_qryetime);
        i_txt_tracknum = (TextView) findViewById(R.id.i_txt_tracknum);
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.i_lv_mstraclst);
        i_layout_msbackctr = (LinearLayout) findViewById(R.id.i_layout_msbackctr);
        playSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backtrack);
        // Both fields refer to the same button: i_btn_msbackstart gets the click listener, and
        // playImg has its icon swapped.
        i_btn_msbackstart = (ImageButton) findViewById(R.id.i_btn_msbackstart);
        playImg = (ImageButton) findViewById(R.id.i_btn_msbackstart);

        // The progress range is 0 to 5000 and the listener maps it to speed = 5500 - progress, so
        // full right gives 500 ms and full left 5500 ms. The 2500 progress is set before the
        // listener exists, so speed keeps its initial 2000 until the bar is moved.
        speedSeekBar.setMax(maxSpeed);// 最大递增
        speedSeekBar.setProgress(2500);

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                speed = 5500 - progress;// 5500表示与最大速度递增时的基数
            }
        });

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on user drags and on each setProgress from the playback thread. Progress
                // is a point index into the selected group, and drawline sets the bar maximum to
                // len - 1. It looks up both the LatLng and the point map at that index, which only
                // match because parsing adds each point to both lists together or to neither.
                if (infoList != null && infoList.size() > 0) {
                    if (infoList.get(clickPosition).getValue() != null && infoList.get(clickPosition).getValue().size() > 0) {
                        index = progress;
                        points = newinfoList.get(infoList.get(clickPosition).getName());
                        if (points.size() == 1) {
                            return;
                        }
                        LatLng Latlng = points.get(progress);
                        HashMap<String, String> indexMap = infoList.get(clickPosition).getValue().get(progress);
                        // Each of the four lines is label, two tabs, then value; getInfoContents
                        // shows this text when showMarke opens the window.
                        titleStr = showDatas[0] + "\t\t" + indexMap.get("name") + "\n" + showDatas[1] + "\t\t" + indexMap.get("time") + "\n" + showDatas[2] + "\t\t" + indexMap.get("fangshi") + "\n" + showDatas[3] + "\t\t" + indexMap.get("address");
                        Log.d("hou", "onProgressChanged(showMarke)");
                        showMarke(Latlng.longitude, Latlng.latitude, titleStr, true);
                        i_txt_tracknum.setText("[" + indexMap.get("time") + "]");
                    }
                }
            }
        });
    }

    /**
     * Sets the default query window and starts the automatic load, then wires the detail toggle,
     * query, date, time, play and list click handlers.
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        // Default window is the last four hours, floored at midnight. At 14:07 starttime is "10:7"
        // and endtime "14:7"; judeBig writes "10:07" and "14:07" to the views, while time1 and
        // time2 use the unpadded strings. At 02:30 starttime becomes "0:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String msgDat = dateFormat.format(new java.util.Date(System.currentTimeMillis()));
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;

        // 默认查询最近4小时，不早于当天0点
        starttime = String.valueOf(Math.max(hour - 4, 0)) + ":" + String.valueOf(minute);
        endtime = String.valueOf(hour) + ":" + String.valueOf(minute);
        judeBig(starttime, endtime, start_time_tv, end_time_tv);
        time1 = msgDat + " " + starttime;
        time2 = msgDat + " " + endtime;
        date_tv.setText(msgDat);
        // On success this posts 1001, and the handler then runs getTrace with time1 and time2.
        getLastLocation();
        if (mGoogleMap != null) {
            // Makes getInfoContents build every marker's info window.
            mGoogleMap.setInfoWindowAdapter(this);
        }
        // When playback is idle this fades the list in and hides the map controls; during playback
        // it hides the list and shows the controls. The assignments leave isPaying unchanged, so
        // playback state is not affected.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(Google_traceActivity.this)) {
                    return;
                }

                if (data == null || data.equals("")) {
                    Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isPaying) {
                    isPaying = false;
                    Animation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    listView.setAnimation(alphaAnimation);
                    listView.setVisibility(View.VISIBLE);
                    i_layout_msbackctr.setVisibility(View.GONE);
                    Trace_Rl.setVisibility(View.GONE);
                    i_txt_tracknum.setVisibility(View.GONE);//轨迹数

                } else {
                    isPaying = true;
                    Animation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(500);
                    listView.setAnimation(alphaAnimation);
                    listView.setVisibility(View.GONE);
                    i_layout_msbackctr.setVisibility(View.VISIBLE);
                    Trace_Rl.setVisibility(View.VISIBLE);
                    i_txt_tracknum.setVisibility(View.VISIBLE);
                }
            }
        });

        // Rebuilds the bounds from the text views on each click, so date and time picks take
        // effect only here.
        i_btn_qryok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                date = date_tv.getText().toString().trim();
                time1 = date + " " + start_time_tv.getText().toString().trim();
                time2 = date + " " + end_time_tv.getText().toString().trim();

                if (isPaying) {
                    Toast.makeText(Google_traceActivity.this, getResources().getString(R.string.search_tip), Toast.LENGTH_SHORT).show();
                    return;
                }

                // If the date view or either composed string still equals its fixed literal, the
                // query is refused and infoList is emptied.
                if (date.equals("查询日期") || time1.equals("查询日期 开始时间") || time2.equals("查询日期 结束时间")) {
                    Toast.makeText(Google_traceActivity.this, getResources().getString(R.string.trace_select_date_tip), Toast.LENGTH_SHORT).show();
                    if (infoList.size() != 0) {
                        infoList.clear();
                    }
                    return;
                }
                isShowTip = true;
                getTrace();
            }
        });

        // 日期的弹出框
        date_tv.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int CurrentYear = calendar.get(Calendar.YEAR);
                int CurrentMonth = calendar.get(Calendar.MONTH);
                int CurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
                timerPicker = new DatePickerDialog(Google_traceActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
                                // DatePicker months are 0-based; month index 2 with day 5 is
                                // written as "03" and "05".
                                int month = monthOfYear + 1;
                                String months = month + "";
                                String days = dayOfMonth + "";
                                if (month < 10)
                                    months = "0" + months;
                                if (dayOfMonth < 10)
                                    days = "0" + days;
                                date_tv.setText(year + "-" + months + "-" + days);
                            }
                        }, CurrentYear, CurrentMonth, CurrentDay);
                timerPicker.show();
            }
        });

        // 查询起始时间的设置
        start_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        Google_traceActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                // Stored as "H : m" with spaces: picking 9:05 gives "9 : 5", and
                                // judeBig strips the spaces and pads it to "09:05". startTimeStr
                                // and endTimeStr start as "00:00" and "24:00", and the picker
                                // opens at 0:00.
                                startTimeStr = hourOfDay + " : " + minute;
                                judeBig(startTimeStr, endTimeStr, start_time_tv,
                                        end_time_tv);

                            }
                        }, 0, 0, true);
                timePickerDialog.show();
            }
        });

        // 查询结束时间的设置
        end_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(Google_traceActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
                        // The end picker opens at 23:59; the stored string goes through the same
                        // judeBig check against the current start.
                        endTimeStr = hourOfDay + " : " + minute;
                        judeBig(startTimeStr, endTimeStr, start_time_tv,  end_time_tv);

                    }
                }, 23, 59, true);
                timePickerDialog.show();

            }
        });
        // Playback needs a response, a non-empty selected group and more than one point in points.
        // Starting resets index to -1 and flag to true before the thread is created. Stopping
        // clears flag, which the running thread sees on its next loop check, and resets the seek
        // bar.
        i_btn_msbackstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(data == null || data.equals("")){
                    Toast.makeText(Google_traceActivity.this,Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (infoList == null || infoList.size() <= 0 || infoList.get(clickPosition).Value == null || infoList.get(clickPosition).Value.size() <= 0) {
                    Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (points.size() == 1) {
                    Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.
                            str_onlyone_point), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPaying) {
                    index = -1;
                    flag = true;
                    if (playinfoLists != null && playinfoLists.size() > 0) {
                        startPlayTrace();
                        playImg.setImageResource(R.drawable.btn_playstart);
                        isPaying = true;
                    }
                } else {
                    playSeekBar.setProgress(0);
                    playImg.setImageResource(R.drawable.btn_playstop);
                    isPaying = false;
                    flag = false;
                }
            }
        });

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // Selecting a group switches from the list to the map, copies that group into
        // playinfoLists for playback and draws its route.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                LatLng Latlng = newinfoList.get(infoList.get(position).getName()).get(0);
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                listView.setAnimation(alphaAnimation);
                listView.setVisibility(View.GONE);
                i_layout_msbackctr.setVisibility(View.VISIBLE);
                Trace_Rl.setVisibility(View.VISIBLE);
                i_txt_tracknum.setVisibility(View.VISIBLE);
                if (mGoogleMap != null)
                    mGoogleMap.clear();
                else{
                    MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                    mapFrag.getView().setVisibility(View.INVISIBLE);
                }

                HashMap<String, String> mapModel = infoList.get(position).getValue().get(0);
                // This title has three lines and leaves out the GPS type line used by the seek bar
                // text.
                titleStr = showDatas[0] + "\t\t" + mapModel.get("name") + "\n" + showDatas[1] + "\t\t" + mapModel.get("time") + "\n" + showDatas[3] + "\t\t" + mapModel.get("address");

                playinfoLists.clear();
                playinfoLists.addAll(infoList.get(position).getValue());
                drawline(infoList.get(position).getName());
            }
        });
    }
    /**
     * 根据设备 tsn 获取设备最后上传的一个位置
     */
    private void getLastLocation() {
        // Reads only the first rData element. Mid becomes ID, the "id" sent by getTrace, and
        // titleStr is built with TimeUtils.getDeviceTime. Any rType other than 0 shows rMessage.
        // Only onSuccess is overridden here, so a failed request never reaches the history query.
        RequestParams requestParams = new RequestParams();
        requestParams.put("Tsn", Tsn);
        requestParams.put("Phone", Phone);
        requestParams.put("maptype", maptype);
        AsyncHttpUtil.post("Position/GetLoactionLastNyTsn", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e("获取设备最后位置", "response="+response.toString());
                    int rType = response.getInt("rType");
                    String rMessage = response.getString("rMessage");
                    if(rType==0){
                        JSONArray data = response.getJSONArray("rData");
                        latitude = data.getJSONObject(0).getDouble("OldLa");
                        longitude = data.getJSONObject(0).getDouble("OldLo");
                        ID = data.getJSONObject(0).getString("Mid");
                        babyName = data.getJSONObject(0).getString("MemberName");
                        timeStr = data.getJSONObject(0).getString("GpsTime");
                        fanshiStr = data.getJSONObject(0).getString("GpsStatus");
                        addressStr = data.getJSONObject(0).getString("Geo");
                        titleStr = showDatas[0] + "\t\t" + babyName + "\n" + showDatas[1] + "\t\t" + TimeUtils.getDeviceTime(timeStr) + "\n" + showDatas[2] + "\t\t" + fanshiStr + "\n" + showDatas[3] + "\t\t" + addressStr;

                        handler.sendEmptyMessage(1001);
                    }else{
                        Toast.makeText(Google_traceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取设备的轨迹信息
     */
    private void getTrace(){
        // If showing the progress dialog throws, no request is sent.
        if (netWork==null){
            netWork = new MyDialog(Google_traceActivity.this, R.style.add_dialog);
        }
        try {
            netWork.show();
        } catch (Exception e) {
            return;
        }

        String uri = "";
        // Products matching TypeBean.getType3() use the PositionW02 endpoint and all others use
        // Position.
        if (SampleName != null && SampleName.equals(TypeBean.getType3())) {
            uri = "PositionW02/GetHistoryLocationbyGroup";
        }else{
            uri = "Position/GetHistoryLocationbyGroup";
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", ID);
        try {
            // If either bound fails to parse, the exception is logged and the request is still
            // sent with whatever parameters were already added.
            requestParams.put("starttime", TimeUtils.stringToDate(time1));
            requestParams.put("endtime", TimeUtils.stringToDate(time2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        requestParams.put("Phone", Phone);
        requestParams.put("maptype", maptype);
        // Dismisses the dialog first, then on rType 0 with a non-empty rData rebuilds infoList and
        // newinfoList and draws the first group. An empty rData puts the marker back at the last
        // known position; any other rType shows rMessage.
        AsyncHttpUtil.post(uri, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(netWork!=null&&netWork.isShowing()){
                    netWork.dismiss();
                }
                if(response!=null){
                    Log.e("轨迹查询返回数据", "response="+response.toString());
                    try {
                        int rType = response.getInt("rType");
                        String rMessage = response.getString("rMessage");

                        if(rType==0){
                            if(netWork!=null&&netWork.isShowing()){
                                netWork.dismiss();
                            }
                            data = response.getJSONArray("rData");
                            Log.e("getTrace（）", "data="+data);
                            if(!data.equals("")&&data!=null&&data.length()>0){
                                if(infoList.size()!=0){//查询之前先清空一次数据
                                    infoList.clear();
                                }
                                // A new result always selects group 0, so stale positions from an
                                // earlier list are not reused.
                                clickPosition = 0;
                                JSONArray datas = response.getJSONArray("rData");
                                if(datas.length()==0){
                                    rightTv.setVisibility(View.INVISIBLE);
                                    len=0;
                                    i_txt_tracknum.setText("["+len+"]");
                                    if(mGoogleMap!=null){
                                        mGoogleMap.clear();
                                    }
                                    showMarke(longitude, latitude, titleStr, true);
                                    if (isShowTip) {
                                        isShowTip = false;
                                        Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    rightTv.setVisibility(View.VISIBLE);

                                    if(newinfoList.size()!=0){
                                        newinfoList.clear();
                                    }

                                    // Each rData element has a Name and a Value. Value is a
                                    // ";"-separated list of points, each ","-separated as time,
                                    // fangshi, longitude, latitude and an optional address. For
                                    // example "t,g,114.05,22.54,addr" gives LatLng(22.54, 114.05)
                                    // with address "addr".
                                    for(int i=0;i<datas.length();i++){
                                        traceEntity = new TraceEntity(); //调试新起一个实体类
                                        traceEntity.setName(datas.getJSONObject(i).getString("Name"));
                                        points2 = new ArrayList<LatLng>();
                                        String[] earthArr = datas.getJSONObject(i).getString("Value").split(";");
                                        for(int j=0;j<earthArr.length;j++){
                                            String[] mapInfo = earthArr[j].split(",");
                                            // A point with too few fields or non-numeric
                                            // coordinates throws before either add, so it is
                                            // skipped in both points2 and Value. This keeps the
                                            // two lists index-aligned for the seek bar.
                                            try {
                                                HashMap<String, String> infoList1 = new HashMap<String, String>();
                                                infoList1.put("name", babyName);
                                                infoList1.put("address", mapInfo.length > 4 ? mapInfo[4] : "");
                                                infoList1.put("fangshi", mapInfo[1]);
                                                infoList1.put("time", TimeUtils.ChangeTimer(mapInfo[0]));
                                                points2.add(new LatLng(Double.valueOf(mapInfo[3]), Double.valueOf(mapInfo[2])));
                                                infoLists.add(infoList1);
                                                traceEntity.Value.add(infoList1);
                                            } catch (Exception e) {
                                            }
                                        }

                                        infoList.add(traceEntity);
                                        newinfoList.put(datas.getJSONObject(i).getString("Name"), points2);////调试把点点位置信息放到map里 key为时间段

                                    }

                                    // Selects the first group for playback, records firstTime and
                                    // lastTime for the adapter's timeline ends, then redraws the
                                    // map from scratch.
                                    if(infoList.size()>0){

                                        adapter.notifyDataSetChanged();
                                        if(infoList.get(0).Value!= null && infoList.get(0).Value.size() > 0){
                                            playinfoLists.clear();
                                            playinfoLists.addAll(infoList.get(0).Value);

                                            firstTime = infoList.get(0).Value.get(0).get("time");
                                            lastTime = infoList.get(infoList.size()-1).Value.get(infoList.get(infoList.size()-1).Value.size()-1).get("time");
                                        }
                                        if(mGoogleMap!=null){
                                            mGoogleMap.clear();
                                        }
                                        drawline(infoList.get(0).getName());

                                    }else {
                                        Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }else{
                                // With no history, the counter shows today's date when len is 0
                                // and the old count otherwise, and the marker returns to the last
                                // known position.
                                rightTv.setVisibility(View.INVISIBLE);
                                if(len==0){
                                    i_txt_tracknum.setText("["+defaultDate+"]");
                                }else{
                                    i_txt_tracknum.setText("["+len+"]");
                                }
                                if(mGoogleMap!=null){
                                    mGoogleMap.clear();
                                }
                                showMarke(longitude, latitude, titleStr, true);
                                if (isShowTip) {
                                    isShowTip = false;
                                    Toast.makeText(Google_traceActivity.this, Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(Google_traceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both failure and cancel close the progress dialog opened at the start of getTrace.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                netWork.dismiss();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                netWork.dismiss();
            }
        });
    }

    /**
     * Index into infoList of the group in use; list clicks set it, a new query result resets it to
     * 0, and the play button and seek bar read it.
     */
    private int clickPosition = 0;

    /**
     * Draws one group's route by Name. With two or more points it sets the seek bar range, aims
     * the camera at the last point (zoom 17, tilt 30), and adds a start marker, a green polyline
     * and an end marker. One point or none only shows a toast. The bracketed label takes the first
     * time of infoList's first group.
     */
    private void drawline(String name) {
        points = newinfoList.get(name);//调试从map里取点坐标信息

        Log.e("画轨迹的时候points=", "points="+ points);

        len = points.size();
        String time = infoList.get(0).Value.get(0).get("time");
        if (len >= 2) {

            i_txt_tracknum.setText("["+time+"]");
            playSeekBar.setMax(len-1);
            cameraPosition =new CameraPosition.Builder().target(new LatLng(points.get(len-1).latitude, points.get(len-1).longitude)).zoom(17f).bearing(0).tilt(30).build();
            if(mGoogleMap!=null){
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                MarkerOptions markerOption1 = new MarkerOptions();
                markerOption1.icon(BitmapDescriptorFactory.fromResource(R.drawable.startpoi)).position(new LatLng(points.get(0).latitude, points.get(0).longitude));
                mGoogleMap.addMarker(markerOption1);
                PolylineOptions ooPolyline = new PolylineOptions().addAll(points);
                Polyline polyline = mGoogleMap.addPolyline(ooPolyline);
                polyline.setColor(getResources().getColor(R.color.green));
                MarkerOptions markerOption2 = new MarkerOptions();
                markerOption2.icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoi)).position(new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude));
                mGoogleMap.addMarker(markerOption2);
            }
        } else if(len == 1){
            Toast.makeText(Google_traceActivity.this,  Google_traceActivity.this.getResources().getString(R.string.str_onlyone_point), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(Google_traceActivity.this,  Google_traceActivity.this.getResources().getString(R.string.no_trace), Toast.LENGTH_SHORT).show();
        }
        // showMarke animates the camera again, so the view ends centred on the first point with
        // the position marker there. Its info window shows whatever titleStr holds at that moment.
        showMarke(points.get(0).longitude, points.get(0).latitude, infoList.get(0).getValue().get(0).get("address"), true);
    }

    /**
     * Moves the single position marker: the previous marker is removed before the new one is
     * added, so at most one exists. Arguments come longitude first, then latitude. Opening the
     * info window makes the map call getInfoContents.
     */
    private void showMarke(double longitude, double latitude, String title, boolean isShowWindownInfo) {
        if(mGoogleMap!=null){
            cameraPosition =new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(17f).bearing(0).tilt(30).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.boyloc)).position(new LatLng(latitude, longitude));
            if(marker!=null){
                marker.remove();
            }
            marker = mGoogleMap.addMarker(markerOptions);
            marker.setAnchor(0.7f, 0.75f);
            if (isShowWindownInfo) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Builds the info window body as one text view holding titleStr at 10sp, padded and 350 px
     * narrower than the screen; on a 1080 px screen it is 730 px wide.
     */
    @Override
    public View getInfoContents(final Marker marker) {
        LinearLayout info = new LinearLayout(this);
        info.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        final TextView  title = new TextView(this);
        title.setPadding(15, 10, 15, 10);
        title.setText(titleStr);
        title.setTextColor(getResources().getColor(R.color.main_color));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setAlpha(0.8f);
        title.setWidth(screenWidth - 350);
        ViewTreeObserver viewTreeObserver = title.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Returning true lets drawing proceed; the first pre-draw pins the height to the
            // measured height.
            @Override
            public boolean onPreDraw() {
                if (isOnce) {
                    isOnce = false;
                    int  measuredHeight  = title.  getMeasuredHeight();
                    title.setHeight(measuredHeight);
                }
                return true;
            }
        });

        info.addView(title);

        return info;

    }

    /**
     * Returning null makes the Maps API use its default window frame and fill it from
     * getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }


    /**
     * 判斷开始时间，结束时间的大小 yyyy-MM-dd,或者 HH:mm 时间段为0---24:00
     *
     * @param starttime1
     * @param endtime1
     */
    private void judeBig(String starttime1, String endtime1, TextView starttime_et, TextView endtime_et) {
        // Both strings must split into exactly two parts on ":", or nothing is written. Spaces are
        // removed before parsing, and a non-numeric part throws NumberFormatException to the
        // caller. Each part is padded to two digits.
        String[] startTemp = starttime1.split(":");
        String[] endTemp = endtime1.split(":");

        //starttime 00:00  endtime 24:00
        if (startTemp.length == 2 && endTemp.length == 2) {
            int start_1, start_2;
            int end_1, end_2;
            start_1 = Integer.valueOf(startTemp[0].replace(" ", ""));
            start_2 = Integer.valueOf(startTemp[1].replace(" ", ""));
            end_1 = Integer.valueOf(endTemp[0].replace(" ", ""));
            end_2 = Integer.valueOf(endTemp[1].replace(" ", ""));

            String start_11 = "";
            String start_22 = "";
            String end_11 = "";
            String end_22 = "";

            if (start_1 < 10) {
                start_11 = "0" + start_1 +"";
            } else {
                start_11 = start_1 + "";
            }
            if (start_2 < 10) {
                start_22 = "0" + start_2 + "";
            } else {
                start_22 = start_2 + "";
            }
            if (end_1 < 10) {
                end_11 = "0" + end_1 + "";
            } else {
                end_11 = end_1 + "";
            }

            if (end_2 < 10) {
                end_22 = "0" + end_2 + "";
            } else {
                end_22 = end_2 + "";
            }

            // The views are swapped when the start is later. For start "15 : 30" and end "9 : 0",
            // the start view shows "09:00" and the end view "15:30". An end hour of 24 is never
            // swapped on minutes, and in the else branch it leaves the end view untouched.
            if (start_1 > end_1) {
                starttime_et.setText(end_11 + ":" + end_22);
                endtime_et.setText(start_11 + ":" + start_22);

                if (24 != end_1) {
                    endtime_et.setText(start_11 + ":" + start_22);
                }

            } else if (start_1 == end_1 && start_2 > end_2 && 24 != end_1) {
                starttime_et.setText(end_11 + ":" + end_22);

                if (24 != end_1) {
                    endtime_et.setText(start_11 + ":" + start_22);
                }
            } else {
                starttime_et.setText(start_11 + ":" + start_22);

                if (24 != end_1) {
                    endtime_et.setText(end_11 + ":" + end_22);
                }
            }
        }

    }


    /**
     * Volatile so the loop sees onDestroy's null or a newer thread; a thread that finds it no
     * longer matches itself ends.
     */
    private volatile Thread playThread;
    /**
     * Each step increments index, sleeps speed ms and then moves the seek bar, whose listener
     * moves the marker. With 5 points, index goes 0 through 4; at 4 it clears flag and isPaying,
     * resets the bar and posts 1000 to restore the icon. An interrupt is logged and the loop
     * continues.
     */
    private void startPlayTrace() {
        playThread = new Thread() {
            @Override
            public void run() {
                while (flag) {
                    try {
                        index++;
                        Thread.sleep(speed);
                        if (playThread != this) {
                            break;
                        }
                        playSeekBar.setProgress(index);
                        if (index >= playinfoLists.size() - 1) {
                            flag = false;
                            playSeekBar.setProgress(0);
                            isPaying = false;
                            handler.sendEmptyMessage(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        playThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running playback thread stops at its next step.
        playThread = null;
    }

    /**
     * Created on the UI thread, so its messages run there: 1000 restores the play icon after
     * playback ends, and 1001 starts the history query after the last location arrives.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    playImg.setImageResource(R.drawable.btn_playstop);
                    break;
                case 1001:
                    getTrace();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 第一次使用检测
     */
    private void tipDialog() {
        // The checkbox flips a boolean preference stored under the tipDailog key, starting from the true
        // written here.
        AppSettings.setPrefString(getApplicationContext(), tipDailog, true);
        // Not cancelable, so it can only be closed with the positive button; the checkbox starts
        // from the stored value.
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.SingeButtonDialog_tip()
                .setMsg(this.getResources().getString(R.string.trace_tip_dailog))
                .PositiveContent(this.getResources().getString(R.string.str_yes))
                .CheckBoxContent(this.getResources().getString(R.string.trace_tip_dailog_check),AppSettings.getPrefString(getApplicationContext(), tipDailog, true))
                .setPositiveButton(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setCheckBox(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppSettings.getPrefString(getApplicationContext(), tipDailog, true)) {
                    AppSettings.setPrefString(getApplicationContext(), tipDailog, false);
                } else {
                    AppSettings.setPrefString(getApplicationContext(), tipDailog, true);
                }
            }
        }).setCancelable(false);
        dialog.show();
    }

    /**
     * One row and one sticky header per group; each group has its own header because getHeaderId
     * returns the position.
     */
    private class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Rows show the first point's time and address. With more than one group, the row matching
         * firstTime drops its top connector, the row whose last time matches lastTime drops its
         * bottom connector, and other rows show both in gray. A single group hides the row's
         * layout. Any exception leaves the row partly filled.
         */
        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Google_traceActivity.this).inflate(R.layout.track_list_item, null);
                holder = new ViewHolder();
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
                if (infoList.size() > 1) {
                    if (firstTime.equals(infoList.get(position).getValue().get(0).get("time"))) {
                        holder.track_item_img_top.setBackgroundColor(Color.TRANSPARENT);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    } else if (lastTime.equals(infoList.get(position).getValue().get(infoList.get(position).Value.size() - 1).get("time"))) {
                        holder.track_item_img_bottom.setBackgroundColor(Color.TRANSPARENT);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    } else {
                        holder.track_item_img_bottom.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img_top.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    }
                }else{
                    holder.ll.setVisibility(View.GONE);
                }
                holder.tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Tapping the time text selects and draws that group, like the list click,
                        // but leaves playinfoLists unchanged.
                        if (mGoogleMap != null)
                            mGoogleMap.clear();
                        clickPosition = position;
                        LatLng Latlng = newinfoList.get(infoList.get(position).getName()).get(0);
                        Animation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        listView.setAnimation(alphaAnimation);
                        listView.setVisibility(View.GONE);
                        HashMap<String, String> mapModel = infoList.get(position).getValue().get(0);
                        titleStr = showDatas[0] + "\t\t" + mapModel.get("name") + "\n" + showDatas[1] + "\t\t" + mapModel.get("time") + "\n" + showDatas[3] + "\t\t" + mapModel.get("address");
                        drawline(infoList.get(position).getName());
                    }
                });
            } catch (Exception e) {
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        /**
         * The header shows the group Name read as milliseconds since the epoch and formatted as
         * yyyy-MM-dd HH:mm:ss; a non-numeric Name throws NumberFormatException.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ParentViewHolder holder;
            if (convertView == null) {
                holder = new ParentViewHolder();
                convertView = LayoutInflater.from(Google_traceActivity.this).inflate(R.layout.message_head_item, null);
                holder.parentTv = (TextView) convertView.findViewById(R.id.message_head_tv);
                convertView.setTag(holder);
            } else {
                holder = (ParentViewHolder) convertView.getTag();
            }
            String time = "";
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (infoList.get(position).getName() != null) {
                time = sfd.format(new java.util.Date(Long.valueOf(infoList.get(position).getName())));
            }
            holder.parentTv.setText(time);
            return convertView;
        }


        @Override
        public long getHeaderId(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Caches the row views looked up once per inflated row and reused through the view tag.
     */
    class ViewHolder {
        View track_item_img_top,track_item_img_bottom;
        TextView tv,track_item_location_detail;
        ImageView track_item_img;
        LinearLayout ll;
    }

    /**
     * Caches the header text view in the same way for recycled headers.
     */
    class ParentViewHolder {
        TextView parentTv;
    }
}

/*
 * Shows a tracked device's location history on a map and lets the user replay it point by point.
 * initData reads the device serial from the intent and sets a default window covering the last
 * four hours of today. It then posts a latest-location request (code 3009), whose reply sets the
 * member ID, name and base marker text and chains into the history request (code 3008). The
 * history reply is parsed into the parallel lists points and infoList, which feed the polyline,
 * the detail list and both seek bars. Playback runs on a background thread that steps index and
 * moves the play seek bar, whose listener recentres the marker and info window; the handler resets
 * the play button when the last record is reached.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;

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
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 轨迹
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TraceActivity extends BaseActivity {
    /**
     * Map widget holding the map controller; it is shut down in onDestroy.
     */
    private  MapView mMapView = null;
    /**
     * Static map controller, fetched again from mMapView in onResume and cleared in onPause.
     */
    private static BaiduMap mBaiduMap;
    /**
     * Delay in milliseconds between playback steps. The speed seek bar sets it to 1100 minus its
     * progress, so progress 0..1000 gives 1100..100 ms.
     */
    private int speed = 500;
    /**
     * Upper bound of the speed seek bar.
     */
    private int maxSpeed = 1000;
    /**
     * Default query window as "H:M" strings; initData overwrites both and passes them through
     * judeBig for zero padding.
     */
    private String starttime = "00:00";
    private String endtime = "24:00";
    /**
     * Device serial from the intent. It is sent with the latest-location request and is also the
     * preference key for whether the tip dialog appears.
     */
    private String Tsn;
    private int Sex;
    /**
     * ID is the member id ("Mid") taken from the latest-location reply and sent with the history
     * request; Phone comes from the "PhoneNum" preference.
     */
    private String ID,Phone;
    private RelativeLayout  Trace_Rl;
    /**
     * Current map zoom, updated after each map gesture so later recentring keeps the user's zoom
     * level.
     */
    private float zoom = 17;           //地图缩放值
    /**
     * Latest known position from the 3009 reply, used as the fallback marker position when no
     * history is loaded.
     */
    private double latitude;           //当前纬度
    private double longitude;          //当前经度
    /**
     * title is the info-window text for the latest location; titleStr is the text for the
     * currently selected trace point.
     */
    private String title,babyName,timeStr,fanshiStr,addressStr,titleStr;    //弹出框显示文本
    /**
     * Playback control bar, hidden while the detail list is shown.
     */
    private LinearLayout i_layout_msbackctr;
    /**
     * Progress dialog shown while the history request is in flight and cancelled by its reply.
     */
    private  MyDialog netWork;
    /**
     * Marker icon last used by showLocation; its bitmap height sets the info window's vertical
     * offset.
     */
    private BitmapDescriptor bitmap;

    private ListView listView;
    private TextView date_tv, start_time_tv, end_time_tv , i_txt_tracknum;
    /**
     * data holds the raw "rData" string of the last history reply. While it is empty, playback and
     * the list toggle refuse to run.
     */
    private String date, time1, time2, data = "";   //日期,开始时间,结束时间,跟踪轨迹数据
    /**
     * True while the detail list is visible instead of the playback controls.
     */
    private boolean guiji;     //当前是轨迹回放/轨迹详情
    /**
     * Map type value sent with both requests.
     */
    private String maptype = "0";
    private MyAdapter adapter;
    /**
     * One map per history record with keys name, time, fangshi and address. Entry i describes the
     * same record as points.get(i).
     */
    private List<HashMap<String, String>> infoList;
    private ImageButton playImg;
    private TextView rightTv;
    /**
     * playSeekBar's max is set to record count minus one, so its progress is a record index.
     */
    private SeekBar speedSeekBar, playSeekBar;
    /**
     * Screen width in pixels, used to size the info-window text.
     */
    private int screenWidth;
    /**
     * Whether the tip dialog opens on entry; read from preferences under the key Tsn, defaulting
     * to true.
     */
    private boolean isShow = true;
    private String tipDailog = "tracedailog";
    /**
     * Four labels (device name, date, positioning type, address) that prefix the lines of every
     * info-window text.
     */
    private String[] showDatas ;
    /**
     * Set only by a user-started query, so the no-data toast appears once for that query and not
     * for the automatic query after the 3009 reply.
     */
    private boolean isShowTip = false;
    private DatePickerDialog timerPicker;
    /**
     * Last time-picker values in the form "H : M" with spaces; judeBig strips the spaces before
     * parsing.
     */
    private String startTimeStr = "00:00",endTimeStr = "24:00";
    /**
     * Today's date as yyyy-MM-dd, shown in the time label when a query returns no data.
     */
    private String defaultDate;
    private SimpleDateFormat Time;
    /**
     * Time strings of the first and last records. The adapter compares each row's time against
     * them to style the ends of the timeline.
     */
    private String firstTime,lastTime;
    /**
     * Current playback index, -1 before any selection. The playback thread increments it before
     * showing, so starting at progress p first shows record p+1.
     */
    private int index = -1 ;
    private List<LatLng> points ;
    private int hour2 ;
    private String noDataTip;
    /**
     * True while playback is running; a new query is refused in that state.
     */
    private boolean isPaying;
    /**
     * The single position marker; showLocation removes the previous one before adding a new one.
     */
    private Marker marker;
    /**
     * rl_data and rl_nodata are swapped by the history reply depending on whether it carries
     * records.
     */
    private RelativeLayout rl_data;
    private RelativeLayout rl_nodata;
    /**
     * Number of trace points, set by drawline and reset to 0 on an empty reply.
     */
    private int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trace_v1);
        super.onCreate(savedInstanceState);

        // yyyy-MM-dd formatter, the same layout the date picker writes into date_tv.
        Time = new SimpleDateFormat("yyyy-MM-dd");
        defaultDate = Time.format(new Date());
        noDataTip = getResources().getString(R.string.trace_no_data_tip);
        // The label order matters: index 0 is name, 1 date, 2 positioning type, 3 address, and
        // every info text is built in that order.
        showDatas = new String[]{getResources().getString(R.string.device_name) +":",getResources().getString(R.string.trace_location_date),
                getResources().getString(R.string.trace_gps_type),getResources().getString(R.string.trace_address_particular)};

    }

    /**
     * Draws a start marker, a green polyline through every point and an end marker, keeping all
     * three overlays so the next reply can remove them. A polyline needs at least two points, so a
     * single point only produces the no-data toast. The caller invokes this only when points is
     * non-empty, which infoList.get(0) relies on.
     */
    private void drawline() {
        len = points.size();
        String st = infoList.get(0).get("time");
        // Maps seek bar progress one-to-one onto record indices; for example, 5 points give a
        // range of 0..4.
        playSeekBar.setMax(len - 1 );
        if (len >= 2){

            i_txt_tracknum.setText("["+ st +"]");

            OverlayOptions mOverlayOptions = new MarkerOptions()
                    .position(new LatLng(points.get(0).latitude, points.get(0).longitude))
                    .icon(getPhoneMakerIconBitmap(R.drawable.startpoi));
            overlay1 = mBaiduMap.addOverlay(mOverlayOptions);

            //添加折线
            List<Integer> colors = new ArrayList<Integer>();
            colors.add(Color.RED);
            colors.add(Color.GREEN);
            // Polyline width 10 in the app's green color, passing through points in list order.
            OverlayOptions mOverlayOptions1 = new PolylineOptions().width(10).color(getResources().getColor(R.color.green)).points(points);
            overlay2 = mBaiduMap.addOverlay(mOverlayOptions1);

            OverlayOptions mOverlayOptions2 = new MarkerOptions()
                    .position(new LatLng(points.get(len - 1).latitude, points.get(len - 1).longitude))
                    .icon(getPhoneMakerIconBitmap(R.drawable.endpoi));
            overlay3 = mBaiduMap.addOverlay(mOverlayOptions2);
        } else {
            Toast.makeText(TraceActivity.this, noDataTip, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {       //控件监听事件(时间的设置为24H制)
        // Dispatches clicks from playback, query, date, time and list-toggle controls.
        switch (v.getId()) {
            // Playback needs a network connection and loaded data. Starting resumes from the seek
            // bar position, and flag is set before the thread starts because its loop tests flag
            // first. Pausing clears flag, so the loop ends after its current sleep.
            case R.id.i_btn_msbackstart:              //轨迹回放
                if (!NetworkUtils.isNetworkConnected(TraceActivity.this))
                    return;
                if (data.equals("")) {
                    Toast.makeText(TraceActivity.this, noDataTip, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!isPaying){
                        // Resume from wherever the user left the play seek bar.
                        index = playSeekBar.getProgress();
                        flag = true;
                        startPlayTrace();
                        playImg.setImageResource(R.drawable.btn_playstart);
                        isPaying = true;
                    } else{
                        playImg.setImageResource(R.drawable.btn_playstop);
                        isPaying = false;
                        flag = false ;
                    }
                }
                break;
            // The query builds "date H:M" strings from the labels and is refused while playback
            // runs.
            case R.id.i_btn_qryok:           //   轨迹跟踪
                date = date_tv.getText().toString().trim();
                time1 = date + " " + start_time_tv.getText().toString().trim();
                time2 = date + " " + end_time_tv.getText().toString().trim();
                if (isPaying){
                    Toast.makeText(TraceActivity.this, getResources().getString(R.string.search_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                String start_time = start_time_tv.getText().toString().trim();
                String end_time = end_time_tv.getText().toString().trim();
                // Only the hour parts are compared. For example, 10:00 to 09:30 is rejected, while
                // 09:50 to 09:10 passes this check.
                String[] s1 = start_time.split(":");
                String[] s2 = end_time.split(":");
                String h1 = s1[0];
                String h2 = s2[0];



                if (Integer.valueOf(h1) - Integer.valueOf(h2) > 0){
                    Toast.makeText(TraceActivity.this, getResources().getString(R.string.trace_min_play_time_tip), Toast.LENGTH_SHORT).show();
                    return ;
                }
                // These label texts mean nothing was picked yet, so the map falls back to the
                // latest location and the list is emptied.
                if (date.equals("查询日期") || time1.equals("查询日期 开始时间") || time2.equals("查询日期 结束时间")) {
                    mBaiduMap.clear();
                    showLocation(latitude,longitude,title,zoom,false);
                    Toast.makeText(TraceActivity.this, R.string.trace_select_date_tip, Toast.LENGTH_SHORT).show();
                    if (infoList.size() != 0)
                        infoList.clear();
                    return ;
                }
                 // Marks the query as user-started so an empty result shows a toast.
                 isShowTip = true ;
                getTrace();

                break;
            // The date picker opens on today. Its month is zero-based, hence the +1. Month and day
            // are zero-padded to give yyyy-MM-dd; for example, month 2, day 5 becomes "-03-05".
            case R.id.i_txt_qrysdate:                 //查询日期
                Calendar mycalendar = Calendar.getInstance(); //获取日历对象
                int year = mycalendar.get(Calendar.YEAR);
                int monthOfYear = mycalendar.get(Calendar.MONTH);
                int dayOfMonth = mycalendar.get(Calendar.DAY_OF_MONTH);
                timerPicker = new DatePickerDialog(TraceActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String y = year + "";
                        String m = (month + 1) + "";
                        String d = day + "";
                        if (month + 1 < 10)
                            m = "0" + m;
                        if (day < 10)
                            d = "0" + d;
                        date_tv.setText(y + "-" + m + "-" + d);

                    }
                }, year, monthOfYear, dayOfMonth);
                timerPicker.show();
                break;
            // The start picker opens at 00:00 in 24-hour mode. The chosen value is stored in
            // startTimeStr and judeBig rewrites both labels with the pair in order.
            case R.id.i_txt_qrystime:                 //开始时间
                new TimePickerDialog(TraceActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
                        startTimeStr = hourOfDay+" : "+minute;
                        judeBig(startTimeStr,endTimeStr,start_time_tv,end_time_tv);
                    }
                }, 0, 0, true).show();
                break;
            // The end picker opens at 23:59; the result goes into endTimeStr and is reordered
            // against the start by judeBig.
            case R.id.i_txt_qryetime:                 //结束时间
                new TimePickerDialog(TraceActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {
                        endTimeStr = hourOfDay+" : "+minute;
                        judeBig(startTimeStr,endTimeStr,start_time_tv,end_time_tv);
                    }
                }, 23, 59, true).show();
                break;
            // Switches between the detail list and the map playback controls with a 500 ms fade;
            // it needs loaded data.
            case R.id.right_tv:                 //轨迹回放或轨迹详情
                if (!NetworkUtils.isNetworkConnected(TraceActivity.this))
                    return;
                if (data.equals("")) {
                    Toast.makeText(TraceActivity.this, noDataTip, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (guiji) {
                        guiji = false;
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        listView.setAnimation(animation);
                        listView.setVisibility(View.GONE);
                        i_layout_msbackctr.setVisibility(View.VISIBLE);
                        Trace_Rl.setVisibility(View.VISIBLE);
                        i_txt_tracknum.setVisibility(View.VISIBLE);

                    } else {
                        guiji = true;
                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(500);
                        listView.setAnimation(animation);
                        listView.setVisibility(View.VISIBLE);
                        i_layout_msbackctr.setVisibility(View.GONE);
                        Trace_Rl.setVisibility(View.GONE);
                        i_txt_tracknum.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    /**
     * Loop condition of the playback thread. It is cleared on pause, at the last record and in
     * onDestroy.
     */
    boolean flag = true;
    /**
     * Volatile so a running loop sees a replacement thread. Starting again makes the old loop
     * exit, because it checks playThread == this.
     */
    private volatile Thread playThread;
    /**
     * Each loop pass increments index, sleeps speed ms and moves the play seek bar, whose listener
     * updates the marker. At the last record it stops, resets the bar to 0 and posts 1000 so the
     * main-thread handler restores the button. For example, 5 records started at progress 2 show 3
     * and 4, then reset.
     */
    public void startPlayTrace() {
        playThread = new Thread() {
            public void run() {
                while (flag && playThread == this) {

                    try {
                        index++;
                        sleep(speed);
                        playSeekBar.setProgress(index);
                        if (index >= infoList.size() - 1){
                            flag = false;
                            playSeekBar.setProgress(0);
                            handler.sendEmptyMessage(1000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only wakes the sleep; the loop then re-checks flag and
                        // playThread.
                        e.printStackTrace();
                    }
                }
            }
        };
        playThread.start();
    }


    /**
     * Caches the row views of track_list_item so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv;
        TextView track_item_location_detail;
        ImageView track_item_img;
        View track_item_img_bottom;
        View track_item_img_top;
        LinearLayout ll;
    }



    @Override
    public void initView() {
        // rl_data and rl_nodata are the layouts shown with and without history records.
        rl_data = (RelativeLayout) findViewById(R.id.rl_data);   //有数据布局
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);   //无数据布局
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText(getResources().getString(R.string.trace_Detail));
        rightTv.setOnClickListener(this);

        // Progress dialog reused for every history request.
        netWork = new MyDialog(TraceActivity.this, R.style.add_dialog);

        // Phone number from preferences, empty when never stored; it is sent with both requests.
        Phone = AppSettings.getPrefString(getApplicationContext(), "PhoneNum", "");
        WindowManager wm1 = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(d);
        // Pixel width of the default display, used by showLocation to size the info text.
        screenWidth = d.widthPixels;

        // Created here so the adapter and listeners have a list before any reply arrives.
        infoList = new ArrayList<HashMap<String, String>>();
        mMapView = (MapView) findViewById(R.id.i_mainbmapnew_view);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);

        i_layout_msbackctr = (LinearLayout) findViewById(R.id.i_layout_msbackctr);
        Trace_Rl = (RelativeLayout) findViewById(R.id.Trace_Rl);
        listView = (ListView) findViewById(R.id.i_lv_mstraclst);
        i_txt_tracknum = (TextView) findViewById(R.id.i_txt_tracknum);  //下方时间
        playSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backtrack);
        speedSeekBar = (SeekBar) findViewById(R.id.i_seekbar_backspeed);
        playImg = (ImageButton) findViewById(R.id.i_btn_msbackstart);
        // The speed bar runs 0..1000 and starts at 500. Its listener is attached later, so speed
        // keeps its initial 500 ms until the user drags the bar.
        speedSeekBar.setMax(maxSpeed);
        speedSeekBar.setProgress(500);

        date_tv = (TextView) findViewById(R.id.i_txt_qrysdate);
        date_tv.setOnClickListener(this);
        start_time_tv = (TextView) findViewById(R.id.i_txt_qrystime);
        start_time_tv.setOnClickListener(this);
        end_time_tv = (TextView) findViewById(R.id.i_txt_qryetime);
        end_time_tv.setOnClickListener(this);
        //轨迹播放速度
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the bar so moving right plays faster: progress 1000 gives 100 ms, and
                // progress 0 gives 1100 ms.
                speed = 1100 - progress;
            }
        });
        //播放进度
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            // Fires for user drags and for programmatic moves from the playback thread or a list
            // tap. It syncs index, builds the info text for that record and recentres on its
            // point, which needs points and infoList to be the same length.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (infoList.size() > 0) {
                    index = progress;
                    LatLng point = points.get(progress);
                    HashMap<String, String> map = infoList.get(progress);
                    titleStr = showDatas[0] + "\t\t" + map.get("name") + "\n" +
                            showDatas[1] + "\t\t" + map.get("time") + "\n" +
                            showDatas[2] + "\t\t" + map.get("fangshi") + "\n" +
                            showDatas[3] + "\t\t" + map.get("address") ;
                    Log.d("hou","onProgressChanged(showLocation)");
                    showLocation(point.latitude, point.longitude, titleStr, zoom,true);
                    i_txt_tracknum.setText("[" + map.get("time") + "]");
                }
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus mapStatus){
            }
            public void onMapStatusChange(MapStatus mapStatus){

            }
            public void onMapStatusChangeFinish(MapStatus mapStatus){
                // Remembers the zoom after each gesture so recentring doesn't reset it.
                zoom = mapStatus.zoom ;
            }
        });

        //listview的监听事件（点击跳至地图）
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Tapping a list row returns to the map controls, shows that record and moves the play
            // seek bar to it. Moving the bar triggers onProgressChanged, which shows the same
            // point again and syncs index.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final LatLng point = points.get(position) ;
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                listView.setAnimation(animation);
                listView.setVisibility(View.GONE);
                i_layout_msbackctr.setVisibility(View.VISIBLE);
                Trace_Rl.setVisibility(View.VISIBLE);
                i_txt_tracknum.setVisibility(View.VISIBLE);
                mBaiduMap.hideInfoWindow();

                HashMap<String, String> map = infoList.get(position);
                titleStr = showDatas[0] + "\t\t" + map.get("name") + "\n" +
                        showDatas[1] + "\t\t" + map.get("time") + "\n" +
                        showDatas[2] + "\t\t" + map.get("fangshi") + "\n" +
                        showDatas[3] + "\t\t" + map.get("address") ;
                showLocation(point.latitude, point.longitude, titleStr, zoom, true);
                playSeekBar.setProgress(position);
            }
        });

    }

    @Override
    public void initData() {
        // Tsn and Sex come from the launching intent; Sex defaults to 1.
        Tsn = getIntent().getStringExtra("Tsn");
        Sex = getIntent().getIntExtra("Sex", 1);

        // Shows the tip dialog unless the preference stored under Tsn is false.
        isShow = AppSettings.getPrefString(getApplicationContext(), Tsn, true);
        if (isShow)
            tipDialog();

        // The default window is the last four hours of today, clamped to 00:00 before 4 am. For
        // example, at 14:07 it gives "10:7" to "14:7", which judeBig pads to 10:07 and 14:07.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date(System.currentTimeMillis()));
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        if (hour < 4){
            starttime = "00:00" ;
        } else
        starttime = String.valueOf(hour - 4)   + ":" + String.valueOf(minute);
        endtime = String.valueOf(hour) + ":" + String.valueOf(minute);

        // Writes the padded, ordered times into the two labels.
        judeBig(starttime,endtime,start_time_tv,end_time_tv);
        time1 = date + " " + starttime;
        time2 = date + " " + endtime;
        date_tv.setText(date);
        // The reply to this request starts the history query, so the history is fetched only after
        // the member ID is known.
        getLastLocation();
        // The adapter reads infoList directly, so later changes need notifyDataSetChanged.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Shows the progress dialog, fills the shared Config.paraMap and posts the request with code
     * 3008; the reply is handled in processMessage. The map is cleared first because
     * getLastLocation uses the same map.
     */
    private void getTrace() {               //获取历史定位数据
        netWork.show();
        netWork.setTitle(getResources().getString(R.string.network_trace_toast));
        Config.paraMap.clear();
        Config.paraMap.put("id", ID);
        try {
            // Both bounds are converted by TimeUtils.stringToDate. If parsing fails, the keys are
            // left out and only the stack trace is printed.
            Config.paraMap.put("starttime", TimeUtils.stringToDate(time1));
            Config.paraMap.put("endtime", TimeUtils.stringToDate(time2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Config.paraMap.put("Phone", Phone);
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/GetHistoryLocationbyGroup", Config.paraMap, 3008);
    }

    /**
     * Posts the serial, phone and map type with code 3009 to fetch the device's latest position.
     */
    private void getLastLocation() {          //获取最新的定位地址
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", Tsn);
        Config.paraMap.put("Phone", Phone);
        Config.paraMap.put("maptype", maptype);
        HttpUtils.httpPost("Position/GetLoactionLastNyTsn", Config.paraMap, 3009);
    }

    /**
     * Replies are dropped while this activity isn't the top activity of the top task.
     */
    @Override
    public void processMessage(Message msg) {
        if (!isForeground(this)) {
            return;
        }
        switch (msg.what) {
            // Handles the history reply: rType 0 means success, and "rData" carries the records.
            case 3008:
                try {
                    if (msg.obj != null) {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        int rType = object.getInt("rType");
                        Logger.json(object.toString());
                        String rMessage = object.getString("rMessage");
                        if (rType == 0) {
                            // Each reply starts a fresh point list, replacing the previous trace.
                            points = new ArrayList<LatLng>();
                            netWork.cancel();
                            data = object.getString("rData");
                            Log.d("hou",data);
                            // An empty payload shows the no-data layout, resets the map to the
                            // latest position and shows a toast only for a user-started query.
                            if (data.equals("")){
                                rl_nodata.setVisibility(View.VISIBLE);
                                rl_data.setVisibility(View.GONE);
                                len = 0 ;
                                i_txt_tracknum.setText("[" + defaultDate +" 00:00" + "]");

                                mBaiduMap.clear();
                                showLocation(latitude,longitude,title,zoom,true);
                                if (isShowTip){
                                    isShowTip = false ;
                                      Toast.makeText(this, noDataTip, Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                rl_nodata.setVisibility(View.GONE);
                                rl_data.setVisibility(View.VISIBLE);
                                // Old rows are removed before the new records are parsed.
                                if (infoList.size() != 0){
                                    infoList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                // 每条记录: 时间,定位方式,经度,纬度,地址
                                String[] ss = data.split(";");
                                for(int j = 0 ;j < ss.length ;j ++){
                                    String[] s = ss[j].split(",", -1);
                                    try {
                                        // A record whose coordinates don't parse throws here and
                                        // is dropped before anything is added for it.
                                        points.add(new LatLng(Double.valueOf(s[3]), Double.valueOf(s[2])));

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("name", babyName);
                                        map.put("address", s[4]);
                                        map.put("fangshi", s[1]);
                                        map.put("time", TimeUtils.ChangeTimer(s[0]));
                                        infoList.add(map);
                                    }catch(Exception e){

                                    }
                                }
                                if (infoList.size() > 0){
                                    adapter.notifyDataSetChanged();
                                    // Stores the first and last record times that the adapter uses
                                    // to pick end-of-timeline styling.
                                    firstTime = infoList.get(0).get("time");
                                    lastTime = infoList.get(infoList.size() - 1).get("time");
                                }
                                // Removes the start marker, polyline and end marker from the
                                // previous trace.
                                if (overlay1 != null && overlay2 != null && overlay3 != null){
                                    overlay1.remove();
                                    overlay2.remove();
                                    overlay3.remove();
                                }
                                // Centres on the first point, draws the trace and then fits the
                                // view to the whole trace.
                                if (points.size() > 0 ){
                                    showLocation(points.get(0).latitude, points.get(0).longitude, title, zoom, true);
                                    drawline();
                                    changMapViewZoom(points);
                                }
                            }
                        } else {
                            netWork.cancel();
                            Toast.makeText(TraceActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        netWork.cancel();
                        Toast.makeText(TraceActivity.this, getResources().getString(R.string.trace_can_not_select_data_tip), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    netWork.cancel();
                    e.printStackTrace();
                }
                break;
            // Handles the latest-location reply: the first element of "rData" supplies the
            // position, member id, name, time, positioning type and address.
            case 3009:
                try {
                    if (msg.obj != null) {
                        JSONObject object1 = new JSONObject(msg.obj.toString());
                        int rType1 = object1.getInt("rType");
                        String rMessage1 = object1.getString("rMessage");
                        if (rType1 == 0) {
                            JSONArray rDataArray = object1.getJSONArray("rData");
                            latitude = rDataArray.getJSONObject(0).getDouble("BaiDuLa");
                            longitude = rDataArray.getJSONObject(0).getDouble("BaiDuLo");
                            ID = rDataArray.getJSONObject(0).getString("Mid");
                            babyName = rDataArray.getJSONObject(0).getString("MemberName");
                            timeStr = rDataArray.getJSONObject(0).getString("GpsTime");
                            fanshiStr = rDataArray.getJSONObject(0).getString("GpsStatus");
                            addressStr = rDataArray.getJSONObject(0).getString("Geo");
                            // Builds the info text for the latest location in label order, with
                            // the device time formatted by TimeUtils.getDeviceTime.
                            title = showDatas[0] + "\t\t" + babyName + "\n" +
                                    showDatas[1] + "\t\t" + TimeUtils.getDeviceTime(timeStr) + "\n" +
                                    showDatas[2] + "\t\t" + fanshiStr + "\n" +
                                    showDatas[3] + "\t\t" + addressStr;
                            showLocation(latitude,longitude, title, zoom,true);
                            // Chained here so the history request carries the member ID that was
                            // just read.
                            getTrace();
                        } else {
                            Toast.makeText(getApplicationContext(), rMessage1, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * List adapter over infoList, with one row per record showing its time and address.
     */
    private class MyAdapter extends BaseAdapter {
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

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TraceActivity.this).inflate(R.layout.track_list_item, null);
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
                holder.tv.setText(infoList.get(position).get("time"));
                holder.track_item_location_detail.setText(infoList.get(position).get("address"));
                // With more than one record, the rows whose time matches the first or last record
                // hide one connector line, and middle rows show both in gray. A single record
                // hides the timeline layout.
                if (infoList.size() > 1){

                    if (firstTime.equals(infoList.get(position).get("time"))){

                        holder.track_item_img_top.setBackgroundColor(0);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    } else if (lastTime.equals(infoList.get(position).get("time"))){

                        holder.track_item_img_bottom.setBackgroundColor(0);
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    } else {
                        holder.track_item_img_bottom.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img_top.setBackgroundColor(getResources().getColor(R.color.gray));
                        holder.track_item_img.setBackground(getResources().getDrawable(R.drawable.quan));
                    }
                } else {
                    holder.ll.setVisibility(View.GONE);
                }
                // Tapping a row's time text hides the list and recentres on that record without
                // moving the play seek bar.
                final LatLng point = points.get(position) ;
                holder.tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(500);
                        listView.setAnimation(animation);
                        listView.setVisibility(View.GONE);
                        mBaiduMap.hideInfoWindow();

                        HashMap<String, String> map = infoList.get(position);
                        titleStr = showDatas[0] + "\t\t" + map.get("name") + "\n" +
                                showDatas[1] + "\t\t" + map.get("time") + "\n" +
                                showDatas[2] + "\t\t" + map.get("fangshi") + "\n" +
                                showDatas[3] + "\t\t" + map.get("address") ;
                        showLocation(point.latitude, point.longitude, titleStr, zoom,true);


                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /**
     * Checks whether the given activity's own class is on top.
     */
    public static boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    /**
     * Returns false for a null context or empty name. Otherwise it compares the name with the top
     * activity of the first running task from getRunningTasks(1).
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        return taskList != null && !taskList.isEmpty() && className.equals(taskList.get(0).topActivity.getClassName());
    }

    /**
     * Animates the map to the point at the given zoom and replaces the single marker. When asked,
     * it also shows an info window holding msg that hides on tap. The marker click listener is
     * registered again on each call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showLocation(double lat, double lon, final String msg, float zoom1,boolean isShowMsg) {   //马克点+信息框+移动到中心点
        Logger.d("showLocation() " + zoom1);
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon),zoom1);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        bitmap = getPhoneMakerIconBitmap();

        // 在地图上添加Marker，并显示
        OverlayOptions option = new MarkerOptions()
                .position(new LatLng(lat, lon)).icon(bitmap);
        if (isShowMsg) {

            LinearLayout LinTip = new LinearLayout(this);
            LinTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinTip.setBackground(getResources().getDrawable(R.drawable.bg_mapmarkblue));
            final TextView title_tv = new TextView(this);  //动态创建TextView
            title_tv.setPadding(15, 10, 15, 10);
            title_tv.setTextColor(getResources().getColor(R.color.white));
            title_tv.setText(msg);
            title_tv.setTextColor(getResources().getColor(R.color.main_color));
            // The text width leaves 350 px of the screen free, and the font is 10 sp.
            title_tv.setWidth(screenWidth - 350);
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title_tv.setAlpha(0.8f);
            title_tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (isOnce) {
                        isOnce = false;
                        int height = title_tv.getMeasuredHeight(); //取控件textView当前的高度
                        title_tv.setHeight(height);
                    }
                    return true;
                }
            });
            LinTip.addView(title_tv);
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
            InfoWindow mInfoWindow = null;
            LatLng latlng = new LatLng(lat, lon);
            // A negative offset of the icon height minus 80 px lifts the window above the point;
            // for example, a 120 px icon gives -40.
            mInfoWindow = new InfoWindow(LinTip, latlng, -(bitmap.getBitmap().getHeight() - 80));
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
        // Keeps at most one position marker on the map.
        if (marker != null)
            marker.remove();
        marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setTitle(msg);
        mBaiduMap.setOnMarkerClickListener(markerListener);
    }

    /**
     * Main-thread handler. Message 1000 comes from the playback thread at the last record; it
     * restores the play button, clears isPaying and fits the whole trace in view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1000:
                    playImg.setImageResource(R.drawable.btn_playstop);
                    isPaying = false;
                    changMapViewZoom(points);

                    break;
            }
        }
    };


    /**
     * Tapping the marker shows the info window again for the current record, with index clamped to
     * the list range (-1 becomes 0). Without history it shows the latest location. Returning false
     * leaves default marker handling in place.
     */
    private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            if (points.size() != 0) {
                int i = Math.max(0, Math.min(index, points.size() - 1));
                showLocation(points.get(i).latitude, points.get(i).longitude, titleStr, zoom,true);
            } else {
                showLocation(latitude, longitude, title, zoom,true);
            }
            return false;
        }
    };

    @Override
    protected void onDestroy() {

        // Clearing flag ends the playback loop, and interrupt wakes it from its sleep so it exits
        // promptly.
        flag = false;
        if (playThread != null)
            playThread.interrupt();
        if (mBaiduMap != null){
            mBaiduMap.clear();
            mBaiduMap.removeMarkerClickListener(markerListener);
        }
        if (marker != null)
            marker.remove();
        // The map view has to be shut down along with the activity.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clears every overlay and detaches the marker listener while paused.
        mBaiduMap.clear();
        mBaiduMap.removeMarkerClickListener(markerListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Fetches the controller again and restores the marker listener that onPause removed.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(markerListener);
        super.onResume();
    }

    /**
     * isOnce gates the one-time height pinning in showLocation's pre-draw listener.
     */
    private boolean isOnce;
    /**
     * Start marker, polyline and end marker of the drawn trace, removed before the next one is
     * drawn.
     */
    public Overlay overlay1,overlay2,overlay3;

    /**
     * Parses two "H:M" strings with spaces removed, zero-pads the parts and writes the earlier
     * time to startTv and the later to endTv. If either string lacks exactly one colon, the labels
     * are left alone. For example, "15 : 5" and "9 : 30" give start 09:30 and end 15:05, and
     * "9:40" with "9:10" gives 09:10 and 09:40.
     */
    private void judeBig(String s1,String s2,TextView startTv,TextView endTv){
        String[] download = s1.split(":");
        String[] timeout = s2.split(":");
        if (download.length == 2 && timeout.length == 2) {
            int h1 = Integer.valueOf(download[0].replace(" ",""));
            int m1 = Integer.valueOf(download[1].replace(" ",""));
            int h2 = Integer.valueOf(timeout[0].replace(" ",""));
            int m2 = Integer.valueOf(timeout[1].replace(" ",""));

            String start_hour ;
            String start_minute ;
            String end_hour ;
            String end_minite ;
            if (h1 < 10)
                start_hour = "0" + h1;
            else
                start_hour = h1 + "";
            if (m1 < 10)
                start_minute = "0" + m1;
            else
                start_minute = m1 + "";
            if (h2 < 10)
                end_hour = "0" + h2;
            else
                end_hour = h2 +"";
            if (m2 < 10)
                end_minite = "0" + m2;
            else
                end_minite = m2 +"";

            // Earlier end hour: the two times swap labels.
            if (h1 > h2) {
                startTv.setText(end_hour+":"+end_minite);
                endTv.setText(start_hour+":"+start_minute);
                if ((24 == h2)){

                }else
                    endTv.setText(start_hour+":"+start_minute);
            }else if ((h1 == h2) && m1 > m2 && 24 != h2) {
                if ((24 == h2)){

                }else{
                    startTv.setText(end_hour+":"+end_minite);
                    if ((24 == h2)){

                    }else
                        endTv.setText(start_hour+":"+start_minute);
                }
            }else {
                // Already in order. The end label isn't written when the end hour is 24, so the
                // default "24:00" pick leaves whatever text it holds.
                startTv.setText(start_hour+":"+start_minute);
                if ((24 == h2)){

                }else
                    endTv.setText(end_hour+":"+end_minite);
            }
        }
    }

    /**
     * Resets the preference under Tsn to true before opening, so the dialog keeps appearing on
     * later visits unless the checkbox flips it. Each checkbox click inverts the stored value, and
     * the dialog can only be closed by its button.
     */
    private void tipDialog(){
        AppSettings.setPrefString(getApplicationContext(),Tsn,true);
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.SingeButtonDialog_tip()
                .setMsg(getResources().getString(R.string.trace_tip_dailog))
                .PositiveContent(getResources().getString(R.string.str_yes))
                .CheckBoxContent(getResources().getString(R.string.trace_tip_dailog_check),
                        AppSettings.getPrefString(getApplicationContext(),Tsn,true))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setCheckBox(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppSettings.getPrefString(getApplicationContext(), Tsn, true))
                            AppSettings.setPrefString(getApplicationContext(), Tsn, false);
                        else
                            AppSettings.setPrefString(getApplicationContext(), Tsn, true);
                    }
                }).setCancelable(false);
        dialog.show();
    }

    /**
     * Builds bounds covering every point and animates the map to fit them into the map view's size
     * less 10 px. A null list does nothing, and a NullPointerException during the fit is
     * swallowed.
     */
    private  void changMapViewZoom(final List<LatLng> points) {
        if (points != null){
            try{
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : points)
                    builder.include(point);
                LatLngBounds latlngBounds = builder.build();
                int mWidth = mMapView.getWidth() - 10 ;
                int mHeight = mMapView.getHeight() - 10  ;
                Log.d("hou","changMapViewZoom() width=" + mWidth +" height=" + mHeight);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latlngBounds,mWidth, mHeight);
                if (mBaiduMap != null){
                    if (mapStatusUpdate != null)
                        mBaiduMap.animateMapStatus(mapStatusUpdate);
                }else{
                    // Fetches the controller again when the static reference is null before
                    // animating.
                    mBaiduMap = mMapView.getMap();
                    if (mapStatusUpdate != null)
                        mBaiduMap.animateMapStatus(mapStatusUpdate);
                }
            } catch(NullPointerException e) {

            }
        }
    }
}

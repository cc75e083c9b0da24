/*
 * Times an outdoor run, measures it from location fixes, and then saves or shows the result. A
 * daemon java.util.Timer ticks once a second onto a Handler bound to the activity's thread. That
 * Handler advances the shared second counter, refreshes the clock text, broadcasts the elapsed
 * milliseconds over EventBus and, every tenth second, reports the last position. A Baidu
 * LocationClient, rebuilt on each start or resume and stopped on each pause, feeds
 * MyLocationListener, which adds up the distance between successive fixes and derives calories and
 * pace. Ending a run either discards it when it is very short or uploads it through the presenter,
 * whose callbacks open the map activity with the totals.
 */
package com.selvetor.sz.sneakers.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.GPSManager;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.MscManager;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.CircleButtonView;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SneakersRuningTimerActivity extends BaseActivity implements OnClickListener, SneakersSportContract.View {
    private String TAG = "SneakersRuningTimerActivity";
    private TextView timer_runing, distance_runing, speed_runing, calorie_runing;
    private AlertDialog alertDialog;
    private ImageView runing_starts;
    private ImageView runing_end;
    private TextView tv_distance_danwei;
    protected String LeftMac = "";
    protected String headUrl;
    private LinearLayout end_ll, start_ll;
    private ImageView runing_gps_rssi;
    private RelativeLayout suspend_ll;
    private ImageView runing_map;
    private WaitingDialog waitingDialog;
    private String mSampleName;
    private boolean isOpenVoice;

    private static final int TIME_COUNT = 100;
    private String time;
    private static int type = -1;
    private CircleButtonView runing_suspend;
    /**
     * False until the first start creates the timer, then true for the rest of the run. startCount
     * uses it to tell a fresh start, which records startTime, from a resume, and EndRuning only
     * zeroes Time_Count while it is false.
     */
    private boolean ISPAUSE = false;
    private Timer timer = null;
    /**
     * Metres accumulated by MyLocationListener. It is static, so it is shared by every instance
     * and readable from other classes; onDestroy puts it back to zero.
     */
    public static Double distance = 0.0D;//距离
    /**
     * Elapsed seconds, one per timer tick; static like distance and reset in onDestroy. It is
     * multiplied by 1000 wherever milliseconds are sent.
     */
    public static long Time_Count = 0L;//运动总时间

    /**
     * The fix before the latest one. A value of 0.0 means no earlier fix is stored yet, which both
     * uploadClientInfo and the distance step treat as a reason to skip.
     */
    private double oldLatitude, oldLongitude;//上个点的经度维度
    private double latitude;//纬度
    private double longitude;//经度
    private ImageButton setting_runing;
    public BDLocationListener myListener = new MyLocationListener();
    private LocationClient mLocationClient = null;
    private SneakersSportPresenter mPresenter = null;
    private String startTime = "", endTime = "";
    /**
     * Holds the pace in minutes per kilometre as computed by setSpeed, not a speed in metres per
     * second.
     */
    private float speed = 0f;//速度
    /**
     * Worked example: at 2500 m, 2500 / 1000 * 1.036 * 60 = 155.4.
     */
    private double Calorie = 0.0;//卡路里 = distance / 1000 * 1.036 * 60;
    /**
     * Metres of altitude from the last fix that reported a positive value; zero or negative
     * readings keep the previous one.
     */
    private double Mi = 0.0;//海拔

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_runing_timer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        mPresenter = new SneakersSportPresenter(this);
        waitingDialog = new WaitingDialog(SneakersRuningTimerActivity.this);
        LeftMac = getIntent().getExtras().getString("LeftMac");
        headUrl = getIntent().getExtras().getString("headUrl");
        mSampleName = getIntent().getExtras().getString("SampleName");
        runing_gps_rssi = findViewById(R.id.runing_gps_rssi);
        runing_end = findViewById(R.id.runing_ends);
        setting_runing = findViewById(R.id.setting_runing);
        timer_runing = findViewById(R.id.timer_runing);
        distance_runing = findViewById(R.id.distance_runing);
        tv_distance_danwei = findViewById(R.id.tv_distance_danwei);
        speed_runing = findViewById(R.id.speed_runing);
        calorie_runing = findViewById(R.id.calorie_runing);
        runing_starts = findViewById(R.id.runing_starts);
        suspend_ll = findViewById(R.id.suspend_ll);
        end_ll = findViewById(R.id.end_ll);
        start_ll = findViewById(R.id.start_ll);
        runing_suspend = findViewById(R.id.runing_suspend);
        runing_map = findViewById(R.id.runing_map);
        runing_end.setOnClickListener(this);
        setting_runing.setOnClickListener(this);
        runing_starts.setOnClickListener(this);
        runing_map.setOnClickListener(this);
        start_ll.setOnClickListener(this);

        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, timer_runing);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, distance_runing);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, speed_runing);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, calorie_runing);
        // The pause happens only in onRecordFinishedListener; onLongClick only paints the
        // highlight and onNoMinRecord only clears it.
        runing_suspend.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {

            @Override
            public void onLongClick() {
                runing_suspend.setBackgroundResource(R.drawable.circle_shape);
            }

            @Override
            public void onRecordFinishedListener() {
                // Shows the paused layout first, then startCount(true) cancels the timer and stops
                // location updates. isPausePlay keeps the pause announcement from repeating until
                // a resume clears it.
                showBtn(false);
                startCount(true);
                if (isOpenVoice && !isPausePlay) {
                    isPausePlay = true;
                    MscManager.getInstance().speech(getString(R.string.sport_pause));
                }
                runing_suspend.setBackgroundResource(0);
            }

            @Override
            public void onNoMinRecord(int position) {
                runing_suspend.setBackgroundResource(0);
            }
        });
        // Reads a GPS signal level once, here, and shows it as the image level of the signal icon;
        // this class does not refresh it later.
        GPSManager.initLocation(this);
        int gpslevel = GPSManager.SignalValueGPS();
        runing_gps_rssi.setImageLevel(gpslevel);
    }

    @Override
    public void initData() {
        // Starts the run directly: running layout and a fresh start, since ISPAUSE is still false
        // at this point.
        showBtn(true);
        startCount(false);
    }

    @Override
    protected void onResume() {
        // Re-read on every resume, so a voice setting changed while another screen was in front is
        // used on return.
        isOpenVoice = SharedPreferencesUtils.getBoolean(this, "isOpenVoice", false);
        super.onResume();
    }

    private boolean isPausePlay = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == runing_end.getId()) {
            Log.i(TAG, "点击了结束");
            // There is nothing to end before the first tick.
            if (Time_Count <= 0) {
                return;
            }

            // Runs of at most 10 seconds or at most 10 metres are not offered for saving; the
            // dialog either discards them and closes the screen or resumes. For example, 8 s with
            // 40 m, or 60 s with 6 m, both land here.
            if (Time_Count <= 10 || distance <= 10) {
                TipAlertDialog tipAlertDialog = new TipAlertDialog(this, false).builder();
                tipAlertDialog.setMsg(getString(R.string.sport_pause_content));
                tipAlertDialog.setNegativeButton(getString(R.string.ensure_back), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With ISPAUSE false, EndRuning zeroes Time_Count and the clock; distance
                        // is zeroed later by onDestroy.
                        ISPAUSE = false;
                        //清空运动数据
                        EndRuning();
                        finish();
                    }
                });
                tipAlertDialog.setPositiveButton(getString(R.string.continue_run), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBtn(true);
                        startCount(false);
                        if (isOpenVoice) {
                            MscManager.getInstance().speech(getString(R.string.sport_continue));
                            isPausePlay = false;
                        }
                    }
                });
                tipAlertDialog.setPositiveButtonColor(Color.parseColor("#077CFF"));
                tipAlertDialog.setCancelColor(Color.parseColor("#333333"));
                tipAlertDialog.show();
                return;
            }
            // Location stops before the save dialog, so no fix changes distance or calories while
            // the user decides; cancelling restarts it through startCount(false).
            stopLocation();

            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.end_runing))
                    .setPositiveButton(getString(R.string.save), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ISPAUSE = false;
                            endTime = TimeUtils.getDate();
                            // Heart rate and step count come from preferences with "0" as the
                            // default; stepNum must parse as an int or Integer.parseInt throws
                            // NumberFormatException on this click.
                            String handRate = AppSettings.getPrefString(SneakersRuningTimerActivity.this, "hand_rate_name", "0");
                            String stepNum = AppSettings.getPrefString(SneakersRuningTimerActivity.this, "hand_step_num_name", "0");

                            // Sends the totals as they stand now, with Time_Count narrowed to int
                            // seconds; success and failure come back through OnSuccess and
                            // OnError.
                            mPresenter.UploadSportHistory(LeftMac, handRate, Calorie, startTime, endTime, Integer.parseInt(stepNum), speed, Mi, distance, (int) Time_Count);

                        }
                    }).setNegativeButton(getString(R.string.alertdialog_cancel), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dissmiss();
                            showBtn(true);
                            startCount(false);

                            if (isOpenVoice) {
                                MscManager.getInstance().speech(getString(R.string.sport_continue));
                            }
                            isPausePlay = false;

                        }
                    });
            alertDialog.show();

        } else if (id == setting_runing.getId()) {
            Intent intent = new Intent(SneakersRuningTimerActivity.this, SneakersRuningSetActivity.class);
            intent.putExtra("LeftMac", LeftMac);
            startActivity(intent);
        } else if (id == runing_starts.getId()) {// 开始
            Log.i(TAG, "点击了开始");
            showBtn(true);
            startCount(false);

            if (isOpenVoice) {
                MscManager.getInstance().speech(getString(R.string.sport_continue));
                isPausePlay = false;
            }

        } else if (id == runing_map.getId()) {
            Intent intent;
            if (Config.languageIsChinese) {
                intent = new Intent(SneakersRuningTimerActivity.this, SneakerBaiDuMapActivity.class);
            } else {
                intent = new Intent(SneakersRuningTimerActivity.this, SneakerBaiDuMapActivity.class);
            }
            intent.putExtra("LeftMac", LeftMac);
            // Type is 0 here and 1 from the upload callbacks. time is the last
            // elapsed-milliseconds string and distance the raw metre count, while DISTANCE and
            // CALORIE carry the displayed text.
            intent.putExtra("Type", 0);
            intent.putExtra("time", time);
            intent.putExtra("distance", distance);
            intent.putExtra("SampleName", mSampleName);
            intent.putExtra("SPEED", speed + "");
            intent.putExtra("DISTANCE", distance_runing.getText().toString());
            intent.putExtra("CALORIE", calorie_runing.getText().toString());

            startActivity(intent);
        }
    }

    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * Created on the thread that constructs the activity, so TIME_COUNT messages sent from the
     * Timer thread are handled there and may update the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT:
                    Time_Count++;
                    // On every tenth tick, for example at 10, 20 and 30 seconds, the last stored
                    // position is reported.
                    if (Time_Count % 10 == 0) {
                        Log.i("计时器", "Time_Count=" + Time_Count);
                        uploadClientInfo();
                    }
                    // Both the 1033 event and time carry milliseconds as a string; 75 ticks give
                    // "75000".
                    EventBus.getDefault().post(new ViewEvent<String>(1033).setMessage((Time_Count * 1000) + ""));
                    time = (Time_Count * 1000) + "";
                    updateSimulatorTime(Time_Count * 1000);
                    break;
            }
        }

    };

    /**
     * 监听接收到的数据.
     */
    private void handleData(int handle, byte[] data) {
        if (0x01 == data[0]) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 1; i < data.length; i++) {
                buffer.append(data[i]);
            }

        }
    }


    private void uploadClientInfo() {
        // Skipped until at least two fixes have arrived, because oldLatitude and oldLongitude stay
        // 0.0 until then.
        if (0.0D != oldLatitude && 0.0 != oldLongitude) {
            mPresenter.UploadClientInfo(LeftMac, 0, oldLatitude, oldLongitude);
        }
    }

    @Override
    public <T> void OnSuccess(T obj) {
        // The callback value is the result code. Only the sport-history success leads anywhere: it
        // opens the summary map and closes this screen.
        int type = (Integer) obj;
        switch (type) {
            case SneakersSportContract.GETSPORTSETTING_SUCCESS: //获取运动参数
                SneakerModel.getInstance().getSportSettingData();
                break;
            case SneakersSportContract.UPLOADCLIENTINFO_SUCCESS:
                break;
            case SneakersSportContract.UPLOAD_SPORT_HISTORY_SUCCESS:
                // StepTime here is a long of milliseconds, while the no-network branch of OnError
                // sends the clock text instead.
                startActivity(new Intent(SneakersRuningTimerActivity.this, SneakerBaiDuMapActivity.class)
                        .putExtra("LeftMac", LeftMac)
                        .putExtra("headUrl", headUrl)
                        .putExtra("Type", 1)
                        .putExtra("StepTime", Time_Count * 1000)
                        .putExtra("StepId", 0)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("SPEED", speed + "")
                        .putExtra("DISTANCE", distance_runing.getText().toString())
                        .putExtra("CALORIE", calorie_runing.getText().toString())
                        .putExtra("SampleName", mSampleName));
                finish();
                break;
        }
    }

    @Override
    public <T> void OnError(T obj) {
        final int type = (Integer) obj;
        Logger.i("", "OnError() " + type);
        // UI work is posted with runOnUiThread, so the views are touched on the UI thread
        // whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (type) {
                    // Without a network, the summary map still opens with the locally held totals,
                    // the same as after a successful upload.
                    case SneakersSportContract.NOT_NETWORK:

                        startActivity(new Intent(SneakersRuningTimerActivity.this, SneakerBaiDuMapActivity.class)
                                .putExtra("LeftMac", LeftMac)
                                .putExtra("headUrl", headUrl)
                                .putExtra("Type", 1)
                                .putExtra("StepTime", timer_runing.getText().toString())
                                .putExtra("StepId", 0)
                                .putExtra("startTime", startTime)
                                .putExtra("endTime", endTime)
                                .putExtra("SampleName", mSampleName)
                                .putExtra("SPEED", speed + "")
                                .putExtra("DISTANCE", distance_runing.getText().toString())
                                .putExtra("CALORIE", calorie_runing.getText().toString()));
                        finish();
                        break;
                    case SneakersSportContract.UPLOAD_SPORT_HISTORY_FAIL:
                    case SneakersSportContract.GETSPORTLOCATIONHISTORY_FAIL:
                    case SneakersSportContract.UPLOADCLIENTINFO_FAIL:
                        // The other failures only show the presenter's message and leave the run
                        // on screen.
                        Toast.makeText(SneakersRuningTimerActivity.this, mPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean show) {

    }

    /**
     * 开始结束计时器
     */
    public void startCount(boolean stop) {

        // A false argument starts or resumes and a true one pauses. Each start or resume also
        // re-requests permissions and rebuilds the location client.
        if (!stop) {
            initLocation();
            // On resume, EndRuning cancels the old timer without touching Time_Count, because
            // ISPAUSE is true, and a new timer then keeps counting from the kept total. If timer
            // is null, nothing is scheduled.
            if (ISPAUSE) {
                if (timer != null) {
                    EndRuning();
                    timer = new Timer(true);
                    TimerTask task = new TimerTask() {
                        public void run() {
                            Message message = new Message();
                            message.what = TIME_COUNT;
                            handler.sendMessage(message);
                        }
                    };
                    // A delay of 0 fires the first tick at once, so the clock moves on immediately
                    // from the zero that EndRuning displayed.
                    timer.schedule(task, 0, 1000);
                }
            } else {
                // On a fresh start, startTime is taken once here, and that same value goes into
                // the upload and the map extras.
                startTime = TimeUtils.getDate();

                timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = TIME_COUNT;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(task, 0, 1000);
                // From here on, every start is treated as a resume.
                ISPAUSE = true;
            }
        } else {
            // Pausing cancels the timer but leaves Time_Count, distance and ISPAUSE as they are.
            if (timer != null) {
                timer.cancel();
            }
            stopLocation();
        }
    }

    private void updateSimulatorTime(final long time) {
        // TimeUtils turns milliseconds into the clock text; both ticks and resets pass
        // milliseconds.
        String timeString = TimeUtils.getFormatedTimeHMS(time, "ms");
        timer_runing.setText("" + timeString);
    }

    /**
     * Cancels and purges the timer and clears the clock, but resets the second count only when
     * ISPAUSE is false. With no timer, it does nothing.
     */
    private void EndRuning() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            if (!ISPAUSE) {
                Time_Count = 0;
            }
            updateSimulatorTime(0);
        }
    }

    /**
     * Only types == 1 builds a dialog, but any value is stored in the static type. Confirming the
     * dialog shows the waiting dialog through connectBle.
     */
    private void showNoFindDialog(final int types) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                type = types;
                if (1 == types) {
                    alertDialog = new AlertDialog(SneakersRuningTimerActivity.this).builder()
                            .setTitle(getString(R.string.str_wxts))
                            .setMsg(getString(R.string.str_zjsb) + getString(R.string.str_sbwzd))
                            .setNegativeButton(getString(R.string.str_cancel), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                }
                            }).setPositiveButton(getString(R.string.str_cl), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    connectBle();
                                }
                            });

                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Passing true shows the running layout with only the pause control; passing false shows the
     * paused layout with the end and start buttons.
     */
    public void showBtn(boolean bool) {
        if (bool) {
            suspend_ll.setVisibility(View.VISIBLE);
            end_ll.setVisibility(View.GONE);
            start_ll.setVisibility(View.GONE);

        } else {
            suspend_ll.setVisibility(View.GONE);
            end_ll.setVisibility(View.VISIBLE);
            start_ll.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Location starts only after the permissions are granted. When any are denied, each missing
     * one is toasted and no distance accrues.
     */
    private void initLocation() {
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, new PermissionListener() {
            @Override
            public void onGranted() {
                MapStatusUpdateFactory.zoomTo(16.0f);
                // Any earlier client is unregistered and dropped before the new one is made, so
                // repeated starts do not leave a second listener registered.
                if (mLocationClient != null) {
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient = null;
                }
                mLocationClient = new LocationClient(SneakersRuningTimerActivity.this);
                //注册监听
                mLocationClient.registerLocationListener(myListener);
                setLocation(mLocationClient);
                mLocationClient.start();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                for (String permission : deniedPermission) {
                    Toast.makeText(SneakersRuningTimerActivity.this, permission +
                            getResources().getString(R.string.str_permision_no_support), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            //Receive Location
            String str1 = getResources().getString(R.string.str_phone_addr) + " : " + location.getAddrStr();
            // A positive speed from the fix is used directly. Otherwise a GPSManager speed
            // listener is set, and it later calls setSpeed with its first value.
            if (location.getSpeed() > 0) {
                setSpeed(location.getSpeed());
            } else {
                GPSManager.setSpeedGPSListener(new GPSManager.SpeedGPSListener() {
                    @Override
                    public void speedGPS(float secondSpeed, String mphSpeed, String kmhSpeed) {
                        setSpeed(secondSpeed);
                    }
                });
            }
            if (location.getAltitude() > 0) {
                Mi = location.getAltitude();
            }
            // The previous fix is shifted into the old fields before the new one is stored, so
            // each callback measures exactly one segment.
            oldLatitude = latitude;
            oldLongitude = longitude;
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // No segment is counted on the first fix or when the position has not changed.
            if (oldLongitude == 0.0 || oldLatitude == 0.0 || (oldLatitude == latitude && oldLongitude == longitude)) {
                return;
            }

            double Distance = DistanceUtil.getDistance(new LatLng(oldLatitude, oldLongitude), new LatLng(latitude, longitude));
            Log.i("手机位置", "Distance " + Distance);
            // Segments of 500 m or more are left out of the total. The new point is already
            // stored, though, so the next segment starts from it.
            if (Distance < 500) {
                distance += Distance;
                Log.i("手机位置", "speed " + speed + " oldLongitude " + oldLongitude + " oldLatitude " + oldLatitude + " latitude=" + latitude + " ;longitude=" + longitude + " ;距离=" + distance);
                // The 1034 event carries the total metres as text.
                EventBus.getDefault().post(new ViewEvent<String>(1034).setMessage((distance) + ""));


                if (distance > 0) {
                    Calorie = distance / 1000 * 1.036 * 60;
                    double temp = distance / 1000;
                    BigDecimal anotherBigDecimal = new BigDecimal(temp);
                    // Converts to kilometres rounded half up to two decimals: 1234.6 m gives 1.23,
                    // and 1500 m gives 1.5, which Double prints with one decimal.
                    double dis = anotherBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    String b = dis + "";
                    String[] strs = b.split("\\.");
                    // A one-digit fraction gets a trailing zero, so 1.5 shows as 1.50, and a total
                    // under 5 m, rounded to 0.0, shows as 0.00.
                    if (strs[1].length() < 2) {
                        distance_runing.setText(dis + "0");
                    } else {
                        distance_runing.setText(dis + "");
                    }

                    tv_distance_danwei.setText(getResources().getString(R.string.str_km));

                    // Uses the same formula as Calorie, rounded to two decimals; 1500 m gives
                    // 93.24.
                    BigDecimal calorie = new BigDecimal(distance / 1000 * 1.036 * 60);
                    double dcalorie = calorie.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    String c = dcalorie + "";
                    String[] strc = c.split("\\.");
                    if (strc[1].length() < 2) {
                        calorie_runing.setText(dcalorie + "0");
                    } else {
                        calorie_runing.setText(dcalorie + "");
                    }

                }
            }
        }
    }

    /**
     * Configures the client before initLocation starts it: high-accuracy mode, bd09ll coordinates,
     * a 2000 ms request interval, GPS on, and address, description and POI results.
     */
    private void setLocation(LocationClient client) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(2000);
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);
        // 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);
        // 可选，默认false,设置是否使用gps
        option.setPriority(1);//GPS优先
        option.setLocationNotify(true);
        // 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        // 可选，默认false，设置定位结果是否包含位置语义化结果，可以在BdLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);
        // 可选，默认false，设置是否需要POI结果，可以在BdLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        // 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程，默认不杀死
        option.setEnableSimulateGps(false);
        // 可选，设置是否需要过滤GPS仿真结果，默认需要
        client.setLocOption(option);
    }

    /**
     * Stops and detaches the client. Nulling it lets the next initLocation build a fresh one, and
     * a second call does nothing.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
    }


    // 设置速度
    public void setSpeed(float secondSpeed) {
        // Zero or negative speeds leave the last pace on screen.
        if (secondSpeed <= 0) {
            return;
        }
        // Any NumberFormatException in the formatting leaves the old pace text in place;
        // BigDecimal throws one for an infinite float.
        try {
            // The local distance shadows the static field: it is the kilometres that secondSpeed
            // metres per second would cover in Time_Count seconds. The pace therefore reduces to
            // 1000 / (60 × secondSpeed), whatever the elapsed time, except that a Time_Count of 0
            // gives 0 / 0.
            float distance = Time_Count * secondSpeed / 1000;//米转千米
            float minute = Time_Count / 60f;//时间转分钟
            speed = minute / distance;//分 / 千米
            speed = examineNumber(speed);

            // Worked example: a secondSpeed of 2 gives 1000 / 120 = 8.33, rounded to 8.3. The
            // tenths digit 3 becomes 0.3 × 60 = 18 seconds, shown as 8'18". Only one decimal of
            // minutes survives, so the seconds come in steps of 6.
            String paceText = new BigDecimal(speed).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            String[] temp = paceText.split("\\.");
            int tempInt = Integer.parseInt(temp[1]);
            float secondsFloat = (tempInt / 10f) * 60f;//分钟转秒
            String secondsString = secondsFloat + "";
            String[] timeStr = secondsString.split("\\.");

            speed_runing.setText(temp[0] + "'" + timeStr[0] + "\"");
            Log.i("手机位置", "secondSpeed  " + secondSpeed + " minute " + minute + " speed " + speed);
        } catch (NumberFormatException e) {

        }
    }

    /**
     * NaN and negative infinity become 0, which shows as 0'0"; every other value, positive
     * infinity included, passes through unchanged.
     */
    private float examineNumber(float speed) {
        if (Double.isInfinite(speed)) {
            if (speed < 0) {
                return 0;
            }
        } else if (Double.NEGATIVE_INFINITY == speed) {
            return 0;
        } else if (Double.isNaN(speed)) {
            return 0;
        }
        return speed;
    }


    @Override
    public void onEventReceive(ViewEvent event) {

        super.onEventReceive(event);
    }

    @Override
    protected void onDestroy() {
        // Releases location updates first, then zeroes the shared totals. ISPAUSE is cleared
        // before EndRuning, so that call also cancels the timer and resets the clock.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        distance = 0D;
        Time_Count = 0;
        ISPAUSE = false;
        EndRuning();
        super.onDestroy();
    }
}

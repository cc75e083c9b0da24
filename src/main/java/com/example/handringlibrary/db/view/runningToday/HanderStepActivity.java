/*
 * Shows today's step count for the bracelet whose MAC arrives in the "MAC" intent extra, combining
 * cached values, a live reading from the bracelet and two HTTP calls. A refresh starts a 10-second
 * tip timer and writes the one-byte request {1} to the bracelet. The reply comes back as a
 * notification event through onEventReceive, is parsed into bluetoothStep, cached and uploaded.
 * The server's count is shown and, if it is higher, written back to the bracelet; the daily chart
 * is then fetched, cached and drawn by setStepData. The cache keys built in initData use leftMac,
 * so initView must have run first.
 */
package com.example.handringlibrary.db.view.runningToday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.db.bean.StepChartBean;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.GsonUtil;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TextViewTypecaceUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.BarChartView;
import com.selvetor.sz.common.view.BleShoresAndHandRingStepShareView;
import com.selvetor.sz.common.view.SneakerCircleProgressBar;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.view.SneakerStepDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

public class HanderStepActivity extends BaseActivity {

    private TitleBarView handring_step_tb;
    private SneakerCircleProgressBar mProgressbar;
    private BarChartView mHourSprotBarChart;
    private TextView mtvDist, mtvEnergy, mtvTime;
    /**
     * Day the chart describes; getShowDay sets it lazily to the time of its first call, and
     * nothing here changes it afterwards.
     */
    private Date mShowDay;
    private String leftMac;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTip;
    /**
     * Handle of the latest tip timer, kept so cancel() can stop it once step data arrives; each
     * refresh replaces it.
     */
    private Subscription mSubscription;
    private TextView tv_current_progress;
    private TextView tv_check_records;
    private TextView tv_target_step;
    private StepChartBean mStepChartBean;
    private AlertDialog alertDialog;
    /**
     * Last count parsed from the bracelet, or the server's count after it was written back to the
     * bracelet successfully; it stays 0 until the first of these happens.
     */
    private int bluetoothStep;
    /**
     * Set once a step notification is accepted and cleared before each new request, so each
     * request handles only the first matching notification.
     */
    private boolean isUpdateStepIng;
    /**
     * The three SharedPreferences keys are built in initData from the formatted MAC plus the
     * stored phone number, so each bracelet and account pair has its own cached values.
     */
    private String mStepKey;
    private String mStepMaxKey;
    private String mStepChartKey;
    /**
     * x轴坐标
     */
    protected String[] Times = {"00:00", "06:00", "12:00", "18:00", "24:00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hander_step);
        super.onCreate(savedInstanceState);
    }

    private String name = "";
    private String headUrl = "";

    @Override
    public void initView() {
        // Used as the bracelet address for every write and as part of the cache keys; null if the
        // extra is absent.
        leftMac = getIntent().getStringExtra("MAC");
        name = getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("headUrl");
        handring_step_tb = findViewById(R.id.handring_step_tb);
        mProgressbar = findViewById(R.id.sport_progressbar);
        mHourSprotBarChart = findViewById(R.id.sport_chart_day);
        //运动信息，对应mProgressbar，mHourSprotBarChart
        mtvDist = (TextView) findViewById(R.id.sport_dis_value);
        mtvEnergy = (TextView) findViewById(R.id.sport_energy_value);
        mtvTime = (TextView) findViewById(R.id.sport_time_value);
        mTip = findViewById(R.id.tv_tips);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        tv_check_records = findViewById(R.id.tv_check_records);
        tv_target_step = findViewById(R.id.tv_target_step);
        tv_check_records.setOnClickListener(this);
        iniDaySprotInfoView();
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(false);
        // The refresh is requested here, while its listener is attached later in initListener.
        mRefreshLayout.autoRefresh();
        initListener();
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, tv_current_progress);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, mtvDist);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, mtvEnergy);
        TextViewTypecaceUtils.SetDINOTCondMediumTypeface(this, mtvTime);
    }

    private void initListener() {
        handring_step_tb.setRight_img(R.drawable.common_nav_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HanderStepActivity.this, BleShoresAndHandRingStepShareView.class);
                intent.putExtra("imgUrl", headUrl);
                intent.putExtra("name", name);
                // Shares whatever the ring currently shows, whether it came from cache, the
                // bracelet or the server.
                intent.putExtra("stepNum", mProgressbar.getProgress());
                intent.putExtra("kilometre", mtvDist.getText().toString().trim());
                intent.putExtra("calorie", mtvEnergy.getText().toString().trim());
                intent.putExtra("minute", mtvTime.getText().toString().trim());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        mProgressbar.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The timer starts first so the tip is hidden and the subscription stored before
                // the request goes out; resetting the flag lets the next step notification
                // through.
                showTipTimer();
                isUpdateStepIng = false;
                testBleConnect();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void showTipTimer() {
        // Emits once after 10 seconds on the main thread. doOnSubscribe hides the tip at once; if
        // no step data has cancelled the timer by then, the tip is shown and the refresh animation
        // is ended.
        Flowable.just("")
                .delay(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) {
                        mTip.setVisibility(View.GONE);
                        mSubscription = s;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) {
                        mTip.setVisibility(View.VISIBLE);
                        cancel();
                    }
                });
    }

    /**
     * Shared by the timeout, the not-connected branch and dealStep; it stops any pending timer and
     * always ends the refresh animation.
     */
    private void cancel() {
        if (mSubscription != null) {
            mSubscription.cancel();
            mSubscription = null;
        }
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void initData() {
        String phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
        String mac = FastBleUtils.create().formatMac(leftMac);
        mStepKey = "bracelet_step" + mac + phoneNum;//蓝牙步数记录key
        mStepMaxKey = "bracelet_max_step" + mac + phoneNum;//目标步数记录key
        mStepChartKey = "bracelet_step_chart" + mac + phoneNum;
        int step = SharedPreferencesUtils.getInt(mStepKey);
        // 30000 is the default when nothing is stored; the next line also maps a stored 0 to
        // 30000, because setStepData stores the server's target even when it is 0.
        int maxStep = SharedPreferencesUtils.getInt(mStepMaxKey, 30000);
        String stepChartStr = SharedPreferencesUtils.getString(mStepChartKey);
        mProgressbar.setProgress(step);
        mProgressbar.setMaxSteps(maxStep == 0 ? 30000 : maxStep);
        tv_current_progress.setText(String.valueOf(step));
        tv_target_step.setText(getResources().getString(R.string.sports_target) + mProgressbar.getMax());
        mHourSprotBarChart.setSplitSportMax(mProgressbar.getMax());
        // Cached chart JSON from the last successful fetch is drawn at once, before any network
        // reply.
        if (!TextUtils.isEmpty(stepChartStr)) {
            mStepChartBean = GsonUtil.jsonToBean(stepChartStr, StepChartBean.class);
            setStepData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check_records) {
            Intent intent = new Intent(this, SneakerStepDetailsActivity.class);
            intent.putExtra("headUrl", headUrl);
            intent.putExtra("name", name);
            intent.putExtra("stepNum", mProgressbar.getProgress());
            intent.putExtra("kilometre", mtvDist.getText().toString().trim());
            intent.putExtra("calorie", mtvEnergy.getText().toString().trim());
            intent.putExtra("minute", mtvTime.getText().toString().trim());
            intent.putExtra("type", 0);
            intent.putExtra("leftMac", leftMac);
            startActivity(intent);
        }
    }

    private void setStepData() {
        // The target is replaced only when the server gives a nonzero value that differs from the
        // current maximum; the ring, the chart scale and both labels are then refreshed together,
        // with progress taken from bluetoothStep.
        if (mStepChartBean.getTargetStepNum() != 0 && mStepChartBean.getTargetStepNum() != mProgressbar.getMax()) {
            mProgressbar.setMaxSteps2(mStepChartBean.getTargetStepNum());
            mProgressbar.setProgress(bluetoothStep);
            mHourSprotBarChart.setSplitSportMax(mProgressbar.getMax());
            mHourSprotBarChart.postInvalidate();
            tv_current_progress.setText(String.valueOf(bluetoothStep));
            tv_target_step.setText(getResources().getString(R.string.sports_target) + mProgressbar.getMax());
        }

        SharedPreferencesUtils.putInt(mStepMaxKey, mStepChartBean.getTargetStepNum());
        // ROUND_FLOOR truncates to two decimals rather than rounding, e.g. 3.456 shows as 3.45.
        double dist = new BigDecimal(mStepChartBean.getMileage()).setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
        mtvDist.setText(dist + "");

        double calory = new BigDecimal(mStepChartBean.getCalorie()).setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
        mtvEnergy.setText(calory + "");

        mtvTime.setText(mStepChartBean.getActiveMinute() + "");
        //柱形图
        int hourLen = mStepChartBean.getHourList() == null ? 0 : mStepChartBean.getHourList().size();
        if (mStepChartBean.getHourList() != null && hourLen > 0) {
            // For today this becomes the number of 20-minute slots elapsed, which can exceed the
            // list size.
            hourLen = getShowHourSportLen(hourLen);

            if (mHourSprotBarChart != null) {
                for (int i = 0; i < hourLen; i++) {
                    int s = 0;
                    // Slots beyond the end of the list throw here and are plotted as 0.
                    try {
                        s = mStepChartBean.getHourList().get(i).getStepNum();
                    } catch (Exception e) {
                    }
                    mHourSprotBarChart.addBarChartData(i, s);
                }
                mHourSprotBarChart.postInvalidate();
            }
        }
    }

    private void testBleConnect() {
        // Three cases: Bluetooth on and bracelet connected sends the request; connected fails and
        // shows the tip and a toast; Bluetooth off asks the user to open it while the tip timer
        // keeps running.
        if (FastBleUtils.create().isOpen()) {//蓝牙已开启
            if (FastBleUtils.create().isConnected(leftMac)) {
                // The write has no listener; the answer arrives only as a notification event
                // handled in onEventReceive.
                writeData(new byte[]{1});
            } else {
                mTip.setVisibility(View.VISIBLE);
                cancel();
                ToastUtil.showToast(this, getString(R.string.str_sbwljcgf));
            }
        } else {//需要开启蓝牙
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(com.example.handringlibrary.R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(com.example.handringlibrary.R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothManager.openBluetooth();
                            alertDialog.dissmiss();
                        }
                    })
                    .setNegativeButton(getString(com.example.handringlibrary.R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dissmiss();
                        }
                    });
            alertDialog.show();
        }
    }

    private void writeData(final byte[] datas) {
        // Passing null means a failed write is not reported here; the tip timer is then what ends
        // the refresh.
        FastBleUtils.create().getBraceletInstance().write(leftMac, datas, null);
    }

    private void handleData(byte[] data) {
        // Later notifications are ignored until the next refresh, or an event for this bracelet,
        // clears the flag.
        if (isUpdateStepIng) return;
        // Accepted frames start with 1 at any length, or are exactly {0, 0}; the latter parses to
        // 0 steps.
        if (1 == data[0]) {
            dealStep(data);
        } else if (0 == data[0] && data.length == 2 && 0 == data[1]) {
            dealStep(data);
        }
    }

    private void dealStep(byte[] data) {
        // The flag is set before anything else so a second notification arriving during processing
        // is dropped.
        isUpdateStepIng = true;
        cancel();
        mTip.setVisibility(View.GONE);
        // The bracelet's count is cached before the upload, so it survives a failed request.
        bluetoothStep = stepParseBLEToInt(data);
        SharedPreferencesUtils.putInt(mStepKey, bluetoothStep);
        if (mProgressbar.getProgress() != bluetoothStep) {
            mProgressbar.setProgress(bluetoothStep);
            tv_current_progress.setText(String.valueOf(bluetoothStep));
        }
        uploadStepData();
    }

    private void uploadStepData() {
        Map<String, String> map = new HashMap<>();
        // StepType is "0"; RightMac and Token are sent empty, and the phone number identifies the
        // account.
        map.put("StepCount", String.valueOf(bluetoothStep));
        map.put("StepType", "0");
        map.put("StepTime", TimeUtils.getSystemCurrentTime());
        map.put("LeftMac", leftMac);
        map.put("RightMac", "");
        String phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
        map.put("PhoneNum", phoneNum);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Bluetooth/UploadStepDataWithDateTimeV2", map, new MHttpCallBack(false) {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // A missing StepNum throws JSONException, which is caught below, so the chart
                    // is then not fetched.
                    int serverStep = jsonObject.getInt("StepNum");
                    if (mProgressbar.getProgress() != serverStep) {
                        mProgressbar.setProgress(serverStep);
                        tv_current_progress.setText(String.valueOf(serverStep));
                    }

                    // When the server holds more steps than the bracelet, the server count is
                    // written to the bracelet, and bluetoothStep and the cache are updated only if
                    // that write succeeds. Otherwise the server count is cached directly, even if
                    // it is lower.
                    if (bluetoothStep < serverStep) {//需要同步步数到手环
                        byte[] stepDatas = stepParseIntToBLE(serverStep);
                        FastBleUtils.create().getBraceletInstance().write(leftMac, stepDatas, new FastBleUtils.OnBleWriteListener() {
                            @Override
                            public void onWriteSuccess() {
                                bluetoothStep = serverStep;
                                SharedPreferencesUtils.putInt(mStepKey, serverStep);
                            }

                            @Override
                            public void onWriteFailure() {
                            }
                        });
                    } else {//更新蓝牙步数key记录值
                        SharedPreferencesUtils.putInt(mStepKey, serverStep);
                    }
                    //拉取柱形图数据
                    getStepData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, final String strMsg, String detailMsg) {

            }
        });
    }

    /**
     * 拉取当天步数及柱形图数据
     */
    public void getStepData() {
        Map<String, String> map = new HashMap<>();
        map.put("Day", TimeUtils.getSystemCurrentTime());
        map.put("ShowChart", "true");
        String phoneNum = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "");
        map.put("PhoneNum", phoneNum);
        map.put("LeftMac", leftMac);
        map.put("RightMac", "");
        map.put("HourLevel", "1");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        map.put("Token", "");
        HttpUtils.post(Config.URL + "Bluetooth/GetStepDataForAndroid", map, new MHttpCallBack(false) {

            @Override
            public void onSuccess(String t) {
                // The raw reply is cached under the chart key so initData can draw it on the next
                // launch before any network call.
                SharedPreferencesUtils.putString(mStepChartKey, t);
                mStepChartBean = GsonUtil.jsonToBean(t, StepChartBean.class);
                setStepData();
            }

            @Override
            public void onFailure(int errorNo, final String strMsg, String detailMsg) {

            }
        });
    }

    /**
     * Returns the number of bars to draw. For today it counts 20-minute slots up to and including
     * the current one, e.g. at 14:35 it gives 14*3 + 35/20 + 1 = 44; for any other day the list
     * size is kept.
     */
    private int getShowHourSportLen(int hourLen) {
        Date day = new Date(System.currentTimeMillis());
        Date showDay = getShowDay();
        boolean isSameDay = sameDate(showDay, day);
        if (isSameDay) {//今天运动情况
            Calendar cal = Calendar.getInstance();
            cal.setTime(day);
            hourLen = cal.get(Calendar.HOUR_OF_DAY) * 3 + cal.get(Calendar.MINUTE) / 20 + 1;
        }
        return hourLen;
    }


    public boolean sameDate(Date day1, Date day2) {
        if (day1 == null || day2 == null) return false;
        long l1 = day1.getTime(), l2 = day2.getTime();
        // Compares whole days since the epoch in UTC, not local days: 23:59:59.999 UTC and 00:00
        // UTC the next day count as different days, whatever the phone's time zone. Either date
        // being null gives false.
        return l2 / 86400000L - l1 / 86400000L == 0;
    }

    private Date getShowDay() {
        if (mShowDay == null) {
            mShowDay = new Date(System.currentTimeMillis());
        }
        return mShowDay;
    }


    /**
     * 一天运动信息显示，设置X轴坐标
     */
    private void iniDaySprotInfoView() {
        // Placeholders until cached or fetched data is applied by setStepData.
        mtvDist.setText("0.0");
        mtvEnergy.setText("0.0");
        mtvTime.setText("0.0");

        if (mHourSprotBarChart != null) {
            // Five evenly spaced labels along the 24-hour axis.
            mHourSprotBarChart.setBootomString(Times);
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * 步数转换成BLE数据协议
     */
    private byte[] stepParseIntToBLE(int step) {
        // Encodes the count as big-endian binary bytes after a type byte of 1. The byte count is
        // the hex digit count halved and rounded up, e.g. 1234 = "4d2" gives 2 bytes, so the
        // result is {1, 0x04, 0xD2}; 0 gives {1, 0}.
        String hexStr = Integer.toHexString(step);
        int length = (int) Math.ceil(hexStr.length() / 2f);
        byte[] oldBytes = new byte[length];
        int value = step;
        for (int i = oldBytes.length - 1; i >= 0; i--) {
            oldBytes[i] = (byte) (value & 0xff);//从数组后面取
            value >>= 8;//右移八位
        }

        //包含类型
        byte[] output = new byte[oldBytes.length + 1];
        System.arraycopy(oldBytes, 0, output, 1, oldBytes.length);
        output[0] = 1;

        // Only used to log the bytes as comma-separated hex, e.g. ",1,4,d2".
        StringBuilder sb = new StringBuilder();
        for (byte o : output) {
            sb.append(",");
            sb.append(Integer.toHexString(o & 0xFF));
        }
        MLog.INSTANCE.i("转型 " + step + "->" + sb);

        return output;
    }

    private int stepParseBLEToInt(byte[] oldBytes) {
        // Skips the leading type byte and joins the decimal text of each remaining byte, so {1,
        // 12, 34} reads as "1234", i.e. 1234 steps. Each byte is read as decimal digits, not as a
        // binary value.
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < oldBytes.length; i++) {
            sb.append(oldBytes[i]);
        }
        // A frame with only the type byte gives an empty string, which parseInt rejects.
        return Integer.parseInt(sb.toString());
    }

    public boolean isLeft(String mac) {
        // Compares against the same formatted MAC used for the cache keys, so the incoming MAC
        // must be in that format to match.
        return TextUtils.equals(mac, FastBleUtils.create().formatMac(leftMac));
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2031) {
            // Event 2031 carries a BleDevice; for this bracelet it closes the Bluetooth dialog,
            // clears the flag and asks for the step count again.
            if (isLeft(((BleDevice) event.getData()).getMac())) {
                if (alertDialog != null) alertDialog.dissmiss();
                isUpdateStepIng = false;
                writeData(new byte[]{1});
            }
        } else if (event.getEvent() == 2027) {
            mTip.setVisibility(View.VISIBLE);
        } else if (event.getEvent() == 2030) {
            // Event 2030 carries a NotifyDataBean; only payloads from this bracelet reach
            // handleData.
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            if (isLeft(bean.getBleDevice().getMac()))
                handleData(bean.getData());
        }
    }
}

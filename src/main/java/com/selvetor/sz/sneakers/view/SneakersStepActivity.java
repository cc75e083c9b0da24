/*
 * Shows one day's step count for the sneaker whose MAC arrives in the intent, merging a record
 * fetched by the presenter with the count read over Bluetooth. A pull-to-refresh asks the
 * presenter for today's record and writes a request to the device. The device's reply comes back
 * through onEventReceive and is parsed in handleData. Once the record has arrived, firstAlreadyGet
 * is set; after that, a higher server count is written back to the device, otherwise the device
 * count is uploaded. A successful upload fetches the record again, and setStepData redraws the
 * ring, the totals and the hourly chart from the shared stepData field.
 */
package com.selvetor.sz.sneakers.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.MLog;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.BarChartView;
import com.selvetor.sz.common.view.BleShoresAndHandRingStepShareView;
import com.selvetor.sz.common.view.SneakerCircleProgressBar;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.contract.SneakersSportContract;
import com.selvetor.sz.sneakers.model.GsonStepData;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.presenter.SneakersSportPresenter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class SneakersStepActivity extends BaseActivity implements SneakersSportContract.View, OnLoadMoreListener, OnRefreshListener {
    private TitleBarView handring_step_tb;
    private SneakerCircleProgressBar mProgressbar;
    private TextView mtvDist, mtvEnergy, mtvTime;
    private BarChartView mHourSprotBarChart;

    /**
     * Labels for the hourly chart's bottom axis, one every six hours across the day.
     */
    protected String[] Times = {"00:00", "06:00", "12:00", "18:00", "24:00"};
    /**
     * Day the chart is showing; getShowDay sets it to the current time on first read.
     */
    private Date mShowDay;
    private SwipeToLoadLayout swipeRefreshLayout;
    private SneakersSportPresenter mPresenter;
    /**
     * Default goal, used as the ring's maximum until a fetched record supplies a non-zero target.
     */
    private int mTargetStepNum = 10000;
    /**
     * Device MAC from the intent; event MACs are compared against it after formatMac.
     */
    private String leftMac;
    /**
     * Last count parsed from the device; uploaded online and also on event 2034.
     */
    private int leftStep = 0;
    /**
     * Last record taken from SneakerModel after a successful fetch; null until then.
     */
    private GsonStepData.RDataBean stepData;
    private String name = "";
    private String headUrl = "";
    /**
     * Set on the first successful fetch; until then, device counts received online are neither
     * uploaded nor overwritten.
     */
    private boolean firstAlreadyGet = false;
    /**
     * Stops the connection-failure dialog from being stacked; cleared by either of its buttons.
     */
    private boolean noFindDialogShowing = false;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sneakers_step);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // name and headUrl are only forwarded to the share and detail screens.
        leftMac = getIntent().getStringExtra("MAC");
        name = getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("headUrl");
        mPresenter = new SneakersSportPresenter(this);
        handring_step_tb = (TitleBarView) findViewById(R.id.handring_step_tb);
        mProgressbar = (SneakerCircleProgressBar) findViewById(R.id.sport_progressbar);
        mHourSprotBarChart = (BarChartView) findViewById(R.id.sport_chart_day);

        mtvDist = (TextView) findViewById(R.id.sport_dis_value);
        mtvEnergy = (TextView) findViewById(R.id.sport_energy_value);
        mtvTime = (TextView) findViewById(R.id.sport_time_value);


        if (mHourSprotBarChart != null) {
            mHourSprotBarChart.setBootomString(Times);
        }

        // The share screen gets whatever the ring and the three text views show at the moment of
        // the tap, so it reflects the latest merge.
        handring_step_tb.setRight_img(R.drawable.common_nav_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SneakersStepActivity.this, BleShoresAndHandRingStepShareView.class);
                intent.putExtra("imgUrl", headUrl);
                intent.putExtra("name", name);
                intent.putExtra("stepNum", mProgressbar.getProgress());
                intent.putExtra("kilometre", mtvDist.getText().toString().trim());
                intent.putExtra("calorie", mtvEnergy.getText().toString().trim());
                intent.putExtra("minute", mtvTime.getText().toString().trim());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // Taps are routed to onClick, which opens the detail screen.
        mProgressbar.setOnClickListener(this);
        iniDaySprotInfoView();
        swipeRefreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts in the refreshing state. The spinner is cleared by wrieData's callbacks or early
        // return, by handleData, or by onRefresh when offline with Bluetooth off.
        swipeRefreshLayout.setRefreshing(true);

    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sport_progressbar) {
            Intent intent = new Intent(this, SneakerStepDetailsActivity.class);
            intent.putExtra("headUrl", headUrl);
            intent.putExtra("name", name);
            intent.putExtra("stepNum", mProgressbar.getProgress());
            intent.putExtra("kilometre", mtvDist.getText().toString().trim());
            intent.putExtra("calorie", mtvEnergy.getText().toString().trim());
            intent.putExtra("minute", mtvTime.getText().toString().trim());
            intent.putExtra("type", 0);
            // Only the detail screen also receives the MAC.
            intent.putExtra("leftMac", leftMac);
            startActivity(intent);
        }
    }

    @Override
    public <T> void OnSuccess(T type) {
        // The presenter reports a request code as the generic argument, so it is cast straight to
        // int.
        int code = (int) type;
        switch (code) {
            case SneakersSportContract.REQUEST_UPLOAD_STEP_DATA_SUCESS:
                // UI work is posted with runOnUiThread so it runs on the main thread whichever
                // thread the presenter calls back from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("上传记步数", "成功了");
                        String date = TimeUtils.getSystemCurrentTime();
                        // After an upload, today's record is fetched again so the screen shows the
                        // stored total.
                        mPresenter.getStepData(date, true, leftMac, "");
                    }
                });
                break;
            case SneakersSportContract.REQUEST_GETSTEP_SUCESS:
                // Set even when the model returns no record, so handleData starts syncing anyway.
                firstAlreadyGet = true;
                stepData = SneakerModel.getInstance().getStepData();
                if (stepData != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStepData();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public <T> void OnError(T type) {
        int code = (int) type;
        switch (code) {
            case SneakersSportContract.REQUEST_DEFIAL_INFO:
                break;
        }
    }

    private void setStepData() {
        // A zero step count or target leaves the ring untouched, so a count already shown from the
        // device is not reset by an empty record.
        if (stepData.getStepNum() != 0 && mProgressbar.getProgress() != stepData.getStepNum()) {
            mProgressbar.setProgress(stepData.getStepNum());
        }
        if (stepData.getTargetStepNum() != 0 && mProgressbar.getMax() != stepData.getTargetStepNum()) {
            mProgressbar.setMaxSteps(stepData.getTargetStepNum());
        }

        // Mileage and calorie strings go through parseDouble, which throws on null or non-numeric
        // text. ROUND_FLOOR truncates to two places, e.g. 1.239 becomes 1.23.
        double km = Double.parseDouble(stepData.getMileage());
        BigDecimal b1 = new BigDecimal(km);
        km = b1.setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
        mtvDist.setText(km + "");

        double kcal = Double.parseDouble(stepData.getCalorie());
        BigDecimal b = new BigDecimal(kcal);
        double kcalUp = b.setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
        mtvEnergy.setText(kcalUp + "");

        mtvTime.setText(stepData.getActiveMinute() + "");

        if (stepData.getHourList() != null && stepData.getHourList().size() > 0) {
            // For today, len is the number of 20-minute slots elapsed, not the list size. Slots
            // past the end of the list throw, and the catch draws them as 0.
            int len = getShowHourSportLen(stepData.getHourList().size());
            int step;
            if (mHourSprotBarChart != null) {
                for (int i = 0; i < len; ++i) {
                    try {
                        step = stepData.getHourList().get(i).getStepNum();
                    } catch (Exception e) {
                        step = 0;
                    }
                    mHourSprotBarChart.addBarChartData(i, step);
                }
                // A single redraw after all bars are set.
                mHourSprotBarChart.postInvalidate();
            }
        }
    }

    private void connectBle() {

    }

    /**
     * With Bluetooth on, connectBle is called only for a known MAC that is not connected. With it
     * off, a dialog offers to switch it on.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(leftMac) && !FastBleUtils.create().isConnected(leftMac)) {
                connectBle();
            }
        } else {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothManager.openBluetooth();
                    alertDialog.dissmiss();
                }
            }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dissmiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Sends two frames in order: the request frame {0x01, 0x00}, then a time frame built by
     * TimeUtils. Each is sent through wrieData.
     */
    private void getStepFormDevice() {
        byte[] REQUEST_DATA = new byte[]{0x01, 0x00};
        wrieData(REQUEST_DATA);
        byte[] timeRun = TimeUtils.setSneakerStepClearTime(4,2,0);
        wrieData(timeRun);
    }

    private void wrieData(byte[] bytes) {
        // With no device known for the formatted MAC, the frame is dropped and the spinner
        // stopped. Otherwise either write outcome stops it.
        if (FastBleUtils.create().getBleDeviceByMac(FastBleUtils.create().getSneakersInstance().formatMac(leftMac)) == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        FastBleUtils.create().getSneakersInstance().write(leftMac,bytes, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                showWaiting(false);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onWriteFailure() {
                showWaiting(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only frames whose first byte is 0x01 are handled. The remaining bytes are appended as signed
     * decimal numbers and parsed as one integer, e.g. {0x01, 4, 8, 0, 0} gives "4800", that is
     * 4800 steps.
     */
    private void handleData(byte[] values) {
        if (0x01 == values[0]) {
            swipeRefreshLayout.setRefreshing(false);
            StringBuffer sb = new StringBuffer();
            if (values.length > 1) {
                for (int i = 1; i < values.length; i++) {
                    sb.append(values[i]);
                }
                leftStep = Integer.parseInt(sb.toString());
                int net = NetworkUtils.getNetWorkInfo(this);
                // Offline, the device count is only displayed, and only while Bluetooth is on;
                // nothing is uploaded.
                if (net == -1) {//断网情况下
                    if (FastBleUtils.create().isOpen()) {
                        mProgressbar.setProgress(leftStep);
                    }
                } else {
                    // Online, the higher count wins. For example, record 5200 and device 4800
                    // writes 5200 to the device, while device 5300 uploads 5300.
                    if (firstAlreadyGet) {
                        if (stepData != null && stepData.getStepNum() > leftStep) {
                            byte[] data = stepParseIntToBLE(stepData.getStepNum());
                            wrieData(data);
                        } else {
                            mPresenter.UploadStepDataWithDateTime(leftStep, 0, TimeUtils.getSystemCurrentTime(), leftMac);
                        }
                    }
                }
            } else {
                // A frame holding only the header byte carries no count, so a positive server
                // count is pushed to the device.
                if (stepData != null && stepData.getStepNum() > 0) {
                    byte[] data = stepParseIntToBLE(stepData.getStepNum());
                    wrieData(data);
                }
            }
        }
    }

    // 将源步数转换成数据组
    private byte[] stepParseIntToBLE(int value) {
        // Encodes the value big-endian in as few bytes as its hex length needs, then prefixes
        // 0x01. For example, 5200 = 0x1450 gives {0x01, 0x14, 0x50}, 300 = 0x12C rounds up to two
        // bytes giving {0x01, 0x01, 0x2C}, and 0 gives {0x01, 0x00}.
        String str = Integer.toHexString(value);
        int len = (int) Math.ceil(str.length() / 2.0f);
        byte[] b = new byte[len];
        int l = value;
        for (int i = len - 1; i >= 0; i--) {
            b[i] = (byte) (l & 0xff);
            l = l >> 8;
        }

        byte[] j = new byte[len + 1];
        System.arraycopy(b, 0, j, 1, b.length);
        j[0] = 0x01;
        // The hex string is built only for the log line.
        StringBuilder sb = new StringBuilder();
        for (byte b1 : j) {
            sb.append(",");
            sb.append(Integer.toHexString(b1 & 0xFF));
        }
        MLog.INSTANCE.i("转型 " + value + "->" + sb);
        return j;
    }

    private void showNoFindDialog(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only type 1 opens the dialog, and only when none is already open. Both buttons
                // clear the flag, and the positive one retries connectBle.
                if (1 == type && !noFindDialogShowing) {
                    alertDialog = new AlertDialog(SneakersStepActivity.this)
                            .builder()
                            .setTitle(getString(R.string.str_wxts))
                            .setMsg(getString(R.string.str_sbwzd))
                            .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    noFindDialogShowing = false;
                                }
                            })
                            .setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    connectBle();
                                    noFindDialogShowing = false;
                                }
                            });
                    alertDialog.show();
                    noFindDialogShowing = true;
                }

            }
        });

    }

    /**
     * Past days keep the list length. For today, each hour has three 20-minute slots plus the
     * current one, e.g. at 14:45 it is 14*3 + 45/20 + 1 = 45.
     */
    private int getShowHourSportLen(int len) {
        Date systemCurrentDay = new Date(System.currentTimeMillis());
        if (sameDate(getShowDay(), systemCurrentDay)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(systemCurrentDay);

            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);
            len = curHour * 3 + curMinute / 20 + 1;
        }
        return len;
    }

    public boolean sameDate(Date d1, Date d2) {
        // Integer division by milliseconds per day compares day numbers counted in UTC, not local
        // calendar days.
        return d1 != null && d2 != null && d2.getTime() / (1000 * 60 * 60 * 24) - d1.getTime() / (1000 * 60 * 60 * 24) == 0;
    }

    private Date getShowDay() {
        if (mShowDay == null) {
            mShowDay = new Date(System.currentTimeMillis());
        }
        return mShowDay;
    }

    private void setShowDay(Date day) {
        mShowDay = day;
    }

    private void iniDaySprotInfoView() {
        // Resets the ring to the default goal and zero, and the texts to "0.0", before any data
        // arrives.
        mProgressbar.setMax(mTargetStepNum);
        mProgressbar.setProgress(0);
        mtvDist.setText("0.0");
        mtvEnergy.setText("0.0");
        mtvTime.setText("0.0");
    }

    @Override
    public void onRefresh() {
        // The Bluetooth check comes first, so its dialog can appear before any fetch.
        testBleConnect();
        int net = NetworkUtils.getNetWorkInfo(this);
        // -1 from getNetWorkInfo means no network. Then only the device is asked, and only with
        // Bluetooth on; otherwise refreshing just stops.
        if (net == -1) {
            if (FastBleUtils.create().isOpen()) {
                getStepFormDevice();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            String date = TimeUtils.getSystemCurrentTime();
            // Online, the server fetch and the device request are started together, and handleData
            // defers syncing until the fetch has succeeded once.
            mPresenter.getStepData(date, true, leftMac, "");
            getStepFormDevice();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more only stops its own indicator.
        swipeRefreshLayout.setLoadingMore(false);
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2030) {//特征值监听数据
            NotifyDataBean bean = (NotifyDataBean) event.getData();
            // Events for other devices are ignored by comparing formatted MACs.
            if (TextUtils.equals(bean.getBleDevice().getMac(), FastBleUtils.create().formatMac(leftMac))) {
                handleData(bean.getData());
            }
        } else if (event.getEvent() == 2031) {//特征值接收成功
            BleDevice bean = (BleDevice) event.getData();
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(leftMac))) {
                getStepFormDevice();
            }
        } else if (event.getEvent() == 2027) {//蓝牙连接失败
            BleDevice bean = (BleDevice) event.getData();
            if (TextUtils.equals(bean.getMac(), FastBleUtils.create().formatMac(leftMac))) {
                showNoFindDialog(1);
            }
        } else if (event.getEvent() == 2034) {
            // Event 2034 is not filtered by MAC and uploads leftStep, which stays 0 if no count
            // has been parsed yet.
            mPresenter.UploadStepDataWithDateTime(leftStep, 0, TimeUtils.getSystemCurrentTime(), leftMac);
        }
    }
}

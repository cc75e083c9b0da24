/*
 * Shows one hand ring's step data for today: the presenter loads the day's summary, which fills a
 * circular progress bar, text fields and an hourly bar chart. At the same time the screen connects
 * to the ring over BLE to read a live count and upload it. initData requests the data and creates
 * the proxy manager, whose onBind starts testBleConnect and then connectBle. On connect,
 * showConnectSucessed writes the byte {1} to the ring after 2 seconds. Notify packets go through
 * handleData, which decodes a count and uploads it; the presenter's upload-success code triggers a
 * new GetStepData, and its success code repaints through setStepData.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.StepDataContract;
import com.example.handringlibrary.db.presenter.StepDataPresenter;
import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.AndBleProxyManager;
import com.selvetor.sz.common.andBle.ble.ServiceDevManager;
import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.NotifyData;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.BarChartView;
import com.selvetor.sz.common.view.BleShoresAndHandRingStepShareView;
import com.selvetor.sz.common.view.SneakerCircleProgressBar;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.sneakers.model.GsonStepData;
import com.selvetor.sz.sneakers.model.SneakerModel;
import com.selvetor.sz.sneakers.view.SneakerStepDetailsActivity;

import java.util.Calendar;
import java.util.Date;

//单只手环计步可用
public class HandRingStepActivity extends BaseActivity implements StepDataContract.View, IAndBleDeviceListener
{
    private BarChartView mHourSprotBarChart;
    /**
     * Bottom-axis labels for the bar chart: four six-hour spans across the day.
     */
    protected String[] Times = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
    private Typeface mTf;
    private TextView mtvDist;  //里程
    private TextView mtvEnergy; //能量
    private TextView mtvTime;
    private Date mShowDay;
    private SneakerCircleProgressBar mProgressbar;  //圆环
    private StepDataContract.Presenter stepDataPresenter;
    private GsonStepData.RDataBean stepData;  //返回的计步对象
    private TitleBarView handring_step_tb;
    private String LeftMac = "";  //传过来的左手环mac
    /**
     * Set only by a connected event for this ring's MAC; showConnectSucessed does nothing unless
     * it is true.
     */
    private boolean leftIsConnected = false;
    private boolean rightIsConnected = false;
    private BluetoothManager bluetoothManager;  //蓝牙状态
    private AlertDialog alertDialog;
    private AndBleProxyManager mBleProxyManager; //     * 鞋垫服务
    private static final AndBleConfig SHOES_BLECONFIG = new AndBleConfig()
            .setScanTimeOut(6)
            .setConnectTimeOut(20)
            .addNotificationUUID("6E400001-B5A3-F393-E0A9-E50E24DCCA9E", "6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    private WaitingDialog waitingDialog;
    /**
     * Limits the "connected" toast to the first connection of this screen.
     */
    private boolean isFirst = true;
    private static int type = -1;
    /**
     * Holds the last decoded count. isLeftStepHandle marks a decode that has not been uploaded
     * yet, so each decoded packet is uploaded at most once.
     */
    private int leftStep = 0;  //左
    private boolean isLeftStepHandle = false;
    private String name = "";
    private String headUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hand_ring_step);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The extras bundle must exist, or this throws. getStringExtra returns null for missing
        // keys, so name and headUrl can reach the share intent as null.
        LeftMac = getIntent().getExtras().getString("MAC");
        name = getIntent().getStringExtra("name");
        headUrl = getIntent().getStringExtra("headUrl");
        waitingDialog = new WaitingDialog(this);
        stepDataPresenter = new StepDataPresenter(this);
        mProgressbar = (SneakerCircleProgressBar) findViewById(R.id.sport_progressbar);
        mHourSprotBarChart = (BarChartView) findViewById(R.id.sport_chart_day);
        mtvDist = (TextView) findViewById(R.id.sport_dis_value);
        mtvEnergy = (TextView) findViewById(R.id.sport_energy_value);
        mtvTime = (TextView) findViewById(R.id.sport_time_value);
        if (mHourSprotBarChart != null) {
            mHourSprotBarChart.setBootomString(Times);
        }
        handring_step_tb = (TitleBarView) findViewById(R.id.handring_step_tb);
        handring_step_tb.setRight_img(R.drawable.common_nav_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the values currently on screen, including the progress bar's value as the
                // step number, with type 0.
                startActivity(new Intent(HandRingStepActivity.this, BleShoresAndHandRingStepShareView.class)
                        .putExtra("imgUrl", headUrl)
                        .putExtra("name", name)
                        .putExtra("stepNum", mProgressbar.getProgress())
                        .putExtra("kilometre", mtvDist.getText().toString().trim())
                        .putExtra("calorie", mtvEnergy.getText().toString().trim())
                        .putExtra("minute", mtvTime.getText().toString().trim())
                        .putExtra("type", 0));
            }
        });
        initListener();
    }

    private void initListener() {
        mProgressbar.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String mCurrentTime = TimeUtils.getSystemCurrentTime();  //请求当前获取步数的日期
        // Requests today's summary; the result comes back through OnSuccess with
        // GET_STEPDATA_SUCCESS.
        stepDataPresenter.GetStepData(mCurrentTime, true, LeftMac);
        mBleProxyManager = new AndBleProxyManager(this, new IProxyBindListener() {
            @Override
            public void onBind() {
                testBleConnect();
            }

            @Override
            public void onUnBind() {
            }
        });
    }

    /**
     * A zero step count or zero target leaves the bar's earlier value in place. Distance and
     * calorie strings are shown as given, and active minutes are turned into text with + "".
     */
    private void setStepData() {
        if (stepData.getStepNum() != 0) {
            mProgressbar.setProgress(stepData.getStepNum());
        }
        if (stepData.getTargetStepNum() != 0) {
            mProgressbar.setMaxSteps(stepData.getTargetStepNum());
        }
        mtvDist.setText(stepData.getMileage());
        mtvEnergy.setText(stepData.getCalorie());
        mtvTime.setText(stepData.getActiveMinute() + "");
        if (stepData.getHourList() != null && stepData.getHourList().size() > 0) { // 计算出今天当前的小时
            // For today the bar count is cut to the current time of day; for another day it is the
            // whole list size.
            int showHour = getShowHourSportLen(stepData.getHourList().size());
            if (mHourSprotBarChart != null) {
                for (int i = 0; i < showHour; ++i) {
                    int stepValue = 0;
                    // The list can be shorter than showHour. The catch turns a missing index into
                    // a zero bar, e.g. 20 entries with showHour 30 gives bars 20 to 29 as zero.
                    try {
                        GsonStepData.RDataBean.HourListBean bean =
                                stepData.getHourList().get(i);
                        stepValue = bean.getStepNum();
                    } catch (Exception e) {
                    }
                    mHourSprotBarChart.addBarChartData(i, stepValue);
                }
                mHourSprotBarChart.postInvalidate();
            }
        }
    }

    /**
     * Counts 20-minute slots since local midnight: hour*3 + minute/20, e.g. 14:45 gives 42 + 2 =
     * 44. mShowDay is only ever set to the time of its first read, so this branch is taken unless
     * a day boundary has passed since then.
     */
    private int getShowHourSportLen(int datalen) {
        Date daygone = new Date(System.currentTimeMillis());
        boolean sameDate = sameDate(getShowDay(), daygone);
        if (sameDate) {
            Calendar c = Calendar.getInstance();
            c.setTime(daygone);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            datalen = hour * 3 + minute / 20;
        }
        return datalen;
    }

    private Date getShowDay() {
        if (null == mShowDay) {
            mShowDay = new Date(System.currentTimeMillis());
        }
        return mShowDay;
    }

    public boolean sameDate(Date d1, Date d2) {
        // Compares days since the epoch by integer division by 86,400,000 ms, which counts UTC
        // days, not local ones. For example, at UTC+8, 23:00 local and 00:30 local the next day
        // both fall on the same UTC day and count as the same date.
        return d1 != null && d2 != null && d2.getTime() / (1000 * 60 * 60 * 24) - d1.getTime() / (1000 * 60 * 60 * 24) == 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sport_progressbar) {  //圆条的点击
            startActivity(new Intent(HandRingStepActivity.this, SneakerStepDetailsActivity.class).putExtra("leftMac", LeftMac));
        }
    }

    @Override
    public <T> void OnSuccess(final T t) {
        // t must be an Integer result code, or the cast throws ClassCastException.
        final int type = (Integer) t;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case StepDataContract.GET_STEPDATA_SUCCESS:  //计步数据
                        // The data comes from the SneakerModel singleton, which the presenter
                        // fills; it is not taken from t.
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
                    case StepDataContract.STEP_DATA_SUCCESS:  //上传数据成功
                        final String mCurrentTime = TimeUtils.getSystemCurrentTime();  //请求当前获取步数的日期
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After an upload succeeds, the day's data is fetched again so the
                                // screen shows the stored totals.
                                stepDataPresenter.GetStepData(mCurrentTime, true, LeftMac);
                            }
                        });
                        break;
                }
            }
        });

    }

    @Override
    public <T> void OnError(final T t) {
        final int type = (Integer) t;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == StepDataContract.STEP_DATA_FAIL) {  //上传失败
                    // Only upload failures are shown to the user; any other error code is just
                    // logged.
                    Toast.makeText(HandRingStepActivity.this, stepDataPresenter.getResult(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 测试蓝牙连接
     */
    private void testBleConnect() {
        bluetoothManager = new BluetoothManager(this)
                .setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
                    @Override
                    public void onStateChang(int bltState) {
                        // 12: 蓝牙已打开
                        if (bltState == 12) {
                            connectBle();
                        }
                    }
                });

        if (!BluetoothManager.BluetoothState()) {
            alertDialog = new AlertDialog(this)
                    .builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BluetoothManager.openBluetooth();
                            alertDialog.dissmiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dissmiss();
                        }
                    });
            alertDialog.show();
        } else {
            connectBle();
        }
    }

    /**
     * 连接设备
     */
    private void connectBle() {
        if (mBleProxyManager != null) {
            if (waitingDialog != null) {
                waitingDialog.showDialog(true);
            }
            int result = mBleProxyManager.addDevice(LeftMac.replace("-", ":"), SHOES_BLECONFIG);
            mBleProxyManager.addDeviceListener(LeftMac.replace("-", ":"), this);
            if (ServiceDevManager.ADD_DEVICE_SUCESSED == result) {
                mBleProxyManager.connectDevice(LeftMac.replace("-", ":"));
            } else if (ServiceDevManager.ADD_DEVICE_EXCEED_MAX == result) {
                Toast.makeText(this, getResources().getString(R.string.connection_timed_out), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDeviceChanged(String mac, ConnectionResult connectionResult) {
        switch (connectionResult.getType()) {
            case ConnectionResult.CHANGE_TYPE_CONNECT_STATE:
                // For this ring's MAC: mark it connected, schedule the delayed write, and issue a
                // read. The waiting dialog is hidden for a connected event from any MAC.
                if (AndBleDevice.BLE_STATE_CONNECTED == (Integer) connectionResult.getValue()) {
                    if (mac.equals(LeftMac.replace("-", ":"))) {
                        leftIsConnected = true;
                        showConnectSucessed(1);
                        mBleProxyManager.read(LeftMac.replace("-", ":"), "", "");
                    }
                    waitingDialog.showDialog(false);
                } else if ((Integer) connectionResult.getValue() == AndBleDevice.BLE_STATE_NO_FINED) {
                    waitingDialog.showDialog(false);
                    mac.equals(LeftMac.replace("-", ":"));
                }
                break;
            // Notify packets are decoded only when they come from this ring.
            case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA:
                if (mac.equals(LeftMac.replace("-", ":"))) {
                    handleData(1, (NotifyData) connectionResult.getValue());  //传给鞋垫计算步数
                }
                break;
            // RSSI and unknown-error events only hide the waiting dialog.
            case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
                waitingDialog.showDialog(false);
                break;
            case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
                waitingDialog.showDialog(false);
                break;
        }
    }

    private void wrieData(byte[] data) {
        if (mBleProxyManager != null) {
            mBleProxyManager.write(LeftMac.replace("-", ":"), "", "", data);
        }
    }

    private void handleData(int side, NotifyData notifyData) {
        if (notifyData == null) return;
        String stepUUID = notifyData.getNotifyUUID().toUpperCase();
        if(!"".equals(stepUUID)) return;
        byte[] data = notifyData.getData();
        // A first byte of 1 marks a count packet. Bytes 1 to 5 are decimal digits, most
        // significant first, and any byte of 10 or more counts as 10. For example, {1,0,1,2,3,4}
        // gives 1234, and the largest possible value is 111110.
        if (1 == data[0] && data.length > 1) {
            if (1 == side && data.length > 5) {
                leftStep = 10000 * ((data[1] >= 10) ? 10 :  data[1]) +
                        1000 * ((data[2] >= 10) ? 10 :  data[2]) +
                        100 *  ((data[3] >= 10) ? 10 :  data[3]) +
                        10 *   ((data[4] >= 10) ? 10 :  data[4]) +
                        1 *    ((data[5] <  10) ?  data[5] : 10);
                isLeftStepHandle = true;
            }
        }
        // Uploads only a new decode above zero. A zero count is not uploaded, and the flag stays
        // set until a positive count arrives.
        if (isLeftStepHandle && leftStep > 0) {
            stepDataPresenter.UploadStepDataWithDateTime(
                    leftStep, 0,
                    TimeUtils.getSystemCurrentTime(), LeftMac);
            isLeftStepHandle = false;
        }
    }

    /**
     * Sleeps 2 seconds on a separate thread so the UI thread is not blocked, then writes the
     * single byte {1} to the ring.
     */
    private void showConnectSucessed(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftIsConnected) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2 * 1000);
                                wrieData(new byte[]{1});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    if (isFirst) {
                        isFirst = false;
                        Toast.makeText(HandRingStepActivity.this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * 显示加载框
     */
    @Override
    public void showWaiting(final boolean isShow) {
        // The presenter may call this from a worker thread, so the dialog is switched on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null) {
                    waitingDialog.showDialog(isShow);
                }
            }
        });

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Releases the Bluetooth state watcher and the proxy service before the base class tears
        // down.
        if (bluetoothManager != null) {
            bluetoothManager.release();
        }
        if (mBleProxyManager != null) {
            mBleProxyManager.release();
        }
        super.onDestroy();
    }
}

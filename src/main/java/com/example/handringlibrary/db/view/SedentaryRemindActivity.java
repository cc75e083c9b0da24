/*
 * Lets the user switch a band's sedentary reminder on or off, choose the daily window it covers,
 * and flip a second related switch. initView reads the band MAC, both switch states and the saved
 * window from the intent, checks Bluetooth, and then calls ResetViewStatus to render everything.
 * Switch clicks go to the presenter, and its OnSuccess and OnError callbacks run on the UI thread
 * to update the flags and re-render. Picking a time updates the label, sends the window to the
 * band through openJTTX and reports the new time to the presenter. Connection events in
 * onEventReceive set IsConnected, which openJTTX checks before the delayed write.
 */
package com.example.handringlibrary.db.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.SedentaryRemindContract;
import com.example.handringlibrary.db.presenter.SedentaryRemindPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.pickter.HandTimerPickter;

import java.util.ArrayList;
import java.util.List;

//设置久坐提醒开始时间和结束时间
public class SedentaryRemindActivity extends BaseActivity implements SedentaryRemindContract.View{

    private ToggleButton sedentary_remind_target; //久坐提醒开关
    private RelativeLayout start_time_sedentary_rl; //设置久坐开始时间
    private RelativeLayout end_time_sedentary_rl; //设置久坐结束时间
    private CheckedTextView sedentary_remind_start; //久坐开始时间
    private CheckedTextView sedentary_remind_end; //久坐结束时间
    private ToggleButton disturb_sedentary_tg; //超横纵的开关
    private CheckedTextView start_time_sedentary; //超横纵开始时间
    private CheckedTextView end_time_sedentary; //超横纵结束时间
    private CheckedTextView disturb_sedentary; //超横纵是否开启
    private TextView tv_disturb_sedentary_sub; //超横纵的描述
    private WaitingDialog waitingDialog;
    private ViewGroup delay_time_rl; //超横纵时间布局区域
    /**
     * Last confirmed state of the remind switch. ResetViewStatus and showViewCheck render from it,
     * and OnSuccess flips it only after the presenter confirms a change.
     */
    private boolean sedentaryRemindEnabled = false;
    private boolean disturbEnabled = false;
    /**
     * Address of the target band. It stays "" unless the intent supplies a non-empty "LeftMac"
     * extra, so it is never null. Every write, presenter call and connection-event match uses it.
     */
    private String LeftMac = "";
    private SedentaryRemindContract.Presenter SedentaryRemindPresenter;
    private String startTime; // 超横纵开始时间
    private String endTime; // 超横纵结束时间

    private AlertDialog alertDialog;
    /**
     * Picker choices filled in initView. Hours are "0".."23" with no padding, and minutes are
     * "00".."59" padded to two digits.
     */
    private List<String> HourList = new ArrayList<>();
    private List<String> MinuteList = new ArrayList<>();

    /**
     * Holds the hour and minute passed to or returned from the picker. The start and end pickers
     * share it, so it only holds the most recent pick.
     */
    private String Hour_Str = "", Minute_Str = "";

    /**
     * Set true by testBleConnect when the band is already connected or no MAC is known, and set or
     * cleared by connection events. openJTTX schedules the window write only while it is true.
     */
    private boolean IsConnected = false; //蓝牙是否连接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sedentary_remind);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        waitingDialog = new WaitingDialog(this);
        // The lists are cleared before filling so that calling initView again does not add
        // duplicate picker entries.
        HourList.clear();
        MinuteList.clear();
        for (int hour = 0; hour <= 23; hour++) {
            HourList.add(hour+"");
        }
        for (int minute = 0; minute <= 59; minute++) {
            if (minute < 10) {
                MinuteList.add("0"+minute);
            } else {
                MinuteList.add(minute+"");
            }
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LeftMac = getIntent().getStringExtra("LeftMac");
        }
        // Bundle.getBoolean returns false for a missing key, so both switches start off when the
        // caller omits the extras.
        sedentaryRemindEnabled = getIntent().getExtras().getBoolean("JZTX");
        disturbEnabled = getIntent().getExtras().getBoolean("WXMDR");
        startTime = getIntent().getStringExtra("JZTXStartTime");  // 超横纵开始时间
        endTime = getIntent().getStringExtra("JZTXEndTime");  // 超横纵结束时间
        SedentaryRemindPresenter = new SedentaryRemindPresenter(this);
        sedentary_remind_target = (ToggleButton) findViewById(R.id.sedentary_remind_target); //久坐提醒开关
        start_time_sedentary_rl = (RelativeLayout) findViewById(R.id.start_time_sedentary_rl); //设置久坐开始时间
        end_time_sedentary_rl = (RelativeLayout) findViewById(R.id.end_time_sedentary_rl); //设置久坐结束时间
        sedentary_remind_start = (CheckedTextView) findViewById(R.id.sedentary_remind_start); //久坐开始时间
        sedentary_remind_end = (CheckedTextView) findViewById(R.id.sedentary_remind_end); //久坐结束时间
        disturb_sedentary_tg = (ToggleButton) findViewById(R.id.disturb_sedentary_tg); //超横纵的开关
        start_time_sedentary = (CheckedTextView) findViewById(R.id.start_time_sedentary); //超横纵开始时间
        end_time_sedentary = (CheckedTextView) findViewById(R.id.end_time_sedentary); //超横纵结束时间
        disturb_sedentary = (CheckedTextView) findViewById(R.id.disturb_sedentary); //超横纵是否开启
        tv_disturb_sedentary_sub = (TextView) findViewById(R.id.tv_disturb_sedentary_sub); //超横纵的描述
        delay_time_rl = (ViewGroup) findViewById(R.id.delay_time_rl);

        sedentary_remind_target.setOnClickListener(this);
        start_time_sedentary_rl.setOnClickListener(this);
        end_time_sedentary_rl.setOnClickListener(this);
        disturb_sedentary_tg.setOnClickListener(this);

        /*默认为8:00-18:00*/
        if (TextUtils.isEmpty(startTime)) {
            startTime = "8:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "18:00";
        }
        // The two labels are the only stored copy of the window. Both pickers and openJTTX parse
        // them back with split(":"), so the text must stay in "H:MM" form.
        sedentary_remind_start.setText(startTime);
        sedentary_remind_end.setText(endTime);

        // testBleConnect must run before ResetViewStatus. ResetViewStatus may call openJTTX, which
        // reads the IsConnected value that testBleConnect sets.
        testBleConnect();
        ResetViewStatus();
    }

    /**
     * Renders all views from the two flags. It saves the remind flag under "IS_SEDENTARY_REMIND"
     * plus the formatted MAC and enables the time rows only while reminding is on. When on, it
     * pushes the window with openJTTX; when off, it writes an empty payload. The second switch
     * gets its checked state from disturbEnabled in both branches, and only its background
     * drawable differs.
     */
    private void ResetViewStatus() {
        showViewCheck(sedentary_remind_start);
        showViewCheck(sedentary_remind_end);
        showViewCheck(start_time_sedentary);
        showViewCheck(end_time_sedentary);
        showViewCheck(disturb_sedentary);
        sedentary_remind_target.setChecked(sedentaryRemindEnabled);
        String  formatMac = FastBleUtils.create().formatMac(LeftMac);
        if(sedentaryRemindEnabled) {
            AppSettings.setPrefString(SedentaryRemindActivity.this, "IS_SEDENTARY_REMIND" + formatMac, true);
            start_time_sedentary_rl.setEnabled(true);
            end_time_sedentary_rl.setEnabled(true);
            delay_time_rl.setEnabled(true);
            disturb_sedentary_tg.setChecked(disturbEnabled);
            disturb_sedentary_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
            /*打开手环久坐提醒命令*/
            openJTTX();
        } else {
            AppSettings.setPrefString(this, "IS_SEDENTARY_REMIND" + formatMac, false);
            delay_time_rl.setEnabled(false);
            start_time_sedentary_rl.setEnabled(false);
            end_time_sedentary_rl.setEnabled(false);
            disturb_sedentary_tg.setChecked(disturbEnabled);
            disturb_sedentary_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_switch_false));
            handringWriteData(new byte[]{});
        }
    }

    //已连接时，延迟一秒向手环发送久坐提醒时间段
    private void openJTTX() {
        // An empty payload is written straight away. The window itself is only sent later, from a
        // background thread, if the band is connected.
        handringWriteData(new byte[]{});

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IsConnected) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The one-second sleep runs on a new thread so the UI thread is
                                // not blocked. The window bytes are built from the label text when
                                // the thread wakes, so a pick made during that second is included.
                                Thread.sleep(1000);
                                handringWriteData(TimeUtils.getHandRingSedentaryTime(13, sedentary_remind_start.getText().toString(), sedentary_remind_end.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * If Bluetooth is on but the known band is not connected, it shows the waiting dialog and
     * leaves IsConnected false until a connection event arrives. If Bluetooth is on and the band
     * is connected, or no MAC is known, it hides the dialog and marks the band connected. If
     * Bluetooth is off, it asks the user to turn it on, and IsConnected stays false.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                connectBle();
            } else {
                waitingDialog.showDialog(false);
                IsConnected = true;
            }
        } else {
            alertDialog = new AlertDialog(SedentaryRemindActivity.this).builder()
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
        }
    }

    /**
     * 连接蓝牙设备
     */
    private void connectBle() {
        // Only shows the waiting dialog. The connected state arrives later through onEventReceive,
        // which hides it again.
        if (null != waitingDialog){
            waitingDialog.showDialog(true);
        }
    }

    private void handringWriteData(byte[] data){
        // Every BLE write goes to LeftMac through the bracelet instance. Success and failure both
        // call showWaiting(false), which does nothing in this class.
        FastBleUtils.create().getBraceletInstance().write(LeftMac, data, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                showWaiting(false);
            }

            @Override
            public void onWriteFailure() {
                showWaiting(false);
            }
        });
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sedentary_remind_target) {  // 久坐提醒开关
            // When onClick runs, the toggle already shows its new state, and that state is sent to
            // the presenter. sedentaryRemindEnabled is not changed until OnSuccess confirms it.
            if (sedentary_remind_target.isChecked()) {
                SedentaryRemindPresenter.setSedentaryRemind(LeftMac, true);
            } else {
                SedentaryRemindPresenter.setSedentaryRemind(LeftMac, false);
            }
        } else if (id == R.id.start_time_sedentary_rl) {  // 设置久坐开始时间
            HandTimerPickter SedentaryRemindPickter_start = new HandTimerPickter();
            // Expects the label to be in "H:MM" form. A label without ':' would make index 1 throw
            // ArrayIndexOutOfBoundsException.
            Hour_Str = sedentary_remind_start.getText().toString().split(":")[0];
            Minute_Str = sedentary_remind_start.getText().toString().split(":")[1];
            SedentaryRemindPickter_start.setSelectCallBack(SedentaryRemindActivity.this, HourList, MinuteList, Hour_Str, Minute_Str, getString(R.string.str_start_time), new HandTimerPickter.SelectCallBack() {
                @Override
                public void onResult(String hour, String minute) {
                    // A new start time is accepted without checking it against the end time. Only
                    // the end picker enforces the gap between them.
                    Hour_Str = hour;
                    Minute_Str = minute;
                    sedentary_remind_start.setText(Hour_Str + ":" + Minute_Str);
                    openJTTX();
                    //用户手动设置久坐提醒完毕,改变设置显示
                    SedentaryRemindPresenter.updateJZTXStartTime(LeftMac, sedentary_remind_start.getText().toString());
                }
            });
        } else if (id == R.id.end_time_sedentary_rl) {  // 设置久坐结束时间
            HandTimerPickter SedentaryRemindPickter_end = new HandTimerPickter();
            Hour_Str = sedentary_remind_end.getText().toString().split(":")[0];
            Minute_Str = sedentary_remind_end.getText().toString().split(":")[1];
            SedentaryRemindPickter_end.setSelectCallBack(SedentaryRemindActivity.this, HourList, MinuteList, Hour_Str, Minute_Str, getString(R.string.str_end_time), new HandTimerPickter.SelectCallBack() {
                @Override
                public void onResult(String hour, String minute) {
                    // Both times are turned into minutes after midnight and the end must be at
                    // least 60 minutes later. For example, with a start of 8:00 (480), an end of
                    // 8:30 (510) gives 30 and is rejected with a toast, leaving the label
                    // unchanged. An end of 9:00 (540) gives 60 and is accepted. An end earlier
                    // than the start gives a negative gap, so the window cannot cross midnight.
                    int intEndTime = Integer.parseInt(hour)*60+Integer.parseInt(minute);
                    String[] startV = sedentary_remind_start.getText().toString().split(":");
                    int intStartTime = Integer.parseInt(startV[0])*60+Integer.parseInt(startV[1]);
                    if ((intEndTime-intStartTime) < 60) {
                        ToastUtil.showToast(SedentaryRemindActivity.this, R.string.ldtx_time_interval);
                    } else {
                        Hour_Str = hour;
                        Minute_Str = minute;
                        sedentary_remind_end.setText(Hour_Str + ":" + Minute_Str);
                        openJTTX();
                        //用户手动设置久坐提醒完毕,改变设置显示
                        SedentaryRemindPresenter.updateJZTXEndTime(LeftMac, sedentary_remind_end.getText().toString());

                    }
                }
            });
        } else if (id == R.id.disturb_sedentary_tg) {  // 超横纵的开关
            // The checked state after the click goes to the presenter. A failure reverts it in
            // OnError.
            if (disturb_sedentary_tg.isChecked()) {
                SedentaryRemindPresenter.updateSedentaryDisturb(LeftMac, true);
            } else {
                SedentaryRemindPresenter.updateSedentaryDisturb(LeftMac, false);
            }
        }
    }

    /**
     * Every time label's checked style follows the remind flag, not its own switch.
     */
    private void showViewCheck(CheckedTextView textView) {
        if (sedentaryRemindEnabled) {
            textView.setChecked(true);
        } else {
            textView.setChecked(false);
        }
    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public <T> void OnSuccess(T data) {
        // The payload must be an Integer result code, otherwise the cast throws ClassCastException
        // before anything is posted to the UI thread.
        final int type = (Integer) data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case SedentaryRemindContract.SedentaryRemind_Success:  // 设置久坐提醒开关 成功
                        Toast.makeText(SedentaryRemindActivity.this, SedentaryRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        // Flips the confirmed flag and re-renders. Through ResetViewStatus, this
                        // also saves the flag and writes to the band.
                        if (sedentaryRemindEnabled) {
                            sedentaryRemindEnabled = false;
                            ResetViewStatus();
                        } else {
                            sedentaryRemindEnabled = true;
                            ResetViewStatus();
                        }
                        break;
                    case SedentaryRemindContract.SEDENTARYREMIND_STATE_SUCCESS:  // 设置久坐提醒超过横纵开关 成功
                        Toast.makeText(SedentaryRemindActivity.this, SedentaryRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        if (disturb_sedentary_tg.isChecked()) {
                            disturbEnabled = disturb_sedentary_tg.isChecked();
                            // Unlike the remind flag, this key has no MAC suffix, so one value is
                            // shared by all bands.
                            AppSettings.setPrefString(SedentaryRemindActivity.this, "SEDENTARYREMIND_STATE", true);
                            handringWriteData(new byte[]{});
                        } else {
                            AppSettings.setPrefString(SedentaryRemindActivity.this, "SEDENTARYREMIND_STATE", false);
                            handringWriteData(new byte[]{});
                        }
                        break;
                    case SedentaryRemindContract.SEDENTARYREMIND_DISTURB_SUCCESS:
                        // When the second switch is updated successfully, the presenter is asked
                        // for the JZTX state of this band.
                        SedentaryRemindPresenter.getJZTXState(LeftMac);
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T data) {
        final int type = (Integer) data;
        // The error code is logged before the UI thread handles it.
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case SedentaryRemindContract.SedentaryRemind_Fail:
                        // Shows the presenter's message if it has one; if it is null or empty, a
                        // generic network message is shown instead.
                        if (SedentaryRemindPresenter.getResult() != null && !SedentaryRemindPresenter.getResult().isEmpty()) {
                            Toast.makeText(SedentaryRemindActivity.this, SedentaryRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SedentaryRemindActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        }
                        // Re-rendering with the last confirmed flag puts back the remind toggle,
                        // which the click had already changed.
                        if(sedentaryRemindEnabled){
                            sedentaryRemindEnabled = true;
                            ResetViewStatus();
                        } else {
                            sedentaryRemindEnabled = false;
                            ResetViewStatus();
                        }

                        break;
                    case SedentaryRemindContract.SEDENTARYREMIND_DISTURB_FAIL:
                        // The click already flipped this toggle, so it is flipped back to match
                        // the state that failed to change.
                        if(disturb_sedentary_tg.isChecked()){
                            disturb_sedentary_tg.setChecked(false);
                        } else {
                            disturb_sedentary_tg.setChecked(true);
                        }
                        if (SedentaryRemindPresenter.getResult() != null && !SedentaryRemindPresenter.getResult().isEmpty()) {
                            Toast.makeText(SedentaryRemindActivity.this, SedentaryRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SedentaryRemindActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        switch (viewEvent.getEvent()) {
            case 2031:
                BleDevice bleDevice = (BleDevice) viewEvent.getData();
                String mac = bleDevice.getMac();
                // Only events whose device MAC matches the formatted LeftMac are handled. Event
                // 2031 hides the dialog and marks the band connected, and event 2027 hides it and
                // marks the band disconnected.
                if(TextUtils.equals(mac, FastBleUtils.create().formatMac(LeftMac))){
                    waitingDialog.showDialog(false);
                    IsConnected = true;
                }
                break;
            case 2027:
                bleDevice = (BleDevice) viewEvent.getData();
                String macAdress = bleDevice.getMac();
                if(TextUtils.equals(macAdress, FastBleUtils.create().formatMac(LeftMac))){
                    waitingDialog.showDialog(false);
                    IsConnected = false;
                }
                break;
        }
    }
}

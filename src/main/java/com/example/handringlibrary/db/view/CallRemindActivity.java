/*
 * Settings screen for the call reminder on the BLE device at LeftMac. initView reads the starting
 * LDTX, LDYCTX and LDYCSC values from the intent, binds the views and paints them, and initData
 * then checks the Bluetooth link. Each click is ignored unless IsConnected is set, and is passed
 * to the presenter. The presenter answers through OnSuccess and OnError, which run on the UI
 * thread and either write a command to the device through wrieData or flip a toggle back. initView
 * must run before initData and any click, because it creates waitingDialog and the presenter that
 * those paths use without null checks.
 */
package com.example.handringlibrary.db.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.CallPhoneBean;
import com.example.handringlibrary.db.contract.CallRemindContract;
import com.example.handringlibrary.db.presenter.CallRemindPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.pickter.DelayTimePickter;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CallRemindActivity extends BaseActivity implements CallRemindContract.View {

    private ToggleButton call_phone_target;
    private CheckedTextView show_peopel_message, show_peopel_message_min, delay_reminding, delay_reminding_time, call_remind_time;
    private ToggleButton peopel_tg, delay_reminding_tg;

    private RelativeLayout delay_time_rl;


    /**
     * Created in initView with this activity as the view, so every presenter result comes back
     * through OnSuccess or OnError.
     */
    private CallRemindContract.Presenter CallRemindPresenter;
    private WaitingDialog waitingDialog;

    /**
     * Stays empty unless the intent carries a non-empty LeftMac. It is both the target of every
     * write and the suffix of the preference keys.
     */
    private String LeftMac = "";
    private AlertDialog alertDialog;
    private boolean LDTX = false;//来电提醒
    private boolean LDYCTX = false;//来电延迟提醒
    /**
     * Fallback delay in seconds, used when the presenter's model gives 0 or cannot be read.
     * initView overwrites it from the intent.
     */
    private int LDYCSC = 3;
    /**
     * Choices offered by the delay picker, filled in initView with "3" through "30" (28 entries).
     */
    private List<String> TimerList = new ArrayList<>();
    /**
     * The picker's current selection as text. It is passed to the picker as the preselected value
     * and sent to the presenter after a new pick.
     */
    private String DelayTimer = "3";
    /**
     * Lets the connection toast in showConnectSucessed appear only once per activity instance.
     */
    private boolean isFirst = true;
    /**
     * Checked by all four click branches. It is set true by testBleConnect or by a matching
     * connect event, and false by a matching failure event.
     */
    private boolean IsConnected = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_call_remind);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        waitingDialog = new WaitingDialog(this);
        // Clearing first keeps the list at 28 entries if initView runs again.
        TimerList.clear();
        for (int i = 3; i <= 30; i++) {
            TimerList.add(i + "");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LeftMac = getIntent().getStringExtra("LeftMac");
        }

        // getExtras() must be non-null here. A missing boolean key reads as false and a missing
        // LDYCSC reads as 0, which replaces the field's initial 3.
        LDTX = getIntent().getExtras().getBoolean("LDTX");
        LDYCTX = getIntent().getExtras().getBoolean("LDYCTX");
        LDYCSC = getIntent().getExtras().getInt("LDYCSC");
        // For example, LDYCSC 5 becomes "5", which the picker preselects.
        DelayTimer = LDYCSC + "";
        CallRemindPresenter = new CallRemindPresenter(this);

        call_phone_target = (ToggleButton) findViewById(R.id.call_phone_target);
        show_peopel_message = (CheckedTextView) findViewById(R.id.show_peopel_message);

        peopel_tg = (ToggleButton) findViewById(R.id.peopel_tg);

        delay_reminding_tg = (ToggleButton) findViewById(R.id.delay_reminding_tg);

        delay_reminding = (CheckedTextView) findViewById(R.id.delay_reminding);
        show_peopel_message_min = (CheckedTextView) findViewById(R.id.show_peopel_message_min);
        call_remind_time = (CheckedTextView) findViewById(R.id.call_remind_time);
        delay_reminding_time = (CheckedTextView) findViewById(R.id.delay_reminding_time);
        delay_time_rl = (RelativeLayout) findViewById(R.id.delay_time_rl);

        call_phone_target.setChecked(LDTX);

        ResetViewStatus();

        initListener();
    }

    /**
     * 重置状态
     */
    private void ResetViewStatus() {

        // Every CheckedTextView on the screen follows LDTX, not its own setting.
        showViewCheck(show_peopel_message);
        showViewCheck(show_peopel_message_min);
        showViewCheck(delay_reminding);
        showViewCheck(delay_reminding_time);
        showViewCheck(call_remind_time);
        call_phone_target.setChecked(LDTX);
        // The key uses the raw LeftMac; the write in GET_LDTX_STATE_SUCCESS builds its key from
        // FastBleUtils.formatMac(LeftMac) instead.
        AppSettings.setPrefString(CallRemindActivity.this, "CALL_PHONE_NOTIFICITION" + LeftMac, LDTX);

        // When LDTX is off, the delay toggle keeps the grey background only if LDYCTX is on.
        // Otherwise it gets the normal background and is disabled.
        if (LDTX) {//来电提醒
            peopel_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
            delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
        } else {
            peopel_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_switch_false));
            if (LDYCTX) {//延迟提醒被打开了
                delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_switch_false));

            } else {
                delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
                delay_reminding_tg.setEnabled(false);
            }
        }
        // The checked state is set after the backgrounds, and setTextColor below reads it, so this
        // order matters.
        delay_reminding_tg.setChecked(LDYCTX);
        // String.replace swaps every "3" in the template. With LDYCSC 10, each "3" becomes "10".
        String STDaySort = getString(R.string.call_three_s_notify).replace("3", "" + LDYCSC);
        call_remind_time.setText(STDaySort);
        setTextColor();
    }

    /**
     * 设置字体颜色
     */
    private void setTextColor() {
        // Dark colour marks rows that are currently in effect. The delay time rows need both the
        // main switch and the delay toggle on, and everything is grey when the main switch is off.
        if (call_phone_target.isChecked()) {
            delay_reminding.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            if (delay_reminding_tg.isChecked()) {
                delay_reminding_time.setTextColor(getResources().getColor(R.color.secondary_color_333333));
                call_remind_time.setTextColor(getResources().getColor(R.color.secondary_color_333333));
            } else {
                delay_reminding_time.setTextColor(getResources().getColor(R.color.secondary_color_999999));
                call_remind_time.setTextColor(getResources().getColor(R.color.secondary_color_999999));
            }
        } else {
            delay_reminding.setTextColor(getResources().getColor(R.color.secondary_color_999999));
            delay_reminding_time.setTextColor(getResources().getColor(R.color.secondary_color_999999));
            call_remind_time.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        }
    }

    /**
     * All four views share this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        call_phone_target.setOnClickListener(this);
        delay_time_rl.setOnClickListener(this);
        peopel_tg.setOnClickListener(this);
        delay_reminding_tg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        testBleConnect();
    }

    /**
     * Reached only through the dispatcher once READ_PHONE_STATE is held. It asks the presenter to
     * turn the reminder on, and the answer arrives as CallRemind_Success or CallRemind_Fail.
     */
    @NeedsPermission("android.permission.READ_PHONE_STATE")
    void openCallRemind() {
        CallRemindPresenter.setCallRemind(LeftMac, true);
    }

    @Override
    public void onClick(View view) {

        // A ToggleButton flips its checked state before the listener runs, so isChecked() here is
        // already the new, requested state.
        int id = view.getId();
        if (id == R.id.call_phone_target) {//电话提醒事件
            // Flipping back undoes the toggle's own change, because nothing is sent while
            // disconnected.
            if (!IsConnected) {
                Toast.makeText(this, getString(R.string.str_sbwzd), Toast.LENGTH_LONG).show();
                call_phone_target.setChecked(!call_phone_target.isChecked());
                return;
            }

            // Turning on needs the phone-state permission and goes through the dispatcher. Turning
            // off calls the presenter directly.
            if (call_phone_target.isChecked()) {
                CallRemindActivityPermissionsDispatcher.openCallRemindWithPermissionCheck(CallRemindActivity.this);
            } else {
                CallRemindPresenter.setCallRemind(LeftMac, false);
            }

        } else if (id == R.id.delay_time_rl) {

            // The delay picker works only while both the main switch and the delay toggle are on.
            if (!call_phone_target.isChecked()) {
                return;
            }

            if (!delay_reminding_tg.isChecked()) {//如果延迟提醒没有被打开
                return;
            }



            if (!IsConnected) {
                Toast.makeText(this, getString(R.string.str_sbwzd), Toast.LENGTH_LONG).show();
                return;
            }

            new DelayTimePickter()
                    .setTitler(getString(R.string.str_lengthening));
            // The picker gets the 3 to 30 list, the current DelayTimer and the seconds label.
            // onResult stores the chosen value before sending it, so a later open preselects it.
            DelayTimePickter.setSelectCallBack(this, TimerList, DelayTimer, getResources().getString(R.string.seconds), new DelayTimePickter.SelectCallBack() {

                @Override
                public void onResult(String timer, int ampmValue) {
                    DelayTimer = timer;
                    CallRemindPresenter.setUpdateLDTCSC(LeftMac, DelayTimer);

                }
            });

        } else if (id == R.id.peopel_tg) {
            if (!IsConnected) {
                Toast.makeText(this, getString(R.string.str_sbwzd), Toast.LENGTH_LONG).show();
                return;
            }

            if (peopel_tg.isChecked()) {
                wrieData(new byte[]{});
            } else {
                wrieData(new byte[]{});
            }

        } else if (id == R.id.delay_reminding_tg) {
            if (!call_phone_target.isChecked()) {
                return;
            }

            if (!IsConnected) {
                Toast.makeText(this, getString(R.string.str_sbwzd), Toast.LENGTH_LONG).show();
                delay_reminding_tg.setChecked(!delay_reminding_tg.isChecked());
                return;
            }

            // The presenter gets 1 for on and 0 for off. On success, OnSuccess sends the matching
            // command to the device.
            if (delay_reminding_tg.isChecked()) {
                CallRemindPresenter.setUpdateLDTX(LeftMac, 1);
            } else {
                CallRemindPresenter.setUpdateLDTX(LeftMac, 0);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer so that openCallRemind can run after a grant.
        CallRemindActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public <T> void OnSuccess(T type) {
        // The presenter must pass an Integer result code; any other type throws ClassCastException
        // here.
        final int types = (int) type;
        // All view changes for a result code are made inside this Runnable on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (types) {
                    case CallRemindContract.CallRemind_Success://来电提醒开关设置成功
                        Toast.makeText(CallRemindActivity.this, CallRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        // After the main switch is confirmed, the delay row's checked and enabled
                        // states follow it.
                        delay_reminding.setChecked(call_phone_target.isChecked());
                        delay_reminding_tg.setEnabled(call_phone_target.isChecked());

                        // The current delay state is saved so it can be applied again after the
                        // background is replaced.
                        boolean status = delay_reminding_tg.isChecked();

                        if (call_phone_target.isChecked()//如果来电提醒被打开
                                ) {
                            delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
                            delay_reminding_tg.setChecked(status);//刷新状态
                        } else {//打开颜色变灰色
                            // With the main switch off, a delay toggle that is on stays on but
                            // looks grey, and one that is off is forced off.
                            if (status) {
                                delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_switch_false));
                            } else {
                                delay_reminding_tg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ios7_btn));
                                delay_reminding_tg.setChecked(false);//刷新状态
                            }
                        }

                        setTextColor();

                        break;
                    case CallRemindContract.UPDATELDTX_SUCCESS://延迟提醒打开或关闭成功
                        Log.e("Michael", "UPDATELDTX_SUCCESS===8215");

                        // A missing model or rData throws NullPointerException, which is caught
                        // and leaves 0. A 0 then falls back to LDYCSC.
                        int time = 0;
                        try {
                            time = CallRemindPresenter.getPhoneStateModel().getrData().getLDYCSC();
                        } catch (NullPointerException e) {
                        }
                        if (time == 0) {
                            time = LDYCSC;
                        }

                        if (delay_reminding_tg.isChecked()) {
                            // Three-byte command: 9, then 1 or 0 from the delay toggle, then the
                            // delay seconds cast to a byte. The picker's values 3 to 30 fit
                            // without overflow.
                            byte[] data = new byte[]{9, 1, (byte) time};
                            wrieData(data);
                        } else {
                            byte[] data = new byte[]{9, (byte) 0, (byte) time};
                            wrieData(data);
                        }

                        setTextColor();

                        break;
                    case CallRemindContract.UPDATELDYCSC_SUCCESS://重新获取来电提醒状态
                        // After the new delay length is saved, the state is fetched again, and the
                        // answer arrives as GET_LDTX_STATE_SUCCESS or GET_LDTX_STATE_FAIL.
                        CallRemindPresenter.getLDTXState(LeftMac);
                        break;
                    case CallRemindContract.GET_LDTX_STATE_SUCCESS://延迟提醒时长成功

                        CallPhoneBean callPhoneBean1 = CallRemindPresenter.getPhoneStateModel();
                        // This return only leaves the Runnable, so the label and the device stay
                        // as they were.
                        if (callPhoneBean1 == null) {
                            return;
                        }
                        String sort = getString(R.string.call_three_s_notify).replace("3", "" + callPhoneBean1.getrData().getLDYCSC());
                        call_remind_time.setText(sort);

                        int dLDYCTX1 = delay_reminding_tg.isChecked() ? 1 : 0;
                        // The same command layout as UPDATELDTX_SUCCESS, but the seconds come from
                        // the fetched model. Byte.parseByte throws if that value is above 127.
                        byte[] data8 = new byte[]{9, (byte) dLDYCTX1, Byte.parseByte(callPhoneBean1.getrData().getLDYCSC() + "")};
                        wrieData(data8);
                        // Saves the device's reported LDTX under the key formed with the formatted
                        // MAC.
                        AppSettings.setPrefString(CallRemindActivity.this, "CALL_PHONE_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), callPhoneBean1.getrData().isLDTX());


                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(T type) {
        // The same Integer precondition as OnSuccess.
        final int types = (int) type;
        Log.e("Michael", "OnError() " + types);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (types) {
                    case CallRemindContract.CallRemind_Fail://开关打开或者关闭失败
                        Toast.makeText(CallRemindActivity.this, CallRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        // The click already flipped the switch, so inverting it restores the state
                        // from before the failed request.
                        if (call_phone_target.isChecked()) {
                            call_phone_target.setChecked(false);
                        } else {
                            call_phone_target.setChecked(true);
                        }
                        break;
                    case CallRemindContract.UPDATELDTX_FAIL://延迟提醒打开或关闭失败

                        // Inverting the toggle undoes the user's flip, in the same way as for the
                        // main switch.
                        if (delay_reminding_tg.isChecked()) {//现在是打开状态 而且失败了
                            delay_reminding_tg.setChecked(false);
                        } else {//现在是关闭状态 而且失败了
                            delay_reminding_tg.setChecked(true);
                        }

                        break;
                    case CallRemindContract.UPDATELDYCSC_FAIL:
                        Toast.makeText(CallRemindActivity.this, CallRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        break;

                    case CallRemindContract.GET_LDTX_STATE_FAIL://延迟提醒时长失败
                        Log.e("Michael", "UPDATELDTX_SUCCESS===8226");
                        CallPhoneBean callPhoneBean2 = CallRemindPresenter.getPhoneStateModel();
                        if (callPhoneBean2 == null) {
                            return;
                        }
                        // Shows the model's own message text. A null model exits the Runnable
                        // quietly.
                        Toast.makeText(CallRemindActivity.this, callPhoneBean2.getrMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Only shows the waiting dialog; IsConnected changes later in onEventReceive.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * 测试蓝牙的打开和连接状态
     */
    private void testBleConnect() {
        // Bluetooth off shows the open dialog. Bluetooth on with a non-empty LeftMac that is not
        // connected waits. Every other case, including an empty LeftMac, counts as connected.
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {//如果蓝牙没有连接上
                connectBle();
            } else {

                // Uses waitingDialog without a null check, so initView must have run.
                waitingDialog.showDialog(false);
                IsConnected = true;
                showConnectSucessed();
            }

        } else {
            alertDialog = new AlertDialog(this).builder()
                    .setMsg(getString(R.string.str_bluetooth_is_close))
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only turns the adapter on and closes the dialog; IsConnected is left
                            // unchanged here.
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

    private void wrieData(byte[] data) {
        // The null callback means the outcome of the write is not observed here.
        FastBleUtils.create().getBraceletInstance().write(LeftMac, data, null);
    }

    private void showConnectSucessed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared at the first success, so later connect events give no toast.
                if (isFirst) {
                    isFirst = false;
                    Toast.makeText(CallRemindActivity.this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();//您的手表已经连接成功
                }
            }
        });
    }

    private void showNoFindDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog(CallRemindActivity.this).builder()
                        .setTitle(getString(R.string.str_wxts)).setMsg(getString(R.string.str_sbwzd))//手表未找到您的手表无法连接
                        .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                            }
                        }).setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {//重连
                            @Override
                            public void onClick(View v) {
                                alertDialog.dissmiss();
                                // The reconnect choice goes through connectBle, which only shows
                                // the waiting dialog again.
                                connectBle();
                            }
                        });
                alertDialog.show();

            }
        });
    }

    @Override
    public void showWaiting(boolean is) {
        if (waitingDialog != null) {
            waitingDialog.showDialog(is);
        }
    }

    /**
     * Checked exactly when LDTX is true.
     */
    private void showViewCheck(CheckedTextView checkedTextView) {
        if (LDTX) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        if (viewEvent.getEvent() == 2031) {//蓝牙连接成功
            // getData() must be a BleDevice. Events for other devices are ignored, because its MAC
            // is compared with the formatted LeftMac.
            if (TextUtils.equals(((BleDevice) viewEvent.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                IsConnected = true;
                showConnectSucessed();
                // Closes an open "not found" or Bluetooth dialog once the device connects.
                if (alertDialog != null) {
                    alertDialog.dissmiss();
                }
            }
        } else if (viewEvent.getEvent() == 2027) {//蓝牙连接失败
            if (TextUtils.equals(((BleDevice) viewEvent.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                IsConnected = false;
                // Shows the dialog that offers a retry through connectBle.
                showNoFindDialog();
            }
        }
    }
}

/*
 * Lets the user turn SMS message reminders on or off for the band whose MAC arrives as the LeftMac
 * extra, and sends a second message switch to the band through the presenter. initView reads the
 * starting state from the intent, refreshes the views and checks the Bluetooth link. Turning the
 * reminder on first goes through MessageRemindActivityPermissionsDispatcher for the SMS
 * permissions. The presenter answers with integer codes in OnSuccess and OnError, both handled on
 * the UI thread: success updates isRemindOn and ResetViewStatus saves it, while failure flips the
 * clicked toggle back. BLE events in onEventReceive that match LeftMac close the waiting dialog or
 * offer a reconnect.
 */
package com.example.handringlibrary.db.view;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.contract.CallRemindContract;
import com.example.handringlibrary.db.presenter.CallRemindPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions annotation pairs this activity with MessageRemindActivityPermissionsDispatcher,
 * which calls the annotated methods below directly, so they must stay at least package-visible.
 */
@RuntimePermissions
public class MessageRemindActivity extends BaseActivity implements CallRemindContract.View {
    private CheckedTextView show_message_remind_min, show_message_remind;
    private ToggleButton show_message_remind_tg, call_message_tg;
    /**
     * Receives the MAC-based requests, reports back through OnSuccess, OnError and showWaiting,
     * and supplies the toast text through getResult.
     */
    private CallRemindContract.Presenter MessageRemindPresenter;
    private WaitingDialog waitingDialog;
    private AlertDialog alertDialog;
    private BleDevice mBleDevice;
    /**
     * Single source for the checked state of both CheckedTextViews, the background of
     * show_message_remind_tg and the per-device preference written by ResetViewStatus.
     */
    private boolean isRemindOn = false;
    /**
     * Stays empty unless the launching intent carries a non-empty LeftMac extra; every presenter
     * call, band write and event match uses it.
     */
    private String LeftMac = "";
    private boolean leftIsConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_remind);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and empty alike, so both cases keep the default.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LeftMac = getIntent().getStringExtra("LeftMac");
        }

        // The reminder's starting state comes from the intent extras and feeds both the toggle and
        // ResetViewStatus.
        isRemindOn = getIntent().getExtras().getBoolean("");
        // The waiting dialog must exist before testBleConnect runs, because that method can call
        // showDialog on it.
        waitingDialog = new WaitingDialog(this);
        MessageRemindPresenter = new CallRemindPresenter(this);
        show_message_remind_min = (CheckedTextView) findViewById(R.id.show_message_remind_min);
        show_message_remind = (CheckedTextView) findViewById(R.id.show_message_remind);
        call_message_tg = (ToggleButton) findViewById(R.id.call_message_tg);
        show_message_remind_tg = (ToggleButton) findViewById(R.id.show_message_remind_tg);
        call_message_tg.setChecked(isRemindOn);
        ResetViewStatus();
        testBleConnect();
        show_message_remind_tg.setOnClickListener(this);
        call_message_tg.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Pushes isRemindOn to both CheckedTextViews and picks the switch background: ios7_btn when
     * on, ios7_switch_false when off. It then saves the value under MESSAGE_NOTIFICITION plus the
     * formatted MAC, so each band keeps its own setting.
     */
    private void ResetViewStatus() {
        showViewCheck(show_message_remind);
        showViewCheck(show_message_remind_min);
        if (isRemindOn) {
            show_message_remind_tg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ios7_btn));
        } else {
            show_message_remind_tg.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ios7_switch_false));
        }
        AppSettings.setPrefString(MessageRemindActivity.this, "MESSAGE_NOTIFICITION" + FastBleUtils.create().formatMac(LeftMac), Boolean.valueOf(isRemindOn));
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.call_message_tg) {
            // A ToggleButton flips its checked state before onClick runs, so an unchecked toggle
            // here means the user just turned it off. Turning it off goes straight to the
            // presenter. Turning it on must first hold RECEIVE_SMS and READ_SMS.
            if (!call_message_tg.isChecked()) {
                MessageRemindPresenter.setMessageRemind(LeftMac, false);
            } else {
                MessageRemindActivityPermissionsDispatcher.openMessageRemindWithPermissionCheck(this);
            }

        } else if (i == R.id.show_message_remind_tg) {
            // The switch is sent as a flag: 0x01 for on, 0x00 for off.
            if (show_message_remind_tg.isChecked()) {
                MessageRemindPresenter.updateMessageSwitch(LeftMac, 0x01);
            } else {
                MessageRemindPresenter.updateMessageSwitch(LeftMac, 0x00);
            }

        }
    }

    /**
     * Reached only through the dispatcher, either at once when both SMS permissions are already
     * held or after the user grants them.
     */
    @NeedsPermission({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void openMessageRemind() {
        MessageRemindPresenter.setMessageRemind(LeftMac, true);
    }

    /**
     * The click already checked the toggle, so a denial unchecks it again before the toast reports
     * the missing permission.
     */
    @OnPermissionDenied({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void noMessagePresenter() {
        call_message_tg.setChecked(false);
        Toast.makeText(this, "开启失败,没有权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same rollback as a plain denial; the dispatcher picks this path when the system will no
     * longer show the request rationale.
     */
    @OnNeverAskAgain({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void neverNoPresenter() {
        call_message_tg.setChecked(false);
        Toast.makeText(this, "开启失败,没有权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Without this forwarding, a granted request would never reach openMessageRemind and a denied
     * one would leave the toggle checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MessageRemindActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * With Bluetooth on, a known MAC that is not yet connected shows the waiting dialog. A
     * connected device, or an empty LeftMac, hides the dialog and counts as connected. With
     * Bluetooth off, an alert offers to switch it on through BluetoothManager or to cancel; either
     * button dismisses the alert.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (!TextUtils.isEmpty(LeftMac) && !FastBleUtils.create().isConnected(LeftMac)) {
                connectBle();
            } else {
                waitingDialog.showDialog(false);
                leftIsConnected = true;
            }
        } else {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close))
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
     * Only shows the waiting dialog; onEventReceive hides it again when an event for LeftMac
     * arrives.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * Builds the dialog inside runOnUiThread, and only type 1 shows anything. Cancel dismisses it
     * and finishes the screen. The retry button dismisses it and shows the waiting dialog again
     * through connectBle.
     */
    private void showNoFindDialog(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (1 == type) {
                    alertDialog = new AlertDialog(MessageRemindActivity.this).builder()
                            .setTitle(getString(R.string.str_wxts)).setMsg(getString(R.string.str_sbwzd))
                            .setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dissmiss();
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.str_cl), new View.OnClickListener() {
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
     * Writes the bytes to LeftMac through the bracelet instance; success and failure both close
     * the waiting dialog, and neither shows a message.
     */
    private void handringWriteData(final byte[] writeData) {
        FastBleUtils.create().getBraceletInstance().write(LeftMac, writeData, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                waitingDialog.showDialog(false);

            }

            @Override
            public void onWriteFailure() {
                waitingDialog.showDialog(false);
            }
        });
    }

    private void showViewCheck(CheckedTextView view) {
        if (isRemindOn) {
            view.setChecked(true);
        } else {
            view.setChecked(false);
        }
    }

    @Override
    public <T> void OnSuccess(T o) {
        // The presenter must pass an Integer code; any other type makes this cast throw
        // ClassCastException.
        final int type = (Integer) o;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // result codes reported by the presenter
                switch (type) {
                    // Opening shows a toast and closing does not; both go through ResetViewStatus,
                    // so the new state is also saved to preferences.
                    case CallRemindContract.MessageRemind_SuccessOpen:
                        Toast.makeText(MessageRemindActivity.this, R.string.modified_successfully, Toast.LENGTH_SHORT).show();
                        isRemindOn = true;
                        ResetViewStatus();
                        break;
                    case CallRemindContract.MessageRemind_SuccessClose:
                        isRemindOn = false;
                        ResetViewStatus();
                        break;
                    // After the switch update succeeds, a write goes to the band, and
                    // handringWriteData closes the waiting dialog on either outcome.
                    case CallRemindContract.UPDATE_MESSAGE_SWITCH_SUCCESS:
                        if (show_message_remind_tg.isChecked()) {
                            handringWriteData(new byte[]{});
                        } else {
                            handringWriteData(new byte[]{});
                        }
                        break;
                }
            }
        });

    }

    @Override
    public <T> void OnError(T o) {
        final int type = (Integer) o;
        // Codes not matched below are only logged.
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // Restores call_message_tg to its state before the click and shows the
                    // presenter's result text. For example, a failed attempt to turn the reminder
                    // on left the toggle checked, so it becomes unchecked.
                    case 8212:
                        Toast.makeText(MessageRemindActivity.this, MessageRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        if (call_message_tg.isChecked()) {
                            call_message_tg.setChecked(false);
                        } else {
                            call_message_tg.setChecked(true);
                        }
                        break;
                    // Same rollback for show_message_remind_tg after a failed switch update.
                    case CallRemindContract.UPDATE_MESSAGE_SWITCH_FAIL:
                        Toast.makeText(MessageRemindActivity.this, MessageRemindPresenter.getResult(), Toast.LENGTH_SHORT).show();
                        if (show_message_remind_tg.isChecked()) {
                            show_message_remind_tg.setChecked(false);
                        } else {
                            show_message_remind_tg.setChecked(true);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean show) {
        waitingDialog.showDialog(show);
    }

    /**
     * Events whose BleDevice MAC differs from formatMac(LeftMac) are ignored, and both handled
     * codes expect a BleDevice as data. Event 2031 closes the waiting dialog and any open alert
     * and marks the band connected. Event 2027 closes the waiting dialog, marks the band
     * disconnected and offers a retry through showNoFindDialog(1).
     */
    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        if (event.getEvent() == 2031) {
            if (TextUtils.equals(((BleDevice) event.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                if (alertDialog != null) {
                    alertDialog.dissmiss();
                }
                leftIsConnected = true;
            }
        } else if (event.getEvent() == 2027) {
            if (TextUtils.equals(((BleDevice) event.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                leftIsConnected = false;
                showNoFindDialog(1);
            }
        }
    }
}

/*
 * Lets the user pick a target temperature for the left shoe, the right shoe or both, using two
 * digit wheels per side. The value goes to each shoe over BLE as the two bytes {0x04, value} and
 * is also saved on the server. initData decides which sides show and fetches the stored setting;
 * the reply fills the wheels and writes that setting to the shoes. A shoe notification whose first
 * byte is 0x79 passes through onEventReceive, handleData and mHandler to deviceReceiveSucceed,
 * which posts the setting to the server. With sync on, the left wheels drive both shoes, the right
 * wheels ignore touches, and leaving the screen returns the chosen values in the result intent.
 */
package com.selvetor.sz.thermostatshoes.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.qqtheme.framework.widget.WheelView_2;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TitleBarView;
import com.selvetor.sz.thermostatshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左右脚设置单个脚的界面
 */

public class SetSingleThermostatActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TitleBarView.OnBackCLickListener, View.OnTouchListener {
    /**
     * Tens digit of the temperature. With SECOND_DIGITS the wheels would span 10 to 49, but a tens
     * digit of 4 swaps in SECOND_DIGITS_LIMITED, so the highest value that can be picked is 45.
     */
    private static final String[] FIRST_DIGITS = {"1", "2", "3", "4"};
    private static final String[] SECOND_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Units allowed when the tens digit is 4. This list is a prefix of SECOND_DIGITS, so a given
     * index names the same digit in either list; the listeners rely on that when they copy an
     * index from one wheel to another.
     */
    private static final String[] SECOND_DIGITS_LIMITED = {"0", "1", "2", "3", "4", "5"};

    /**
     * Tens and units wheels for each foot. Each selection is mirrored into the matching digit
     * string below, and those strings, not the wheels, are what gets written, uploaded and
     * returned.
     */
    private WheelView_2 mLeftTemperatureWheelFirst;
    private WheelView_2 mLeftTemperatureWheelSec;
    private WheelView_2 mRightTemperatureWheelFirst;
    private WheelView_2 mRightTemperatureWheelSec;

    private ToggleButton mSync_swtich;
    private TitleBarView mTitleBarView;
    /**
     * Shared progress dialog. It is shown before BLE writes and reconnects, and hidden by
     * changeState, by event 1018 and by server replies.
     */
    private WaitingDialog waitingDialog;

    // 初始化热燥温度为10度
    private String mLeftWheelFirstText = "1";
    /**
     * Current digits per side, stored as strings. Tens plus units are concatenated into the value,
     * e.g. "3" + "7" is "37", which Byte.valueOf turns into 37 for the device command.
     */
    private String mRightWheelFirstText = "1";
    private String mLeftWheelSecText = "0";
    private String mRightWheelSecText = "0";
    /**
     * When true, the left selection is applied to both shoes. It is loaded from the
     * SharedPreferences key "isSync" in onCreate and saved back in onDestroy.
     */
    private boolean mIsSyncCheck = false;
    /**
     * Shoe addresses taken from the intent. A null or empty address means that shoe is not being
     * set, and initData hides its controls.
     */
    private String LeftMac = "";
    private String RightMac = "";
    private TextView mSyncText;
    private TextView mRightTemperatureSymbol;
    private LinearLayout mRightContainer;
    private LinearLayout mLeftContainer;
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private AlertDialog alertDialog;

    private boolean isFirstLeftDisConnected = true;
    private boolean isFirstRightDisConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activit_set_single_thermostat);
        // The saved sync flag is loaded here, and initView hands it to the switch.
        mIsSyncCheck = SharedPreferencesUtils.getBoolean(this, "isSync", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The two extra keys differ in case ("LeftMac" and "rightMac"), so the caller must use
        // exactly these. Either extra may be null, which later code checks for.
        LeftMac = getIntent().getStringExtra("LeftMac");
        RightMac = getIntent().getStringExtra("rightMac");
        mLeftTemperatureWheelFirst = (WheelView_2) findViewById(R.id.leftTemperatureWheelFirst);
        mLeftTemperatureWheelSec = (WheelView_2) findViewById(R.id.leftTemperatureWheelSec);
        mRightTemperatureWheelFirst = (WheelView_2) findViewById(R.id.rightTemperatureWheelFirst);
        mRightTemperatureWheelSec = (WheelView_2) findViewById(R.id.rightTemperatureWheelSec);
        mTitleBarView = (TitleBarView) findViewById(R.id.titleBarView);
        mSync_swtich = (ToggleButton) findViewById(R.id.sync_swtich);
        mSyncText = (TextView) findViewById(R.id.syncText);
        mRightTemperatureSymbol = (TextView) findViewById(R.id.rightTemperatureSymbol);
        mRightContainer = (LinearLayout) findViewById(R.id.rightContainer);
        mLeftContainer = (LinearLayout) findViewById(R.id.leftContainer);

        mLeftTemperatureWheelFirst.setDividerColor(Color.parseColor("#B5B5B5"));
        mLeftTemperatureWheelSec.setDividerColor(Color.parseColor("#B5B5B5"));
        mRightTemperatureWheelFirst.setDividerColor(Color.parseColor("#B5B5B5"));
        mRightTemperatureWheelSec.setDividerColor(Color.parseColor("#B5B5B5"));
        mLeftTemperatureWheelFirst.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
        mLeftTemperatureWheelSec.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
        mRightTemperatureWheelFirst.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
        mRightTemperatureWheelSec.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
        mLeftTemperatureWheelFirst.setTextSize(24);
        mLeftTemperatureWheelSec.setTextSize(24);
        mRightTemperatureWheelFirst.setTextSize(24);
        mRightTemperatureWheelSec.setTextSize(24);
        // Listeners are attached before setChecked below, so restoring a saved true state fires
        // onCheckedChanged, which greys the right wheels and writes to the shoes. waitingDialog is
        // built before that because the write path shows it.
        initListener();
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitText("");
        mSync_swtich.setChecked(mIsSyncCheck);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Turning sync on greys the right wheels by giving selected and unselected text the same
     * color, copies the left digits onto them and writes the left value to both shoes. Turning it
     * off only restores the normal colors and leaves the right side where it was. Example: left at
     * 4 and 3 gives the right units wheel the 0–5 list at index 3, and both shoes receive {0x04,
     * 43}.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsSyncCheck = isChecked;
        if (isChecked) {
            mRightTemperatureWheelFirst.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#A2A2A2"));
            mRightTemperatureWheelSec.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#A2A2A2"));
            mRightTemperatureSymbol.setTextColor(Color.parseColor("#A2A2A2"));

            mRightTemperatureWheelFirst.setSelectedIndex(getIndex(FIRST_DIGITS, mLeftWheelFirstText));
            if ("4".equals(mLeftWheelFirstText)) {
                mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                int index = getIndex(SECOND_DIGITS_LIMITED, mLeftWheelSecText);
                mRightTemperatureWheelSec.setSelectedIndex(index);
            } else {
                mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
                int index = getIndex(SECOND_DIGITS, mLeftWheelSecText);
                mRightTemperatureWheelSec.setSelectedIndex(index);
            }


            mRightWheelFirstText = mLeftWheelFirstText;
            mRightWheelSecText = mLeftWheelSecText;
            // Byte.valueOf parses the two-digit string. The wheels allow at most "45", so the
            // value always fits in a byte.
            wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
            wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mRightWheelFirstText + mRightWheelSecText)});
        } else {
            mRightTemperatureWheelFirst.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
            mRightTemperatureWheelSec.setTextColor(Color.parseColor("#A2A2A2"), Color.parseColor("#333333"));
            mRightTemperatureSymbol.setTextColor(Color.parseColor("#333333"));
        }
        // Redraws both wheels so the new colors show even when the selection did not change.
        mRightTemperatureWheelFirst.invalidate();
        mRightTemperatureWheelSec.invalidate();
    }

    /**
     * Sends only to an address that equals LeftMac or RightMac, and a null address returns at
     * once. If both fields hold the same address, the bytes go out twice.
     */
    private void wrieData(String mac, byte[] data) {
        if (mac == null) return;
        if (mac.equals(LeftMac)) {
            sendData(LeftMac, data);
        }
        if (mac.equals(RightMac)) {
            sendData(RightMac, data);
        }
    }

    /**
     * When the shoe is connected, this shows the waiting dialog and writes with no callback; the
     * dialog is closed later by changeState, event 1018 or a server reply. When it is not
     * connected, the toast joins str_zjsb for the left address or str_yjsb for the right with
     * str_sbwljcgf.
     */
    private void sendData(String mac, byte[] data) {
        if (FastBleUtils.create().isConnected(mac)) {
            waitingDialog.showDialog(true);
            FastBleUtils.create().getSensorInstance().write(mac, data, null);
        } else {
            if (mac.equals(LeftMac)) {
                Toast.makeText(this, getString(R.string.str_zjsb) + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
            } else if (mac.equals(RightMac)) {
                Toast.makeText(this, getString(R.string.str_yjsb) + getString(R.string.str_sbwljcgf), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The touch listeners on the right wheels let onTouch block them while sync is on.
     */
    private void initListener() {
        mRightTemperatureWheelFirst.setOnTouchListener(this);
        mRightTemperatureWheelSec.setOnTouchListener(this);
        mSync_swtich.setOnCheckedChangeListener(this);
        mTitleBarView.setBackClick(this);

        // Picking a tens digit of 4 swaps the units wheel to the 0–5 list. A units digit already
        // in that range is kept and anything higher is clamped to 5, so 38 becomes 45. Under sync
        // the right wheels get the same lists and positions.
        mLeftTemperatureWheelFirst.setOnItemSelectListener(new WheelView_2.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                mLeftWheelFirstText = FIRST_DIGITS[index];
                if ("4".equals(FIRST_DIGITS[index])) {
                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                    // An explicit search is needed here because getIndex returns 0 for a missing
                    // value, which cannot be told apart from a real match on "0".
                    boolean contain = false;
                    for (String s : SECOND_DIGITS_LIMITED) {
                        if (s.equals(mLeftWheelSecText)) {
                            contain = true;
                            break;
                        }
                    }
                    if (contain) {
                        int secIndex = getIndex(SECOND_DIGITS_LIMITED, mLeftWheelSecText);
                        mLeftTemperatureWheelSec.setSelectedIndex(secIndex);
                        mLeftWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                        if (mIsSyncCheck) {
                            mRightTemperatureWheelFirst.setSelectedIndex(index);
                            mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                            mRightTemperatureWheelSec.setSelectedIndex(secIndex);
                            mRightWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                        }
                    } else {
                        int secIndex = SECOND_DIGITS_LIMITED.length - 1;
                        mLeftTemperatureWheelSec.setSelectedIndex(secIndex);
                        mLeftWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                        if (mIsSyncCheck) {
                            mRightTemperatureWheelFirst.setSelectedIndex(index);
                            mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                            mRightTemperatureWheelSec.setSelectedIndex(secIndex);
                            mRightWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                        }
                    }
                } else {
                    // Any other tens digit restores the full units list. mLeftWheelSecText keeps
                    // its value, since every digit it can hold is in this list.
                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS);
                    if (mIsSyncCheck) {
                        mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
                    }
                    if (mIsSyncCheck) {
                        mRightTemperatureWheelFirst.setSelectedIndex(index);
                        mRightTemperatureWheelSec.setSelectedIndex(mLeftTemperatureWheelSec.getSelectedIndex());
                    }
                }
                // Under sync both shoes get the left value, e.g. {0x04, 27} for 2 and 7. Without
                // sync only the left shoe is written.
                if (mIsSyncCheck) {
                    mRightWheelFirstText = FIRST_DIGITS[index];
                    wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                    wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                } else {
                    wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                }
            }
        });


        mLeftTemperatureWheelSec.setOnItemSelectListener(new WheelView_2.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The units text is looked up in the list currently shown, which is chosen by the
                // tens digit, so the index stays within that list's length.
                if ("4".equals(mLeftWheelFirstText)) {
                    mLeftWheelSecText = SECOND_DIGITS_LIMITED[index];
                } else {
                    mLeftWheelSecText = SECOND_DIGITS[index];
                }
                if (mIsSyncCheck) {
                    mRightTemperatureWheelSec.setSelectedIndex(index);
                    mRightTemperatureWheelFirst.setSelectedIndex(mLeftTemperatureWheelFirst.getSelectedIndex());
                    // Uses the full list even when the tens digit is 4. The two lists share their
                    // first six entries, so the digit comes out the same.
                    mRightWheelSecText = SECOND_DIGITS[index];
                    wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                    wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                } else {


                    wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                }
            }
        });
        // Applies the same clamping as the left tens wheel but writes only the right shoe. Touches
        // on this wheel are swallowed by onTouch while sync is on.
        mRightTemperatureWheelFirst.setOnItemSelectListener(new WheelView_2.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                mRightWheelFirstText = FIRST_DIGITS[index];
                if ("4".equals(FIRST_DIGITS[index])) {
                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                    boolean contain = false;
                    for (String s : SECOND_DIGITS_LIMITED) {
                        if (s.equals(mRightWheelSecText)) {
                            contain = true;
                            break;
                        }
                    }
                    if (contain) {
                        int secIndex = getIndex(SECOND_DIGITS_LIMITED, mRightWheelSecText);
                        mRightTemperatureWheelSec.setSelectedIndex(secIndex);
                        mRightWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                    } else {
                        int secIndex = SECOND_DIGITS_LIMITED.length - 1;
                        mRightTemperatureWheelSec.setSelectedIndex(secIndex);
                        mRightWheelSecText = SECOND_DIGITS_LIMITED[secIndex];
                    }
                } else {
                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
                }
                wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mRightWheelFirstText + mRightWheelSecText)});

            }
        });
        // Right-side counterpart of the left units listener; it writes only the right shoe.
        mRightTemperatureWheelSec.setOnItemSelectListener(new WheelView_2.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                if ("4".equals(mRightWheelFirstText)) {
                    mRightWheelSecText = SECOND_DIGITS_LIMITED[index];
                } else {
                    mRightWheelSecText = SECOND_DIGITS[index];
                }
                wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mRightWheelFirstText + mRightWheelSecText)});
            }
        });
    }

    /**
     * Linear search that returns the first matching position, or 0 when nothing matches; for
     * example, getIndex(SECOND_DIGITS_LIMITED, "8") returns 0. value must not be null, because
     * equals is called on it.
     */
    private int getIndex(String[] array, String value) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Sets up the wheels for the shoes that were passed in, requests their stored setting, then
     * checks Bluetooth.
     */
    @Override
    public void initData() {
        // With one side missing, that side is hidden, and a missing right side also hides the sync
        // text and switch. Sync is cleared in both cases. If both addresses are empty, only the
        // left container is hidden and no setting is requested.
        if (LeftMac == null || LeftMac.isEmpty()) {
            mLeftContainer.setVisibility(View.GONE);
            mIsSyncCheck = false;
        } else if (RightMac == null || RightMac.isEmpty()) {
            mIsSyncCheck = false;
            mRightContainer.setVisibility(View.GONE);
            mSyncText.setVisibility(View.GONE);
            mSync_swtich.setVisibility(View.GONE);
        }

        // A side present on its own gets the tens list plus the units list that matches its
        // current tens digit, then its stored setting is requested.
        if (LeftMac == null || TextUtils.isEmpty(LeftMac) || RightMac == null || TextUtils.isEmpty(RightMac)) {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                mLeftTemperatureWheelFirst.setItems(FIRST_DIGITS);
                if ("4".equals(mLeftWheelFirstText)) {
                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                } else {
                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS);
                }
                getTemperatureSetting(1);
            }
            if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                mRightTemperatureWheelFirst.setItems(FIRST_DIGITS);
                if ("4".equals(mRightWheelFirstText)) {
                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                } else {
                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
                }
                getTemperatureSetting(2);
            }

        } else {
            // With both shoes, both units wheels start on the full list. The server reply switches
            // a side to 0–5 if its stored tens digit is 4.
            mLeftTemperatureWheelFirst.setItems(FIRST_DIGITS);
            mRightTemperatureWheelFirst.setItems(FIRST_DIGITS);
            mLeftTemperatureWheelSec.setItems(SECOND_DIGITS);
            mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
            getTemperatureSetting(3);// 同时设置两个热燥才下发左右两个
        }
        // Runs straight after the request is sent; the server reply arrives later through the
        // callback.
        testBleConnect();
    }

    /**
     * With Bluetooth on, each side that is absent or already connected goes through changeState,
     * which closes the waiting dialog. With Bluetooth off, a dialog offers the system enable
     * request, and its outcome comes back in onActivityResult under REQUEST_ENABLE_BT.
     */
    private void testBleConnect() {
        if (FastBleUtils.create().isOpen()) {
            if (TextUtils.isEmpty(LeftMac) || FastBleUtils.create().isConnected(LeftMac)) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.isEmpty(RightMac) || FastBleUtils.create().isConnected(RightMac)) {
                changeState(RightMac, 1);
            }
        } else {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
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
     * Only shows the waiting dialog.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    /**
     * For a non-empty address the call ends by dismissing the waiting dialog, whatever the state;
     * an empty address returns before that.
     */
    private void changeState(String mac, int state) {
        if (TextUtils.isEmpty(mac)) return;

        if (state == 1) {
        } else if (state == 2) {
            if (mac.equals(LeftMac)) {
            }
            if (mac.equals(RightMac)) {
            }
        }
        waitingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns each value as its two-digit string, e.g. "37", under "leftTemperature" and
     * "rightTemperature". With sync on both keys carry the left value; otherwise only sides with
     * an address are filled.
     */
    @Override
    public void OnBackClick(View v) {
        Intent it = new Intent();
        if (mIsSyncCheck) {
            it.putExtra("leftTemperature", mLeftWheelFirstText + mLeftWheelSecText);
            it.putExtra("rightTemperature", mLeftWheelFirstText + mLeftWheelSecText);
        } else {
            if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                it.putExtra("leftTemperature", mLeftWheelFirstText + mLeftWheelSecText);
            }
            if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                it.putExtra("rightTemperature", mRightWheelFirstText + mRightWheelSecText);
            }
        }

        setResult(RESULT_OK, it);
        finish();
    }


    /**
     * The back key gets the same result intent as the title bar's back button, and then the event
     * goes on to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent();

            if (mIsSyncCheck) {
                it.putExtra("leftTemperature", mLeftWheelFirstText + mLeftWheelSecText);
                it.putExtra("rightTemperature", mLeftWheelFirstText + mLeftWheelSecText);
            } else {
                if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                    it.putExtra("leftTemperature", mLeftWheelFirstText + mLeftWheelSecText);
                }
                if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                    it.putExtra("rightTemperature", mRightWheelFirstText + mRightWheelSecText);
                }
            }
            setResult(RESULT_OK, it);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returning true consumes the touch, so the right wheels cannot be scrolled while sync mirrors
     * the left side.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mIsSyncCheck) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved here and read back in onCreate on the next visit.
        SharedPreferencesUtils.putBoolean(this, "isSync", mIsSyncCheck);
    }

    /**
     * Picks the upload type. With both shoes it uses 3 under sync, storing the left value for
     * both, or 2 otherwise. With one shoe it uses 1 or 2 depending on which address answered.
     * setTemperature treats every type other than 3 the same way, sending each side's own value.
     */
    private void deviceReceiveSucceed(String mac) {
        if (LeftMac != null && !TextUtils.isEmpty(LeftMac) && RightMac != null && !TextUtils.isEmpty(RightMac)) {
            if (mIsSyncCheck) {
                setTemperature(3);
            } else {
                setTemperature(2);
            }
        } else {
            if (mac.equals(LeftMac)) {
                setTemperature(1);
            } else if (mac.equals(RightMac)) {
                setTemperature(2);
            }
        }
    }

    private void handleData(String mac, byte[] value) {
        if (value == null) return;

        // Only a notification whose first byte is 0x79 counts as a reply. It is posted to
        // mHandler, which was created with the activity on the main thread, so the upload and its
        // toasts run there.
        if (0x79 == value[0]) {
            Message msg = new Message();
            msg.what = DEVICE_RECEIVE_SUCCESSED;
            msg.obj = mac;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Request code passed to startActivityForResult for the enable-Bluetooth prompt and checked
     * again in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1002;
    /**
     * Message code that handleData uses to post to mHandler; the handler unpacks the address from
     * msg.obj.
     */
    private final int DEVICE_RECEIVE_SUCCESSED = 10000;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_RECEIVE_SUCCESSED:
                    deviceReceiveSucceed((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 获取设置的温度
     */
    private void getTemperatureSetting(final int type) {
        // Posts the phone number from preferences and both addresses with ':' turned into '-'
        // ("AA:BB" becomes "AA-BB"), plus an empty token. A null address is sent as an empty
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        params.put("LeftMac", LeftMac == null ? "" : LeftMac.replaceAll(":", "-"));
        params.put("RightMac", RightMac == null ? "" : RightMac.replaceAll(":", "-"));
        params.put("Token", "");

        OkHttpUtils.post().url(Config.URL + "Shoes/GetTemperatureSetting").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.showDialog(false);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // rType 0 is treated as success. Any other value resets all four wheels to
                    // index 0, which displays 10.
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    String rData = new JSONObject(response).optString("rData");

                    if (rType == 0) {
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.showDialog(false);
                        }
                        if (!TextUtils.isEmpty(rData)) {
                            // Both keys are read with getInt, so a missing one throws
                            // JSONException, and the catch below then skips the rest of the
                            // update.
                            int Temperature = (new JSONObject(rData)).getInt("MinTemperature");
                            int rightTemperature = (new JSONObject(rData)).getInt("RightMinTemperature");
                            // A non-zero value is split into its decimal digits, so 37 gives "3"
                            // and "7", and the wheels move to them. Zero leaves the digit strings
                            // as they were and only puts both wheels at index 0.
                            if (Temperature != 0) {
                                mLeftWheelFirstText = (Temperature + "").substring(0, 1);
                                mLeftWheelSecText = (Temperature + "").substring(1, 2);
                                mLeftTemperatureWheelFirst.setSelectedIndex(getIndex(FIRST_DIGITS, mLeftWheelFirstText));
                                if ("4".equals(mLeftWheelFirstText)) {
                                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                                    mLeftTemperatureWheelSec.setSelectedIndex(getIndex(SECOND_DIGITS_LIMITED, mLeftWheelSecText));
                                } else {
                                    mLeftTemperatureWheelSec.setItems(SECOND_DIGITS);
                                    mLeftTemperatureWheelSec.setSelectedIndex(getIndex(SECOND_DIGITS, mLeftWheelSecText));
                                }
                            } else {
                                mLeftTemperatureWheelFirst.setSelectedIndex(0);
                                mLeftTemperatureWheelSec.setSelectedIndex(0);
                            }
                            if (rightTemperature != 0) {
                                mRightWheelFirstText = ("" + rightTemperature).substring(0, 1);
                                mRightWheelSecText = ("" + rightTemperature).substring(1, 2);
                                mRightTemperatureWheelFirst.setSelectedIndex(getIndex(FIRST_DIGITS, mRightWheelFirstText));
                                if ("4".equals(mRightWheelFirstText)) {
                                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS_LIMITED);
                                    mRightTemperatureWheelSec.setSelectedIndex(getIndex(SECOND_DIGITS_LIMITED, mRightWheelSecText));
                                } else {
                                    mRightTemperatureWheelSec.setItems(SECOND_DIGITS);
                                    int Indexright = getIndex(SECOND_DIGITS, mRightWheelSecText);
                                    mRightTemperatureWheelSec.setSelectedIndex(Indexright);
                                }
                            } else {
                                mRightTemperatureWheelFirst.setSelectedIndex(0);

                                mRightTemperatureWheelSec.setSelectedIndex(0);
                            }

                            // Pushes the loaded values to the shoes so the devices match the
                            // screen; under sync the left value goes to both.
                            if (mIsSyncCheck) {
                                wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                                wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                            } else {
                                if (LeftMac != null && !TextUtils.isEmpty(LeftMac)) {
                                    wrieData(LeftMac, new byte[]{0x04, Byte.valueOf(mLeftWheelFirstText + mLeftWheelSecText)});
                                }
                                if (RightMac != null && !TextUtils.isEmpty(RightMac)) {
                                    wrieData(RightMac, new byte[]{0x04, Byte.valueOf(mRightWheelFirstText + mRightWheelSecText)});
                                }
                            }
                        }
                    } else {
                        // Only the wheels are reset here; the digit strings keep whatever they
                        // held.
                        mLeftTemperatureWheelFirst.setSelectedIndex(0);
                        mLeftTemperatureWheelSec.setSelectedIndex(0);
                        mRightTemperatureWheelFirst.setSelectedIndex(0);
                        mRightTemperatureWheelSec.setSelectedIndex(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置温度
     */
    private void setTemperature(int type) {
        // Type 3 stores the left value for both shoes, and any other type sends each side's own
        // digits. The addresses use the same '-' form as getTemperatureSetting, and the
        // Accept-Language header comes from Config.language.
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        if (type == 3) {
            params.put("Temperature", mLeftWheelFirstText + mLeftWheelSecText);
            params.put("RightMinTemperature", mLeftWheelFirstText + mLeftWheelSecText);
        } else {
            params.put("Temperature", mLeftWheelFirstText + mLeftWheelSecText);
            params.put("RightMinTemperature", mRightWheelFirstText + mRightWheelSecText);
        }

        params.put("LeftMac", LeftMac == null ? "" : LeftMac.replaceAll(":", "-"));
        params.put("RightMac", RightMac == null ? "" : RightMac.replaceAll(":", "-"));

        OkHttpUtils.post().url(Config.URL + "Shoes/SetTemperature").params(params)
                .addHeader("Accept-Language", Config.language).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.showDialog(false);
                }
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply closes the waiting dialog and shows the server's rMessage,
                    // whatever rType is.
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.showDialog(false);
                    }
                    int rType = new JSONObject(response).optInt("rType");
                    String rMessage = new JSONObject(response).optString("rMessage");
                    Toast.makeText(SetSingleThermostatActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When Bluetooth is off, shows the same enable prompt as testBleConnect. Otherwise an empty
     * address returns, and any '-' in the address becomes ':' before the connection check. An
     * unconnected shoe only gets the waiting dialog shown, by connectBle and again here, and later
     * events close it.
     */
    public void Reconnect(String mac) {
        if (!FastBleUtils.create().isOpen()) {
            alertDialog = new AlertDialog(this).builder().setMsg(getString(R.string.str_bluetooth_is_close)).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    alertDialog.dissmiss();
                }
            }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dissmiss();
                }
            });
            alertDialog.show();
        } else {
            if (TextUtils.isEmpty(mac)) return;
            boolean isConnect = FastBleUtils.create().isConnected(mac.replaceAll("-", ":"));
            if (!isConnect) {
                connectBle();
                if (waitingDialog != null) {
                    waitingDialog.showDialog(true);
                }
            }


        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // RESULT_OK means the user turned Bluetooth on. Both devices are
            // then checked again.
            if (resultCode == RESULT_OK) {
                Reconnect(LeftMac);
                Reconnect(RightMac);
            } else {
                // If the user declines, only a toast is shown and nothing is retried.
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Incoming addresses are compared with formatMac of the stored ones, so both are in the same
     * form. Event 2030 carries a NotifyDataBean whose bytes go to handleData. Events 2031 and 2027
     * carry a BleDevice and call changeState with 1 or 2, which closes the waiting dialog, while
     * 1018 closes it directly. If both stored addresses are equal, one event is handled for both
     * sides.
     */
    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        super.onEventReceive(viewEvent);
        if (viewEvent.getEvent() == 2030) {
            NotifyDataBean notifyDataBean = (NotifyDataBean) viewEvent.getData();
            BleDevice bleDevice = notifyDataBean.getBleDevice();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                handleData(LeftMac, notifyDataBean.getData());
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                handleData(RightMac, notifyDataBean.getData());
            }
        } else if (viewEvent.getEvent() == 2031) {
            BleDevice bleDevice = (BleDevice) viewEvent.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 1);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 1);
            }
        } else if (viewEvent.getEvent() == 2027) {
            BleDevice bleDevice = (BleDevice) viewEvent.getData();
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                changeState(LeftMac, 2);
            }
            if (TextUtils.equals(bleDevice.getMac(), FastBleUtils.create().formatMac(RightMac))) {
                changeState(RightMac, 2);
            }
        } else if (viewEvent.getEvent() == 1018) {
            waitingDialog.showDialog(false);
        }
    }
}

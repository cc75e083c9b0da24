/*
 * Shows the alarms of one wearable and mirrors them onto the band over BLE; the wearable is named
 * either by a MAC passed as "LeftMac" or by a "tsn" string. The presenter loads the list on every
 * resume and reports back through OnSuccess and OnError with integer codes. A list result fills
 * the adapter and calls sendToBle, which writes one schedule frame and one on/off frame per alarm.
 * Delete and enable results reload the list, so each change ends in a full resend. When the band
 * is not connected, testBleConnect shows a waiting dialog until a connect event for the same MAC
 * arrives in onEventReceive, which then resends.
 */
package com.example.handringlibrary.db.view.alarmClock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.example.bluetoothlibrary.BluetoothManager;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.adapter.AlarmListAdapter;
import com.example.handringlibrary.db.bean.AlarmBean;
import com.example.handringlibrary.db.contract.AlarmContract;
import com.example.handringlibrary.db.presenter.AlarmPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.EmptyLayout;
import com.selvetor.sz.common.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 闹钟列表的界面
 */
public class AlarmClockListActivity extends BaseActivity implements AlarmContract.View {

    /**
     * Created in initView. The add, item, delete and BLE sync code read alarms through
     * getAlarmModel(), while the toggle handler reads the adapter's list.
     */
    private AlarmContract.Presenter AlarmPresenter;
    private AlertDialog alertDialog;
    private TitleBarView title_aralm;
    private EmptyLayout emptyLayout;
    private RecyclerView rv_alarm;
    private WaitingDialog waitingDialog;

    private static final int REQUEST_EDIT = 132;
    /**
     * Empty by default. An empty value marks tsn mode, in which sendToBle and wrieData return
     * before touching BLE.
     */
    private String LeftMac = "";
    private String tsn;
    /**
     * Hold the toggle's state and row between enableAlarm and the enable-success callback, which
     * builds the on/off frame from them; a second toggle before that callback overwrites them.
     */
    private boolean requestIsOpen;
    private int requestPosition;

    /**
     * Set only when a non-empty list arrives; an empty result leaves the previous value in place.
     */
    private ArrayList<AlarmBean.Alarm> mAlarmClockList;
    AlarmListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_clock_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        waitingDialog = new WaitingDialog(this);

        // A non-empty MAC takes priority. tsn is read only when the MAC is missing, so in MAC mode
        // tsn stays null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LeftMac = getIntent().getStringExtra("LeftMac");
        } else {
            tsn = getIntent().getStringExtra("tsn");
        }


        if (adapter == null) {
            adapter = new AlarmListAdapter(this);
        }
        AlarmPresenter = new AlarmPresenter(this);
        title_aralm = (TitleBarView) findViewById(R.id.title_aralm);
        emptyLayout = (EmptyLayout) findViewById(R.id.emptyLayout);
        rv_alarm = (RecyclerView) findViewById(R.id.rv_alarm);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_alarm.setLayoutManager(linearLayoutManager);
        //点击添加按钮
        title_aralm.setRight_img(R.drawable.add_alarm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the presenter has a model. The editor opens only while the
                // list holds at most 10 entries; at 11 or more a toast is shown instead.
                if (AlarmPresenter.getAlarmModel() != null) {
                    //设置多个闹钟
                    if (AlarmPresenter.getAlarmModel().getrData().getAlarmClock().size() <= 10) {
                        Intent intent = new Intent(AlarmClockListActivity.this, AlarmClockEditActivity.class);
                        intent.putExtra("LeftMac",LeftMac);
                        // Type 1 opens the editor for a new alarm. No result is requested, because
                        // onResume reloads the list when this screen comes back to the front.
                        intent.putExtra("Type", 1);
                        intent.putExtra("tsn", tsn);
                        startActivity(intent);
                    } else {
                        Toast.makeText(AlarmClockListActivity.this, getString(R.string.str_morenumber), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //条目的点击事件
        adapter.addOnItemClickListener(new AlarmListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(AlarmClockListActivity.this, AlarmClockEditActivity.class);
                intent.putExtra("LeftMac",LeftMac);
                // pos indexes the presenter's list, which matches the rows because OnSuccess fills
                // the adapter from that same list. Type 2 marks an edit, and the row index is
                // passed as "position".
                intent.putExtra("AlarmClock", (Serializable) AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(pos));
                intent.putExtra("Type", 2);
                intent.putExtra("tsn", tsn);
                intent.putExtra("position", pos);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });

        adapter.addOnItemDeleteClickListener(new AlarmListAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemDeleteClick(View view, int pos) {
                // Sends the MAC, tsn and id stored on the alarm itself, not this screen's values;
                // a success reloads the list in OnSuccess.
                AlarmPresenter.DeleteAlarm(AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(pos).getMac(), AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(pos).getTsn(), AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(pos).getId());
            }
        });

        adapter.setToggleButtonOnCheckedChangeListener(new AlarmListAdapter.ToggleButtonOnCheckedChangeListener() {
            @Override
            public void onCheckedChangeListener(int position, boolean isOpen) {

                // Proceeds only when the band for LeftMac is connected or a tsn is set; otherwise
                // the switch change is sent nowhere.
                if (FastBleUtils.create().isConnected(LeftMac)||!TextUtils.isEmpty(tsn)) {
                    AlarmBean.Alarm alarm = adapter.getList_Alarm().get(position);
                    showWaiting(true);
                    requestIsOpen = isOpen;
                    requestPosition = position;
                    // The waiting dialog stays up until the enable-success callback hides it.
                    AlarmPresenter.enableAlarm(alarm, isOpen);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the editor, so both the list and the
        // band are refreshed after each edit.
        AlarmPresenter.getAlarmList(LeftMac, tsn);
    }

    @Override
    public <T> void OnSuccess(T type) {
        // The presenter passes an Integer code; the cast unboxes it before the hop to the UI
        // thread.
        final int types = (int) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (types) {

                    //获取闹钟列表
                    case AlarmContract.AlarmContract_Success://获取闹钟列表返回码
                        // Empty case: the adapter still gets an empty list so stale rows
                        // disappear, and sendToBle writes the clear frame before the empty view is
                        // shown.
                        if (AlarmPresenter.getAlarmModel().getrData() == null || AlarmPresenter.getAlarmModel().getrData().getAlarmClock().size() <= 0) {
                            adapter.AddAlarmList(AlarmPresenter.getAlarmModel().getrData() == null ? new ArrayList<AlarmBean.Alarm>() : AlarmPresenter.getAlarmModel().getrData().getAlarmClock());
                            rv_alarm.setAdapter(adapter);
                            sendToBle();
                            rv_alarm.setVisibility(View.GONE);
                            emptyLayout.showEmptyAlarmClock();
                        } else {
                            mAlarmClockList = AlarmPresenter.getAlarmModel().getrData().getAlarmClock();
                            adapter.AddAlarmList(AlarmPresenter.getAlarmModel().getrData().getAlarmClock());
                            rv_alarm.setAdapter(adapter);
                            sendToBle();
                            emptyLayout.hideEmptyAlarmClock();
                            rv_alarm.setVisibility(View.VISIBLE);
                        }

                        break;
                    //刷新闹钟列表
                    case AlarmContract.AlarmContract_DELETE_Success:
                        // Deleting triggers a reload, and the resulting list callback resends all
                        // remaining alarms to the band.
                        AlarmPresenter.getAlarmList(LeftMac, tsn);
                        break;
                    case AlarmContract.AlarmContract_Enable_Success://启动／停用闹钟
                        // Reloads, hides the dialog, then writes frame 6 with the saved row and 1
                        // for on or 0 for off. For example, switching row 2 off writes {6, 2, 0}.
                        // The reload's own sendToBle later writes on/off frames for every row
                        // again.
                        AlarmPresenter.getAlarmList(LeftMac,tsn);
                        showWaiting(false);

                        if (requestIsOpen) {
                            wrieData(new byte[]{6, (byte) requestPosition, 1});
                        } else {
                            wrieData(new byte[]{6, (byte) requestPosition, 0});
                        }
                        break;
                }
            }
        });
    }

    /**
     * Pushes the presenter's list to the band. With zero alarms it writes a 13-byte frame of 5
     * followed by zeros, without checking the connection. With alarms and a live link, each index
     * i gets {5, count, i, hour, min, seven day flags, last byte} and then {6, i, 0 or 1} from
     * isOpen. Without a link it calls testBleConnect and writes nothing.
     */
    private void sendToBle() {
        if (TextUtils.isEmpty(LeftMac)) return;
        if (AlarmPresenter.getAlarmModel() != null) {
            int number = AlarmPresenter.getAlarmModel().getrData() == null ? 0 : AlarmPresenter.getAlarmModel().getrData().getAlarmClock().size();
            if (number == 0) {
                wrieData(new byte[]{5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            }
            if (AlarmPresenter.getAlarmModel() != null && AlarmPresenter.getAlarmModel().getrData() != null && AlarmPresenter.getAlarmModel().getrData().getAlarmClock().size() > 0) {
                boolean isConn = FastBleUtils.create().isConnected(LeftMac);
                if (isConn) {
                    for (int i = 0; i < AlarmPresenter.getAlarmModel().getrData().getAlarmClock().size(); i++) {

                        int hour = AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(i).getHour();
                        int min = AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(i).getMin();
                        int mode = AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(i).getMode();
                        int isOpen = AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(i).getIsOpen();
                        // Mode picks the seven flags and the last byte: mode 0 sets all flags to 1
                        // with last 0, mode 1 all flags 1 with last 1, and mode 2 flags
                        // 1,1,1,1,1,0,0 with last 1. Any other mode writes no schedule frame but
                        // still writes the on/off frame.
                        if (mode == 0) {
                            wrieData(new byte[]{5, (byte) number, (byte) i, (byte) hour, (byte) min, 1, 1, 1, 1, 1, 1, 1, 0});
                        } else if (1 == mode) {
                            wrieData(new byte[]{5, (byte) number, (byte) i, (byte) hour, (byte) min, 1, 1, 1, 1, 1, 1, 1, 1});
                        } else if (2 == mode) {
                            wrieData(new byte[]{5, (byte) number, (byte) i, (byte) hour, (byte) min, 1, 1, 1, 1, 1, 0, 0, 1});
                        } else if (3 == mode) {
                            // Mode 3 sets the first flag if the custom value contains 7 or 0, and
                            // the next six flags for the digits 1 through 6. For example, "1,3,5"
                            // at index 0 of 3 alarms, 7:30, writes {5, 3, 0, 7, 30, 0, 1, 0, 1, 0,
                            // 1, 0, 1}.
                            String str = AlarmPresenter.getAlarmModel().getrData().getAlarmClock().get(i).getCustomValue();
                            boolean month = str.contains("1") ? true : false;
                            boolean tuesday = str.contains("2") ? true : false;
                            boolean wednesday = str.contains("3") ? true : false;
                            boolean thursday = str.contains("4") ? true : false;
                            boolean friday = str.contains("5") ? true : false;
                            boolean saturday = str.contains("6") ? true : false;
                            boolean sunday = (str.contains("7") || str.contains("0")) ? true : false;
                            wrieData(new byte[]{5, (byte) number, (byte) i, (byte) hour, (byte) min, (byte) (sunday ? 1 : 0), (byte) (month ? 1 : 0)
                                    , (byte) (tuesday ? 1 : 0), (byte) (wednesday ? 1 : 0), (byte) (thursday ? 1 : 0), (byte) (friday ? 1 : 0), (byte) (saturday ? 1 : 0), 1});
                        }
                        if(isOpen == 0){
                            wrieData(new byte[]{6,(byte)i,0});
                        }else{
                            wrieData(new byte[]{6,(byte)i,1});
                        }
                    }
                } else {
                    // Not connected: the flag is cleared and testBleConnect shows the waiting
                    // dialog or the Bluetooth prompt; the later connect event resends.
                    isConnected = false;
                    testBleConnect();
                }
            }
        }
    }

    // 组装单次闹钟数据：头部加上触发当天所在的星期位
    private byte[] getSendAlarmClock(int hour, int min, int number) {
        byte[] week = new byte[8];
        for (int i = 0; i < week.length; i++) {
            week[i] = 0;
        }
        if (TimeUtils.getTimeCompareSize(hour + ":" + min)) {
            week[Integer.parseInt(TimeUtils.getIntegerWeekOfDate()) - 1] = 1;
        } else if (Integer.parseInt(TimeUtils.getIntegerWeekOfDate()) < 7) {
            week[Integer.parseInt(TimeUtils.getIntegerWeekOfDate())] = 1;
        } else {
            week[0] = 1;
        }
        byte[] data = new byte[12];
        byte[] head = {5, (byte) number, (byte) hour, (byte) min};
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(week, 0, data, head.length, week.length);
        return data;
    }


    @Override
    public <T> void OnError(T type) {
        int errType = (int) type;
        Logger.i("", "OnError() " + errType);
        switch (errType) {
            // A failed list load also rechecks the BLE link, which resends the current model if
            // the band is connected. The toast depends on whether the presenter holds a non-empty
            // result string. Codes other than the two handled here are only logged.
            case AlarmContract.AlarmContract_Fail:
                testBleConnect();
                if (AlarmPresenter.getResult() != null && !AlarmPresenter.getResult().equals("")) {
                    ToastUtil.showToast(this, R.string.str_netil_fail);
                } else {
                    ToastUtil.showToast(this, R.string.internet_disconnect);
                }
                break;

            case AlarmContract.AlarmContract_DELETE_Fail:
                if (AlarmPresenter.getResult() != null && !AlarmPresenter.getResult().equals("")) {
                    ToastUtil.showToast(this, R.string.str_netil_fail);
                } else {
                    ToastUtil.showToast(this, R.string.internet_disconnect);
                }
                break;

        }
    }


    @Override
    public void showWaiting(boolean isShow) {
        if (waitingDialog != null) {
            waitingDialog.showDialog(isShow);
        }
    }

    /**
     * Only shows the waiting dialog; the outcome arrives as event 2031 or 2027 in onEventReceive.
     */
    private void connectBle() {
        if (waitingDialog != null) {
            waitingDialog.showDialog(true);
        }
    }

    private boolean isConnected = false;

    /**
     * Three outcomes. If Bluetooth is off, a prompt is shown whose confirm button turns it on. If
     * it is on but not connected, the waiting dialog is shown. If connected, the dialog is hidden,
     * the one-time toast is shown and all alarms are resent.
     */
    private void testBleConnect() {

        if (FastBleUtils.create().isOpen()) {
            if (!FastBleUtils.create().isConnected(LeftMac)) {
                connectBle();
            } else {
                waitingDialog.showDialog(false);
                isConnected = true;
                showConnectSucessed();
                sendToBle();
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
     * Every BLE write goes through here. Nothing is sent in tsn mode, and the write passes no
     * callback, so failures are not reported back.
     */
    private void wrieData(byte[] data) {
        if (TextUtils.isEmpty(LeftMac)) return;
        FastBleUtils.create().getBraceletInstance().write(LeftMac, data, null);
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        if (event.getEvent() == 1035) {//返回界面
            // The alarm index comes from getWhat() and is cast to a single byte.
            wrieData(new byte[]{6, (byte) event.getWhat(), (byte) 0});// 返回界面修改对应闹钟为关闭状态
        } else if (event.getEvent() == 2031) { //手环连接成功
            // Events are matched against the formatted LeftMac, so events for other devices are
            // ignored.
            if (TextUtils.equals(((BleDevice) event.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                isConnected = true;
                showConnectSucessed();
                sendToBle();
            }
        } else if (event.getEvent() == 2027) {//手环连接异常

            if (TextUtils.equals(((BleDevice) event.getData()).getMac(), FastBleUtils.create().formatMac(LeftMac))) {
                waitingDialog.showDialog(false);
                isConnected = false;
            }
        }
    }

    private boolean isFirst = true;

    /**
     * isFirst limits the success toast to once per activity instance. The toast is posted to the
     * UI thread so this can be called from any callback.
     */
    private void showConnectSucessed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    isFirst = false;
                    Toast.makeText(AlarmClockListActivity.this, getString(R.string.str_sbljsb), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}

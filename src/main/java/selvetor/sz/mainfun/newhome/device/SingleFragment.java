/*
 * Shows one Bluetooth device described by a TerminalBean. It picks a BLE manager from the bean's
 * sample name and fills the online, battery and charging header. For lease devices it swaps the
 * device list for a bottom bar whose button opens an order-detail or recharge screen. BLE reads
 * and notify frames update battery and charge state on screen, and each update is also sent to the
 * server through SinglePresenter. For anti-lost devices it rings on an unplanned disconnect or on
 * a single 0x02 frame, stops ringing on reconnect, and reports the GpsLocationModel position when
 * the device drops.
 */
package selvetor.sz.mainfun.newhome.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.antilost.manager.RingManager;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.sz.common.entiy.GpsLocationModel;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.RingDialog;
import com.selvetor.sz.common.view.floatwindow.PermissionUtil;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.RechargeActivity;
import selvetor.sz.mainfun.newhome.base.BaseDeviceFragment;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.newhome.mvp.SingleContract;
import selvetor.sz.mainfun.newhome.mvp.SinglePresenter;
import selvetor.sz.mainfun.utils.Utils;

public class SingleFragment extends BaseDeviceFragment<SingleContract.View, SinglePresenter> implements SingleContract.View {

    private ImageView mIvCharging;
    private TextView mTvHint;
    private TextView mTvGo;
    private ConstraintLayout mLayoutBottom;

    /**
     * The bean travels in the fragment's arguments Bundle under "terminal_bean", so it must be
     * Serializable.
     */
    public static SingleFragment newInstance(TerminalBean terminalBean) {
        SingleFragment fragment = new SingleFragment();
        Bundle args = new Bundle();
        args.putSerializable("terminal_bean", terminalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // super runs first, then the inherited left-side header fields are bound to this layout's
        // views so that base-class helpers such as showBattery and setTvState draw into them.
        super.initView(view);
        tvLeftOnline = view.findViewById(R.id.tv_online);
        progressLeftBattery = view.findViewById(R.id.progress_battery);
        tvLeftBattery = view.findViewById(R.id.tv_battery);
        mIvCharging = view.findViewById(R.id.iv_charging);
        mTvHint = view.findViewById(R.id.tv_hint);
        mTvGo = view.findViewById(R.id.tv_go);
        mLayoutBottom = view.findViewById(R.id.layout_bottom);
    }

    @Override
    protected void initData() {
        super.initData();
        // Lease state 0 keeps the normal device list; any other state hides it and shows the
        // bottom bar. States 1, 2 and 3 each set their own button text. Any other non-zero state
        // shows the bar with whatever text the layout already had, which matches no branch in the
        // click handler, so a tap does nothing.
        if (terminalBean.isLeaseDevice()) {

            mTvHint.setText(terminalBean.getLeaseStateStr());
            if (terminalBean.getLeaseState() == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                mLayoutBottom.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                mLayoutBottom.setVisibility(View.VISIBLE);
            }

            if (terminalBean.getLeaseState() == 1) {
                mTvGo.setText(R.string.exchange_detail);
            } else if (terminalBean.getLeaseState() == 2) {
                mTvGo.setText(R.string.str_qcz);
            } else if (terminalBean.getLeaseState() == 3) {
                mTvGo.setText(R.string.return_device_detail);
            }

            mTvGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that come too quickly after the previous one, so a double tap
                    // opens only one screen.
                    if(FastClickUtils.isMessageShoeFastClick()){
                        return;
                    }
                    // The action is chosen by the button's current text rather than the lease
                    // state. For example, state 3 set the text to return_device_detail, so a tap
                    // opens ReturnDeviceDetailActivity with mode 0.
                    String text = mTvGo.getText().toString();

                    if (getString(R.string.exchange_detail).equals(text)) {
                        ReturnDeviceDetailActivity.startAct(context, terminalBean.getOrderId(), 1);
                    } else if (getString(R.string.str_qcz).equals(text)) {
                        RechargeActivity.startAct(context);
                    } else if (getString(R.string.return_device_detail).equals(text)) {
                        ReturnDeviceDetailActivity.startAct(context, terminalBean.getOrderId(), 0);
                    }
                }
            });
        } else {
            // Non-lease devices always show the list and never the bottom bar.
            recyclerView.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public SinglePresenter initPresenter() {
        return new SinglePresenter();
    }

    @Override
    protected BleOperateManage initBleOperateManage() {
        // A Java switch on a String throws NullPointerException if getSampleName() returns null.
        String sampleName = terminalBean.getSampleName();
        // Names not listed below keep -1 and fall through to the LED manager. For example, "iTAG"
        // maps to 4 and gets the anti-lost manager, while an unlisted name gets getLedInstance().
        int type = -1;
        switch (sampleName) {
            case "QLBT02":
                type = 5;
                break;
            case "bnf":
                type = 2;
                break;
            case "BT01":
                type = 3;
                break;
            case "ZNSH":
                type = 1;
                break;
            case "iTAG":
                type = 4;
                break;
            case "pedometer":
                type = 0;
                break;

        }
        switch (type) {
            case 0:
                return FastBleUtils.create().getBraceletInstance();
            case 1:
                // Type 1 first loads the setting switches for leftMac. It then starts
                // notifications if the system allows them, or otherwise posts view event 2092.
                // Like type 0, it returns the bracelet manager.
                presenter.initSettingSwitch(leftMac);
                if(Utils.isNotificationEnabled(getActivity())){
                    Utils.startNotification(getActivity());
                } else {
                    EventBusUtils.post(new ViewEvent<>(2092));
                }
                return FastBleUtils.create().getBraceletInstance();
            case 3:
            case 4:
            case 5:
                // Types 3 to 5 post view event 2091 when PermissionUtil reports no permission, but
                // they still get the anti-lost manager either way.
                if (!PermissionUtil.hasPermission(context)) {
                    EventBusUtils.post(new ViewEvent<>(2091));
                }
                return FastBleUtils.create().getAntilostInstance();
            case 2:
                return FastBleUtils.create().getClothesInstance();
            default:
                return FastBleUtils.create().getLedInstance();
        }
    }

    @Override
    protected void openNotifySuccess(BleDevice bleDevice) {
        // Only anti-lost devices do a one-off read here. The first byte read is shown and uploaded
        // as the battery value; a failed read is ignored, and the header keeps the bean's battery.
        if (terminalBean.isAntilost()) {
            bleOperateManage.read(bleDevice, new FastBleUtils.OnBleReadListener() {
                @Override
                public void onReadSuccess(byte[] data) {
                    showBattery(leftMac, data[0]);
                    presenter.upBattery(leftMac, data[0]);
                }

                @Override
                public void onReadFailure() {

                }
            });
        }
    }

    @Override
    public void initTopUi() {
        super.initTopUi();
        // Registers the device name under the bean's MAC so ControlModel can look it up by
        // address.
        ControlModel.getInstance().setDeviceName(terminalBean.getMac(), terminalBean.getName());
        setTvState(FastBleUtils.create().isConnected(leftMac), leftMac);
        showBattery(leftMac, terminalBean.getBattery());
        setChargeState(mIvCharging, terminalBean.isCharging());

        // The online text is replaced only when the bean's online string exactly equals the
        // localized Sleep_state string.
        if (TextUtils.equals(terminalBean.getOnline(), getString(R.string.Sleep_state))) {
            tvLeftOnline.setText(R.string.Sleep_state);
        }
        if (terminalBean.isEE99AntiLost() || terminalBean.isThermalWear()) {
            // INVISIBLE rather than GONE keeps the battery views' space, so the header layout does
            // not shift for devices that hide battery.
            tvLeftBattery.setVisibility(View.INVISIBLE);
            progressLeftBattery.setVisibility(View.INVISIBLE);
        } else {
            tvLeftBattery.setVisibility(View.VISIBLE);
            progressLeftBattery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void notifyChangedData(BleDevice mBleDevice, byte[] data) {
        // Each frame is opcode plus payload; frames shorter than 2 bytes are dropped, so data[1]
        // is safe to read below.
        if (data.length < 2) {
            return;
        }
        // Opcode 0x03 carries battery, decoded by formatBattery; the result is both shown and
        // uploaded.
        if (data[0] == 0x03) {
            showBattery(leftMac, formatBattery(data));
            presenter.upBattery(leftMac, formatBattery(data));
        }
        // Opcode 0x1b carries charge state. For example, frame {0x1b, 0x01} turns the charging
        // icon on and uploads -1; any other second byte turns it off and uploads 0.
        if (data[0] == 0x1b) {
            setChargeState(mIvCharging, data[1] == 0x01);
            presenter.updateChargeState(leftMac, data[1] == 0x01 ? -1 : 0);
        }
    }

    /**
     * 已经恢复出厂设置
     */
    @Override
    public void resetDevice() {
        // Only LED-single, bracelet and pedometer devices are formatted, and only while the left
        // first-bind flag is still set.
        if (terminalBean.isLedSingle() || terminalBean.isBracelet() || terminalBean.isPedometer()) {
            if (terminalBean.isLeftFirstBind()) {
                // Writes the ASCII bytes of "BTformat" to the left device. The first-bind flag is
                // cleared only in onWriteSuccess, so after a failed write the flag stays set and a
                // later call tries again.
                bleOperateManage.write(bleDeviceLeft, "BTformat".getBytes(), new FastBleUtils.OnBleWriteListener() {
                    @Override
                    public void onWriteSuccess() {
                        terminalBean.setLeftFirstBind(false);
                        presenter.updateFirstBindState(terminalBean.getId());
                        //清空计步数据
                        Utils.clearStepData(terminalBean);
                    }

                    @Override
                    public void onWriteFailure() {

                    }
                });
            }
        }
    }

    @Override
    public void eventConnState(BleDevice bleDevice, boolean connected) {
        // super runs first; the anti-lost handling below applies only to devices that belong to
        // this fragment.
        super.eventConnState(bleDevice, connected);
        if (connected) {
            if (terminalBean.isAntilost()) {
                if (!isDeviceBelong(bleDevice.getMac())) {
                    return;
                }
                // Reconnecting stops any ring for that MAC and closes the shared ring dialog.
                RingManager ringManager = new RingManager(context, bleDevice.getMac(), true);
                ringManager.stop();
                RingDialog.getInstance(context).builder().dissmiss();
            }
        } else {
            if (terminalBean.isAntilost()) {
                if (!isDeviceBelong(bleDevice.getMac())) {
                    return;
                }
                // Ringing and the offline location report happen only when FastBleUtils reports
                // the disconnect was not initiated by the app.
                if (!FastBleUtils.create().isInitiativeDisConn()) {
                    RingManager ringManager = new RingManager(context, bleDevice.getMac(), true);
                    ringManager.play();
                    presenter.submitOfflineLocation(bleDevice.getMac(), GpsLocationModel.getInstance().getLat(),
                            GpsLocationModel.getInstance().getLng(), GpsLocationModel.getInstance().getAdress());
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);
        switch (event.getEvent()) {
            case 2030:
                // The cast runs before any filtering, so event 2030 must always carry a
                // NotifyDataBean.
                NotifyDataBean notifyDataBean = (NotifyDataBean) event.getData();

                BleDevice bleDevice = notifyDataBean.getBleDevice();

                if (!terminalBean.isAntilost()) {
                    return;
                }
                if (!isDeviceBelong(bleDevice.getMac())) {
                    return;
                }
                // Frames from a device that is not connected are ignored.
                if (!FastBleUtils.create().isConnected(bleDevice)) {
                    return;
                }
                byte[] data = notifyDataBean.getData();
                // a single 0x02 byte from the device starts the ring
                if (data.length == 1 && data[0] == 0x02) {
                    RingManager ringManager = new RingManager(context, bleDevice.getMac(), false);
                    ringManager.play();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_device;
    }
}

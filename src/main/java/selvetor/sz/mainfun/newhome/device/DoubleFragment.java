/*
 * Shows and drives a terminal made of up to two Bluetooth LE units, a left and a right one, each
 * addressed by its mac. Notification packets from either unit are parsed in notifyChangedData into
 * battery and charging updates, which are both drawn and forwarded to DoublePresenter; initTopUi
 * draws the stored state of each side when the screen is built. A disconnect report opens one
 * shared reconnect dialog, and LED events are routed to the presenter. resetDevice sends a reset
 * packet to units still marked as first bound and clears that mark once the write succeeds.
 */
package selvetor.sz.mainfun.newhome.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.ReconnectDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.UseHelperActivity;
import selvetor.sz.mainfun.newhome.base.BaseDeviceFragment;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.newhome.mvp.DoubleContract;
import selvetor.sz.mainfun.newhome.mvp.DoublePresenter;

public class DoubleFragment extends BaseDeviceFragment<DoubleContract.View, DoublePresenter> implements DoubleContract.View {

    /**
     * Created once in initView and reused, so repeated disconnect reports reshow the same dialog
     * rather than stacking new ones.
     */
    private ReconnectDialog mReconnectDialog;
    /**
     * Charging icon for the right unit; notifyChangedData uses it whenever a right mac is set.
     */
    private ImageView mIvCharging;

    /**
     * Charging icon for the left unit, also used when the terminal has no right mac.
     */
    private ImageView mIvChargingLeft;

    /**
     * The bean goes into the arguments Bundle under "terminal_bean", so it must be Serializable,
     * and the framework keeps it when the fragment is re-created.
     */
    public static DoubleFragment newInstance(TerminalBean terminalBean) {
        DoubleFragment fragment = new DoubleFragment();
        Bundle args = new Bundle();
        args.putSerializable("terminal_bean", terminalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Binds the inherited per-side battery and online views to this layout's left and right
        // ids.
        progressLeftBattery = (ProgressBar) view.findViewById(R.id.progress_left_battery);
        progressRightBattery = (ProgressBar) view.findViewById(R.id.progress_right_battery);
        mIvCharging = (ImageView) view.findViewById(R.id.iv_charging);
        mIvChargingLeft = (ImageView) view.findViewById(R.id.iv_charging_left);
        tvRightOnline = (TextView) view.findViewById(R.id.tv_right_online);
        tvLeftOnline = (TextView) view.findViewById(R.id.tv_left_online);
        tvLeftBattery = (TextView) view.findViewById(R.id.tv_left_battery);
        tvRightBattery = (TextView) view.findViewById(R.id.tv_right_battery);

        // The null check keeps one dialog instance across repeated initView calls, so listeners
        // set later act on the dialog that is actually shown.
        if (mReconnectDialog == null) {
            mReconnectDialog = new ReconnectDialog();
        }

    }

    @Override
    public DoublePresenter initPresenter() {
        return new DoublePresenter();
    }

    @Override
    protected BleOperateManage initBleOperateManage() {
        // A sample name of "LED" picks an LED manager, CoolLed or plain according to the bean's
        // flag; any other name gets the sensor manager. A null sample name would throw
        // NullPointerException in the string switch.
        int i = -1;
        switch (terminalBean.getSampleName()) {
            case "LED":
                i = 0;
                break;
            default:
                break;
        }
        switch (i) {
            case 0:
                if (terminalBean.isCoolLed()) {
                    return FastBleUtils.create().getCoolLedInstance();
                } else {
                    return FastBleUtils.create().getLedInstance();
                }
            default:
                return FastBleUtils.create().getSensorInstance();
        }
    }


    @Override
    protected void openNotifySuccess(BleDevice bleDevice) {
        // CoolLed units get nothing here; all others receive the single byte 0x0A as soon as
        // notifications open.
        if (!terminalBean.isCoolLed()) {
            write(bleDevice, new byte[]{(byte) 0x0A});
        }
    }

    @Override
    public void sendDisConnect(boolean isOnline, final String deviceMac) {
        // Only an offline report does anything; an online report leaves the dialog as it is.
        if (!isOnline) {
            // isAdded stops the same dialog fragment from being shown a second time while it is
            // already up.
            if (!mReconnectDialog.isAdded()) {
                mReconnectDialog.show(getFragmentManager(), null);
            }
            // Both listeners are set again on every offline report, so a reconnect tap always uses
            // the latest deviceMac.
            mReconnectDialog.setOnOKClickListener(new ReconnectDialog.OnOKClickListener() {
                @Override
                public void onOkClick() {
                    //跳转到蓝牙帮助界面
                    Intent intent = new Intent(context, UseHelperActivity.class);
                    context.startActivity(intent);
                    mReconnectDialog.dismiss();
                }
            });

            // Toast text shown before a manual reconnect, naming the mac being retried.
            final String showConnectDevices = "手动刷新[" + deviceMac + "]设备";
            mReconnectDialog.setOnReconnectClickListener(new ReconnectDialog.OnReconnectClickListener() {
                @Override
                public void onReconnectClick() {
                    // With the adapter off, the user is first asked to enable Bluetooth, which
                    // requires context to be an Activity for the cast; the connect is attempted
                    // only when Bluetooth is already on.
                    if (!FastBleUtils.create().isOpen()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) context).startActivityForResult(enableBtIntent, 1002);
                    } else {
                        ToastUtil.showToast(context, showConnectDevices);
                        FastBleUtils.create().connect(deviceMac, null);
                    }
                }
            });
        }

    }

    @Override
    public void resetDevice() {
        super.resetDevice();
        // Only LED double terminals are reset, and each side only while its first-bind flag is
        // still set, so a side that was already cleared is skipped.
        if (terminalBean.isLedDouble()) {
            if (terminalBean.isLeftFirstBind()) {
                sendResetData(bleDeviceLeft, true);
            }

            if (terminalBean.isRightFirstBind()) {
                sendResetData(bleDeviceRight, false);
            }
        }

    }

    private void sendResetData(BleDevice bleDevice, final boolean isLeft) {
        // Non-CoolLed units receive the bytes of the text "BTformat"; CoolLed units get the packet
        // built by Light1248Utils instead.
        byte[] resetBytes = "BTformat".getBytes();
        if (terminalBean.isCoolLed()) {
            resetBytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.resetDataString());
        }

        bleOperateManage.write(bleDevice, resetBytes, new FastBleUtils.OnBleWriteListener() {
            @Override
            public void onWriteSuccess() {
                // On success the local flag is cleared and the presenter is told the terminal id
                // and side. A failed write keeps the flag set, so a later resetDevice sends the
                // packet again.
                if (isLeft) {
                    terminalBean.setLeftFirstBind(false);
                } else {
                    terminalBean.setRightFirstBind(false);
                }
                presenter.updateFirstBindState(terminalBean.getId(), isLeft);
            }

            @Override
            public void onWriteFailure() {
            }
        });
    }

    @Override
    protected void notifyChangedData(BleDevice bleDevice, byte[] data) {
        String bleMac = bleDevice.getMac();

        // Packets shorter than two bytes are dropped, because the checks below read data[1].
        if (data.length < 2) {
            return;
        }

        // A leading 0x01 carries the battery level for non-CoolLed units; it is shown and uploaded
        // for whichever side isLeftMac reports.
        if (data[0] == 0x01 && !terminalBean.isCoolLed()) {
            showBattery(bleMac, formatBattery(data));
            presenter.upBattery(bleMac, formatBattery(data), isLeftMac(bleMac));
        }

        // A leading 0x0a is read as a battery level only for the sample type returned by
        // TypeBean.getType13().
        if (data[0] == 0x0a) {
            if (TextUtils.equals(terminalBean.getSampleName(), TypeBean.getType13())) {
                showBattery(bleMac, formatBattery(data));
                presenter.upBattery(bleMac, formatBattery(data), isLeftMac(bleMac));
            }
        }

        // For 0x0a or 0x0b on non-CoolLed units, data[1] == 0x01 marks charging. With no right mac
        // the left icon is set, otherwise the right one; the presenter always gets leftMac, with
        // -1 for charging and 0 otherwise. For example, {0x0b, 0x01} on a one-unit terminal lights
        // the left icon and sends -1.
        if ((data[0] == 0x0a || data[0] == 0x0b) && !terminalBean.isCoolLed()) {
            if (TextUtils.isEmpty(rightMac)) {
                setChargeState(mIvChargingLeft, data[1] == 0x01);
            } else {
                setChargeState(mIvCharging, data[1] == 0x01);
            }
            presenter.updateChargeState(leftMac, data[1] == 0x01 ? -1 : 0);
        }
    }

    @Override
    public void initTopUi() {
        super.initTopUi();
        // Each side is drawn from its own mac. An empty mac hides the battery bar and shows "--"
        // with no background; otherwise the online state comes from the live connection, and the
        // battery is hidden for CoolLed units or taken from the bean for the rest.
        if (TextUtils.isEmpty(rightMac)) {
            progressRightBattery.setVisibility(View.GONE);
            tvRightOnline.setText("--");
            tvRightOnline.setBackground(null);
        } else {
            setTvState(FastBleUtils.create().isConnected(rightMac), rightMac);
            if (terminalBean.isCoolLed()) {
                progressRightBattery.setVisibility(View.GONE);
                tvRightBattery.setVisibility(View.GONE);
            } else {
                // The right side shows getRightBattery while the left side uses getBattery; both
                // icons share the single isCharging flag.
                showBattery(rightMac, terminalBean.getRightBattery());
                setChargeState(mIvCharging, terminalBean.isCharging());
            }
        }

        if (TextUtils.isEmpty(leftMac)) {
            progressLeftBattery.setVisibility(View.GONE);
            tvLeftOnline.setText("--");
            tvLeftOnline.setBackground(null);
        } else {
            setTvState(FastBleUtils.create().isConnected(leftMac), leftMac);
            if (terminalBean.isCoolLed()) {
                progressLeftBattery.setVisibility(View.GONE);
                tvLeftBattery.setVisibility(View.GONE);
            } else {
                showBattery(leftMac, terminalBean.getBattery());
                setChargeState(mIvChargingLeft, terminalBean.isCharging());
            }
        }

    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);

        switch (event.getEvent()) {
            // LED state reported for a device mac
            case 2095:
                // The message mac is normalised with formatMac before the isDeviceBelong check, so
                // events for other terminals are ignored.
                String mac = FastBleUtils.create().formatMac(event.getMessage());
                if (isDeviceBelong(mac)) {
                    presenter.setLedState(mac, event.getWhat());
                }
                break;
        }
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }
}

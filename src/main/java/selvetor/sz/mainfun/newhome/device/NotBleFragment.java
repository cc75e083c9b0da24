/*
 * Shows a single terminal whose state is read from TerminalBean fields rather than from a
 * Bluetooth link: the notify hooks are empty and no BLE manager is created. initTopUi draws the
 * online, battery, charging, fortified, GPS and invite details from the bean. initData switches
 * between the menu list and a lease bottom bar according to the lease state. onEventReceive
 * patches the bean and views whenever an event's message matches this terminal's tsn or order id,
 * and a matching 2065 event resets the lease state and reruns initData.
 */
package selvetor.sz.mainfun.newhome.device;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.FrontPageMenu;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.selvetor.sz.common.view.AlertDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.RechargeActivity;
import selvetor.sz.mainfun.newhome.base.BaseDeviceFragment;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.newhome.mvp.NotBleContract;
import selvetor.sz.mainfun.newhome.mvp.NotBlePresenter;

public class NotBleFragment extends BaseDeviceFragment<NotBleContract.View, NotBlePresenter> implements NotBleContract.View {

    /**
     * Passed in place of a mac as the key for setTvState and showBattery, since this fragment has
     * no BLE mac to pass.
     */
    public static final String FLAG = "not_ble";
    private ImageView mIvCharging;
    private TextView mTvFortified;
    private ConstraintLayout mLayoutBottom;
    private TextView mTvHint;
    private TextView mTvGo;

    private AlertDialog dialog;

    /**
     * Same argument contract as DoubleFragment: the bean is stored under "terminal_bean".
     */
    public static NotBleFragment newInstance(TerminalBean terminalBean) {
        NotBleFragment fragment = new NotBleFragment();
        Bundle args = new Bundle();
        args.putSerializable("terminal_bean", terminalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The single-device layout's online, battery and charging views fill the inherited
        // left-side fields, so the left-side fields serve as this terminal's only set.
        tvLeftOnline = (TextView) view.findViewById(R.id.tv_online);
        progressLeftBattery = (ProgressBar) view.findViewById(R.id.progress_battery);
        tvLeftBattery = (TextView) view.findViewById(R.id.tv_battery);
        mIvCharging = (ImageView) view.findViewById(R.id.iv_charging);
        mTvFortified = (TextView) view.findViewById(R.id.tv_fortified);
        mLayoutBottom = (ConstraintLayout) view.findViewById(R.id.layout_bottom);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mTvGo = (TextView) view.findViewById(R.id.tv_go);
    }

    @Override
    protected void notifyChangedData(BleDevice bleDevice, byte[] data) {

    }

    @Override
    protected void openNotifySuccess(BleDevice bleDevice) {

    }

    /**
     * No BLE manager exists for this terminal, so null is returned, and the two empty hooks above
     * likewise ignore notifications.
     */
    @Override
    protected BleOperateManage initBleOperateManage() {
        return null;
    }


    @Override
    public void initTopUi() {
        super.initTopUi();
        // setTvState receives the online flag, and the text is then overwritten with the bean's
        // own online string.
        setTvState(!terminalBean.isOffline(), FLAG);
        tvLeftOnline.setText(terminalBean.getOnline());

        showBattery(FLAG, !terminalBean.isOffline(), terminalBean.getBattery());
        setChargeState(mIvCharging, terminalBean.isCharging());
        // While the terminal is charging, the battery text is replaced by the tsn_prower string
        // instead of the level.
        if (terminalBean.isCharging()) {
            tvLeftBattery.setText(R.string.tsn_prower);
        }
        mTvFortified.setVisibility(terminalBean.isFortified() ? View.VISIBLE : View.GONE);

        // The GPS status is appended to the time text already set, using the two-argument
        // gps_status format; the same format adds the invite_people label to the name of invited
        // terminals.
        if (!TextUtils.isEmpty(terminalBean.getGpsStatus())) {
            tvTime.setText(String.format(getString(R.string.gps_status), tvTime.getText(), terminalBean.getGpsStatus()));
        }
        if (!TextUtils.isEmpty(terminalBean.getGeo())) {
            tvAddress.setText(terminalBean.getGeo());
            ivGps.setVisibility(TextUtils.isEmpty(terminalBean.getGeo()) ? View.INVISIBLE : View.VISIBLE);
        }
        if (terminalBean.isInvite()) {
            tvName.setText(String.format(getString(R.string.gps_status), terminalBean.getName(), getString(R.string.invite_people)));
        }

    }

    @Override
    public NotBlePresenter initPresenter() {
        return new NotBlePresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        super.initData();

        // Lease state 0 shows the menu list. Any other state hides the list and shows the bottom
        // bar, whose button text is chosen for states 1, 2 and 3; other states keep whatever text
        // the button already had.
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
                public void onClick(View view) {
                    // Rapid repeated taps return early.
                    if (FastClickUtils.isMessageShoeFastClick()) {
                        return;
                    }
                    // The action is chosen by comparing the button's current text with the same
                    // string resources set above, which keeps text and action paired:
                    // exchange_detail opens ReturnDeviceDetailActivity with 1,
                    // return_device_detail opens it with 0, and str_qcz opens RechargeActivity.
                    String str = mTvGo.getText().toString();
                    if (getString(R.string.exchange_detail).equals(str)) {
                        ReturnDeviceDetailActivity.startAct(getActivity(), terminalBean.getOrderId(), 1);
                    } else if (getString(R.string.str_qcz).equals(str)) {
                        RechargeActivity.startAct(getActivity());
                    } else if (getString(R.string.return_device_detail).equals(str)) {
                        ReturnDeviceDetailActivity.startAct(getActivity(), terminalBean.getOrderId(), 0);
                    }
                }
            });
        } else {
            // Terminals that are not leased always show the menu list.
            recyclerView.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_device;
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        super.onEventReceive(event);

        switch (event.getEvent()) {
            case 2038:
                // Each case first compares the message with this terminal's tsn, or with its order
                // id for 2065, so events for other terminals are ignored.
                if (TextUtils.equals(terminalBean.getTsn(), event.getMessage())) {
                    // Fortified visibility is recomputed from the newly stored state.
                    terminalBean.setFangState(event.getWhat());
                    mTvFortified.setVisibility(terminalBean.isFortified() ? View.VISIBLE : View.GONE);
                }
                break;
            case 2039:
                if (TextUtils.equals(terminalBean.getTsn(), event.getMessage())) {
                    terminalBean.setIsOpenQuitTime(event.getWhat());
                }
                break;
            case 2036:
                if (TextUtils.equals(terminalBean.getTsn(), event.getMessage())) {
                    // The unread counter is cleared only when the list has more than one item and
                    // the item at curClickPos exists; the item's menu id picks which counter to
                    // clear, and setData writes the item back.
                    if (terminalAdapter.getData().size() > 1) {
                        FrontPageMenu bean = terminalAdapter.getItem(curClickPos);
                        if (bean != null) {
                            if (bean.getMenuId() == MenuType.MENU_BABYMEWS) {
                                bean.setUnReadLogCount(0);
                            } else if (bean.getMenuId() == MenuType.MENU_PHONETICMICRO_TALK) {
                                bean.setUnReadChatCount(0);
                            } else if (bean.getMenuId() == MenuType.MENU_TOUCH_AND_TOUCH) {
                                bean.setNewFriendCount(0);
                            }
                            terminalAdapter.setData(curClickPos, bean);
                        }
                    }
                }
                break;
            case 2037:
                if (TextUtils.equals(terminalBean.getTsn(), event.getMessage())) {
                    // The phone number comes from the event's content field, not from its message,
                    // which holds the tsn.
                    terminalBean.setTerminalPhone(event.getMessage_Content());
                }
                break;
            case 2065:
                if (TextUtils.equals(terminalBean.getOrderId(), event.getMessage())) {
                    // Setting state 0 and rerunning initData shows the menu list again and hides
                    // the lease bar.
                    terminalBean.setLeaseState(0);
                    initData();
                }
                break;
        }
    }
}

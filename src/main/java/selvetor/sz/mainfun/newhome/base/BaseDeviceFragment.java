/*
 * Builds the home screen for one terminal from a TerminalBean argument, with left and right
 * Bluetooth device slots keyed by leftMac and rightMac. initView binds the header views, and
 * initData reads the bean, fills the header and menu grid, and re-posts any device that is already
 * connected as event 2089. Bluetooth events reach onEventReceive, which gets a BleOperateManage
 * from the subclass, updates the online label and opens notifications. Notification payloads then
 * go to the subclass hooks. Battery, charging and sleep views are chosen as left or right by
 * comparing a MAC with leftMac.
 */
package selvetor.sz.mainfun.newhome.base;

import android.content.Intent;
import android.support.constraint.Guideline;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Consts;
import com.selvetor.sz.common.base.BaseContract;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.entiy.EventsID;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.FrontPageMenu;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ble.BleOperateManage;
import com.tmall.wireless.tangram.util.LogUtils;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AutomaticCaptureActivity;
import selvetor.sz.mainfun.activity.BabyInfoActivity;
import selvetor.sz.mainfun.activity.BleDeviceBabyInfoActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.newhome.HomeDeviceUtils;
import selvetor.sz.mainfun.newhome.adapter.TerminalAdapter;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

public abstract class BaseDeviceFragment<V extends BaseContract.BaseView, T extends BasePresenter<V>> extends BaseMvpFragment<V, T> implements View.OnClickListener {

    protected TextView tvName;
    protected TextView tvTime;
    protected TextView tvAddress;
    protected ImageView ivHead;
    protected TextView tvNameType;
    protected RecyclerView recyclerView;
    protected TerminalAdapter terminalAdapter;
    protected TerminalBean terminalBean;
    protected BleDevice bleDeviceLeft;
    protected BleDevice bleDeviceRight;
    protected String leftMac;
    protected String rightMac;
    /**
     * Adapter position of the last menu click that passed the fast-click check.
     */
    protected int curClickPos;
    /**
     * Created by the subclass on each connection event (2028 or 2089). While it is null,
     * eventConnState stops before opening notifications and write does nothing.
     */
    protected BleOperateManage bleOperateManage;
    protected Guideline mGuideline;
    protected ImageView ivGps;
    /**
     * Taken from the bean's online string in initData and refreshed by event 2032. setTvSleep
     * applies this one flag to both sides.
     */
    protected boolean isSleep;
    /**
     * The online and battery views are null-checked in setTvState, setTvSleep and setCoolLedSleep
     * but used directly in showBattery and setChargeState.
     */
    protected TextView tvLeftOnline;
    protected TextView tvRightOnline;
    protected TextView tvLeftBattery;
    protected TextView tvRightBattery;
    protected ProgressBar progressLeftBattery;
    protected ProgressBar progressRightBattery;
    /**
     * Circle-crop Glide options built in initTopUi and reused when event 2029 changes the head
     * picture.
     */
    private RequestOptions mOptions;
    public static final String TAG;

    static {
        TAG = "BaseDeviceFragment";
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        tvName = view.findViewById(R.id.tv_name);
        tvNameType = view.findViewById(R.id.tv_name_type);
        tvTime = view.findViewById(R.id.tv_time);
        ivHead = view.findViewById(R.id.iv_head);
        tvAddress = view.findViewById(R.id.tv_address);
        ivGps = view.findViewById(R.id.iv_gps);
        mGuideline = view.findViewById(R.id.guideline);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens taller than 1920 px get the guideline at 40% of the height, others at 48%. For
        // example, 2340 px gives 0.4 and 1920 px gives 0.48.
        float heightPixels = dm.heightPixels > 1920 ? 0.4f : 0.48f;
        mGuideline.setGuidelinePercent(heightPixels);
        ivHead.setOnClickListener(this);
        view.findViewById(R.id.im_scan).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_device;
    }

    @Override
    protected void initData() {
        // The parent initData creates and attaches the presenter before the bean is read.
        super.initData();
        // With no bean the method returns before the header, grid and connection checks are set
        // up.
        terminalBean = (TerminalBean) getArguments().getSerializable("terminal_bean");
        if (terminalBean == null) {
            return;
        }
        leftMac = FastBleUtils.create().formatMac(terminalBean.getMac());
        rightMac = FastBleUtils.create().formatMac(terminalBean.getRightMac());
        // Sleep is detected by comparing the stored online text with the localized Sleep_state
        // string.
        isSleep = TextUtils.equals(terminalBean.getOnline(), getString(R.string.Sleep_state));
        initTopUi();
        initRecyclerView();
        // Each side is checked separately, so a pair with only the right shoe connected still gets
        // its event.
        initBleConnState(leftMac);
        initBleConnState(rightMac);
    }

    private void initBleConnState(final String mac) {
        // An empty MAC, such as a single device with no right MAC, is skipped. A connected device
        // is re-posted as event 2089 so it goes through the same onEventReceive path as a fresh
        // connection.
        if (!TextUtils.isEmpty(mac) && FastBleUtils.create().isConnected(mac)) {
            BleDevice bleDeviceByMac = FastBleUtils.create().getBleDeviceByMac(mac);
            EventBusUtils.post(new ViewEvent<>(bleDeviceByMac, 2089));
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        terminalAdapter = new TerminalAdapter();
        recyclerView.setAdapter(terminalAdapter);
        initAdapter();
    }

    private void initAdapter() {
        List<FrontPageMenu> menuList = HomeDeviceUtils.getMenuList(terminalBean);
        terminalAdapter.setNewData(menuList);
        terminalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FrontPageMenu item = (FrontPageMenu) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Clicks that come too soon after the previous one are dropped without changing
                // curClickPos.
                boolean isFast = FastClickUtils.isMessageShoeFastClick();
                if (!isFast) {
                    curClickPos = position;
                    StartupFunctionUtils.StartupFunction(context, item.getMenuId(), terminalBean);
                }
            }
        });
    }

    public void initTopUi() {
        // The same drawable serves as placeholder, fallback and error image, so a missing or
        // failed head picture still shows the default avatar.
        mOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.bb_sb_tx).fallback(R.drawable.bb_sb_tx)
                .error(R.drawable.bb_sb_tx);
        Glide.with(context).load(terminalBean.getUserPicHead()).apply(mOptions).into(ivHead);
        tvName.setText(terminalBean.getName());
        if (!TextUtils.isEmpty(terminalBean.getSampleName()) && tvNameType != null) {
            setDeviceTypeName();
        }
        tvTime.setText(TimeUtils.ChangeTime(terminalBean.getGpsTimeUtc()));
        // The address comes from the saved "device_address" preference, with a get-GPS-information
        // prompt as the default.
        String deviceAddress = SharedPreferencesUtils.getString("device_address", getString(R.string.get_gps_infomation));
        tvAddress.setText(deviceAddress);
    }

    /**
     * Maps the bean's sample name to a device-type label. Several type groups share a label, type
     * 10 shows the literal "D01", and any name that matches none shows the unknown label.
     */
    private void setDeviceTypeName() {
        if (TypeBean.getType1().equals(terminalBean.getSampleName()) || TypeBean.getType7().equals(terminalBean.getSampleName())
                || TypeBean.getType8().equals(terminalBean.getSampleName()) || TypeBean.getType23().equals(terminalBean.getSampleName())
                || TypeBean.getType25().equals(terminalBean.getSampleName()) || TypeBean.getType27().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.shoes));
        } else if (TypeBean.getType2().equals(terminalBean.getSampleName()) || TypeBean.getType17().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.watch));
        } else if (TypeBean.getType3().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.shoes));
        } else if (TypeBean.getType4().equals(terminalBean.getSampleName()) || TypeBean.getType5().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.watch));
        } else if (TypeBean.getType11().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_led));
        } else if (TypeBean.getType19().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_led_hat));
        } else if (TypeBean.getType10().equals(terminalBean.getSampleName())) {
            tvNameType.setText("D01");
        } else if (TypeBean.getType12().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_znamx));
        } else if (TypeBean.getType13().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_znhwx));
        } else if (TypeBean.getType14().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_znpsx));
        } else if (TypeBean.getType15().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_znjkx));
        } else if (TypeBean.getType16().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_znjbx));
        } else if (TypeBean.getType18().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_intelligence_handring));
        } else if (TypeBean.getType20().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_led_clothes));
        } else if (TypeBean.getType21().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.str_led_backpack));
        } else if (TypeBean.getType24().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.thermal_clothing));
        } else if (TypeBean.getType26().equals(terminalBean.getSampleName()) || TypeBean.getType6().equals(terminalBean.getSampleName())
                || TypeBean.getType9().equals(terminalBean.getSampleName())) {
            tvNameType.setText(getResources().getString(R.string.antilost_device));
        } else {
            tvNameType.setText(getResources().getString(R.string.unknown));
        }

    }

    /**
     * isState true shows the online or sleep look, and false shows the grey offline look with the
     * offline battery drawables.
     */
    public void setTvState(boolean isState, String macAddress) {
        TextView tv;
        ProgressBar progressBar;
        // The "not_ble" marker goes to the left slot. Any MAC other than leftMac, including one of
        // neither device, goes to the right slot.
        if (isLeftMac(macAddress) || TextUtils.equals(macAddress, "not_ble")) {
            tv = tvLeftOnline;
            progressBar = progressLeftBattery;
        } else {
            tv = tvRightOnline;
            progressBar = progressRightBattery;
        }
        if (tv == null || progressBar == null) {
            return;
        }
        if (isState) {
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setTextColor(getResources().getColor(R.color.main_color));
            // Whether a connected side shows sleep comes from the per-MAC preference, not from
            // isSleep.
            if (isDeviceSleep(macAddress)) {
                tv.setText(R.string.Sleep_state);
            } else {
                tv.setText(R.string.OnLine_state);
            }

            progressBar.setBackgroundResource(R.drawable.battery_electricity);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.battery_right_home));
        } else {
            tv.setBackgroundColor(getResources().getColor(R.color.secondary_color_ABABAB));
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setText(R.string.OffLine_state);
            progressBar.setBackgroundResource(R.drawable.dc_md);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.battery_offlin));
        }
    }

    /**
     * 是否在线和电量
     *
     * @param macAddress
     * @param batery     0 - 100
     */
    public void showBattery(final String macAddress, final int batery) {
        // Thermal wear hides the left battery widgets and returns without drawing any level.
        if (terminalBean.isThermalWear()) {
            progressLeftBattery.setVisibility(View.INVISIBLE);
            tvLeftBattery.setVisibility(View.INVISIBLE);
            return;
        }
        if (isLeftMac(macAddress)) {
            progressLeftBattery.setVisibility(View.VISIBLE);
            tvLeftBattery.setVisibility(View.VISIBLE);
        }
        // Connection state is read live from FastBleUtils at the time of the call.
        showBattery(macAddress, FastBleUtils.create().isConnected(macAddress), batery);
    }

    public void showBattery(final String macAddress, final boolean isState, final int batery) {
        // Stops when the fragment is detached, so the getResources calls below are not reached.
        if (!this.isAdded()) {
            return;
        }
        ProgressBar progress;
        TextView tv;
        if (isLeftMac(macAddress) || TextUtils.equals(macAddress, "not_ble")) {
            progress = progressLeftBattery;
            tv = tvLeftBattery;
        } else {
            progress = progressRightBattery;
            tv = tvRightBattery;
        }
        // Below 20% the bar is emptied and only the background shows, in the connected or
        // disconnected low-battery style. For example, 15 gives progress 0, while 45 gives
        // progress 45 with the normal or offline drawables.
        if (batery < 20) {
            progress.setProgress(0);
            progress.setProgressDrawable((null));
            progress.setBackgroundResource(isState ? R.drawable.dc_sd : R.drawable.dc_sd_lx);
        } else {
            progress.setProgress(batery);
            progress.setProgressDrawable(isState ? getResources().getDrawable(R.drawable.battery_right_home) : getResources().getDrawable(R.drawable.battery_offlin));
            progress.setBackgroundResource(isState ? R.drawable.battery_electricity : R.drawable.dc_md);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(batery + "%");
        // A span range that falls outside the text is logged, and the percentage text is still
        // set.
        try {
            batterStyle(batery, builder);
        } catch (IndexOutOfBoundsException exception) {
            Log.e(TAG, "batter:" + batery + ",Exception:" + exception.toString());
        }
        tv.setText(builder);


    }

    /**
     * Sample types 11 to 15 get colors that depend on the level: all white up to 20, white from
     * index 1 up to 30, main color on the first character and white from index 2 up to 50, and all
     * main color above 50. Every other type is all white. For example, 25 gives "25%" with "5%" in
     * white.
     */
    private void batterStyle(int batery, SpannableStringBuilder builder) {
        if (terminalBean.getSampleName().equals(TypeBean.getType11()) || terminalBean.getSampleName().equals(TypeBean.getType12()) || terminalBean.getSampleName().equals(TypeBean.getType13())
                || terminalBean.getSampleName().equals(TypeBean.getType14()) || terminalBean.getSampleName().equals(TypeBean.getType15())) {
            if (batery <= 20) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (batery <= 30) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (batery <= 50) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Runs only while the fragment is attached. A bracelet with neither side connected is left
     * unchanged. When charging, the left bar is filled from the bean's stored battery value and
     * the charge icon is shown; otherwise only the icon is hidden.
     */
    public void setChargeState(final ImageView im, final boolean isCharge) {
        if (!isAdded()) {
            return;
        }
        if (!(FastBleUtils.create().isConnected(leftMac) || FastBleUtils.create().isConnected(rightMac)) && terminalBean.isBracelet()) {
            return;
        }
        if (isCharge) {
            progressLeftBattery.setProgress(terminalBean.getBatteryStr());
            progressLeftBattery.setProgressDrawable(getResources().getDrawable(R.drawable.battery_right_home));
            progressLeftBattery.setBackgroundResource(R.drawable.battery_electricity);
            im.setVisibility(View.VISIBLE);
        } else {
            im.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head) {
            // Non-Bluetooth terminals and Bluetooth terminals open different info screens.
            if (terminalBean.isNotBle()) {
                BabyInfoActivity.startAct(context, terminalBean);
            } else {
                BleDeviceBabyInfoActivity.startAct(context, terminalBean);
            }
        } else if (id == R.id.im_scan) {
            Intent intent1 = new Intent();
            intent1.setClass(getActivity(), AutomaticCaptureActivity.class);
            startActivity(intent1);
        }
    }

    public boolean isLeftMac(String mac) {
        return TextUtils.equals(mac, leftMac);
    }

    /**
     * True when the MAC matches either stored side; eventConnState uses it to ignore events from
     * other terminals.
     */
    public boolean isDeviceBelong(String mac) {
        return TextUtils.equals(mac, rightMac) || TextUtils.equals(mac, leftMac);
    }

    /**
     * Hook with an empty body, called after the notify-open payload once the device is stored in
     * its slot.
     */
    public void resetDevice() {

    }

    /**
     * Called from eventConnState only for sample type 13. Here it only logs the MAC and state.
     */
    public void sendDisConnect(boolean connSuccess, String mac) {
        LogUtils.d(TAG, mac + ":" + connSuccess);
    }

    /**
     * Checks run in order: a device of another terminal is ignored, nothing happens while
     * detached, and the label is updated before notifications are opened. Without a manager the
     * label still changes but no notification is set up.
     */
    public void eventConnState(final BleDevice bleDevice, final boolean connSuccess) {
        if (!isDeviceBelong(bleDevice.getMac())) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        setTvState(connSuccess, bleDevice.getMac());
        if (terminalBean.getSampleName().equals(TypeBean.getType13())) {
            sendDisConnect(connSuccess, bleDevice.getMac());
        }
        if (bleOperateManage == null) {
            return;
        }
        bleOperateManage.notify(bleDevice, new FastBleUtils.OnBleNotifyListener() {

            @Override
            public void onNotifySuccess(byte[] data) {
                // The payload is read as text; the exact string "open_notify_success" marks the
                // subscription as open, and every other payload is device data.
                String notifyResult = new String(data);
                if (TextUtils.equals(notifyResult, "open_notify_success")) {
                    if (terminalBean.isCoolLed()) {
                        setCoolLedSleep();
                    } else {
                        setTvSleep();
                    }
                    // The device is stored in bleDeviceLeft or bleDeviceRight before the hooks
                    // run, so resetDevice and openNotifySuccess can use it.
                    if (isLeftMac(bleDevice.getMac())) {
                        bleDeviceLeft = bleDevice;
                    } else {
                        bleDeviceRight = bleDevice;
                    }
                    resetDevice();
                    openNotifySuccess(bleDevice);
                } else {
                    notifyChangedData(bleDevice, data);
                }
            }
        });
    }

    /**
     * Skips the first byte and joins the decimal values of the rest. For example, bytes {x, 8, 5}
     * give "85", which is 85. An empty or one-byte array, or text that fails to parse, falls back
     * to 100.
     */
    public int formatBattery(byte[] battery) {
        int batVale = 100;
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < battery.length; i++) {
                if (i > 0) {
                    sb.append(battery[i]);
                }
            }
            batVale = Integer.parseInt(sb.toString());
        } catch (Exception e) {
        }
        return batVale;
    }


    /**
     * Does nothing without a manager. Write success and failure callbacks are both ignored.
     */
    public void write(BleDevice bleDevice, byte[] value) {
        if (bleOperateManage != null) {
            bleOperateManage.write(bleDevice, value, new FastBleUtils.OnBleWriteListener() {
                @Override
                public void onWriteSuccess() {

                }

                @Override
                public void onWriteFailure() {

                }
            });
        }
    }

    public void setTvSleep() {
        // Only LED single and double types are relabeled, and only sides that are currently
        // connected.
        if (terminalBean.isLedDouble() || terminalBean.isLedSingle()) {
            if (tvLeftOnline != null && FastBleUtils.create().isConnected(leftMac)) {
                tvLeftOnline.setText(isSleep ? R.string.Sleep_state : R.string.OnLine_state);
            }
            if (tvRightOnline != null && FastBleUtils.create().isConnected(rightMac)) {
                tvRightOnline.setText(isSleep ? R.string.Sleep_state : R.string.OnLine_state);
            }
        }
    }

    /**
     * Unlike setTvSleep, each connected side reads its own sleep preference.
     */
    public void setCoolLedSleep() {
        if (tvLeftOnline != null && FastBleUtils.create().isConnected(leftMac)) {
            boolean deviceSleep = isDeviceSleep(leftMac);
            tvLeftOnline.setText(deviceSleep ? R.string.Sleep_state : R.string.OnLine_state);
        }
        if (tvRightOnline != null && FastBleUtils.create().isConnected(rightMac)) {
            boolean deviceSleep = isDeviceSleep(rightMac);
            tvRightOnline.setText(deviceSleep ? R.string.Sleep_state : R.string.OnLine_state);
        }
    }

    private boolean isDeviceSleep(String mac) {
        // The key is DEVICE_IS_SLEEP plus the formatted MAC, and a missing entry reads as false.
        return AppSettings.getPrefString(BaseApplication.getAppContext(), Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(mac), false);
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    @Override
    public void onEventReceive(ViewEvent viewEvent) {
        switch (viewEvent.getEvent()) {
            case 2029:
                // Event 2029 applies only when its what value equals this terminal's id. Empty
                // picture or name messages leave the current values.
                if (terminalBean.getId() == viewEvent.getWhat()) {
                    String message = viewEvent.getMessage();//head picture
                    String message_Content = viewEvent.getMessage_Content();//name
                    if (!TextUtils.isEmpty(message)) {
                        Glide.with(context).load(message).apply(mOptions).into(ivHead);
                    }
                    if (!TextUtils.isEmpty(message_Content)) {
                        tvName.setText(message_Content);
                    }
                    if (!TextUtils.isEmpty(terminalBean.getSampleName()) && tvNameType != null) {
                        setDeviceTypeName();
                    }
                }
                break;
            case 2022:
                //更新地址
                if (TextUtils.isEmpty(terminalBean.getGeo())) {
                    tvAddress.setText(viewEvent.getMessage());
                }
                break;
            case 2028:
            case 2089:
                final BleDevice bleDevice = (BleDevice) viewEvent.getData();
                // A fresh manager is created on every connection event before eventConnState uses
                // it. Events 2028 and 2089 take the same path.
                bleOperateManage = initBleOperateManage();
                eventConnState(bleDevice, true);
                break;
            case 2027:
                eventConnState((BleDevice) viewEvent.getData(), false);
                break;
            case EventsID.BLUE_TOOTH_OPEN_SUCCESS:
                FastBleUtils.create().scan();
                break;
            case 2032:
                String onLine = viewEvent.getMessage();
                // Only LED single and double terminals react. A message of "1" sets the bean's
                // online text to Sleep_state, and any other message sets it to OnLine_state.
                if (!terminalBean.isLedSingle() && !terminalBean.isLedDouble()) {
                    return;
                }
                if (isDeviceBelong(viewEvent.getMessage_Content())) {
                    terminalBean.setOnline(TextUtils.equals(onLine, "1") ? getString(R.string.Sleep_state) : getString(R.string.OnLine_state));
                    isSleep = TextUtils.equals(terminalBean.getOnline(), getString(R.string.Sleep_state));
                    if (terminalBean.isCoolLed()) {
                        // When a cool LED wakes, its sleep preference is removed so isDeviceSleep
                        // reads false for that MAC.
                        if (!isSleep) {
                            AppSettings.removePreference(getActivity(), Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(viewEvent.getMessage_Content()));
                        }
                        setCoolLedSleep();
                    } else {
                        setTvSleep();
                    }
                }
                break;
            case EventsID.BLUE_TOOTH_CLOSE_SUCCESS:
                break;
            default:
                break;
        }
    }

    /**
     * Called on every 2028 or 2089 connection event; may return null to skip notifications.
     */
    protected abstract BleOperateManage initBleOperateManage();

    /**
     * Receives every notification payload except the notify-open marker.
     */
    protected abstract void notifyChangedData(BleDevice bleDevice, byte[] notifyData);

    protected abstract void openNotifySuccess(BleDevice bleDevice);

}

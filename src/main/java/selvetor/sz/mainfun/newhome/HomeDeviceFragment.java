/*
 * Shows the user's bound devices as pages of a ViewPager, one child fragment per terminal, or an
 * empty layout when there are none. The presenter's terminal query answers through
 * getTerminalSuccess, and showPager rebuilds the page fragments, the formatted MAC list given to
 * FastBleUtils and the tsn set given to presenter.setJPushTag. The first result creates the
 * adapter and starts the presenter's timed list refresh. Later results are diffed by the presenter
 * against mOldTerminalBeanList, which answers through compareSuccess. Page listeners write the
 * current page's name and online state to SharedPreferencesUtils, which showDialog reads, and
 * onEventReceive reacts to BLE and reload events.
 */
package selvetor.sz.mainfun.newhome;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.blesdk.utils.Consts;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DisplayUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

import org.reactivestreams.Subscription;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.DeviceTypeActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.activity.RecommendedCarrierActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.OutDayTerminalByPhone;
import selvetor.sz.mainfun.newhome.adapter.DevicePagerAdapter;
import selvetor.sz.mainfun.newhome.base.BaseDeviceFragment;
import selvetor.sz.mainfun.newhome.base.BaseMvpFragment;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.newhome.device.DoubleFragment;
import selvetor.sz.mainfun.newhome.device.NotBleFragment;
import selvetor.sz.mainfun.newhome.device.SingleFragment;
import selvetor.sz.mainfun.newhome.mvp.HomeDeviceContract;
import selvetor.sz.mainfun.newhome.mvp.HomeDevicePresenter;
import selvetor.sz.mainfun.utils.SimMessage;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.TitleBarView;

public class HomeDeviceFragment extends BaseMvpFragment<HomeDeviceContract.View, HomeDevicePresenter> implements HomeDeviceContract.View, View.OnClickListener {

    public static final String TAG = HomeDeviceFragment.class.getSimpleName();
    private TitleBarView mTitleBarView;
    private DevicePagerAdapter mPagerAdapter;
    private CircleIndicator mIndicator;
    private ViewPager mViewPager;
    private List<TerminalBean> mTerminalBeanList;
    protected Guideline mGuideline;
    /**
     * List from the previous load, handed to presenter.compareDeviceList on later loads; replaced
     * after the first adapter creation and in compareSuccess.
     */
    private List<TerminalBean> mOldTerminalBeanList;
    private List<BaseDeviceFragment> mFragments;
    /**
     * Set when any terminal maps to a DoubleFragment or SingleFragment; read and reset only on the
     * first load, to ask MainActivity for GPS permissions.
     */
    private boolean mIsHaveBleDevice;
    /**
     * Non-empty tsn values of the current list; the HashSet keeps one copy of a repeated tsn.
     */
    private Set<String> mJPushSet;
    /**
     * Formatted left and right MACs of all terminals; a terminal adds zero, one or two entries.
     */
    private ArrayList<String> mMacList;
    /**
     * Keeps FastBleUtils.scan to one call; events 2023 and 2096 clear it so the next load scans
     * again.
     */
    private boolean mIsScan;
    /**
     * True after a drag that has not turned into settling; onPageScrollStateChanged uses it to
     * detect a drag past either end.
     */
    private boolean isLast;
    private MyAlertDialog battery_dialog;
    private AlertDialog dialog;
    private ConstraintLayout mLayoutEmpty;
    private SpannableString clickString;
    private BraceletFactory mBraceletFactory;
    /**
     * Subscription of the presenter's refresh timer, delivered through startTimerSuccess and
     * cancelled in onDestroy.
     */
    private Subscription mSubUpdateList;

    public static HomeDeviceFragment newInstance() {
        HomeDeviceFragment fragment = new HomeDeviceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mIndicator = view.findViewById(R.id.indicator);
        mLayoutEmpty = view.findViewById(R.id.layout_empty);
        mTitleBarView = view.findViewById(R.id.tv_title);
        mGuideline = view.findViewById(R.id.guideline);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        float p = 0.48f;
        // Screens taller than 1920 px get 0.4 instead of 0.48; e.g. a 2340 px screen gives 0.4,
        // while exactly 1920 px stays at 0.48.
        if (screenHeight > 1920) {
            p = 0.4f;
        }
        mGuideline.setGuidelinePercent(p);

//        检测是否要出新设备
        SharedPreferencesUtils.putString("IsNewDevice", "false");
    }

    @Override
    public HomeDevicePresenter initPresenter() {
        return new HomeDevicePresenter();
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleBarView.setRight_img(R.drawable.add);
        // The collections are created before the query is sent, because showPager fills them when
        // the result comes back.
        mOldTerminalBeanList = new ArrayList<>();
        mJPushSet = new HashSet<>();
        mMacList = new ArrayList<>();
        mFragments = new ArrayList<>();
        mBraceletFactory = BraceletFactory.create(getActivity());
        // The answer arrives in getTerminalSuccess; the SIM's MCC is passed with the request.
        presenter.queryTerminalList(SimMessage.getMcc(context));
        initListener();
        // page_name holds the shown device's name; it stays "unknow" until a page is selected.
        SharedPreferencesUtils.putString("page_name", "unknow");
    }

    private void initListener() {
        view.findViewById(R.id.btn_bind).setOnClickListener(this);
        view.findViewById(R.id.tv_try_model).setOnClickListener(this);
        mTitleBarView.SetRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DeviceTypeActivity.makeIntent(getActivity()));
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 滑动的时刻，状态是否正常
                SharedPreferencesUtils.putString("isOffline", mTerminalBeanList.get(position).getOnline());
//                判断是不是新绑定的设备
                for (int i = 0; i < mTerminalBeanList.size(); i++) {
                    // On each scroll callback, while IsNewDevice is "true", the page whose name
                    // equals baby_name is made current and showDialog runs; onPageSelected sets
                    // IsNewDevice to "false", which stops further jumps.
                    if (SharedPreferencesUtils.getString("IsNewDevice").equals("true")) {
                        if (SharedPreferencesUtils.getString("baby_name").equals(mTerminalBeanList.get(i).getName())) {
                            mViewPager.setCurrentItem(i);
//                           出推荐运营商的界面
                            showDialog();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 滑动的时刻
                SharedPreferencesUtils.putString("IsNewDevice", "false");
                // Name and online string of the selected device are stored for showDialog and the
                // next comparisons.
                SharedPreferencesUtils.putString("page_name", mTerminalBeanList.get(position).getName());
                SharedPreferencesUtils.putString("isOffline", mTerminalBeanList.get(position).getOnline());
                // Only BLE devices (isNotBle false) ask the system to turn Bluetooth on, and only
                // when FastBleUtils reports it off.
                if (!mTerminalBeanList.get(position).isNotBle()) {
                    if (!FastBleUtils.create().isOpen()) {
                        Intent openBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(openBluetoothIntent);
                    }
                }
                // Reaching the page whose name equals baby_name shows the carrier dialog.
                if (SharedPreferencesUtils.getString("baby_name").equals(SharedPreferencesUtils.getString("page_name"))) {
                    showDialog();
                }
                if (mTerminalBeanList.get(position).getSampleName().equals("TemperatureShoes")) {
                    // && binds tighter than ||, so the warning shows when the left shoe is
                    // connected at 30 or less, or the right one is. E.g. left disconnected and
                    // right connected at 25 gives a warning; left connected at 31 and right
                    // disconnected gives none.
                    if (FastBleUtils.create().isConnected(mTerminalBeanList.get(position).getMac()) && mTerminalBeanList.get(position).getBattery() <= 30 ||
                            FastBleUtils.create().isConnected(mTerminalBeanList.get(position).getRightMac()) && mTerminalBeanList.get(position).getRightBattery() <= 30) {
                        show_LowBattery_Dialog();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is settling, 0 idle, 1 dragging. A drag sets isLast, settling clears it,
                // so reaching idle with isLast still true means the drag could not move the page.
                // With 4 devices, dragging forward on index 3 jumps to 0, and dragging back on 0
                // jumps to 3, without animation; a single device never wraps.
                if (state == 2) {
                    isLast = false;
                } else if (state == 0 && isLast) {
                    if (mTerminalBeanList.size() == 1) {//一条数据不能滑动
                    } else if (mViewPager.getCurrentItem() == mTerminalBeanList.size() - 1) {//ViewPager的条目在最后一条
                        mViewPager.setCurrentItem(0, false);
                    } else if (mViewPager.getCurrentItem() == 0) {//ViewPager的条目在第一条
                        mViewPager.setCurrentItem(mTerminalBeanList.size() - 1, false);
                    }
                } else {
                    isLast = true;
                }
            }
        });
    }

    @Override
    public void getTerminalSuccess(final List<TerminalBean> list) {
        this.mTerminalBeanList = list;
        // showPager touches views, so it is posted to the UI thread whatever thread the presenter
        // calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPager();
            }
        });
    }

    @Override
    public void getOutDayTerminalSuccess(List<OutDayTerminalByPhone.ListBean> list) {
        // One renewal dialog is opened per expired item, all at once. The static flag is then
        // cleared, so later calls show nothing; a null list leaves the flag as it was.
        if (list != null) {
            if (Config.SHOW_RENEWAL_DIALOG) {
                for (final OutDayTerminalByPhone.ListBean bean : list) {
                    new TipAlertDialog(getActivity()).builder()
                            .setTitle(getString(R.string.expiration_reminder))
                            .setMsg(bean.getNotifyMessage())
                            .setCancelable(true)
                            .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                            .setPositiveButton(getString(R.string.go_renewal), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去充值
                                    AppSettings.setPrefString(getActivity(), "renew", true);
                                    // The renew preference is set first; PayActivity gets the
                                    // device name, its tsn and an empty Skey.
                                    Intent intent = new Intent(getActivity(), PayActivity.class);
                                    intent.putExtra("tsnName", bean.getName());
                                    intent.putExtra("tsn", bean.getTsn());
                                    intent.putExtra("Skey", "");
                                    getActivity().startActivity(intent);
                                }
                            })
                            .setNegativeButton(getString(R.string.str_i_know), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                Config.SHOW_RENEWAL_DIALOG = false;
            }
        }
    }

    private void showPager() {
        // All three collections are rebuilt from the full list on every load, so removed devices
        // leave no stale entries.
        mFragments.clear();
        mMacList.clear();
        mJPushSet.clear();
        // More than 15 devices shrink the indicator dots: e.g. 16 devices give a 4 dp dot and a
        // margin of 7, while 15 give 5 dp and 10.
        int r = DisplayUtils.dip2px(context, mTerminalBeanList.size() > 15 ? 4 : 5);
        int m = mTerminalBeanList.size() > 15 ? 7 : 10;
        mIndicator.configureIndicator(r, r, m, R.animator.indicator, 0, R.drawable.custom_circle, R.drawable.custom_circle_gray);
        for (TerminalBean bean : mTerminalBeanList) {
            int type;
            // The sample name picks a type number; any name not listed gives -1 and so a
            // NotBleFragment.
            switch (bean.getSampleName()) {
                case "LED":
                    type = 9;
                    break;
                case "MassageShoes":
                    type = 10;
                    break;
                case "TemperatureShoes":
                    type = 11;
                    break;
                case "HumidityShoes":
                    type = 12;
                    break;
                case "WeightShoes":
                    type = 13;
                    break;
                case "QLBT02":
                    type = 8;
                    break;
                case "BT01":
                    type = 6;
                    break;
                case "iTAG":
                    type = 7;
                    break;
                case "ZNSH":
                    type = 1;
                    break;
                case "bnf":
                    type = 5;
                    break;
                case "backpack":
                    type = 4;
                    break;
                case "pedometer":
                    type = 0;
                    break;
                case "clothes":
                    type = 3;
                    break;
                case "hat":
                    type = 2;
                    break;
                default:
                    type = -1;
                    break;
            }
            // Types 9 to 13 (LED and the four shoe models) get a DoubleFragment, types 0 to 8 a
            // SingleFragment, and both count as BLE devices.
            switch (type) {
                case 13:
                case 12:
                case 11:
                case 10:
                case 9:
                    mFragments.add(DoubleFragment.newInstance(bean));
                    mIsHaveBleDevice = true;
                    break;
                case 8:
                case 7:
                case 6:
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                case 0:
                    mFragments.add(SingleFragment.newInstance(bean));
                    mIsHaveBleDevice = true;
                    break;
                default:
                    mFragments.add(NotBleFragment.newInstance(bean));
                    break;
            }
            String mac = bean.getMac();
            String rightMac = bean.getRightMac();
            // Each side's MAC is added only if non-empty, after formatting by FastBleUtils, so
            // later matching compares formatted values.
            if (!TextUtils.isEmpty(mac)) {
                mMacList.add(FastBleUtils.create().formatMac(mac));
            }
            if (!TextUtils.isEmpty(rightMac)) {
                mMacList.add(FastBleUtils.create().formatMac(rightMac));
            }
            // 显示过期设备提示信息
            if (mPagerAdapter == null) {
                // Expired-device prompts are issued only during the first load, while no adapter
                // exists yet.
                presenter.expiredEquipmentprompt(getActivity(), bean);
            }
            String tsn = bean.getTsn();
            if (!TextUtils.isEmpty(tsn)) {
                mJPushSet.add(tsn);
            }
        }
        //防丢设备
        FastBleUtils.create().setAllMacList(mMacList);
        // The full MAC list is updated on every load, but a scan starts only when mIsScan is
        // false.
        if (!mIsScan) {
            FastBleUtils.create().scan();
            mIsScan = true;
        }
        if (mPagerAdapter == null) {
            if (mIsHaveBleDevice) {
                ((MainActivity) getActivity()).checkGpsPermissions();
                // The flag is reset once the GPS check has been asked for, so it holds only for
                // this first load.
                mIsHaveBleDevice = false;
            }
            mPagerAdapter = new DevicePagerAdapter(getChildFragmentManager(), mFragments);
            mViewPager.setAdapter(mPagerAdapter);
            mIndicator.setViewPager(mViewPager);
            // Registering the indicator's observer keeps the dot count in step when
            // setNewFragments later changes the pages.
            mPagerAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
            // Starts the periodic list refresh; its subscription comes back through
            // startTimerSuccess.
            presenter.timerUpdateList(SimMessage.getMcc(context));
            // Old and new lists now point to the same list until the next load replaces
            // mTerminalBeanList.
            mOldTerminalBeanList = mTerminalBeanList;
        } else {
            // mFragments is already rebuilt here; compareSuccess decides whether the adapter takes
            // it.
            presenter.compareDeviceList(mOldTerminalBeanList, mTerminalBeanList);
        }
        // The tag call is skipped when no terminal has a tsn.
        if (mJPushSet.size() > 0) {
            presenter.setJPushTag(mJPushSet);
        }
        // An empty list shows the bind layout and hides the pager; any device does the reverse.
        mLayoutEmpty.setVisibility(mTerminalBeanList.size() == 0 ? View.VISIBLE : View.GONE);
        mViewPager.setVisibility(mTerminalBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        // Queried on every load, but getOutDayTerminalSuccess shows dialogs only while
        // Config.SHOW_RENEWAL_DIALOG is true.
        presenter.getOutDayTerminalByPhone();
    }

    @Override
    public void compareSuccess(List<TerminalBean> afterTerminalBeanList) {
        // A non-empty result from the comparison hands the rebuilt fragments to the adapter; an
        // empty one keeps the current pages. The old list is replaced in both cases.
        if (afterTerminalBeanList.size() > 0) {
            mPagerAdapter.setNewFragments(mFragments);
        }
        mOldTerminalBeanList = mTerminalBeanList;
    }

    @Override
    public void toast(int resId) {
        ToastUtil.showToast(context, resId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                startActivity(DeviceTypeActivity.makeIntent(getActivity()));
                // isFirstBind is stored after the device type screen has been started.
                SharedPreferencesUtils.putString("isFirstBind", "true");
                break;
            case R.id.tv_try_model:
                // Errors from the try-model start are only logged, not shown to the user.
                try {
                    TryModelManager.getInstance(context).tryModel();
                } catch (Exception e) {
                    Log.e("测试", e.toString());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_device;
    }

    @Override
    public boolean isRegisterEvent() {
        return true;
    }

    @Override
    public void startTimerSuccess(Subscription subscription) {
        mSubUpdateList = subscription;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh timer is cancelled only if the presenter delivered one; TryModelManager and
        // the bracelet managers are shut down too.
        if (mSubUpdateList != null) {
            mSubUpdateList.cancel();
        }
        TryModelManager.getInstance(context).onDestroy();
        if (mBraceletFactory != null) {
            mBraceletFactory.clear();
        }
    }

    /**
     * For devices named BT01, iTAG or QLBT02 a single 0x00 byte is written to the address; event
     * 2026 calls this before disconnecting.
     */
    private void isAntilost(ViewEvent event) {
        String address = event.getMessage();
        String name = event.getMessage_info();
        if (!TextUtils.isEmpty(name)) {
            if (name.equals("BT01") || name.equals("iTAG") || name.equals("QLBT02")) {
                FastBleUtils.create().getAntilostInstance().write(address, new byte[]{0x00}, null);
            }
        }
    }

    @Override
    public void onEventReceive(ViewEvent event) {
        switch (event.getEvent()) {
            // Codes 1028 and 1029 stop the try model and switch to the empty layout without
            // changing the device list.
            case 1028:
            case 1029:
                TryModelManager.getInstance(context).onDestroy();
                mLayoutEmpty.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                break;
            case 2023:
            // Clearing mIsScan lets the reload that follows start a new scan in showPager.
            case 2096:
                mIsScan = false;
                presenter.getTerminalByPhone(SimMessage.getMcc(getActivity()));
                break;
            case 2028:
                // The connected BleDevice is matched against each terminal's formatted left and
                // right MAC. The first matching bracelet or CoolLed terminal ends the loop; a
                // match that is neither keeps searching.
                BleDevice data = (BleDevice) event.getData();
                for (TerminalBean bean : mTerminalBeanList) {
                    String mac = FastBleUtils.create().formatMac(bean.getMac());
                    String rightMac = FastBleUtils.create().formatMac(bean.getRightMac());
                    if (TextUtils.equals(data.getMac(), mac) || TextUtils.equals(data.getMac(), rightMac)) {
                        if (bean.isBracelet()) {
                            // The bracelet manager is stored under the left MAC even when the
                            // right MAC matched, then initialised.
                            mBraceletFactory.putBraceletManager(mac);
                            mBraceletFactory.getBraceletManager(mac).init();
                            break;
                        } else if (bean.isCoolLed()) {
                            // Sends the switch-on bytes built by Light1248Utils, clears the stored
                            // sleep flag for this MAC and posts event 2095 with the MAC.
                            byte[] bytes = Light1248Utils.fromListStringToByteArray(Light1248Utils.getSwitchDataString(true));
                            FastBleUtils.create().getCoolLedInstance().write(data, bytes, null);
                            AppSettings.removePreference(BaseApplication.getAppContext(), Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(data.getMac()));
                            EventBusUtils.post(new ViewEvent<>(2095).setMessage(data.getMac()).setWhat(0));
                            break;
                        }
                    }
                }
                break;
            case 2026:
                String address = event.getMessage();
                // The anti-lost write is sent before disconnecting, then the sleep flag for the
                // formatted address is removed.
                isAntilost(event);
                FastBleUtils.create().disConnect(address);
                AppSettings.removePreference(BaseApplication.getAppContext(), Consts.DEVICE_IS_SLEEP + FastBleUtils.create().formatMac(address));
                break;
            case 2027:
                boolean isConnect = false;
                // Once one bracelet MAC is connected the remaining ones are not checked. If none
                // is, or the map is empty, keepLive is called with false.
                for (Map.Entry<String, BraceletManager> entry : mBraceletFactory.getManagerHashMap().entrySet()) {
                    if (!isConnect) {
                        isConnect = FastBleUtils.create().isConnected(entry.getKey());
                    }
                }
                if (!isConnect) {
                    Utils.keepLive(MyApplication.getInstance(), false);
                }
                break;
        }
    }

    private void show_LowBattery_Dialog() {
        // A new dialog is built on each call and replaces the field; its one button cancels it.
        battery_dialog = new MyAlertDialog(context);
        battery_dialog.setMsg(getResources().getString(R.string.battery_msg));
        battery_dialog.SingeTitleButtonDialog().setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                battery_dialog.cancel();
            }
        });
        battery_dialog.show();
    }

    /**
     * Runs only for English with isOffline "Offline" or Russian with its Russian offline text.
     * Inside, FirstOne must be "true", menu_btn "nav_device" and BindKey "positioner" before the
     * country question appears. FirstOne is set to "false" whenever the language gate passes, even
     * if an inner check failed, so the question appears at most once until FirstOne is "true"
     * again.
     */
    private void showDialog() {
        //        判断运营商
        if (Config.language.equals("en") && SharedPreferencesUtils.getString("isOffline").equals("Offline") || Config.language.equals("ru") && SharedPreferencesUtils.getString("isOffline").equals("Оффлайн")) {
            if (SharedPreferencesUtils.getString("FirstOne").equals("true")) {
                if (SharedPreferencesUtils.getString("menu_btn").equals("nav_device")) {
                    if (SharedPreferencesUtils.getString("BindKey").equals("positioner")) {
//                    出框框
                        dialog = new AlertDialog(getActivity()).builder().setMsg(getString(R.string.str_current_country) + getString(R.string.str_chain)).setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Yes stores China with code 86 and opens
                                // RecommendedCarrierActivity directly.
                                SharedPreferencesUtils.putString("country_name", "China");
                                SharedPreferencesUtils.putString("country_code", "86");
                                try {
                                    startActivity(new Intent(context, RecommendedCarrierActivity.class));
                                } catch (Exception e) {
                                    Log.e("Michael", "e++++++" + e);
                                }
                                dialog.dissmiss();
                            }
                        }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No opens the country picker; the picked name and code are stored
                                // before the carrier screen opens. The dialog closes right away,
                                // before any pick is made.
                                CountryCodePick.selectCountryCode(getActivity(), new CountryCodePick.OnCountryPick() {
                                    @Override
                                    public void onPick(Country country) {
                                        SharedPreferencesUtils.putString("country_name", country.getCountryName());
                                        SharedPreferencesUtils.putString("country_code", String.valueOf(country.getCode()));
                                        try {
                                            startActivity(new Intent(context, RecommendedCarrierActivity.class));
                                        } catch (Exception e) {
                                            Log.e("Michael", "e------" + e);
                                        }
                                    }
                                });
                                dialog.dissmiss();
                            }
                        });
                        dialog.show();
                        // Once shown the dialog cannot be cancelled; it closes only through its
                        // buttons.
                        dialog.setCancelable(false);
                    }
                }
            }
//                防止第二次进这个方法
            SharedPreferencesUtils.putString("FirstOne", "false");
        }
    }

}

/*
 * Shows and edits one device's anti-loss settings: a master switch, an area switch, a time-period
 * switch and a list of time periods. initView reads the device MAC from the launching intent and
 * builds the adapter and presenter, and each onResume asks the presenter for the settings. The
 * presenter answers through OnSuccess or OnError with an int result code, and OnSuccess fills the
 * toggles, copies the flags into the ControlModel singleton and works out whether a time period is
 * active right now. Toggle taps go through openSwitch to the presenter, and a successful change or
 * delete triggers a fresh load. The static lost_date_list is shared by the activity and its list
 * adapter.
 */
package com.selvetor.antilost.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.antilost.R;
import com.selvetor.antilost.bean.DisturbModel;
import com.selvetor.antilost.contract.LostSetContract;
import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.presenter.LostSetPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LostSetActivity extends BaseActivity implements View.OnClickListener, LostSetContract.View {
    /**
     * Created in initView, so onResume and every click handler depend on initView having run
     * first.
     */
    private LostSetContract.Presenter ILostSetPresenter = null;

    private TitleBarView lost_commontablayout;
    private RelativeLayout addlost_date_rl;
    private LostSetAdapter adapter;
    private NoScrollListview lost_time_lv;
    private RelativeLayout set_lost_area_rl;
    private ToggleButton lost_time_tb;
    private ToggleButton lost_area_tb;
    private TextView lost_area_name;
    private RelativeLayout addlost_area_rl;
    private TextView lost_area_wifi_name;
    private RelativeLayout lost_time_rl;
    private ToggleButton lost_total_tb;
    private LinearLayout lost_total_ll;

    /**
     * Static list read directly by LostSetAdapter for count, items and row binding. A successful
     * load replaces it with the server's time list, so the adapter must be notified after each
     * replacement.
     */
    private static ArrayList<DisturbModel.Disturb.TimeDisturb> lost_date_list;

    private String deviceMac = "";
    /**
     * Number of devices taken from the last successful load. Above 1, turning the master switch on
     * or off asks whether to apply it to all devices or only this one.
     */
    private int deviceCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so any view lookups made during
        // base setup can find these views.
        setContentView(R.layout.activity_lost_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the settings each time the screen returns, so edits made in the time-period or
        // area screens show up here.
        ILostSetPresenter.getDisturbInfo(deviceMac);
    }

    @Override
    public void initView() {
        // Throws if the activity was started without extras; startAct always supplies "deviceMac".
        deviceMac = getIntent().getExtras().getString("deviceMac");
        if (adapter == null) {
            adapter = new LostSetAdapter(LostSetActivity.this);
        }
        // Starts empty so the adapter reports zero rows until the first load replaces the list.
        lost_date_list = new ArrayList<>();
        ILostSetPresenter = new LostSetPresenter(this);
        lost_time_lv = (NoScrollListview) findViewById(R.id.lost_time_lv);
        lost_commontablayout = (TitleBarView) findViewById(R.id.lost_commontablayout);
        addlost_date_rl = (RelativeLayout) findViewById(R.id.addlost_date_rl);
        set_lost_area_rl = (RelativeLayout) findViewById(R.id.set_lost_area_rl);
        lost_time_tb = (ToggleButton) findViewById(R.id.lost_time_tb);
        lost_area_tb = (ToggleButton) findViewById(R.id.lost_area_tb);
        lost_area_name = (TextView) findViewById(R.id.lost_area_name);
        lost_area_wifi_name = (TextView) findViewById(R.id.lost_area_wifi_name);
        addlost_area_rl = (RelativeLayout) findViewById(R.id.addlost_area_rl);
        lost_time_rl = (RelativeLayout) findViewById(R.id.lost_time_rl);
        lost_total_tb = (ToggleButton) findViewById(R.id.lost_total_tb);
        lost_total_ll = (LinearLayout) findViewById(R.id.lost_total_ll);
        // The adapter reads lost_date_list, which already exists at this point, so attaching it
        // cannot hit a null list.
        lost_time_lv.setAdapter(adapter);
        initListener();
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        lost_commontablayout.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                finish();
            }
        });
        lost_time_tb.setOnClickListener(this);
        lost_area_tb.setOnClickListener(this);
        lost_total_tb.setOnClickListener(this);
        set_lost_area_rl.setOnClickListener(this);
        addlost_date_rl.setOnClickListener(this);
        // Tapping a row opens the time-period editor filled with that entry's values. Start and
        // end are sent as "HH:mm" text produced by getTime, and the id identifies which entry is
        // being edited.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                Intent intent = new Intent(LostSetActivity.this, TimeDisturbActivity.class);
                intent.putExtra("name", lost_date_list.get(position).getName());
                intent.putExtra("everyday", lost_date_list.get(position).getEveryDay());
                intent.putExtra("timestart", getTime(lost_date_list.get(position).getTimeStart()));
                intent.putExtra("timeend", getTime(lost_date_list.get(position).getTimeEnd()));
                intent.putExtra("deviceMac", deviceMac);
                intent.putExtra("id", lost_date_list.get(position).getId());
                startActivity(intent);
            }
        });
        /**
         *  防丢时段删除事件
         */
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // Only asks the presenter to delete the entry and passes the row position along.
                // The row is removed locally only after DisturbInfo_DELETE_SUCCESS, using the
                // position the presenter returns.
                ILostSetPresenter.DeleteTimeDisturb(deviceMac, lost_date_list.get(position).getId(), position);
            }
        });
    }

    /**
     * Type selects the switch: 0 is the master switch, 1 the area switch and 2 the time-period
     * switch, matching the calls in onClick. switchStatus is the toggle's checked state after the
     * tap.
     */
    @SuppressLint("StringFormatInvalid")
    private void openSwitch(final boolean switchStatus, final int Type) {
        if (Type == 0) {//全局设置
            // Only the master switch with more than one device shows a choice. Every other case
            // applies the change to the current device alone.
            if (deviceCount > 1) {
                String header = "";
                String submit = "";
                String cancel = "";
                if (switchStatus) {//开启
                    header = String.format(getString(R.string.isopen_antilost_switch), getString(R.string.str_opening)) + "?";
                    submit = getString(R.string.open_all);
                    cancel = getString(R.string.open_current);
                } else {//关闭
                    header = String.format(getString(R.string.isopen_antilost_switch), getString(R.string.str_closing)) + "?";
                    submit = getString(R.string.open_all);
                    cancel = getString(R.string.open_current);
                }
                new AlertDialog(this).builder().setMsg(header).
                        setPositiveButton(submit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty MAC is passed when the user chooses to apply the
                                // setting to all devices.
                                ILostSetPresenter.setisOpen(switchStatus, Type, "");
                            }
                        }).setNegativeButton(cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//仅设置当前设备
                        // The negative button applies the setting only to this device's MAC.
                        ILostSetPresenter.setisOpen(switchStatus, Type, deviceMac);
                    }
                }).show();
            } else {
                //仅设置当前设备
                ILostSetPresenter.setisOpen(switchStatus, Type, deviceMac);
            }

        } else { //分项开关
            //仅设置当前设备
            ILostSetPresenter.setisOpen(switchStatus, Type, deviceMac);
        }
    }

    @Override
    public void onClick(View v) {
        // For ToggleButtons the click listener runs after the checked state has flipped, so
        // isChecked() below already holds the value the user asked for.
        int id = v.getId();
        if (id == R.id.set_lost_area_rl) {//进入防丢区域设置
            Intent intent = new Intent(this, SetDisturbActivity.class);
            intent.putExtra("deviceMac", deviceMac);
            startActivity(intent);
        } else if (id == R.id.lost_time_rl) {//进入防丢时间段设置
            Intent timelost = new Intent(this, TimeDisturbActivity.class);
            timelost.putExtra("deviceMac", deviceMac);
            startActivity(timelost);
        } else if (id == R.id.addlost_date_rl) {//进入添加防丢时间设置
            Intent timeIntent = new Intent(this, TimeDisturbActivity.class);
            timeIntent.putExtra("deviceMac", deviceMac);
            startActivity(timeIntent);
        } else if (id == R.id.lost_time_tb) {//打开时间段开关
            // The toggle stays in its new state until the next successful load, whose result
            // resets it through setChecked.
            openSwitch(lost_time_tb.isChecked(), 2);
        } else if (id == R.id.lost_area_tb) {//打开区域防丢开关
            openSwitch(lost_area_tb.isChecked(), 1);
        } else if (id == R.id.lost_total_tb) {//打开防丢器开关
            openSwitch(lost_total_tb.isChecked(), 0);
        }
    }


    /**
     * Inner class, so it reads the outer static list and the outer helpers getTime and ResultDate
     * directly, and has no list of its own.
     */
    class LostSetAdapter extends BaseAdapter {
        private Context mContext;
        private OnRemoveListener mRemoveListener;
        private OnItemClickListener ItemClickListener;

        public LostSetAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Counts from the current shared list, which is why lost_date_list is replaced as a
            // whole and followed by notifyDataSetChanged.
            return lost_date_list.size();
        }

        @Override
        public Object getItem(int position) {
            return lost_date_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder finalViewHolder;
            // View-holder pattern: a new row caches its child views in a tag, and a recycled row
            // reuses them instead of calling findViewById again.
            if (convertView == null) {
                finalViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lostset_item, null);
                finalViewHolder.lost_swipe = (SwipeDeleteView) convertView.findViewById(R.id.lost_swipe);
                finalViewHolder.lost_name = (TextView) convertView.findViewById(R.id.lost_time_name);
                finalViewHolder.lost_date = (TextView) convertView.findViewById(R.id.lost_time_date);
                finalViewHolder.lost_time_name_every = (TextView) convertView.findViewById(R.id.lost_time_name_every);
                finalViewHolder.lostset_rl = (RelativeLayout) convertView.findViewById(R.id.lostset_rl);
                finalViewHolder.mDelete = (Button) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(finalViewHolder);
            } else {
                finalViewHolder = (ViewHolder) convertView.getTag();
            }
            finalViewHolder.lost_name.setText(lost_date_list.get(position).getName());
            // Shows start and end as "HH:mm" joined by the str_zhi string, for example "08:00" +
            // separator + "18:30".
            finalViewHolder.lost_date.setText(getTime(lost_date_list.get(position).getTimeStart()) + mContext.getString(R.string.str_zhi) + getTime(lost_date_list.get(position).getTimeEnd()));
            // everyDay is a ";"-separated list of day codes. For example "1;3" becomes the Monday
            // text followed by the Wednesday text, and "0" becomes the every-day text.
            finalViewHolder.lost_time_name_every.setText(ResultDate(lost_date_list.get(position).getEveryDay().split(";")));
            // Listeners are set again on every bind, so a recycled row always carries the position
            // it currently shows.
            finalViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRemoveListener != null) {
                        // Closes the swipe first so a recycled view does not stay slid open after
                        // its item is removed.
                        finalViewHolder.lost_swipe.quickClose();
                        mRemoveListener.onRemoveItem(position);
                    }
                }
            });
            finalViewHolder.lostset_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener.onClickItem(position);
                }
            });

            return convertView;
        }

        public void setRemoveListener(OnRemoveListener mRemoveListener) {
            this.mRemoveListener = mRemoveListener;
        }

        public void setItemClickListener(OnItemClickListener ItemClickListener) {
            this.ItemClickListener = ItemClickListener;
        }


        /**
         * 移除列表项
         */
        private void remove(int number) {
            // Removes by index from the shared list, then redraws. The caller reloads from the
            // server right after, so this only keeps the screen current in the meantime.
            lost_date_list.remove(number);
            notifyDataSetChanged();
        }


        final class ViewHolder {
            SwipeDeleteView lost_swipe;
            Button mDelete;
            TextView lost_name;
            TextView lost_date;
            TextView lost_time_name_every;
            RelativeLayout lostset_rl;
        }
    }


    @Override
    public <T> void OnSuccess(T bean) {
        // The callback carries an int result code, not data. The data itself is fetched from the
        // presenter in the matching case.
        final int type = (int) bean;
        // Presenter callbacks may arrive off the main thread, so all view changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case LostSetContract.DisturbInfo_ID_SUCCESS:
                        DisturbModel disturbModel = ILostSetPresenter.getDisturbInfoResultString();
                        // Each switch state goes to its toggle and is also copied into
                        // ControlModel under this device's MAC, so other code can read the current
                        // flags.
                        deviceCount = disturbModel.getrData().getDeviceCount();
                        lost_total_tb.setChecked(disturbModel.getrData().isSwitchDisturb());
                        ControlModel.getInstance().setSwitchDisturb(deviceMac, disturbModel.getrData().isSwitchDisturb());
                        lost_area_tb.setChecked(disturbModel.getrData().isAreaDisturb());
                        ControlModel.getInstance().setSwitchAreaDisturb(deviceMac, disturbModel.getrData().isAreaDisturb());
                        lost_time_tb.setChecked(disturbModel.getrData().isTimeDisturb());
                        ControlModel.getInstance().setSwitchTimeDisturb(deviceMac, disturbModel.getrData().isTimeDisturb());
                        // Runs after all three toggles are set, so row visibility follows the
                        // values just loaded.
                        judgeSwitchState();
                        if (disturbModel.getrData().isAreaDisturb()) {
                            // The area row stays hidden and its texts blank unless the phone is on
                            // Wi-Fi and that network's MAC matches a saved area.
                            addlost_area_rl.setVisibility(View.GONE);
                            lost_area_name.setText("");
                            lost_area_wifi_name.setText("");
                            // With no Wi-Fi or an empty area list, ControlModel's area list for
                            // this device is not updated.
                            if (NetworkUtils.isWifiConnected(LostSetActivity.this) && disturbModel.getrData().getAreaList().size() > 0) {
                                ArrayList<String> arrayMac = new ArrayList<>();
                                for (int i = 0; i < disturbModel.getrData().getAreaList().size(); i++) {
                                    if (disturbModel.getrData().getAreaList().get(i).getWIFIMac() != null) {
                                        arrayMac.add(disturbModel.getrData().getAreaList().get(i).getWIFIMac());
                                        // Entries with a null Wi-Fi MAC are skipped, both here and
                                        // in the MAC list. If several entries match, the last one
                                        // with non-empty names wins.
                                        if (disturbModel.getrData().getAreaList().get(i).getWIFIMac().equals(NetworkUtils.getConnectWifiMAC(LostSetActivity.this))) {
                                            addlost_area_rl.setVisibility(View.VISIBLE);
                                            if (!TextUtils.isEmpty(disturbModel.getrData().getAreaList().get(i).getAreaName())) {
                                                lost_area_name.setText(disturbModel.getrData().getAreaList().get(i).getAreaName());
                                            }
                                            if (!TextUtils.isEmpty(disturbModel.getrData().getAreaList().get(i).getWIFIName())) {
                                                lost_area_wifi_name.setText(disturbModel.getrData().getAreaList().get(i).getWIFIName());
                                            }
                                        }
                                    }
                                }
                                // Stores every non-null area Wi-Fi MAC for this device, not only
                                // the one that matches.
                                ControlModel.getInstance().setAreaList(deviceMac, arrayMac);
                            }
                        }

                        if (disturbModel.getrData().isTimeDisturb()) {
                            // Reset to false first, then set to true if any period is active now,
                            // so a stale true from an earlier load cannot survive.
                            ControlModel.getInstance().setTimeDisturb(deviceMac, false);
                            lost_time_lv.setVisibility(View.VISIBLE);
                            lost_date_list = disturbModel.getrData().getTimeList();
                            for (int i = 0; i < lost_date_list.size(); i++) {
                                Logger.e("new_Date", TimeUtils.getWeekCycle(LostSetActivity.this) + "——" + lost_date_list.get(i).getEveryDay());
                                // isHaveStr checks whether today's day code appears in this
                                // entry's day list. For example, if today's code is "3", "1;3;5"
                                // matches and "1;5" does not. A match within the entry's time
                                // range marks the device as being in an active period.
                                if (LostSetActivity.isHaveStr(lost_date_list.get(i).getEveryDay().split(";"), TimeUtils.getWeekCycleNumber())) {
                                   if (TimeUtils.isCurrentInTimeScope(LostSetActivity.getTime(lost_date_list.get(i).getTimeStart()).split(":"), LostSetActivity.getTime(lost_date_list.get(i).getTimeEnd()).split(":"))) {
                                       ControlModel.getInstance().setTimeDisturb(deviceMac, true);
                                   }
                                } else {
                                    // Entries stored as exactly "0" apply every day, so only their
                                    // time range is checked.
                                    if (lost_date_list.get(i).getEveryDay().equals("0")){
                                        if (TimeUtils.isCurrentInTimeScope(LostSetActivity.getTime(lost_date_list.get(i).getTimeStart()).split(":"), LostSetActivity.getTime(lost_date_list.get(i).getTimeEnd()).split(":"))) {
                                            ControlModel.getInstance().setTimeDisturb(deviceMac, true);
                                        }
                                    }
                                }
                            }
                            // Must follow the replacement of lost_date_list above, or the list
                            // would show stale rows.
                            adapter.notifyDataSetChanged();
                        } else {//关闭时间段，界面隐藏
                            ControlModel.getInstance().setTimeDisturb(deviceMac, false);
                            lost_time_lv.setVisibility(View.GONE);
                        }
                        break;
                    case LostSetContract.LostSet_ID_SUCCESS:
                        ILostSetPresenter.getDisturbInfo(deviceMac);
                        break;
                    case LostSetContract.DisturbInfo_DELETE_SUCCESS:
                        // The presenter holds the position passed to DeleteTimeDisturb, which is
                        // used to remove the row at once before the reload.
                        adapter.remove(ILostSetPresenter.getDeleteTimeDisturb());
                        ILostSetPresenter.getDisturbInfo(deviceMac);
                        break;
                }
            }
        });


    }

    /**
     * 根据开关状态显示或隐藏对应设置项
     */
    private void judgeSwitchState() {
        // The time switch controls both the add-period row and the time section, and the area
        // switch controls the area row. The master switch controls the whole lost_total_ll block.
        if (lost_time_tb.isChecked()) {
            addlost_date_rl.setVisibility(View.VISIBLE);
            lost_time_rl.setVisibility(View.VISIBLE);
        } else {
            addlost_date_rl.setVisibility(View.GONE);
            lost_time_rl.setVisibility(View.GONE);
        }

        if (lost_area_tb.isChecked()) {
            set_lost_area_rl.setVisibility(View.VISIBLE);
        } else {
            set_lost_area_rl.setVisibility(View.GONE);
        }
        if (lost_total_tb.isChecked()) {
            lost_total_ll.setVisibility(View.VISIBLE);
        } else {
            lost_total_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void OnError(T bean) {
        // Same int-code convention as OnSuccess. Codes other than the three below are only logged.
        final int type = (int) bean;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case LostSetContract.DisturbInfo_DELETE_FAIL:
                        ToastUtil.showToast(LostSetActivity.this,getString(R.string.no_delete));
                        break;
                    case LostSetContract.DisturbInfo_ERROR_NET_FAIL_ID:
                        ToastUtil.showToast(LostSetActivity.this, getString(R.string.str_network_fail));
                        break;
                    case LostSetContract.LostSet_ERROR_NET_FAIL_ID:
                        ToastUtil.showToast(LostSetActivity.this, getString(R.string.str_network_fail));
                        break;
                }
            }
        });
    }


    @Override
    public void showWaiting(boolean wait) {

    }

    /**
     * Entry point for other screens. It supplies the "deviceMac" extra that initView reads without
     * a null check.
     */
    public static void startAct(Context context, String deviceMac) {
        Intent intent = new Intent(context, LostSetActivity.class);
        intent.putExtra("deviceMac", deviceMac);
        context.startActivity(intent);
    }

    /**
     * 设置生效日期,把数字改为星期名称
     */
    public String ResultDate(String[] number) {
        // Joins the day names with no separator, in the order the codes appear. Unknown codes add
        // nothing.
        String resultString = "";
        for (int i = 0; i < number.length; i++) {
            resultString += getNumberDate(number[i]);
        }
        return resultString;
    }

    /**
     * 获取设置生效日期
     */
    public String getNumberDate(String number) {
        // Codes "1" to "7" map to Monday through Sunday, and "0" maps to the every-day string. Any
        // other code returns an empty string.
        String resultNumer = "";
        switch (number) {
            case "1":
                resultNumer = getString(R.string.str_antilost_monday);
                break;
            case "2":
                resultNumer = getString(R.string.str_antilost_tuesday);
                break;
            case "3":
                resultNumer = getString(R.string.str_antilost_wednesday);
                break;
            case "4":
                resultNumer = getString(R.string.str_antilost_thursday);
                break;
            case "5":
                resultNumer = getString(R.string.str_antilost_friday);
                break;
            case "6":
                resultNumer = getString(R.string.str_antilost_saturday);
                break;
            case "7":
                resultNumer = getString(R.string.str_antilost_sunday);
                break;
            case "0":
                resultNumer = getString(R.string.str_every);
                break;
        }

        return resultNumer;
    }

    public interface OnRemoveListener {
         void onRemoveItem(int position);
    }

    public interface OnItemClickListener {
        void onClickItem(int position);
    }

    /**
     * Returns true as soon as any segment contains str as a substring, and false for an empty
     * array.
     */
    public static boolean isHaveStr(String s[], String str) {
        for (int i = 0; i < s.length; i++) {
            if (s[i].indexOf(str) != -1) {
                return true;
            }
        }
        return false;
    }
    /**
     * 将时间戳转化成时分
     */
    private static String getTime(String data) {
        // Strips the "/Date(" and ")/" wrapper, leaving epoch milliseconds. For example,
        // "/Date(3600000)/" becomes "3600000". Text that is not numeric makes parseLong throw
        // NumberFormatException.
        String date = data.replace("/Date(", "").replace(")/", "");
        final Date date1 = new Date(Long.parseLong(date));
        // Formats in the device's default time zone, so 3600000 ms shows as "01:00" in UTC and as
        // the local clock time elsewhere.
        final SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timeformat.format(date1);
    }
}

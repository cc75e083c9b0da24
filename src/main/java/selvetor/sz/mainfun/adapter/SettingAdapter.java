/*
 * A list adapter that turns each setting label into a row, then sets that row's right-hand icon,
 * detail text and tap action. It picks these by comparing the label, upper-cased, with string
 * resources. The host Activity supplies the labels and the current device values through the
 * constructor or setData, and setTarget, setWorkModel and setCheckBoxVaule refresh the list. A tap
 * either opens another Activity (some for a result, using SettingActivity request codes), shows a
 * MyAlertDialog choice, or flips a local flag and starts one of the inner AsyncTasks. Each task
 * sends adapter fields to the server through HttpUtils, reading them when it runs, so a field must
 * be set before its task is executed.
 */
package selvetor.sz.mainfun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handringlibrary.db.view.alarmClock.AlarmClockListActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.view.SelectLanguageWindow;

import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AlarmActivity;
import selvetor.sz.mainfun.activity.ApnSettingActivityV2;
import selvetor.sz.mainfun.activity.CommunicateModelActivity;
import selvetor.sz.mainfun.activity.FamilyActivity;
import selvetor.sz.mainfun.activity.FamilyNumberActivity;
import selvetor.sz.mainfun.activity.NoDisturbingActivity;
import selvetor.sz.mainfun.activity.NoDisturbingW01Activity;
import selvetor.sz.mainfun.activity.PositioningModeActivity;
import selvetor.sz.mainfun.activity.SettingActivity;
import selvetor.sz.mainfun.activity.Sleep_timerActivity;
import selvetor.sz.mainfun.activity.SosContactActivity;
import selvetor.sz.mainfun.activity.WatchContactActivity;
import selvetor.sz.mainfun.activity.WatchStepSettingActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.like.TuoLuoTiXingPresenter;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

import static com.selvetor.sz.common.utils.StringUtils.ToUpperCase;

/**
 * Rows are recognised by their text rather than their index. The only exception is the
 * s01_item_null logic in getView, which also checks positions. So the caller decides which
 * settings appear and in what order.
 */
public class SettingAdapter extends BaseAdapter {

    /**
     * Kept as an Activity and not a plain Context because several rows call startActivityForResult
     * on it.
     */
    private Activity mContext;
    /**
     * Step goal text, empty until setTarget is called. It may already carry the step unit; getView
     * and the motion-target tap both strip that unit before using it.
     */
    private String TARGET = "";
    private String uploadingInterval;
    /**
     * Model name. It is compared with TypeBean types to choose the alarm screen, and passed on to
     * the positioning-mode and SOS contact screens.
     */
    private String SampleName;
    /**
     * Work mode code: "0", "1", "2" or "3" maps to a mode label. Any other non-empty value leaves
     * the detail text as the recycled row last had it.
     */
    private String PositionMode;
    /**
     * Call mode code. "0" and null both show two-way talk; every other value shows one-way listen.
     */
    private String CALLINGPATTEMS;
    /**
     * Zero-based volume level as sent to the server ("0" to "6"). It is displayed one higher, so
     * "6" shows as level 7, which is also what null shows.
     */
    private String VOLUMELEVEL;
    /**
     * Ring code: "0" means default, "1" to "4" are numbered rings, and "5" means mute. getView and
     * the ring dialog both use this mapping.
     */
    private String HINTVOICE;
    private String nickName;
    /**
     * setting界面显示内容
     */
    private List<String> itemNames;
    /**
     * Created once from the Activity and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * One shared dialog reused by the volume, ring, reboot and reset rows. Each of those rows
     * rebuilds its content before calling show.
     */
    private MyAlertDialog dialog;
    /**
     * Shown as a "please wait" dialog after a ring change is sent; this class only ever shows it.
     */
    public MyDialog myDialog;
    private String tsn;
    private String headUrl;
    private String type;


    /**
     * The three toggle flags start from Config in setCheckBoxVaule. A tap flips only these adapter
     * copies, and the matching task then sends the new value.
     */
    private boolean isOpenSleepTimeStat;
    private boolean isOpenBluetooth;
    private boolean isOpenFireWall;
    /**
     * Passed to the APN screen. Only the constructor sets it, because setData does not take a
     * phone number.
     */
    private String terminalPhone = "";
    /**
     * May be null; every call on it is guarded by a null check.
     */
    private OnFallOffRemindListener mOnFallOffRemindListener;

    /**
     * All device values arrive as raw server strings; getView translates them into labels.
     */
    public SettingAdapter(Activity context, List<String> itemNames,
                          String tsn, String headUrl,
                          String nickName, String PositionMode,
                          String SampleName,
                          String CALLINGPATTEMS,
                          String VOLUMELEVEL,
                          String HINTVOICE,
                          String terminalPhone,
                          OnFallOffRemindListener listener) {
        mContext = context;
        this.itemNames = itemNames;
        this.tsn = tsn;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.PositionMode = PositionMode;
        this.SampleName = SampleName;
        this.CALLINGPATTEMS = CALLINGPATTEMS;
        this.HINTVOICE = HINTVOICE;
        this.VOLUMELEVEL = VOLUMELEVEL;
        this.terminalPhone = terminalPhone;
        // Both dialogs are built here, once, and reused for the adapter's lifetime.
        dialog = new MyAlertDialog(context);
        myDialog = new MyDialog(context, R.style.add_dialog);
        inflater = LayoutInflater.from(context);
        // Runs after inflater is set, because it calls notifyDataSetChanged, which can lead to
        // getView.
        setCheckBoxVaule();
        mOnFallOffRemindListener = listener;
    }

    /**
     * Replaces the shown values but does not call notifyDataSetChanged, so the caller must refresh
     * the list itself. terminalPhone keeps its constructor value.
     */
    public void setData(List<String> itemNames,
                        String tsn, String headUrl,
                        String nickName, String PositionMode,
                        String SampleName,
                        String CALLINGPATTEMS,
                        String VOLUMELEVEL,
                        String HINTVOICE,
                        OnFallOffRemindListener listener) {
        this.itemNames = itemNames;
        this.tsn = tsn;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.PositionMode = PositionMode;
        this.SampleName = SampleName;
        this.CALLINGPATTEMS = CALLINGPATTEMS;
        this.HINTVOICE = HINTVOICE;
        this.VOLUMELEVEL = VOLUMELEVEL;
        mOnFallOffRemindListener = listener;
    }

    /**
     * Stores the value without refreshing; the call-mode row shows it on the next
     * notifyDataSetChanged.
     */
    public void setCalllPattems(String callPattems) {
        this.CALLINGPATTEMS = callPattems;
    }

    /**
     * Refreshes right away so the motion-target row shows the new goal.
     */
    public void setTarget(String target) {
        this.TARGET = target;
        notifyDataSetChanged();
    }

    /**
     * Updates the goal and the work mode together, then does a single refresh.
     */
    public void setWorkModel(String target, String position) {
        this.TARGET = target;
        this.PositionMode = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // itemNames must not be null, since its size is read here without a check.
        return itemNames.size();
    }

    @Override
    public Object getItem(int position) {
        return itemNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position itself is returned.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the row keeps no layout params from the ListView. A
            // holder is created only for a new view and then stored in the tag.
            convertView = inflater.inflate(R.layout.setting_lv_item, null);
            holder = new SettingViewHolder();
            holder.s01_item_null = convertView.findViewById(R.id.s01_item_null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.setting_lv_name_tv);
            holder.detailTv = (TextView) convertView.findViewById(R.id.setting_lv_detail_tv);
            holder.bottom_desc = (TextView) convertView.findViewById(R.id.bottom_desc);
            holder.itemRiv = (ImageView) convertView.findViewById(R.id.setting_lv_item_right_iv);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        // The s01_item_null view appears only on "type17" devices. It shows at position 2, on the
        // APN row, and on the second-to-last row when HasAPN is "false". For example, with eight
        // rows and HasAPN "false", both row 2 and row 6 show it.
        if (SharedPreferencesUtils.getString("DeviceType").equals("type17")) {
            if (position == 2 || itemNames.get(position).equals(mContext.getResources().getString(R.string.setting_apn))) {
                holder.s01_item_null.setVisibility(View.VISIBLE);
            } else if (SharedPreferencesUtils.getString("HasAPN").equals("false") && position == getCount() - 2) {
                holder.s01_item_null.setVisibility(View.VISIBLE);
            } else {
                holder.s01_item_null.setVisibility(View.GONE);
            }
        } else {
            holder.s01_item_null.setVisibility(View.GONE);
        }
        holder.nameTv.setText(itemNames.get(position));
        // The position tag is set on the icon, but the listeners below capture position directly
        // rather than reading this tag.
        holder.itemRiv.setTag(position);
        // Setting a click listener makes the icon consume its own taps, so a tap on the icon never
        // reaches the row listener. Only the three labels checked here respond to icon taps; for
        // every other label an icon tap does nothing.
        holder.itemRiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fall-off switch is not flipped here. The current presenter state is handed
                // to the listener with kind 0, and the listener decides what to do with it.
                if (ToUpperCase(mContext.getResources().getString(R.string.tuo_luo_ti_xing)).equals(ToUpperCase(itemNames.get(position)))) {
                    boolean isEnable = TuoLuoTiXingPresenter.INSTANCE.isEnable();
                    if (mOnFallOffRemindListener != null) {
                        mOnFallOffRemindListener.switchState(isEnable, 0);
                    }
                } else if (ToUpperCase(mContext.getResources().getString(R.string.sync_language)).equals(ToUpperCase(itemNames.get(position)))) {
                    selectLanguageWindow = new SelectLanguageWindow(mContext, itemsOnClick);
                    selectLanguageWindow.showAtLocation(v);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.sleep_timer)).equals(ToUpperCase(itemNames.get(position)))) {
                    // The flag and the icon change first; the task sent next reads the flag, so it
                    // carries the new state.
                    if (isOpenSleepTimeStat) {
                        isOpenSleepTimeStat = false;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
                    } else {
                        isOpenSleepTimeStat = true;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
                    }
                    new SetSleepTimeAsync().execute();
                }
            }
        });
        // Resets the icon to wrap_content, undoing the fixed 40x30 dp size the fall-off row
        // applies to a recycled view.
        if (ToUpperCase(mContext.getResources().getString(R.string.motion_target)).equals(ToUpperCase(itemNames.get(position)))) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.itemRiv.getLayoutParams();
            lParams.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度为wrap_content
            lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度为wrap_content
            holder.itemRiv.setLayoutParams(lParams);
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.bottom_desc.setText("");
            holder.bottom_desc.setVisibility(View.GONE);
            holder.detailTv.setText("");
            // An empty goal, the text "null", or "0" leaves the detail blank rather than showing a
            // zero goal.
            if (!TextUtils.isEmpty(TARGET) && !TARGET.equals("null") && !TARGET.equals("0") && TARGET != null) {
                // Removing the unit before adding it back means the unit is never doubled. For
                // example, a TARGET of "8000" and a TARGET of "8000" followed by the unit both
                // display as "8000" plus the unit once.
                String target = TARGET.replaceAll(mContext.getString(R.string.step), "") + mContext.getString(R.string.step);
                holder.detailTv.setText(target);
            }
        } else
        if (ToUpperCase(mContext.getResources().getString(R.string.ring_settings)).equals(ToUpperCase(itemNames.get(position)))) {
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            // Null is shown the same as "0" (default). Codes other than "0" and "5" get the
            // numbered label, so "3" shows as the hintvoice text followed by "3".
            if (HINTVOICE != null) {
                if ("0".equals(HINTVOICE)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.setting_ring_default));
                } else if ("5".equals(HINTVOICE)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.setting_ring_mute));
                } else {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.hintvoice) + HINTVOICE);
                }
            } else {
                holder.detailTv.setText(mContext.getResources().getString(R.string.setting_ring_default));
            }
        } else
        if (ToUpperCase(mContext.getResources().getString(R.string.call_mode)).equals(ToUpperCase(itemNames.get(position)))) {
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            if (CALLINGPATTEMS != null) {
                /**
                 * 0：对讲模式
                 1：单方守听模式
                 */
                if ("0".equals(CALLINGPATTEMS)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.two_way_talk));
                } else {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.one_way_listen));
                }
            } else {
                holder.detailTv.setText(mContext.getResources().getString(R.string.two_way_talk));
            }
        } else
        if (ToUpperCase(mContext.getResources().getString(R.string.volunm_settings)).equals(ToUpperCase(itemNames.get(position)))) {
            if (VOLUMELEVEL != null) {
                // The stored level is zero-based, so "4" displays as volume 5. A non-numeric value
                // makes Integer.parseInt throw NumberFormatException here.
                holder.detailTv.setText(mContext.getResources().getString(R.string.volunm) + String.valueOf((Integer.parseInt(VOLUMELEVEL) + 1)));
            } else {
                holder.detailTv.setText(mContext.getResources().getString(R.string.volunm) + "7");
            }
        } else
        if (ToUpperCase(mContext.getResources().getString(R.string.work_modes)).equals(ToUpperCase(itemNames.get(position)))) {
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            // Null or an empty string skips the mapping entirely, so the detail text is not
            // written for this row.
            if (PositionMode != null && !PositionMode.equals("")) {
                if ("0".equals(PositionMode)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.emergency_mode));
                } else if ("1".equals(PositionMode)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.silent_mode));
                } else if ("2".equals(PositionMode)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.custom_mode));
                } else if ("3".equals(PositionMode)) {
                    holder.detailTv.setText(mContext.getResources().getString(R.string.electricity));
                }
            }
        } else
        if (ToUpperCase(mContext.getResources().getString(R.string.setting_apn)).equals(ToUpperCase(itemNames.get(position)))) {//APN接入
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.sos_contacts)).equals(ToUpperCase(itemNames.get(position)))) {//SOS联系人
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.do_not_disturb)).equals(ToUpperCase(itemNames.get(position)))) {//勿扰模式
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.tuo_luo_ti_xing)).equals(ToUpperCase(itemNames.get(position)))) {//脱落提醒
            // The switch graphic gets a fixed 40x30 dp size, converted to pixels for the screen
            // density; the motion-target row later undoes this.
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.itemRiv.getLayoutParams();
            lParams.width = DensityUtils.dp2px(mContext, 40);
            lParams.height = DensityUtils.dp2px(mContext, 30);
            holder.itemRiv.setLayoutParams(lParams);
            // Switch state is read from the presenter on every bind, so after a change a refresh
            // is enough to show it.
            if (TuoLuoTiXingPresenter.INSTANCE.isEnable()) {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios7_switch_on));
            } else {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ios7_switch_off));
            }
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.sync_language)).equals(ToUpperCase(itemNames.get(position)))) {//同步语言
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            // Cleared first, so a stored language other than "en" or "zh" leaves the row blank.
            holder.detailTv.setText("");
            if (SharedPreferencesUtils.getString("language").equals("en")) {//英文
                holder.detailTv.setText(mContext.getResources().getString(R.string.english));
            } else if (SharedPreferencesUtils.getString("language").equals("zh")) {//中文
                holder.detailTv.setText(mContext.getResources().getString(R.string.chinese));
            }
        } else if (ToUpperCase(mContext.getResources().getString(R.string.family)).equals(ToUpperCase(itemNames.get(position)))) {//家人
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.watches_contacts)).equals(ToUpperCase(itemNames.get(position)))) {//手表通讯录
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
            holder.bottom_desc.setText("");
            holder.bottom_desc.setVisibility(View.GONE);
        } else if (ToUpperCase(mContext.getResources().getString(R.string.watches_alarm)).equals(ToUpperCase(itemNames.get(position)))) {//闹钟
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.find_device)).equals(ToUpperCase(itemNames.get(position)))) {//查找设备
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.bluetooth_anti_lost)).equals(ToUpperCase(itemNames.get(position)))) {//蓝牙防丢
            // Bluetooth anti-lost and the firewall use the same on/off images as sleep timer,
            // chosen from their adapter flags.
            if (isOpenBluetooth) {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
            } else {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
            }
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.sleep_timer)).equals(ToUpperCase(itemNames.get(position)))) {//休眠时段
            if (isOpenSleepTimeStat) {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
            } else {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
            }
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.Remote_shutdown_or_restart)).equals(ToUpperCase(itemNames.get(position)))) {//远程关机/重启
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.call_firewall)).equals(ToUpperCase(itemNames.get(position)))) {//通话防火墙,
            holder.detailTv.setText("");
            if (isOpenFireWall) {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
            } else {
                holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
            }
        } else if (ToUpperCase(mContext.getResources().getString(R.string.reset)).equals(ToUpperCase(itemNames.get(position)))) {//重置手表
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        } else if (ToUpperCase(mContext.getResources().getString(R.string.family_number)).equals(ToUpperCase(itemNames.get(position)))) {
            holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.yjt));
            holder.detailTv.setText("");
        }
        // A new listener is made on each bind, capturing the current position and holder so the
        // right label is checked on tap.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToUpperCase(mContext.getResources().getString(R.string.motion_target)).equals(ToUpperCase(itemNames.get(position)))) {// 运动目标
                    // The goal is passed without its unit, so the step screen gets just the
                    // number.
                    Intent intent = new Intent(mContext, WatchStepSettingActivity.class)
                            .putExtra("TSN", tsn)
                            .putExtra("SportGoal", TARGET.replaceAll(mContext.getString(R.string.step), ""));
                    // Opened for a result with SettingActivity.SPORTTAGET, so the host can receive
                    // the new goal and pass it back through setTarget.
                    mContext.startActivityForResult(intent, SettingActivity.SPORTTAGET);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.family)).equals(ToUpperCase(itemNames.get(position)))) {
                    mContext.startActivity(new Intent(mContext, FamilyActivity.class));
                } else if (ToUpperCase(mContext.getResources().getString(R.string.watches_contacts)).equals(ToUpperCase(itemNames.get(position)))) {// 手表通信录
                    mContext.startActivity(new Intent(mContext, WatchContactActivity.class));
                } else if (ToUpperCase(mContext.getResources().getString(R.string.family_number)).equals(ToUpperCase(itemNames.get(position)))) {
                    mContext.startActivity(new Intent(mContext, FamilyNumberActivity.class));
                } else if (ToUpperCase(mContext.getResources().getString(R.string.work_modes)).equals(ToUpperCase(itemNames.get(position)))) {//工作模式
                    // Opened for a result with SettingActivity.POSITIONINGMODE; the host can then
                    // report the chosen mode through setWorkModel.
                    mContext.startActivityForResult(new Intent(mContext, PositioningModeActivity.class).putExtra("SampleName", SampleName), SettingActivity.POSITIONINGMODE);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.setting_apn)).equals(ToUpperCase(itemNames.get(position)))) {//APN接入
                    // The APN screen is reached only through a confirmation dialog.
                    tipDialog();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.sos_contacts)).equals(ToUpperCase(itemNames.get(position)))) {//SOS联系人
                    mContext.startActivity(new Intent(mContext, SosContactActivity.class).putExtra("SampleName", SampleName));
                } else if (ToUpperCase(mContext.getResources().getString(R.string.call_mode)).equals(ToUpperCase(itemNames.get(position)))) {//通话模式
                    CommunicateModelActivity.startActForResult(mContext, CALLINGPATTEMS);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.volunm_settings)).equals(ToUpperCase(itemNames.get(position)))) {//音量设置
                    // The seven entries are labelled 1 to 7, and each stores its zero-based index.
                    // For example, choosing "volume 3" sets VOLUMELEVEL to "2".
                    dialog.SevenTextviewDialog().setTitleTip(mContext.getResources().getString(R.string.setting_ring_volume_setting))
                            .setmultiMsg(
                                    mContext.getResources().getString(R.string.volunm) + "1",
                                    mContext.getResources().getString(R.string.volunm) + "2",
                                    mContext.getResources().getString(R.string.volunm) + "3",
                                    mContext.getResources().getString(R.string.volunm) + "4",
                                    mContext.getResources().getString(R.string.volunm) + "5",
                                    mContext.getResources().getString(R.string.volunm) + "6",
                                    mContext.getResources().getString(R.string.volunm) + "7")
                            .ontv1Linener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The field is set before the task starts because
                                    // SetVolunmAsync reads VOLUMELEVEL in the background. It is
                                    // also what getView shows after the next refresh.
                                    VOLUMELEVEL = "0";
                                    new SetVolunmAsync().execute();
                                    dialog.dismiss();
                                }
                            }).ontv2Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "1";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    }).ontv3Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "2";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    }).ontv4Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "3";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    }).ontv5Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "4";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    }).ontv6Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "5";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    }).ontv7Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VOLUMELEVEL = "6";
                            new SetVolunmAsync().execute();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.ring_settings)).equals(ToUpperCase(itemNames.get(position)))) {//铃声设置
                    // The six entries, in order, match codes "0" to "5": default, rings 1 to 4,
                    // then mute.
                    dialog.SixTextviewDialog().setTitleTip(mContext.getResources().getString(R.string.setting_ring_setting))
                            .setsixMsg(
                                    mContext.getResources().getString(R.string.setting_ring_default),
                                    mContext.getResources().getString(R.string.hintvoice) + "1",
                                    mContext.getResources().getString(R.string.hintvoice) + "2",
                                    mContext.getResources().getString(R.string.hintvoice) + "3",
                                    mContext.getResources().getString(R.string.hintvoice) + "4",
                                    mContext.getResources().getString(R.string.setting_ring_mute))
                            .ontv1Linener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When HINTVOICE is null a tap only closes the dialog and
                                    // nothing is sent. Choosing the value that is already set also
                                    // just closes the dialog, which avoids a request for no
                                    // change.
                                    if (HINTVOICE != null) {
                                        if (HINTVOICE.equals("0")) {
                                            dialog.dismiss();
                                            return;
                                        }
                                        HINTVOICE = "0";
                                        new SetHintVoiceAsync().execute();
                                        // The wait dialog is shown after the task is started; its
                                        // title is set once it is visible.
                                        myDialog.show();
                                        myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));
                                    }
                                    dialog.dismiss();
                                }
                            }).ontv2Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HINTVOICE != null) {
                                if (HINTVOICE.equals("1")) {
                                    dialog.dismiss();
                                    return;
                                }
                                HINTVOICE = "1";
                                new SetHintVoiceAsync().execute();
                                myDialog.show();
                                myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));

                            }
                            dialog.dismiss();
                        }
                    }).ontv3Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HINTVOICE != null) {
                                if (HINTVOICE.equals("2")) {
                                    dialog.dismiss();
                                    return;
                                }
                                HINTVOICE = "2";
                                new SetHintVoiceAsync().execute();
                                myDialog.show();
                                myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));
                            }
                            dialog.dismiss();
                        }
                    }).ontv4Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HINTVOICE != null) {
                                if (HINTVOICE.equals("3")) {
                                    dialog.dismiss();
                                    return;
                                }
                                HINTVOICE = "3";
                                new SetHintVoiceAsync().execute();
                                myDialog.show();
                                myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));
                            }
                            dialog.dismiss();
                        }
                    }).ontv5Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HINTVOICE != null) {
                                if (HINTVOICE.equals("4")) {
                                    dialog.dismiss();
                                    return;
                                }
                                HINTVOICE = "4";
                                new SetHintVoiceAsync().execute();
                                myDialog.show();
                                myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));

                            }
                            dialog.dismiss();
                        }
                    }).ontv6Linener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HINTVOICE != null) {
                                if (HINTVOICE.equals("5")) {
                                    dialog.dismiss();
                                    return;
                                }
                                HINTVOICE = "5";
                                new SetHintVoiceAsync().execute();
                                myDialog.show();
                                myDialog.setTitle(mContext.getResources().getString(R.string.setting_dialog_title_switch_wait));
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.do_not_disturb)).equals(ToUpperCase(itemNames.get(position)))) {//勿扰模式
                    Intent intent = new Intent(mContext, NoDisturbingActivity.class);
                    mContext.startActivity(intent);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.watches_alarm)).equals(ToUpperCase(itemNames.get(position)))) {//闹钟
                    // Types 7, 8 and 23 open AlarmActivity. Type 2 opens NoDisturbingW01Activity
                    // with the head URL and nickname. Every other model opens the library's alarm
                    // clock list with the tsn.
                    if (SampleName.equals(TypeBean.getType7()) || SampleName.equals(TypeBean.getType8()) || SampleName.equals(TypeBean.getType23())) {
                        Intent intent = new Intent(mContext,
                                AlarmActivity.class);
                        mContext.startActivity(intent);
                    } else if (SampleName.equals(TypeBean.getType2())) {
                        Intent intent = new Intent(mContext,
                                NoDisturbingW01Activity.class);
                        intent.putExtra("headurl", headUrl);
                        intent.putExtra("nickname", nickName);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                AlarmClockListActivity.class);
                        intent.putExtra("tsn", tsn);
                        mContext.startActivity(intent);
                    }
                } else if (ToUpperCase(mContext.getResources().getString(R.string.find_device)).equals(ToUpperCase(itemNames.get(position)))) {//查找设备
                    // Nothing changes on screen; the request is just sent.
                    new FindTerminalAsync().execute();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.bluetooth_anti_lost)).equals(ToUpperCase(itemNames.get(position)))) {//蓝牙防丢
                    // Same toggle pattern as the sleep-timer icon: flip the flag, swap the image,
                    // then send the new value.
                    if (isOpenBluetooth) {
                        isOpenBluetooth = false;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
                    } else {
                        isOpenBluetooth = true;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
                    }
                    new SetBluetoothAsync().execute();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.sleep_timer)).equals(ToUpperCase(itemNames.get(position)))) {//休眠时段
                    // Tapping the row opens the sleep-time editor, while tapping its icon toggles
                    // the schedule on or off.
                    Intent intent = new Intent(mContext, Sleep_timerActivity.class);
                    intent.putExtra("tsn", tsn);
                    mContext.startActivity(intent);
                } else if (ToUpperCase(mContext.getResources().getString(R.string.Remote_shutdown_or_restart)).equals(ToUpperCase(itemNames.get(position)))) {//远程关机/重启
                    // Two buttons share one task: positive sets type "1" (reboot) and negative
                    // sets type "0" (shut down). The field is set before SetRestartAsync runs
                    // because the task reads it.
                    dialog.multySettingButtonDialog().setMsg(mContext.getResources().getString(R.string.setting_device_reboot_or_shut_down))
                            .PositiveContent(mContext.getResources().getString(R.string.setting_device_reboot))
                            .NagetiveContent(mContext.getResources().getString(R.string.setting_device_shut_down))
                            .setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_device_reboot_tip), Toast.LENGTH_SHORT).show();
                                    type = "1";
                                    new SetRestartAsync().execute();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.setting_device_shut_down_tip), Toast.LENGTH_SHORT).show();
                            type = "0";
                            new SetRestartAsync().execute();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.call_firewall)).equals(ToUpperCase(itemNames.get(position)))) {//通话防火墙,
                    // The toggle is kept only in the adapter flag; Config.isOpenFireWall is not
                    // updated here.
                    if (isOpenFireWall) {
                        isOpenFireWall = false;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv0));
                    } else {
                        isOpenFireWall = true;
                        holder.itemRiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setting_riv1));
                    }
                    new FirewallAsync().execute();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.reset)).equals(ToUpperCase(itemNames.get(position)))) {//重置手表
                    // A confirmation comes first; only the positive button starts the factory
                    // reset request.
                    dialog.multySettingButtonDialog().setMsg(mContext.getResources().getString(R.string.setting_restore_tip)).PositiveContent(mContext.getResources().getString(R.string.yes))
                            .NagetiveContent(mContext.getResources().getString(R.string.no))
                            .setPositiveButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new SetFactoryAsync().execute();

                                }
                            })
                            .setNegativeButton(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else if (ToUpperCase(mContext.getResources().getString(R.string.sync_language)).equals(ToUpperCase(itemNames.get(position)))) {//同步语言
                    // The window is stored in a field so itemsOnClick can dismiss it.
                    selectLanguageWindow = new SelectLanguageWindow(mContext, itemsOnClick);
                    selectLanguageWindow.showAtLocation(v);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip findViewById.
     */
    class SettingViewHolder {
        /**
         * 项名
         */
        private TextView nameTv;
        /**
         * 项内容
         */
        private TextView detailTv;

        /**
         * Visible only for type17 devices at the positions getView checks; hidden everywhere else.
         */
        private TextView s01_item_null;
        /**
         * 右边图标
         */
        private ImageView itemRiv;

        /**
         * Only the motion-target and watch-contacts rows clear and hide this view.
         */
        private TextView bottom_desc;

    }

    /**
     * Copies the toggle flags from Config's static state and refreshes the list. Taps later change
     * only the adapter copies, so calling this again brings back Config's values.
     */
    public void setCheckBoxVaule() {
        isOpenSleepTimeStat = Config.isOpenSleepTimeStat;
        isOpenBluetooth = Config.isOpenBluetooth;
        isOpenFireWall = Config.isOpenFireWall;
        uploadingInterval = Config.uploadingInterval;
        notifyDataSetChanged();
    }

    /**
     * 睡眠时间
     */
    class SetSleepTimeAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Sends the current sleep toggle and the saved time range; the phone value comes from the
         * PhoneNum preference, as it does in every task here.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            // sleepTime is "open-close", as Sleep_timerActivity sends it and reads it back. A missing
            // preference adds an empty string.
            HttpUtils.httpGet("PositionW03/SetW03SleepTime?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&IsOpen=" + isOpenSleepTimeStat
                            + "&sleepTime=" + AppSettings.getPrefString(mContext, "opentime_key", "") + "-" + AppSettings.getPrefString(mContext, "closetime_key", ""),
                    6011);
            return null;
        }
    }

    /**
     * 设置蓝牙开关
     */
    class SetBluetoothAsync extends AsyncTask<Void, Void, Void> {
        /**
         * The boolean becomes "true" or "false" in the query, so a switched-on toggle sends
         * IsOpen=true.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            HttpUtils.httpGet("PositionW03/SetW03Bluetooth?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&IsOpen=" + isOpenBluetooth,
                    6014);
            return null;
        }
    }

    /**
     * 设置防火墙开关
     */
    class FirewallAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Reads isOpenFireWall when the task runs, so it carries the value the tap has just set.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            HttpUtils.httpGet("PositionW03/SetW03Firewall?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&IsOpen=" + isOpenFireWall,
                    6012);
            return null;
        }
    }

    /**
     * 查找设备
     */
    class FindTerminalAsync extends AsyncTask<Void, Void, Void> {
        /**
         * The static Config.paraMap is cleared first, so keys left over from an earlier request
         * are not posted with this one.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", tsn);
            Config.paraMap.put("Phone", AppSettings.getPrefString(mContext, "PhoneNum", ""));
            HttpUtils.httpPost("PositionW03/FindTerminal",
                    Config.paraMap, 6007);
            return null;
        }
    }

    /**
     * 远程重启/关机
     */
    class SetRestartAsync extends AsyncTask<Void, Void, Void> {
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            // The type query value is the "1" (reboot) or "0" (shut down) set by the dialog
            // button.
            HttpUtils.httpGet("PositionW03/SetW03Restart?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&type=" + type,
                    6006);
            return null;
        }
    }

    /**
     * 重置手表
     */
    class SetFactoryAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Same paraMap pattern as FindTerminalAsync, posting only Tsn and Phone.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", tsn);
            Config.paraMap.put("Phone", AppSettings.getPrefString(mContext, "PhoneNum", ""));
            HttpUtils.httpPost("PositionW03/SetW03Factory", Config.paraMap,
                    6005);
            return null;
        }
    }

    /**
     * 提示音
     */
    class SetHintVoiceAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Before the request, a message (what 1221, carrying the new ring code) is handed to
         * BaseActivity.sendMsg. The GET sends the same code as its type parameter.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            Message msg = new Message();
            msg.what = 1221;
            msg.obj = HINTVOICE;
            BaseActivity.sendMsg(msg);
            HttpUtils.httpGet("PositionW01/SetHintVoice?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&type=" + HINTVOICE,
                    1021);
            return null;
        }
    }

    /**
     * 音量
     */
    class SetVolunmAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Works like the hint-voice task: message 1223 carries the zero-based level before the GET
         * sends it. This request goes under "Position/" rather than "PositionW03/".
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            Message msg = new Message();
            msg.what = 1223;
            msg.obj = VOLUMELEVEL;
            BaseActivity.sendMsg(msg);
            HttpUtils.httpGet("Position/SetVolumeLevel?"
                            + "tsn=" + tsn
                            + "&phone=" + AppSettings.getPrefString(mContext, "PhoneNum", "")
                            + "&type=" + VOLUMELEVEL,
                    1023);
            return null;
        }
    }

    /**
     * A new window is created on each language tap and kept here so the shared click handler can
     * dismiss it.
     */
    private SelectLanguageWindow selectLanguageWindow;//选择语言

    /**
     * Uses its own local MyAlertDialog instead of the shared field, and it cannot be cancelled, so
     * only its two buttons close it. The positive button opens the APN editor for terminalPhone
     * and tsn.
     */
    private void tipDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(mContext);
        dialog.TowBtnAPNDialog().setMsgLeft(mContext.getResources().getString(R.string.apn_setting__tip_dailog))
                .PositiveContent(mContext.getResources().getString(R.string.apn_setting_carry))
                .NagetiveContent(mContext.getResources().getString(R.string.str_cancel))
                .setPositiveButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ApnSettingActivityV2.makeIntent(mContext, terminalPhone, tsn);
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        dialog.show();

    }

    /**
     * Chinese and English store "zh" or "en" and set the presenter's sync state (false for zh,
     * true for en). They then refresh the list so the language row shows the new label, and report
     * kind 1 to the listener, always with false.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            selectLanguageWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_chinses) {
                TuoLuoTiXingPresenter.INSTANCE.setSyncLanuageState(false);
                SharedPreferencesUtils.putString("language", "zh");
                notifyDataSetChanged();
                if (mOnFallOffRemindListener != null) {
                    mOnFallOffRemindListener.switchState(false, 1);
                }
            } else if (id == R.id.btn_english) {
                TuoLuoTiXingPresenter.INSTANCE.setSyncLanuageState(true);
                SharedPreferencesUtils.putString("language", "en");
                notifyDataSetChanged();
                if (mOnFallOffRemindListener != null) {
                    mOnFallOffRemindListener.switchState(false, 1);
                }
            } else if (id == R.id.btn_cancel) {
                selectLanguageWindow.dismiss();
            }
        }
    };


    /**
     * The host receives kind 0 from the fall-off icon, carrying the presenter's current state, and
     * kind 1 after a language choice, always with false.
     */
    public interface OnFallOffRemindListener {
        /**
         * 脱落提醒状态，kind 0是脱落提醒开关状态; 1同步语言切换状态
         *
         * @param status 开关状态
         */
        void switchState(Boolean status, int kind);
    }
}

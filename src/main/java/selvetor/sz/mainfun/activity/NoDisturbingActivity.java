/*
 * Lets the user view and edit a do-not-disturb schedule with a morning range, an afternoon range
 * and a weekday repeat, stored on the server for the device named by the TSN and PhoneNum
 * preferences. initData loads the schedule through getHttpData into a WatchFreeVo. That object is
 * null until the first successful load, so every tap is ignored before then. Each edit, whether
 * toggling, picking a time or choosing weekdays, changes the WatchFreeVo, sends its toString form
 * through saveDataToHttp, then reloads from the server so the screen shows the stored state. Time
 * and repeat edits only go ahead while the schedule is switched on.
 */
package selvetor.sz.mainfun.activity;

import TimePickView.builder.TimePickerBuilder;
import TimePickView.listener.OnDismissListener;
import TimePickView.listener.OnTimeSelectListener;
import TimePickView.view.TimePickerView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.handringlibrary.db.view.WeekAlarmActivity;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialogV2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.WatchFreeVo;

/**
 * 免打扰
 */
public class NoDisturbingActivity extends BaseActivity {
    private TextView tv_am_start_time, tv_am_end_time, tv_pm_start_time, tv_pm_end_time, tv_am_start, tv_am_end, tv_pm_start, tv_pm_end, tv_repeat_text, tv_repeat;
    /**
     * Device identifier read from preferences in initData; it is an empty string before then and
     * when the preference is absent.
     */
    private String tsn = "";
    private Button btn_open;
    private String phone;
    /**
     * Holds the schedule from the last successful load. It is replaced on each reload, so edits
     * applied to it are overwritten by the server's copy after every save.
     */
    private WatchFreeVo watchFreeVo;
    private WaitingDialogV2 mWaitingDialogV2;
    /**
     * Request code that matches the weekday picker's result in onActivityResult.
     */
    private int WEEK_RESULT = 10030;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_disturbing);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_am_start_time = (TextView) findViewById(R.id.tv_am_start_time);
        tv_am_end_time = (TextView) findViewById(R.id.tv_am_end_time);
        tv_pm_start_time = (TextView) findViewById(R.id.tv_pm_start_time);
        tv_pm_end_time = (TextView) findViewById(R.id.tv_pm_end_time);

        tv_am_start = (TextView) findViewById(R.id.tv_am_start);
        tv_am_end = (TextView) findViewById(R.id.tv_am_end);
        tv_pm_start = (TextView) findViewById(R.id.tv_pm_start);
        tv_pm_end = (TextView) findViewById(R.id.tv_pm_end);

        tv_repeat_text = (TextView) findViewById(R.id.tv_repeat_text);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);

        btn_open = (Button) findViewById(R.id.btn_open);
        btn_open.setOnClickListener(this);

        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_am_start).setOnClickListener(this);
        findViewById(R.id.ll_am_end).setOnClickListener(this);
        findViewById(R.id.ll_pm_start).setOnClickListener(this);
        findViewById(R.id.ll_pm_end).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both identifiers default to empty strings and are sent as they are with every request.
        tsn = AppSettings.getPrefString(this, "TSN", "");
        phone = AppSettings.getPrefString(this, "PhoneNum", "");
        mWaitingDialogV2 = new WaitingDialogV2(this);
        mWaitingDialogV2.setIsClick(false);
        getHttpData();
    }

    /**
     * When the schedule is on, labels use the darker color and the button shows the close label on
     * gray. When it is off, labels are dimmed and the button shows the open label in the main
     * color, so the button names the action a tap performs.
     */
    private void updateViewColor(boolean isOpen) {
        int color;
        if (isOpen) {
            color = Color.parseColor("#454653");
            btn_open.setBackgroundColor(getResources().getColor(R.color.secondary_color_cccccc));
            btn_open.setText(getResources().getString(R.string.without_interruption_close));
        } else {
            btn_open.setBackgroundColor(getResources().getColor(R.color.main_color));
            color = Color.parseColor("#A4A5B2");
            btn_open.setText(getResources().getString(R.string.without_interruption_open));
        }
        tv_am_start_time.setTextColor(color);
        tv_am_end_time.setTextColor(color);
        tv_pm_start_time.setTextColor(color);
        tv_pm_end_time.setTextColor(color);

        tv_am_start.setTextColor(color);
        tv_am_end.setTextColor(color);
        tv_pm_start.setTextColor(color);
        tv_pm_end.setTextColor(color);

        tv_repeat_text.setTextColor(color);
        tv_repeat.setTextColor(color);

    }

    @Override
    public void onClick(View v) {
        // Until getHttpData has succeeded there is no schedule to edit, so all taps are ignored.
        if (watchFreeVo == null)
            return;
        switch (v.getId()) {
            case R.id.btn_open:
                // Flips the on/off flag and saves at once; the reload after saving refreshes the
                // colors and labels.
                watchFreeVo.openToggle();
                saveDataToHttp();
                break;
            case R.id.ll_repeat:
                // The weekday picker only opens while the schedule is on. The current repeat is
                // passed in formatted, and the choice comes back through onActivityResult.
                if (watchFreeVo.isOpen()) {
                    Intent intent = WeekAlarmActivity.makeIntent(this, 2, watchFreeVo.getFormatRepeat());
                    startActivityForResult(intent, WEEK_RESULT);
                }
                break;
            case R.id.ll_am_start:
                // Type codes 1 to 4 select which of the four times the picker edits;
                // showSelectTimeView itself returns early when the schedule is off.
                showSelectTimeView(1, watchFreeVo.getAMStartTime());
                break;
            case R.id.ll_am_end:
                showSelectTimeView(2, watchFreeVo.getAMEndTime());
                break;
            case R.id.ll_pm_start:
                showSelectTimeView(3, watchFreeVo.getPMStartTime());
                break;
            case R.id.ll_pm_end:
                showSelectTimeView(4, watchFreeVo.getPMEndTime());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the weekday picker is applied; the SELECT_WEEK extra replaces the
        // repeat value and is saved straight away.
        if (requestCode == WEEK_RESULT && resultCode == RESULT_OK) {
            String repeatValue = data.getStringExtra("SELECT_WEEK");
            if (watchFreeVo != null) {
                watchFreeVo.setRepeat(repeatValue);
                saveDataToHttp();
            }
        }
    }

    /**
     *
     * @param type  1 上午开始   2 上午结束  3 下午开始 4 下午结束
     * @param time
     */
    private void showSelectTimeView(final int type, String time) {
        if (!watchFreeVo.isOpen()) {
            return;
        }

        // The open/close button is hidden while the picker is shown over root_view and made
        // visible again on dismiss.
        btn_open.setVisibility(View.GONE);

        TimePickerBuilder builder = new TimePickerBuilder(NoDisturbingActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen time is stored as 24-hour HH:mm, so 7:05 PM becomes "19:05". It goes
                // into both the model and the matching label before saving.
                String strTime = new SimpleDateFormat("HH:mm").format(date);
                switch (type) {
                    case 1:
                        watchFreeVo.setAMStartTime(strTime);
                        tv_am_start_time.setText(strTime);
                        break;
                    case 2:
                        watchFreeVo.setAMEndTime(strTime);
                        tv_am_end_time.setText(strTime);
                        break;
                    case 3:
                        watchFreeVo.setPMStartTime(strTime);
                        tv_pm_start_time.setText(strTime);
                        break;
                    case 4:
                        watchFreeVo.setPMEndTime(strTime);
                        tv_pm_end_time.setText(strTime);
                        break;
                }
                saveDataToHttp();
            }
        });

        initTimePickerBuilder(builder, time);

        TimePickerView pickerView = builder.build();
        pickerView.show();

        pickerView.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(Object o) {
                btn_open.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The time has to be two colon-separated integers; "22:30" preselects hour 22 and minute 30. A
     * value without a colon or with non-numeric parts throws before the picker is built.
     */
    private void initTimePickerBuilder(TimePickerBuilder builder, String time) {
        String[] times = time.split(":");
        // 时间默认值设置
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
        selectedDate.set(Calendar.MINUTE, Integer.valueOf(times[1]));

        // setType enables only the fourth and fifth columns. Their right and left gravity, the
        // equal side offsets and the empty labels place those two side by side in the center.
        builder.setCancelText(getString(R.string.str_cancel))
                .setSubmitText(getString(R.string.str_yes))
                .setTitleText(getString(R.string.selector_promotion_period))
                .setSubCalSize(14)
                .setTitleSize(16)
                .setCancelColor(getResources().getColor(R.color.secondary_color_333333))
                .setTitleColor(getResources().getColor(R.color.secondary_color_333333))
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.secondary_color_333333))
                .setTextColorOut(getResources().getColor(R.color.secondary_color_999999))
                .setLineSpacingMultiplier(2.4f)
                .setOutSideColor(Color.parseColor("#4D000000"))
                .setDecorView((RelativeLayout) findViewById(R.id.root_view))
                .setGravity(new int[]{Gravity.CENTER, Gravity.CENTER, Gravity.CENTER, Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER})
                .setLeftOffset(80)
                .setRightOffset(80)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setDate(selectedDate);
    }

    private void getHttpData() {
        // The waiting dialog stays up until one of the two callbacks hides it.
        mWaitingDialogV2.showDialog(true);
        OkHttpUtils.get().addHeader("Accept-Language", Config.language)
                .url(Config.URL + "PositionW01/GetQuitTime")
                .addParams("tsn", tsn)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ToastUtil.showToast(NoDisturbingActivity.this, getString(R.string.internet_disconnect));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                        // Success means rType 0 with non-empty rData. Anything else shows the
                        // server's rMessage and leaves the previous schedule and labels in place.
                        if (returnVo.getrType() == 0 && !TextUtils.isEmpty(returnVo.getrData())) {
                            watchFreeVo = new WatchFreeVo(returnVo.getrData());
                            updateViewColor(watchFreeVo.isOpen());
                            tv_am_start_time.setText(watchFreeVo.getAMStartTime());
                            tv_am_end_time.setText(watchFreeVo.getAMEndTime());
                            tv_pm_start_time.setText(watchFreeVo.getPMStartTime());
                            tv_pm_end_time.setText(watchFreeVo.getPMEndTime());
                            // An empty repeat value is shown as the school_day_text string instead
                            // of a weekday list.
                            if (TextUtils.isEmpty(watchFreeVo.getRepeat())) {
                                tv_repeat.setText(getString(R.string.school_day_text));
                            } else {
                                tv_repeat.setText(watchFreeVo.getRepeatStr(NoDisturbingActivity.this));
                            }
                            // Posts event 2039 with what set to 1 or 0 for the on/off state and
                            // the TSN as its message. This happens on every successful load,
                            // including the reload after each save.
                            EventBusUtils.post(new ViewEvent<String>(2039).setWhat(watchFreeVo.isOpen() ? 1 : 0).setMessage(tsn));
                        } else {
                            ToastUtil.showToast(NoDisturbingActivity.this, returnVo.getrMessage());
                        }
                    }
                });
    }

    /**
     * Sends the whole schedule as the QuitTime parameter, in the form WatchFreeVo.toString
     * produces; callers need a non-null watchFreeVo.
     */
    private void saveDataToHttp() {
        mWaitingDialogV2.showDialog(true);
        OkHttpUtils.get().addHeader("Accept-Language", Config.language)
                .url(Config.URL + "PositionW01/SetQuitTime")
                .addParams("tsn", tsn)
                .addParams("phone", phone)
                .addParams("QuitTime", watchFreeVo.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the edit stays only in the local model and labels,
                        // and no reload follows.
                        mWaitingDialogV2.showDialog(false);
                        ToastUtil.showToast(NoDisturbingActivity.this, getString(R.string.internet_disconnect));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mWaitingDialogV2.showDialog(false);
                        ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                        // The server message is shown whatever rType says, then getHttpData
                        // reloads so the screen matches what the server stored.
                        ToastUtil.showToast(NoDisturbingActivity.this, returnVo.getrMessage());
                        getHttpData();
                    }
                });
    }

}

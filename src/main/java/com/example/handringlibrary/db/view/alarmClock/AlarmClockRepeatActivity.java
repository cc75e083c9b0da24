/*
 * Lets the user choose how an alarm repeats and returns the choice as a label text under
 * RESULT_REPEATE_STR, plus a "CustomValue" digit string. With a preset radio button checked, going
 * back returns that button's label and an empty CustomValue. This works through either the title
 * bar or the hardware back key, but only the title-bar path also writes the IsWorkingDay and
 * EveryDay preferences. The settings row opens WeekSelectActivity, whose result is turned into a
 * label (every day, working day or the listed days) and returned at once. Every result uses
 * LABEL_RESULT as the result code rather than RESULT_OK.
 */
package com.example.handringlibrary.db.view.alarmClock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.utils.WeakFormatUtils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.view.TitleBarView;

/**
 * 闹钟重复日期界面
 */
public class AlarmClockRepeatActivity extends BaseActivity {
    private TitleBarView title_alarm;
    private RadioButton monday_friday, everyday_week, only_one_week;
    private RelativeLayout setting_alarm;

    /**
     * Result code for every reply to the caller, which must check for this value rather than
     * RESULT_OK; WEEK_RESULT is the request code for the day picker.
     */
    private int LABEL_RESULT = 10010;
    private int WEEK_RESULT = 10020;
    private String[] EveryDay_List, WorkingDay_List;
    private String[] temp_list;
    private String result_str = "";//返回结果字符串
    /**
     * Extra key for the label text; public so the caller can read the value back.
     */
    public static String RESULT_REPEATE_STR = "重复文字";//返回的重复文字的字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_clock_remindl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        //周日为开头
        EveryDay_List = new String[]{getString(R.string.str_sunday), getString(R.string.str_monday), getString(R.string.str_tuesday), getString(R.string.str_wednesday)
                , getString(R.string.str_thursday), getString(R.string.str_friday), getString(R.string.str_saturday)};
        WorkingDay_List = new String[]{getString(R.string.str_monday), getString(R.string.str_tuesday), getString(R.string.str_wednesday)
                , getString(R.string.str_thursday), getString(R.string.str_friday)};
        setting_alarm = (RelativeLayout) findViewById(R.id.setting_alarm);
        title_alarm = (TitleBarView) findViewById(R.id.title_alarm);
        monday_friday = (RadioButton) findViewById(R.id.monday_friday);
        everyday_week = (RadioButton) findViewById(R.id.everyday_week);
        only_one_week = (RadioButton) findViewById(R.id.only_one_week);
        setting_alarm.setOnClickListener(this);
        title_alarm.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                // If no button is checked, no result is set and the caller receives
                // RESULT_CANCELED.
                if (monday_friday.isChecked()) {
                    Log.e("Robin", "onKeyDown===" + String.valueOf(monday_friday));
                    // Each branch writes both flags, so the previous choice is always overwritten;
                    // the values are stored as the strings "true" and "false".
                    SharedPreferencesUtils.putString("EveryDay","false");
                    SharedPreferencesUtils.putString("IsWorkingDay","true");
                    setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.working_day)).putExtra("CustomValue", ""));
                } else if (everyday_week.isChecked()) {
                    Log.e("Robin", "onKeyDown===" + String.valueOf(everyday_week));
                    SharedPreferencesUtils.putString("IsWorkingDay","false");
                    SharedPreferencesUtils.putString("EveryDay","true");
                    setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.every_day)).putExtra("CustomValue", ""));
                } else if (only_one_week.isChecked()) {
                    Log.e("Robin", "onKeyDown===" + String.valueOf(only_one_week));
                    SharedPreferencesUtils.putString("IsWorkingDay","false");
                    SharedPreferencesUtils.putString("EveryDay","false");
                    setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.remind_only_once)).putExtra("CustomValue", ""));
                }
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This handles only the back key. The result matches the title-bar back handler,
        // but the stored preferences are left unchanged.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (monday_friday.isChecked()) {
            setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.working_day)).putExtra("CustomValue", ""));

        } else if (everyday_week.isChecked()) {
            setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.every_day)).putExtra("CustomValue", ""));

        } else if (only_one_week.isChecked()) {
            setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, getString(R.string.remind_only_once)).putExtra("CustomValue", ""));
        }


        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The settings row is the only view registered with this listener in initView.
        if (v.getId() == R.id.setting_alarm) {
            startActivityForResult(new Intent(this, WeekSelectActivity.class), WEEK_RESULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEEK_RESULT) {
            // A result other than OK from the picker leaves this screen open with nothing
            // returned.
            if (resultCode == RESULT_OK) {
                String selectedWeek = data.getExtras().getString("resultSelectedWeak");
                // Brackets and spaces are stripped, so a value such as "[1, 3, 5]" becomes
                // "1,3,5"; that string is returned as CustomValue.
                String str = (selectedWeek.replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", ""));//去掉方括号和空格
                // WeakFormatUtils converts the digits to a label, which is stripped the same way;
                // the checks below look for day names in that label.
                result_str = WeakFormatUtils.Companion.numberReplaceToWeakStr(getResources(), str).replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "");
                //判断是否满周一到周日，是否满足工作日
                if (result_str.contains(EveryDay_List[0]) && result_str.contains(EveryDay_List[6])) {
                    if (result_str.contains(WorkingDay_List[0]) && result_str.contains(WorkingDay_List[1]) && result_str.contains(WorkingDay_List[2])
                            && result_str.contains(WorkingDay_List[3]) && result_str.contains(WorkingDay_List[4])) {
                        result_str = getString(R.string.every_day);
                    }
                } else if (!result_str.contains(EveryDay_List[0]) && !result_str.contains(EveryDay_List[6])
                        && result_str.contains(WorkingDay_List[0]) && result_str.contains(WorkingDay_List[1]) && result_str.contains(WorkingDay_List[2])
                        && result_str.contains(WorkingDay_List[3]) && result_str.contains(WorkingDay_List[4])) {
                    result_str = getString(R.string.working_day);
                } else {
                    // Recomputes the same converted label, so result_str ends as the list of
                    // chosen days.
                    result_str = WeakFormatUtils.Companion.numberReplaceToWeakStr(getResources(), str).replaceAll("\\[", "").replaceAll("\\]", "").replace(" ", "");
                }
                Log.e("Robin", "result_str===" + result_str + "===" + str);
                // CustomValue carries the digit string even when the label was replaced by every
                // day or working day.
                setResult(LABEL_RESULT, new Intent().putExtra(RESULT_REPEATE_STR, result_str).putExtra("CustomValue", str));
                finish();
            }
        }
    }
}

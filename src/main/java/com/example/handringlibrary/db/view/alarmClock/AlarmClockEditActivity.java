/*
 * Edits one alarm: depending on the "Type" extra, the screen either creates a new alarm or changes
 * or deletes an existing one passed in the launching intent. initView reads the intent extras,
 * binds the views, fills the label and repeat text for an existing alarm, and then calls
 * initListener, which seeds the time picker and wires the save button to the presenter. Label and
 * repeat values come back from AlarmClockLabelActivity and AlarmClockRepeatActivity through
 * onActivityResult. They are held in the text views and CustomValue until save. The presenter
 * answers through OnSuccess and OnError with an int code, and the screen closes after a successful
 * add, update or delete.
 */
package com.example.handringlibrary.db.view.alarmClock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.AlarmBean;
import com.example.handringlibrary.db.contract.AlarmContract;
import com.example.handringlibrary.db.presenter.AlarmPresenter;
import com.example.handringlibrary.db.utils.WeakFormatUtils;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.pickter.TimerPickView;

import org.greenrobot.eventbus.EventBus;

public class AlarmClockEditActivity extends BaseActivity implements AlarmContract.View {
    private TimerPickView time_picker;
    private TextView right_tv, label_alarm_tv, frequency_alarm_tv, tv_back;
    private RelativeLayout label_alarm, frequency_alarm;
    private Button delete_alarm_btn;
    /**
     * HOUR and MINUTE hold the time sent on save; they start at 0 and are replaced by the existing
     * alarm's time or by each completed pick. LABEL_RESULT is the result code both child screens
     * must return for onActivityResult to accept their data.
     */
    private int HOUR, MINUTE, LABEL_CODE = 10086, Frequency_CODE = 10012, LABEL_RESULT = 10010;
    /**
     * LeftMac and tsn identify the target device; initView fills only one of them, and both are
     * passed to every presenter call. CustomValue carries the custom repeat days sent with add and
     * update.
     */
    private String LeftMac = "", CustomValue = "";
    private int Type = 0, position = 0;    //1添加新闹钟，2修改老闹钟
    private AlarmContract.Presenter AlarmPrsesnter;
    private AlarmBean.Alarm AlarmClock;
    /**
     * Day names indexed 0 for Sunday through 6 for Saturday, so each number in a custom value
     * selects its name in setWeekString.
     */
    private String[] Week_List;
    private String tsn;

    public static void getStartIntent(Context mContext, String mac, boolean type) {

    }

    @Override
    public <T> void OnSuccess(final T result) {
        // The result is cast to an int status code, so a non-Integer result throws
        // ClassCastException here.
        final int type = (int) result;
        // Toasts and finish are posted to the UI thread so this callback can be delivered from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case AlarmContract.AlarmContract_ADD_Success:
                    case AlarmContract.AlarmContract_Update_Success:
                        // Add and update share one path: show the presenter's message and close
                        // the editor.
                        Toast.makeText(AlarmClockEditActivity.this, AlarmPrsesnter.getResult(), Toast.LENGTH_SHORT).show();
                        finish();
                        break;

                    case AlarmContract.AlarmContract_DELETE_Success:
                        Toast.makeText(AlarmClockEditActivity.this, AlarmPrsesnter.getResult(), Toast.LENGTH_SHORT).show();
                        // Only a delete posts a ViewEvent with code 1035 carrying the row position
                        // from the intent, so subscribers learn which entry was removed before
                        // this screen closes.
                        EventBus.getDefault().post(new ViewEvent<>(1035).setWhat(position));
                        finish();
                        break;

                }
            }
        });

    }

    @Override
    public <T> void OnError(T message) {
        final int type = (int) message;
        Logger.i("", "OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // For code 8214 and for a failed delete, the presenter's message is shown when
                    // it is non-empty, otherwise the disconnect string; any other code is only
                    // logged.
                    case 8214:
                        if (AlarmPrsesnter.getResult()!=null && !AlarmPrsesnter.getResult().equals("")){
                            Toast.makeText(AlarmClockEditActivity.this, AlarmPrsesnter.getResult(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(AlarmClockEditActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case AlarmContract.AlarmContract_DELETE_Fail:
                        if (AlarmPrsesnter.getResult()!=null &&  !AlarmPrsesnter.getResult().equals("")){
                            Toast.makeText(AlarmClockEditActivity.this, AlarmPrsesnter.getResult(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(AlarmClockEditActivity.this, getString(R.string.internet_disconnect), Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_clock);
        super.onCreate(savedInstanceState);
    }

    /**
     * 闹钟初始化
     */
    private void initListener() {
        //如果闹钟已经存在，初始化闹钟数据
        if (AlarmClock != null) {
            // Seeding HOUR and MINUTE here means that saving without touching the picker resends
            // the original time instead of 0:00.
            HOUR = AlarmClock.getHour();
            MINUTE = AlarmClock.getMin();
            time_picker.setInitTime(AlarmClock.getHour(), AlarmClock.getMin());
        }
        // Each completed pick overwrites the pending time; nothing is sent until the right-hand
        // text button is pressed.
        time_picker.getTimerPickListener(new TimerPickView.OnTimerePickedListener() {
            @Override
            public void onTimerPickCompleted(int hour, int min) {
                HOUR = hour;
                MINUTE = min;
            }
        });

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when FastClickUtils reports a fast click, so repeated taps do not
                // send duplicate add or update requests.
                if (FastClickUtils.isMessageShoeFastClick()) {
                    return;
                }
                if (Type == 1) {
                    // A new alarm is always sent switched on; label and repeat are taken from the
                    // displayed text, not from separate fields.
                    AlarmPrsesnter.AddNewAlarm(LeftMac, tsn, HOUR, MINUTE, label_alarm_tv.getText().toString(), true, frequency_alarm_tv.getText().toString(), CustomValue);
                } else if (Type == 2) {
                    // Editing with no alarm in the intent does nothing, because there is no id to
                    // update.
                    if (AlarmClock == null) {
                        return;
                    }
                    // Update keeps the alarm's id and its current on/off state (isOpen == 1), and
                    // sends the edited time, label and repeat.
                    AlarmPrsesnter.UpdateAlarm(LeftMac, tsn, AlarmClock.getId(), HOUR, MINUTE, label_alarm_tv.getText().toString(), AlarmClock.getIsOpen() == 1, frequency_alarm_tv.getText().toString(), CustomValue);

                }
            }
        });
        tv_back.setOnClickListener(this);
        label_alarm.setOnClickListener(this);
        frequency_alarm.setOnClickListener(this);
        delete_alarm_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            onBackPressed();
        } else if (id == R.id.label_alarm) {
            // The current label is handed to the label screen, which returns the edited text under
            // "label" with LABEL_RESULT.
            startActivityForResult(new Intent(this, AlarmClockLabelActivity.class).putExtra("NAME", label_alarm_tv.getText().toString()), LABEL_CODE);
        } else if (id == R.id.frequency_alarm) {
            startActivityForResult(new Intent(this, AlarmClockRepeatActivity.class), Frequency_CODE);
        } else if (id == R.id.delete_alarm_btn) {
            //删除闹钟
            if (AlarmClock != null) {
                // Delete asks for confirmation first, and nothing happens when no alarm was passed
                // in. Cancel does nothing, while yes sends the delete for this alarm's id and the
                // outcome arrives in OnSuccess or OnError.
                new AlertDialog(this).builder().setIsShowTitle(false).setMsg(getString(R.string.is_delete_alarm)).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPrsesnter.DeleteAlarm(LeftMac, tsn, AlarmClock.getId());
                    }
                }).show();
            }
        }

    }

    @Override
    public void initView() {
        Week_List = new String[]{getString(R.string.str_sunday), getString(R.string.str_monday), getString(R.string.str_tuesday), getString(R.string.str_wednesday), getString(R.string.str_thursday), getString(R.string.str_friday), getString(R.string.str_saturday)};
        // A non-empty LeftMac extra wins, and tsn is read only when LeftMac is absent or empty, so
        // either tsn stays null or LeftMac stays "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("LeftMac"))) {
            LeftMac = getIntent().getStringExtra("LeftMac");
        } else {
            tsn = getIntent().getStringExtra("tsn");
        }
        // The intent must carry extras, or getExtras() returns null and this throws. A missing
        // "Type" reads as 0, which matches neither branch below, so the save button then does
        // nothing.
        Type = getIntent().getExtras().getInt("Type");
        position = getIntent().getExtras().getInt("position");
        if (getIntent().getSerializableExtra("AlarmClock") != null) {
            AlarmClock = (AlarmBean.Alarm) getIntent().getSerializableExtra("AlarmClock");
        }
        // The presenter is created before initListener attaches the listeners that call it.
        AlarmPrsesnter = new AlarmPresenter(this);

        time_picker = findViewById(R.id.time_picker);

        right_tv = findViewById(R.id.right_tv);
        label_alarm = findViewById(R.id.label_alarm);
        label_alarm_tv = findViewById(R.id.label_alarm_tv);
        frequency_alarm = findViewById(R.id.frequency_alarm);
        frequency_alarm_tv = findViewById(R.id.frequency_alarm_tv);
        delete_alarm_btn = findViewById(R.id.delete_alarm_btn);
        tv_back = findViewById(R.id.tv_back);
        TextView title_tv = findViewById(R.id.title_tv);

        // A new alarm resets the stored selectItem to empty and IsWorkingDay and EveryDay to
        // "false", clearing any repeat selection left in preferences.
        if (Type == 1) {
            delete_alarm_btn.setVisibility(View.GONE);
            title_tv.setText(getString(R.string.create_new_alarm));
            SharedPreferencesUtils.putString("selectItem", "");
            SharedPreferencesUtils.putString("IsWorkingDay", "false");
            SharedPreferencesUtils.putString("EveryDay", "false");
        } else if (Type == 2) {
            delete_alarm_btn.setVisibility(View.VISIBLE);
            if (AlarmClock != null) {
                label_alarm_tv.setText(AlarmClock.getName());
                // Mode 3 is a custom day list decoded from CustomValue, and modes 0, 1 and 2 show
                // once, every day and working days. Any other mode leaves the repeat text as laid
                // out.
                if (AlarmClock.getMode() == 3) {
                    CustomValue = AlarmClock.getCustomValue();
                    setWeekString();
                } else if (AlarmClock.getMode() == 0) {
                    //只响一次
                    frequency_alarm_tv.setText(getString(R.string.remind_only_once));
                } else if (AlarmClock.getMode() == 1) {
                    frequency_alarm_tv.setText(getString(R.string.every_day));
                } else if (AlarmClock.getMode() == 2) {
                    frequency_alarm_tv.setText(getString(R.string.working_day));
                }

            }

        }

        // initListener must run last because it uses the views bound above and the AlarmClock read
        // from the intent.
        initListener();
    }

    /**
     * 设置星期事件
     */
    private void setWeekString() {
        try {
            // Example: a custom value "1,3" shows the names for indexes 1 and 3 joined with no
            // separator, and stores selectItem as ",name1,name3" with a leading comma.
            String[] temp = AlarmClock.getCustomValue().split(",");
            String selectItem = "";
            String text = "";
            for (String t : temp) {
                text = text + Week_List[Integer.parseInt(t)];
                selectItem = selectItem + "," + Week_List[Integer.parseInt(t)];
            }

            frequency_alarm_tv.setText(text);
            SharedPreferencesUtils.putString("selectItem", selectItem);
        } catch (NumberFormatException e) {
            // If any entry is not a number, the raw custom value is shown as it is and selectItem
            // keeps its previous value.
            frequency_alarm_tv.setText(AlarmClock.getCustomValue());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens must answer with LABEL_RESULT; any other result code, such as a plain
        // cancel, keeps the current values.
        if (requestCode == LABEL_CODE && resultCode == LABEL_RESULT) {
            String NAME = data.getExtras().getString("label");
            if (TextUtils.isEmpty(NAME)) {
                // An empty label falls back to a default string resource.
                label_alarm_tv.setText(getString(R.string.title_activity_no_disturbing2));
            } else {
                label_alarm_tv.setText(NAME);
            }
        } else if (requestCode == Frequency_CODE && resultCode == LABEL_RESULT) {
            String Value = data.getExtras().getString(AlarmClockRepeatActivity.RESULT_REPEATE_STR);
            CustomValue = data.getExtras().getString("CustomValue");
            // The day list arrives in bracketed form such as "[1, 3]"; brackets and spaces are
            // stripped to "1,3" before WeakFormatUtils converts it.
            CustomValue = CustomValue.replaceAll("\\[", "").replaceAll("\\]", "");
            CustomValue = CustomValue.replace(" ", "");
            CustomValue = WeakFormatUtils.Companion.numberReplaceToWeakStr(getResources(), CustomValue);
            // An empty repeat description is shown as ringing only once.
            if (TextUtils.isEmpty(Value)) {
                frequency_alarm_tv.setText(getString(R.string.remind_only_once));
            } else {
                frequency_alarm_tv.setText(Value);
            }
            // The converted value is stored under selectItem, the same key setWeekString writes
            // for existing alarms.
            SharedPreferencesUtils.putString("selectItem", CustomValue);
        }
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void showWaiting(boolean isShow) {

    }
}

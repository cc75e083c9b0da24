/*
 * Shows the seven weekdays, Sunday first, in a list driven by AlarmAdapter, with the entries
 * already chosen passed in through the "selectedWeak" extra. Callers build the launch intent with
 * makeIntent; a type of TEXT_TYPE_TWO selects the "every ..." labels, and any other value selects
 * the plain day names. The title bar's confirm action returns the adapter's getSelectWeek() under
 * "SELECT_WEEK" with RESULT_OK. The back action and any key press return LABEL_RESULT with no
 * data.
 */
package com.example.handringlibrary.db.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.adapter.AlarmAdapter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

public class WeekAlarmActivity extends BaseActivity {
    private ListView week_alarm_lv;
    private String[] Week_List;
    private AlarmAdapter adapter;

    private TitleBarView week_alarm;
    /**
     * Result code for leaving without confirming; it differs from RESULT_OK, so the caller can
     * tell a cancel from a choice.
     */
    private int LABEL_RESULT = 10010;
    public static final int TEXT_TYPE_ONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_week_alarm);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        week_alarm_lv = (ListView) findViewById(R.id.week_alarm_lv);
        week_alarm = (TitleBarView) findViewById(R.id.week_alarm);
    }

    /**
     * Equals 2; initData compares the type only against this value, so 1 and any unknown type show
     * the plain names.
     */
    public static final int TEXT_TYPE_TWO = TEXT_TYPE_ONE + 1;

    public static Intent makeIntent(Context context, int type, String selectedWeak) {
        Intent intent = new Intent(context, WeekAlarmActivity.class);
        intent.putExtra("selectedWeak", selectedWeak);
        intent.putExtra("textType", type);
        return intent;
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public void initData() {
        String selectedWeak = getIntent().getStringExtra("selectedWeak");
        int type = getIntent().getIntExtra("textType", TEXT_TYPE_ONE);
        if (type != TEXT_TYPE_TWO) {
            Week_List = new String[]{
                    getString(R.string.str_sunday),
                    getString(R.string.str_monday),
                    getString(R.string.str_tuesday),
                    getString(R.string.str_wednesday),
                    getString(R.string.str_thursday),
                    getString(R.string.str_friday),
                    getString(R.string.str_saturday)};
        } else {
            Week_List = new String[]{
                    getString(R.string.every_sunday_str),
                    getString(R.string.every_monday_str),
                    getString(R.string.every_tuesday_str),
                    getString(R.string.every_wednesday_str),
                    getString(R.string.every_thursday_str),
                    getString(R.string.every_friday_str),
                    getString(R.string.every_saturday_str)};
        }

        // The adapter gets the label array and the raw selection string, which is null when the
        // extra is absent.
        adapter = new AlarmAdapter(this, Week_List, selectedWeak);
        week_alarm_lv.setAdapter(adapter);
        week_alarm.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View v) {
                setResult(LABEL_RESULT);
                finish();
            }
        });
        week_alarm.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                Intent intent = new Intent();
                intent.putExtra("SELECT_WEEK", adapter.getSelectWeek());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only Back, ends the screen with LABEL_RESULT; the base key handling still
        // runs afterwards.
        setResult(LABEL_RESULT);
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Lets the user edit an alarm's label and returns it to the caller. initView fills the field from
 * the "NAME" extra. The text goes back as the "label" extra with result code 10010, either from
 * the title bar's back button or from a key press, and then the screen closes. showInputMode
 * focuses the field and keeps the soft keyboard visible.
 */
package com.example.handringlibrary.db.view.alarmClock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.example.handringlibrary.R;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

public class AlarmClockLabelActivity extends BaseActivity {
    /**
     * Must equal the code AlarmClockEditActivity checks in onActivityResult, or the returned label
     * is ignored.
     */
    private int LABEL_RESULT=10010;
    private EditText label_alarm_et;
    private TitleBarView title_alarm;
    private String NAME="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_clock_label);
        super.onCreate(savedInstanceState);
        // label_alarm_et has to be bound by initView before this line runs, since showInputMode
        // uses it directly.
        showInputMode();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        NAME=getIntent().getExtras().getString("NAME");
        label_alarm_et=findViewById(R.id.label_alarm_et);
        title_alarm=findViewById(R.id.title_alarm);
        label_alarm_et.setText(NAME);

        title_alarm.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                // Empty text is returned as "" so the caller can substitute its default label.
                if (TextUtils.isEmpty(label_alarm_et.getText().toString())){
                    setResult(LABEL_RESULT, new Intent().putExtra("label", ""));
                }else{
                    setResult(LABEL_RESULT, new Intent().putExtra("label", label_alarm_et.getText().toString()));
                }
                finish();
            }
        });

    }

    @Override
    public void processMessage(Message msg) {

    }

    //显示输入法并获得焦点
    private void showInputMode(){
        label_alarm_et.setFocusable(true);
        label_alarm_et.setFocusableInTouchMode(true);
        label_alarm_et.requestFocus();
        // Keeps the keyboard shown when this window gains focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except delete, the back key included, saves the current text and closes the
        // screen; delete passes through so characters can still be erased.
        if(keyCode!=KeyEvent.KEYCODE_DEL){
            if (TextUtils.isEmpty(label_alarm_et.getText().toString())){
                setResult(LABEL_RESULT, new Intent().putExtra("label", ""));
            }else{
                setResult(LABEL_RESULT, new Intent().putExtra("label", label_alarm_et.getText().toString()));
            }
            finish();
        }
        // The event still reaches the default handling after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Screen for creating or editing one do-not-disturb time window for a device: a name, a daily
 * start/end time and a set of weekdays. Intent extras decide the mode; a non-empty "name" extra
 * means edit, and it pre-fills the views and the hidden values. Tapping a row opens the name, date
 * or TimerDialog picker, and each picker writes both a label on screen and a raw value. The title
 * bar's confirm button checks that all three labels are filled. It then hands the raw values to
 * the presenter, whose OnSuccess/OnError callbacks show a toast and, on success, close the screen.
 */
package com.selvetor.antilost.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.antilost.R;
import com.selvetor.antilost.contract.TimeDisturbContract;
import com.selvetor.antilost.presenter.TimeDisturbPresenter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.Logger;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;

public class TimeDisturbActivity extends BaseActivity implements View.OnClickListener, TimeDisturbContract.View {

    private TextView name_disturb,date_disturb,time_disturb;
    /**
     * Start time actually sent to the presenter, as unpadded "hour:minute" (for example "8:5");
     * seeded from the "timestart" extra so an unedited entry keeps its time.
     */
    private String STARTTIME =""; //开始时间
    private String ENDTIME =""; //结束时间
    /**
     * Raw weekday codes joined by ";" (for example "1;3;5"); sent to the presenter as is and
     * decoded for display by ResultDate.
     */
    private String RESULT = ""; //选中的星期
    private TipAlertDialog mNameDialg;
    private InputMethodManager imm;
    private DateDialog dialog_date;
    private TimerDialog dialog_timer;
    private TimeDisturbContract.Presenter ITimeDisturbPresenter = null;
    private TitleBarView lost_commontablayout;
    /**
     * Non-empty only when opened with a "name" extra; fixed after initView and decides add versus
     * edit on confirm, even if the user renames the entry.
     */
    private String NAME = "";//名称
    /**
     * Original times from the intent; used for the first label and to preset the time picker, and
     * never updated by later picks.
     */
    private String TIMESTART = "";//开始时间
    private String TIMEEND = "";//结束时间
    private String ID = "";
    private String deviceMac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_time_disturb);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Extras must be read before the views are filled, because the NAME check below depends on
        // them.
        if(getIntent().getExtras()!=null){
            getEditInfo();
        }
        ITimeDisturbPresenter = new TimeDisturbPresenter(this);
        name_disturb = (TextView) findViewById(R.id.name_disturb);
        date_disturb = (TextView) findViewById(R.id.date_disturb);
        time_disturb = (TextView) findViewById(R.id.time_disturb);
        lost_commontablayout = (TitleBarView)findViewById(R.id.lost_commontablayout);
        if(!TextUtils.isEmpty(NAME)){
            name_disturb.setText(NAME);
            // Labels are concatenated without separators, e.g. "1;3" becomes the Monday label
            // directly followed by the Wednesday label.
            date_disturb.setText(ResultDate(RESULT.split(";")));
            time_disturb.setText(TIMESTART + getString(R.string.str_zhi)+TIMEEND);
        }
        // Must run after name_disturb is found, since the dialog's edit text starts from that
        // view's current text.
        initNameDialog();
        initListener();
    }



    private void initNameDialog() {
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mNameDialg = new TipAlertDialog(this,true).builder();
        mNameDialg.setTitle(getString(R.string.name_disturb));
        mNameDialg.setNegativeButtonVisibility();
        mNameDialg.setisHint(true);
        mNameDialg.setEditText(name_disturb.getText().toString());
        mNameDialg.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered name comes from the clicked view's tag as a String; the dialog is
                // dismissed even when the name was rejected as empty.
                handlerNameChang((String) view.getTag());
                mNameDialg.dissmiss();
            }
        });
    }

    private void handlerNameChang(String name) {
        // An empty name only shows a toast and leaves the previous name on screen.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.no_name_disturb), Toast.LENGTH_SHORT).show();
        } else {
            name_disturb.setText(name);
        }
    }

    private void initListener() {
        findViewById(R.id.name_disturb_rl).setOnClickListener(this);
        findViewById(R.id.time_disturb_rl).setOnClickListener(this);
        findViewById(R.id.date_disturb_rl).setOnClickListener(this);
        lost_commontablayout.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View sureTv) {
                // Mode is chosen from NAME, not from the name view, so renaming an entry being
                // edited still calls the edit path.
                if(TextUtils.isEmpty(NAME)){
                    setTimeDisturb();
                }else{
                    EditTimeDisturb();
                }
            }
        });
    }

    private void setTimeDisturb(){
        // Checks run name, time, then date; only the first empty field is reported before
        // returning.
        if(!chkTextView(name_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_name));
            return;
        }
        if(!chkTextView(time_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_no));
            return;
        }
        if(!chkTextView(date_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_date));
            return;
        }

        // Sends STARTTIME/ENDTIME/RESULT rather than the display labels, so the presenter gets
        // unpadded times and raw weekday codes.
        ITimeDisturbPresenter.addTimeDisturb(deviceMac,name_disturb.getText().toString(),STARTTIME,ENDTIME,RESULT);
    }

    private void EditTimeDisturb(){
        if(!chkTextView(name_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_name));
            return;
        }
        if(!chkTextView(time_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_no));
            return;
        }
        if(!chkTextView(date_disturb)){
            ToastUtil.showToast(TimeDisturbActivity.this,getString(R.string.time_date));
            return;
        }
        // Same checks as the add path, plus the ID from the intent that identifies the entry to
        // update.
        ITimeDisturbPresenter.EditTimeDisturb(deviceMac,ID,name_disturb.getText().toString(),STARTTIME,ENDTIME,RESULT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.name_disturb_rl) {
            if(mNameDialg!=null){
                mNameDialg.show();
            }
        } else if (id == R.id.time_disturb_rl) {
            TimerDialogShow();
        } else if (id == R.id.date_disturb_rl) {
            DateDialogShow();
        }
    }

    public void DateDialogShow(){
        // A new dialog is built on every tap, so it does not keep the previous selection.
        dialog_date = new DateDialog(this)
                .builder()
                .setTitle(getResources().getString(R.string.selector_date_disturb))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_date.dissmiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.str_yes), new DateDialog.DatePickedListener() {
                    @Override
                    public void onDatePickCompleted(String result) {
                        date_disturb.setText(ResultDate(result.split(";")));
                        // The label and RESULT are updated together so that what is shown matches
                        // what is sent.
                        RESULT = result;
                    }
                });
        dialog_date.setCancelable(false);
        dialog_date.show();
    }

    //点击时间，显示时间选择器弹出框
    private void TimerDialogShow(){

        dialog_timer = new TimerDialog(this)
                .builder()
                .setTitle(getResources().getString(R.string.selector_time))
                .setNegativeButton(getResources().getString(R.string.str_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_timer.dissmiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.str_yes), new TimerDialog.TimerPickedListener() {
                    @Override
                    public void onTimerPickCompleted(int start_h, int start_m, int end_h,int end_m) {
                        // Stored without zero padding while the label pads minutes, e.g. 8 and 5
                        // give STARTTIME "8:5" but a label of "8:05".
                        STARTTIME = start_h + ":" + start_m;
                        ENDTIME= end_h + ":" + end_m;
                        String start_minute ="";
                        String end_minute ="";
                        if(start_m < 10){
                            start_minute = "0" + start_m;
                        }else{
                            start_minute = ""+start_m;
                        }
                        if(end_m < 10){
                            end_minute = "0" + end_m;
                        }else{
                            end_minute = ""+end_m;
                        }
                        time_disturb.setText(start_h + ":" + start_minute+ "到" + end_h + ":" + end_minute);
                    }
                });
        try {
            if(!TextUtils.isEmpty(NAME)){

                // Hours map to picker index hour-1 because the hour list starts at 1, e.g. "9:30"
                // presets index 8 and minute 30.
                String[] start_time = TIMESTART.split(":");
                String[] end_time = TIMEEND.split(":");
                // A time with no ":" splits into one element and skips the preset; a non-numeric
                // part throws and is ignored below, leaving the picker at its default.
                if(start_time!=null&&start_time.length>1){
                    dialog_timer.setStartPosition(Integer.parseInt(start_time[0])-1, Integer.parseInt(start_time[1]));
                }
                if(end_time!=null&&end_time.length>1){
                    dialog_timer.setEndPosition(Integer.parseInt(end_time[0])-1, Integer.parseInt(end_time[1]));
                }
            }
        }catch (NumberFormatException e){

        }

        dialog_timer.setCancelable(false);
        dialog_timer.show();
    }

    @Override
    public void initData() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void OnSuccess(T t) {
        // The result is expected to be an Integer status code; runOnUiThread lets the presenter
        // call this from any thread.
        final int type = (Integer)t;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the success code closes the screen, after showing the presenter's message;
                // any other code is ignored.
                if(type == TimeDisturbContract.TimeDisturb_ID_SUCCESS) {
                    ToastUtil.showToast(TimeDisturbActivity.this,ITimeDisturbPresenter.getResultString());
                    finish();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void OnError(T t) {
        final int type = (Integer)t;
        // Errors are always logged, but only the network-failure code is shown to the user.
        Logger.i("","OnError() " + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(type == TimeDisturbContract.TimeDisturb_ERROR_NET_FAIL_ID) {
                    ToastUtil.showToast(TimeDisturbActivity.this, getString(R.string.str_network_fail));
                }
            }
        });
    }

    @Override
    public void showWaiting(boolean flag) {

    }

    /**
     * Returns true only if every given view has non-empty text; with no arguments it returns true.
     */
    public boolean chkTextView(TextView... pArray){
        for (TextView item: pArray) {
            if(TextUtils.isEmpty(item.getText().toString())) return false;
        }
        return true;
    }

    private void getEditInfo(){
        // Each extra is copied only when non-empty, so absent extras leave the "" defaults.
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("name"))){
            NAME = getIntent().getExtras().getString("name");
        }
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("everyday"))){
            RESULT = getIntent().getExtras().getString("everyday");
        }
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("timestart"))){
            TIMESTART = getIntent().getExtras().getString("timestart");
            STARTTIME = TIMESTART;
        }
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("timeend"))){
            TIMEEND = getIntent().getExtras().getString("timeend");
            ENDTIME = TIMEEND;
        }
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("id"))){
            ID = getIntent().getExtras().getString("id");
        }
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("deviceMac"))){
            deviceMac = getIntent().getExtras().getString("deviceMac");
        }
    }

    /**
     * Unknown codes, including the single "" produced by splitting an empty RESULT, add nothing,
     * so the result can be empty.
     */
    public String ResultDate(String result[]){
        String str ="";
        for (int i = 0; i < result.length; i++) {
            str += getNumberDate(result[i]);
        }
        return str;
    }
    /**
     * "0" maps to the every-day label and "1" to "7" map to Monday through Sunday; any other
     * string returns "".
     */
    public String getNumberDate(String num){
        String x = "";
        switch (num) {
            case "0":
                x = getString(R.string.str_every);
                break;
            case "1":
                x = getString(R.string.str_antilost_monday);
                break;
            case "2":
                x = getString(R.string.str_antilost_tuesday);
                break;
            case "3":
                x = getString(R.string.str_antilost_wednesday);
                break;
            case "4":
                x = getString(R.string.str_antilost_thursday);
                break;
            case "5":
                x = getString(R.string.str_antilost_friday);
                break;
            case "6":
                x = getString(R.string.str_antilost_saturday);
                break;
            case "7":
                x = getString(R.string.str_antilost_sunday);
                break;
        }
        return x;
    }
}

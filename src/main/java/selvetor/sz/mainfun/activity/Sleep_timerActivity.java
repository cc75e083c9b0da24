/*
 * Lets the user view and change a sleep-time setting, made of an open time and a close time chosen
 * on two time pickers, for the device whose TSN is kept in app settings. initData asks the server
 * for the current setting, and processMessage parses the reply into the on/off flag, the two time
 * strings and the pickers. The title bar's confirm button calls click, which saves both times
 * locally and sends them back to the server. Times move around as zero-padded "HH:MM" strings
 * built by judgeTime.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.TitleBarView;

public class Sleep_timerActivity extends BaseActivity implements TitleBarView.SureClick{

    private TimePicker openWatchTime,closeWatchTime;
    /**
     * Zero-padded "HH:MM" strings; null until a picker changes, the server reply arrives or click
     * fills them from the pickers.
     */
    private String openTime,closeTime;
    /**
     * Sent as IsOpen; comes from the intent extra and is replaced by the first character of the
     * server reply, never by this screen's own controls.
     */
    private boolean alarmIsOpen;
    private TitleBarView titleBar;

    /**
     * requestWindowFeature has to run before setContentView, or Android throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title
        setContentView(R.layout.activity_sleeptimer);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        Intent intent = getIntent();
        alarmIsOpen = intent.getBooleanExtra("alarmIsOpen",false);
        titleBar = (TitleBarView) findViewById(R.id.sleep_timer_tl);
        titleBar.setSureClick(this);
        openWatchTime = (TimePicker) findViewById(R.id.openWatchTime);
        // Each picker change rewrites the matching string, so click sends what the user last
        // picked.
        openWatchTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                openTime = judgeTime(hourOfDay, minute);
            }
        });
        closeWatchTime = (TimePicker) findViewById(R.id.closeWatchTime);
        closeWatchTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                closeTime = judgeTime(hourOfDay, minute);
            }
        });

    }

    public void initData() {
        String torken = AppSettings.getPrefString(Sleep_timerActivity.this,
                "TSN","");
        String PhoneNum = AppSettings.getPrefString(Sleep_timerActivity.this,
                "PhoneNum","");
        // Request code 6010 is the one processMessage matches to handle this reply.
        HttpUtils.httpGet("PositionW03/GetW03SleepTime?tsn="+torken+"&phone="+PhoneNum,6010);
    }

    @Override
    public void processMessage(Message msg) {
        // Any parse error, missing key or badly shaped rData is caught here and only printed;
        // fields set before the failure keep their new values.
        try {
            JSONObject jsonobject = new JSONObject(msg.obj.toString());
            switch (msg.what){
                case 6010:
                    if(jsonobject.getInt("rType")==0){
                        String rData = jsonobject.getString("rData");
                        // rData is read as a flag character, one skipped character, then
                        // "open-close"; e.g. "1,22:00-07:00" gives alarmIsOpen true, openTime
                        // "22:00" and closeTime "07:00". Any non-zero flag digit counts as on.
                        if(Integer.parseInt(rData.substring(0,1))==0){
                            alarmIsOpen = false;
                        }else{
                            alarmIsOpen = true;
                        }
                        String[] time = rData.substring(2).split("-");
                        openTime = time[0];
                        closeTime = time[1];
                        openWatchTime.setCurrentHour(Integer.parseInt(time[0].split(":")[0]));
                        openWatchTime.setCurrentMinute(Integer.parseInt(time[0].split(":")[1]));
                        closeWatchTime.setCurrentHour(Integer.parseInt(time[1].split(":")[0]));
                        closeWatchTime.setCurrentMinute(Integer.parseInt(time[1].split(":")[1]));
                    }else{
                        Toast.makeText(Sleep_timerActivity.this,jsonobject.getString("rMessage"),Toast.LENGTH_LONG).show();
                    }
                    break;
                case 6011:
                    // On success the screen closes; the server's message is shown either way.
                    if(jsonobject.getInt("rType")==0){
                        finish();
                    }
                    Toast.makeText(Sleep_timerActivity.this,jsonobject.getString("rMessage"),Toast.LENGTH_LONG).show();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void click(View view) {
        // If neither the pickers nor the server reply set a time, the pickers' current values are
        // used so no null goes into the request.
        if(openTime==null){
            openTime = judgeTime(openWatchTime.getCurrentHour(), openWatchTime.getCurrentMinute());
        }
        if(closeTime==null){
            closeTime = judgeTime(closeWatchTime.getCurrentHour(), closeWatchTime.getCurrentMinute());
        }
        AppSettings.setPrefString(this, "opentime_key", openTime);
        AppSettings.setPrefString(this, "closetime_key", closeTime);
        String torken = AppSettings.getPrefString(Sleep_timerActivity.this,
                "TSN","");
        String PhoneNum = AppSettings.getPrefString(Sleep_timerActivity.this,
                "PhoneNum","");
        // alarmIsOpen is appended as "true" or "false"; sleepTime joins both times with a dash,
        // e.g. "22:00-07:00".
        HttpUtils.httpGet("PositionW03/SetW03SleepTime?tsn="+torken+"&phone="+PhoneNum
                +"&IsOpen="+alarmIsOpen+"&sleepTime="+openTime+"-"+closeTime,6011);
    }

    /**
     * Pads hour and minute to two digits each: (7, 5) gives "07:05", (22, 30) gives "22:30".
     */
    private String judgeTime(int hourOfDay, int minute){
        if(hourOfDay<10){
            if(minute<10){
                return "0" + hourOfDay + ":0" + minute;
            }else{
                return "0" + hourOfDay + ":" + minute;
            }
        }else{
            if(minute<10){
                return hourOfDay + ":0" + minute;
            }else{
                return hourOfDay + ":" + minute;
            }
        }
    }
}

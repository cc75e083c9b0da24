/*
 * Shows the device's alarm-clock entries from the server and sends the whole list back when the
 * title bar's confirm action fires. The device is identified by the TSN and PhoneNum values stored
 * in preferences. initView binds an adapter to arrayList, initData issues the fetch tagged 6008,
 * and processMessage turns that reply into list entries. click serialises the same list and sends
 * it tagged 6009; processMessage switches on msg.what using the codes passed to HttpUtils.httpGet,
 * and a successful 6009 reply closes the screen.
 */
package selvetor.sz.mainfun.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.AlarmAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.WatchDateEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;

public class AlarmActivity extends BaseActivity implements TitleBarView.SureClick {


    private ListView alarm_lv;
    private AlarmAdapter adapter;
    /**
     * The adapter reads this list, processMessage appends parsed entries to it, and click
     * serialises it, so all three work on the same instance.
     */
    private ArrayList<WatchDateEntity> arrayList = new ArrayList<>();
    /**
     * Shown while a save request is in flight and dismissed when its 6009 reply arrives.
     */
    private MyDialog networkDialog;

    /**
     * Holds the last picked time as zero-padded "HH:MM", written only by the picker callback.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, and the layout is set
        // before super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_ll:
                timePicter();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        TitleBarView titleBasr = (TitleBarView) findViewById(R.id.titleBasr);
        titleBasr.setSureClick(this);
        alarm_lv = findViewById(R.id.alarm_lv);
        adapter = new AlarmAdapter(this, arrayList);
        alarm_lv.setAdapter(adapter);
        networkDialog = new MyDialog(this, R.style.add_dialog);
    }

    @Override
    public void initData() {
        // Both query values are read from preferences with an empty default and concatenated
        // directly into the URL.
        HttpUtils.httpGet(
                "PositionW03/GetW03ClockTime?tsn=" +
                        AppSettings.getPrefString(this, "TSN", "") + "&phone=" + AppSettings.getPrefString(this,
                        "PhoneNum", ""), 6008
        );

    }

    @Override
    public void processMessage(Message msg) {

        switch (msg.what) {
            case 6008:
                try {
                    JSONObject jso = new JSONObject(msg.obj.toString());
                    int rtype = jso.getInt("rType");
                    if (rtype == 0) {
                        String time = jso.getString("rData");
                        // rData holds records separated by ";" with four comma-separated fields
                        // each, e.g. "1,0,07,30;2,1,18,00" yields two entries: id 1, mode 0, 07:30
                        // and id 2, mode 1, 18:00.
                        String[] split = time.split(";");
                        for (int i = 0; i < split.length; i++) {
                            // A record with fewer than four fields throws here, and the catch
                            // below ends parsing, keeping the entries already added.
                            String[] split1 = split[i].split(",");
                            WatchDateEntity entity = new WatchDateEntity();
                            entity.setId("" + split1[0]);
                            entity.setMode("" + split1[1]);
                            entity.setHour("" + split1[2]);
                            entity.setMinun("" + split1[3]);

                            arrayList.add(entity);
                        }
                        // Refresh once, after every record has been appended.
                        adapter.notidataChanged();
                    } else {
                        Toast toast = Toast.makeText(AlarmActivity.this, jso.getString("rMessage"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception e) {
                }
                break;
            case 6009:
                try {
                    // Dismissed before parsing so the progress dialog closes even when the reply
                    // cannot be read.
                    networkDialog.dismiss();
                    JSONObject jso = new JSONObject(msg.obj.toString());
                    int rtype = jso.getInt("rType");
                    if (rtype == 0) {
                        // The activity finishes only on rType 0, but the server's rMessage is
                        // shown as a toast in both cases.
                        AlarmActivity.this.finish();
                    }
                    Toast toast = Toast.makeText(AlarmActivity.this, jso.getString("rMessage"), Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception e) {
                }
                break;
        }

    }


    /**
     * Opens a 24-hour picker starting at the current time; the choice only updates the time field,
     * e.g. 7:05 becomes "07:05" and 14:30 stays "14:30".
     */
    private void timePicter() {

        Calendar calendar = Calendar.getInstance();
        int curH = calendar.get(Calendar.HOUR_OF_DAY);
        int curM = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (hour < 10) {
                    if (minute < 10) {
                        time = "0" + hour + ":" + "0" + minute;
                    } else {
                        time = "0" + hour + ":" + minute;
                    }
                } else {
                    if (minute < 10) {
                        time = hour + ":" + "0" + minute;
                    } else {
                        time = hour + ":" + minute;
                    }
                }
            }
        }, curH, curM, true);
        dialog.show();
    }

    @Override
    public void click(View view) {

        // Rebuilds the same ";"/"," format that the 6008 handler parses; an empty list sends an
        // empty ClockTime.
        String times = "";
        for (int i = 0; i < arrayList.size(); i++) {
            WatchDateEntity entity = arrayList.get(i);
            if (i == 0) {
                times = entity.getId() + "," + entity.getMode() + "," + entity.getHour() + "," + entity.getMinun();
            } else {
                times += ";" + entity.getId() + "," + entity.getMode() + "," + entity.getHour() + "," + entity.getMinun();
            }

        }

        HttpUtils.httpGet(
                "PositionW03/SetW03ClockTime?tsn=" +
                        AppSettings.getPrefString(this, "TSN", "") + "&phone=" + AppSettings.getPrefString(this,
                        "PhoneNum", "") + "&ClockTime=" + times, 6009
        );
        // The dialog is shown before its title is set, and it stays open until the 6009 reply
        // dismisses it.
        networkDialog.show();
        networkDialog.setTitle("\u6b63\u5728\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u5019...");

    }
}

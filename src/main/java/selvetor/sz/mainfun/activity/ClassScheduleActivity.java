/*
 * Shows a class timetable fetched from the server in a grid and lets the user edit the start and
 * end time of each of eight periods. initData sends a GET request tagged 1031, and processMessage
 * parses the reply into the TimeSpan and Name lists and builds the grid adapter from Name. Tapping
 * one of eight period labels reads that period's eight-digit entry from TimeSpan into startTime
 * and endTime, records selectPosition, and opens an edit dialog. The dialog's two time fields open
 * a time picker, and the shared index field tells the picker which field to fill. Its confirm
 * button checks the range with judeBig before writing the new span back into TimeSpan at
 * selectPosition.
 */
package selvetor.sz.mainfun.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.Class_Schedule_Adapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

public class ClassScheduleActivity extends BaseActivity {
    private GridView gridView;


    private MyDialog myDialog;
    private Class_Schedule_Adapter adapter;
    private DisplayMetrics displayMetrics = null;
    /**
     * Pixel height of each grid row, computed once in initView and passed to the adapter when the
     * reply arrives.
     */
    private int itemHeight;
    private MyAlertDialog myAlertDialog;

    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;

    /**
     * Period bounds in HH:mm form shown in the edit dialog; onClick sets them just before it calls
     * scheduleTime.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Count of non-empty names, added to on every 1330 message; it is not reset here, so it
     * accumulates across messages.
     */
    private int total = 0;
    /**
     * Which dialog field the time picker writes to: 1 for the start field, 2 for the end field, -1
     * before any field is tapped.
     */
    private int index = -1;
    /**
     * Index into TimeSpan of the period being edited, 0 to 7, matching the tapped label; the
     * confirm button writes to this slot.
     */
    private int selectPosition = -1;
    private String Hour = "";
    private String Minute = "";

    /**
     * One entry per period, each eight digits of start hour, start minute, end hour and end
     * minute, e.g. "08000845" for 08:00 to 08:45.
     */
    private List<String> TimeSpan = new ArrayList<>();
    /**
     * Flattened class names that back the grid, filled from the ClassName field of the 1031 reply.
     */
    private List<String> Name = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_schedule);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each label maps to one period index. For an entry "13301415", characters 0-2 and 2-4
        // give start "13:30" and characters 4-6 and 6-8 give end "14:15". The hasTimeSpan check
        // runs first so substring never touches a missing or short entry.
        switch (v.getId()) {
            case R.id.class_schedule_tv1:
                if (!hasTimeSpan(0)) break;
                startTime = TimeSpan.get(0).substring(0, 2) + ":" + TimeSpan.get(0).substring(2, 4);
                endTime = TimeSpan.get(0).substring(4, 6) + ":" + TimeSpan.get(0).substring(6, 8);
                selectPosition = 0;
                scheduleTime();
                break;

            case R.id.class_schedule_tv2:
                if (!hasTimeSpan(1)) break;
                startTime = TimeSpan.get(1).substring(0, 2) + ":" + TimeSpan.get(1).substring(2, 4);
                endTime = TimeSpan.get(1).substring(4, 6) + ":" + TimeSpan.get(1).substring(6, 8);
                selectPosition = 1;
                scheduleTime();
                break;
            case R.id.class_schedule_tv3:
                if (!hasTimeSpan(2)) break;
                startTime = TimeSpan.get(2).substring(0, 2) + ":" + TimeSpan.get(2).substring(2, 4);
                endTime = TimeSpan.get(2).substring(4, 6) + ":" + TimeSpan.get(2).substring(6, 8);
                selectPosition = 2;
                scheduleTime();
                break;
            case R.id.class_schedule_tv4:
                if (!hasTimeSpan(3)) break;
                startTime = TimeSpan.get(3).substring(0, 2) + ":" + TimeSpan.get(3).substring(2, 4);
                endTime = TimeSpan.get(3).substring(4, 6) + ":" + TimeSpan.get(3).substring(6, 8);
                selectPosition = 3;
                scheduleTime();
                break;
            case R.id.class_schedule_tv5:
                if (!hasTimeSpan(4)) break;
                startTime = TimeSpan.get(4).substring(0, 2) + ":" + TimeSpan.get(4).substring(2, 4);
                endTime = TimeSpan.get(4).substring(4, 6) + ":" + TimeSpan.get(4).substring(6, 8);
                selectPosition = 4;
                scheduleTime();
                break;
            case R.id.class_schedule_tv6:
                if (!hasTimeSpan(5)) break;
                startTime = TimeSpan.get(5).substring(0, 2) + ":" + TimeSpan.get(5).substring(2, 4);
                endTime = TimeSpan.get(5).substring(4, 6) + ":" + TimeSpan.get(5).substring(6, 8);
                selectPosition = 5;
                scheduleTime();
                break;
            case R.id.class_schedule_tv7:
                if (!hasTimeSpan(6)) break;
                startTime = TimeSpan.get(6).substring(0, 2) + ":" + TimeSpan.get(6).substring(2, 4);
                endTime = TimeSpan.get(6).substring(4, 6) + ":" + TimeSpan.get(6).substring(6, 8);
                selectPosition = 6;
                scheduleTime();
                break;
            case R.id.class_schedule_tv8:
                if (!hasTimeSpan(7)) break;
                startTime = TimeSpan.get(7).substring(0, 2) + ":" + TimeSpan.get(7).substring(2, 4);
                endTime = TimeSpan.get(7).substring(4, 6) + ":" + TimeSpan.get(7).substring(6, 8);
                selectPosition = 7;
                scheduleTime();
                break;
        }
    }

    @Override
    public void initView() {
        // Reads the full display metrics so the row height can be derived from the screen height.
        // Worked example: a 1920 px tall screen at density 3 is 640 dp; minus 235 leaves 405,
        // divided by 8 gives 50.625 dp, and times 3 gives 151 px per row after truncation.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // screen height minus 235dp of fixed space, split into 8 rows
        itemHeight = (int) ((DensityUtils.px2dp(this, (displayMetrics.heightPixels)) - 235.0F) / 8.0F * displayMetrics.density);


        gridView = (GridView) findViewById(R.id.class_schedule_gv);
        myDialog = new MyDialog(ClassScheduleActivity.this, R.style.add_dialog);
        myAlertDialog = new MyAlertDialog(ClassScheduleActivity.this);

        tv1 = (TextView) findViewById(R.id.class_schedule_tv1);
        tv2 = (TextView) findViewById(R.id.class_schedule_tv2);
        tv3 = (TextView) findViewById(R.id.class_schedule_tv3);
        tv4 = (TextView) findViewById(R.id.class_schedule_tv4);
        tv5 = (TextView) findViewById(R.id.class_schedule_tv5);
        tv6 = (TextView) findViewById(R.id.class_schedule_tv6);
        tv7 = (TextView) findViewById(R.id.class_schedule_tv7);
        tv8 = (TextView) findViewById(R.id.class_schedule_tv8);

        // All eight labels send their taps to this activity's onClick, which tells them apart by
        // view id.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);


    }

    @Override
    public void initData() {


        // The request goes out only when the network check passes. The loading dialog shown here
        // is dismissed in processMessage once message 1031 arrives. The tsn and phone values come
        // from saved preferences and default to empty.
        if (Network()) {
            myDialog.show();
            HttpUtils.httpGet("PositionW03/GetW03Curriculum?tsn=" + AppSettings.getPrefString(this, "TSN", "") + "&phone=" + AppSettings.getPrefString(this, "PhoneNum", ""), 1031);
        }
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1031:
                try {
                    // Expects an object with rType, rMessage and rData; rType 0 means success, and
                    // any other value shows rMessage as a toast.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int rType = jsonObject.getInt("rType");
                    String rMessage = jsonObject.getString("rMessage");
                    if (rType == 0) {
                        JSONObject data = jsonObject.getJSONObject("rData");
                        String timeSpan = data.getString("ClassTimeSpan");
                        String name = data.getString("ClassName");
                        // ClassTimeSpan is a comma-separated list of eight-digit spans. Entries
                        // are appended without clearing TimeSpan first, so a second reply adds
                        // after the first.
                        String[] resultSpan = timeSpan.split(",");
                        for (int i = 0; i < resultSpan.length; i++) {
                            TimeSpan.add(resultSpan[i]);
                        }
                        // ClassName is split into groups on colons, then each group on commas with
                        // a limit of 5. A group therefore yields at most five names, and the fifth
                        // keeps any further commas: "a,b,c,d,e,f" gives a, b, c, d and "e,f".
                        String[] result = name.split(":");
                        for (int i = 0; i < result.length; i++) {
                            String[] result1 = result[i].split(",", 5);
                            for (int j = 0; j < result1.length; j++) {
                                Name.add(result1[j]);
                            }
                        }
                        adapter = new Class_Schedule_Adapter(ClassScheduleActivity.this, Name, itemHeight);
                        gridView.setAdapter(adapter);


                    } else {

                        Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a JSON failure, so the loading dialog does not stay
                // open after a 1031 reply.
                myDialog.dismiss();
                break;
            case 1330:
                // Replaces the Name reference with the list carried by the message, then counts
                // its non-empty entries into total.
                Name = (List<String>) msg.obj;
                adapter.notifyDataSetChanged();
                for (int i = 0; i < Name.size(); i++) {
                    if (!Name.get(i).equals("")) {
                        total += 1;
                    }
                }
                System.out.println("total:" + total);
                break;
        }
    }

    /**
     * True only if period i exists and has at least eight characters, the minimum the substring
     * calls in onClick need.
     */
    private boolean hasTimeSpan(int i) {
        return i < TimeSpan.size() && TimeSpan.get(i).length() >= 8;
    }

    /**
     * Opens the edit dialog preloaded with startTime and endTime. Each time field sets index
     * before opening the picker, so the picked value lands in the right field.
     */
    private void scheduleTime() {
        myAlertDialog
                .addScheduleTimeDialog(startTime, endTime)
                .ontv1Linener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = 1;
                        timePicter();
                    }
                })
                .ontv2Linener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = 2;
                        timePicter();
                    }
                }).setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid range is saved and closes the dialog; an invalid one leaves the
                // dialog open after judeBig's toast. Start "09:05" and end "10:40" are written
                // back as "09051040" at selectPosition.
                if (judeBig(myAlertDialog.tv1.getText().toString(), myAlertDialog.tv2.getText().toString())) {
                    String time1 = myAlertDialog.tv1.getText().toString();
                    String time2 = myAlertDialog.tv2.getText().toString();
                    String startHour = time1.split(":")[0];
                    String startMinute = time1.split(":")[1];
                    String endHour = time2.split(":")[0];
                    String endMinute = time2.split(":")[1];
                    TimeSpan.set(selectPosition, startHour + startMinute + endHour + endMinute);
                    myAlertDialog.dismiss();
                }
            }
        }).setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    private void timePicter() {
        // The picker opens at the current time in 24-hour mode.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(ClassScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Hour and minute are zero-padded to two digits so the fields keep the HH:mm shape
                // that judeBig and the save step split on; 7 and 5 become "07:05".
                if (hour < 10) {
                    Hour = "0" + hour;
                } else {
                    Hour = hour + "";
                }
                if (minute < 10) {
                    Minute = "0" + minute;
                } else {
                    Minute = minute + "";
                }
                if (index == 1) {
                    myAlertDialog.tv1.setText(Hour + ":" + Minute);
                } else if (index == 2) {
                    myAlertDialog.tv2.setText(Hour + ":" + Minute);
                }
            }
        }, hour, mMinute, true);
        timePickerDialog.show();
    }

    /**
     * Returns true only when the end time is strictly after the start time, comparing hours first
     * and minutes only when the hours are equal. "10:15" to "10:15" and "11:00" to "10:59" both
     * fail with a toast. Both arguments need a colon between hour and minute.
     */
    private boolean judeBig(String time1, String time2) {
        String[] test1 = time1.split(":");
        String[] test2 = time2.split(":");
        int startHour = Integer.valueOf(test1[0]);
        int startMinute = Integer.valueOf(test1[1]);
        int endHour = Integer.valueOf(test2[0]);
        int endMinute = Integer.valueOf(test2[1]);
        if (startHour > endHour) {         //前一个时间小时比后一个大
            Toast.makeText(this, "课程时间设置有误", Toast.LENGTH_SHORT).show();
            return false;
        } else if (startHour == endHour) {      //小时一样的
            if (endMinute <= startMinute) {
                Toast.makeText(this, "课程时间设置有误", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


}

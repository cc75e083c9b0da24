/*
 * Screen for a W01 device's do-not-disturb clock setting: it loads the current setting from the
 * server, shows it as an on/off toggle, an HH:MM time and seven weekday checkboxes, and sends the
 * edited setting back. initData requests GetClockTime with code 1028, and processMessage fills the
 * controls from the reply. The save click builds the same comma-separated form in setData and
 * sends SetClockTime with code 1029; a successful reply closes the screen. The fields tsn and time
 * and the checkbox list are shared between these steps, so initView must fill the list before a
 * reply or a save is handled.
 */
package selvetor.sz.mainfun.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.view.CircleImageView;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class NoDisturbingW01Activity extends BaseActivity {


    private CircleImageView headimg;
    private TextView nick_name_tv;
    private TextView save_tv;


    private ToggleButton nodisurbing_tgb;
    private TextView moring_tv1;
    private MyAlertDialog alertDialog;
    private WaitingDialogV2 mWaitingDialogV2;


    /**
     * Weekday checkboxes in order, where index i stands for day digit i + 1, so the order of the
     * adds in initView fixes which digit each box sends and receives.
     */
    private ArrayList<CheckBox> list = new ArrayList<>();
    private String tsn;
    private String state;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or Android throws because the
        // window already has content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_no_disturbing2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w01_save_tv:
                //保存
                setData();
                break;
            case R.id.wo1_moring_tv1:
                //时间选择
                timePicter();
                break;
        }

    }


    /**
     * Builds the ClockTime value as state,time,days. For example, toggle on, time text 07:05 and
     * boxes 1, 3 and 5 ticked give 1,0705,135. With no day ticked it shows a toast and sends
     * nothing, and the waiting dialog only appears once a request goes out.
     */
    private void setData() {

        // The time comes from the label text, so it carries whatever the picker or the loaded
        // reply last put there.
        time = moring_tv1.getText().toString().replace(":", "");


        String dateTime = "";

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                dateTime = dateTime + (i + 1);
            }
        }

        if ("".equals(dateTime)) {
            Toast.makeText(this, "请选择星期", Toast.LENGTH_LONG).show();
            return;
        }
        String param = "";
        if (nodisurbing_tgb.isChecked()) {
            param = 1 + "," + time + "," + dateTime;
        } else {
            param = 0 + "," + time + "," + dateTime;
        }


        // Dismissed in processMessage under code 1029, both when the reply parses and when parsing
        // fails.
        mWaitingDialogV2.show();
        String url = "PositionW01/SetClockTime?" +
                "tsn=" + tsn +
                "&phone=" + AppSettings.getPrefString(this, "PhoneNum", "") +
                "&ClockTime=" + param;
        // 1029 is the code processMessage switches on to handle this save reply.
        HttpUtils.httpGet(url, 1029);
    }


    /**
     * Opens a 24-hour picker that starts at the current time and writes the choice to the label
     * zero-padded to HH:MM, e.g. 7 and 5 become 07:05 while 17 and 30 stay 17:30; the padding
     * keeps four digits once setData strips the colon.
     */
    private void timePicter() {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (hourOfDay < 10) {
                    if (minute < 10) {
                        moring_tv1.setText("0" + hourOfDay + ":" + "0" + minute);
                    } else {
                        moring_tv1.setText("0" + hourOfDay + ":" + minute);
                    }
                } else {
                    if (minute < 10) {
                        moring_tv1.setText("" + hourOfDay + ":" + "0" + minute);
                    } else {
                        moring_tv1.setText("" + hourOfDay + ":" + minute);
                    }
                }

            }
        }, hour, minute, true).show();
    }


    @Override
    public void initView() {
        headimg = (CircleImageView) findViewById(R.id.w01_headimg);
        nick_name_tv = (TextView) findViewById(R.id.w01_nick_name_tv);
        save_tv = (TextView) findViewById(R.id.w01_save_tv);
        //防打扰
        nodisurbing_tgb = (ToggleButton) findViewById(R.id.w01_nodisurbing_tgb);
        moring_tv1 = (TextView) findViewById(R.id.wo1_moring_tv1);

        alertDialog = new MyAlertDialog(this);

        mWaitingDialogV2 = new WaitingDialogV2(this);


        CheckBox checkBox1 = (CheckBox) findViewById(R.id.w01_checkbox1);
        CheckBox checkBox2 = (CheckBox) findViewById(R.id.w01_checkbox2);
        CheckBox checkBox3 = (CheckBox) findViewById(R.id.w01_checkbox3);
        CheckBox checkBox4 = (CheckBox) findViewById(R.id.w01_checkbox4);
        CheckBox checkBox5 = (CheckBox) findViewById(R.id.w01_checkbox5);
        CheckBox checkBox6 = (CheckBox) findViewById(R.id.w01_checkbox6);
        CheckBox checkBox7 = (CheckBox) findViewById(R.id.w01_checkbox7);


        list.add(checkBox1);
        list.add(checkBox2);
        list.add(checkBox3);
        list.add(checkBox4);
        list.add(checkBox5);
        list.add(checkBox6);
        list.add(checkBox7);

        // Device serial read once here and reused by both the load and the save URLs.
        tsn = AppSettings.getPrefString(this, "TSN", "");


        String headurl = getIntent().getStringExtra("headurl");
        String nickname = getIntent().getStringExtra("nickname");


        // Prefixing an empty string turns a missing nickname extra into the text null instead of
        // passing null to setText.
        nick_name_tv.setText("" + nickname);
        ImageLoader.getInstance().displayImage(headurl, headimg);


        moring_tv1.setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String url = "PositionW01/GetClockTime?" +
                "tsn=" + tsn+
                "&phone="+AppSettings.getPrefString(this, "PhoneNum", "");
        // The reply is handled in processMessage under code 1028.
        HttpUtils.httpGet(url, 1028);
    }

    @Override
    public void processMessage(Message msg) {

        try {
            // Any exception here lands in the catch below, such as bad JSON, a missing rType,
            // fewer than three comma parts or a time shorter than two characters.
            JSONObject js = new JSONObject(msg.obj.toString());
            int rType = js.getInt("rType");

            switch (msg.what) {
                case 1028:
                    if (rType == 0) {
                        String rData = js.getString("rData");
                        if (!"".equals(rData)) {
                            // rData uses the same state,time,days form that setData sends, e.g.
                            // 1,1700,135 turns the toggle on, shows 17:00 and ticks boxes 1, 3 and
                            // 5; an empty rData leaves the controls as they are.
                            String[] split = rData.split(",");
                            state = split[0];
                            time = split[1];
                            String dateTime = split[2];
                            //判断状态
                            if ("0".equals(state)) {
                                //不勾选
                                nodisurbing_tgb.setChecked(false);
                            } else {
                                //勾选
                                nodisurbing_tgb.setChecked(true);
                            }
                            //时间格式 1700
                            //利用subString的方法切割
                            moring_tv1.setText("" + time.substring(0, 2) + ":" + time.substring(2, time.length()));

                            //星期格式 1234567
                            for (int i = 0; i < list.size(); i++) {
                                // Boxes are only ever ticked here and never cleared, so a day
                                // missing from the reply keeps whatever state its box already had.
                                if (dateTime.indexOf("" + (i + 1)) != -1) {
                                    list.get(i).setChecked(true);
                                }
                            }
                        }

                    } else {
                        Toast.makeText(this, js.getString("rMessage"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1029:
                    mWaitingDialogV2.dismiss();
                    if (rType == 0) {
                        // On success the screen closes, and the server message is shown either
                        // way.
                        finish();
                    }
                    Toast.makeText(this, js.getString("rMessage"), Toast.LENGTH_SHORT).show();

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed load only logs, but a failed save must also dismiss the waiting dialog or
            // it would stay on screen.
            if (msg.what == 1029) {
                mWaitingDialogV2.dismiss();
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

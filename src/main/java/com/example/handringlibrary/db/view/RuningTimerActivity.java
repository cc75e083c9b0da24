/*
 * Stopwatch screen for a run. A java.util.Timer fires once a second on its own thread and sends a
 * TIME_COUNT message to a main-thread Handler, which increments Time_Count and shows it in
 * timer_runing. The start button swaps in the suspend layout and starts or resumes counting. A
 * completed long press on the circle button cancels the timer and brings back the start and end
 * buttons. Saving in the end dialog clears ISPAUSE and zeroes the count. The timer, ISPAUSE and
 * Time_Count are shared by startCount, EndRuning and the handler.
 */
package com.example.handringlibrary.db.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.handringlibrary.R;
import com.example.handringlibrary.db.mapview.BaiDuMapActivity;
import com.example.handringlibrary.db.mapview.GoogleMapActivity;
import com.example.handringlibrary.db.utils.ScreenInfo;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.CircleButtonView;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RuningTimerActivity extends BaseActivity {
    private ImageView runing_gps_rssi,runing_end,runing_start,runing_map;
    private ImageButton setting_runing;
    private TextView timer_runing,distance_runing,speed_runing,calorie_runing;
    private CircleButtonView runing_suspend;
    private int mTotalProgress = 90;
    private int mCurrentProgress = 0;
    private RelativeLayout suspend_ll;
    private LinearLayout end_ll,start_ll;
    protected String LeftMac = "";
    /**
     * True from the first start until the end dialog's save clears it. In startCount it picks
     * between resuming a paused count and starting a new one, and in EndRuning it decides whether
     * Time_Count is kept.
     */
    private boolean ISPAUSE = false;
    private int textRuningSize = 0;
    private Timer timer = null;  //计时器
    /**
     * Whole seconds counted; this value survives pauses and is zeroed only by EndRuning when
     * ISPAUSE is false.
     */
    private long Time_Count = 0;
    private static final int TIME_COUNT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_runing_timer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this line throws. LeftMac is only forwarded to the map screen.
        LeftMac = getIntent().getExtras().getString("LeftMac");
        runing_gps_rssi = (ImageView) findViewById(R.id.runing_gps_rssi);
        runing_end = (ImageView) findViewById(R.id.runing_end);
        setting_runing = (ImageButton) findViewById(R.id.setting_runing);
        timer_runing = (TextView) findViewById(R.id.timer_runing);
        distance_runing = (TextView) findViewById(R.id.distance_runing);
        speed_runing = (TextView) findViewById(R.id.speed_runing);
        calorie_runing = (TextView) findViewById(R.id.calorie_runing);
        runing_start = (ImageView) findViewById(R.id.runing_start);
        suspend_ll = (RelativeLayout) findViewById(R.id.suspend_ll);
        end_ll = (LinearLayout) findViewById(R.id.end_ll);
        start_ll = (LinearLayout) findViewById(R.id.start_ll);
        runing_suspend = (CircleButtonView) findViewById(R.id.runing_suspend);
        runing_map = (ImageView) findViewById(R.id.runing_map);
        runing_end.setOnClickListener(this);
        setting_runing.setOnClickListener(this);
        runing_start.setOnClickListener(this);
        runing_map.setOnClickListener(this);
        // Only a completed long press does anything: it pauses the count and restores the start
        // and end buttons.
        runing_suspend.setOnLongClickListener(new CircleButtonView.OnLongClickListener() {
            @Override
            public void onLongClick() {

            }

            @Override
            public void onRecordFinishedListener() {
                showBtn(false);
                startCount(true);
            }

            @Override
            public void onNoMinRecord(int iNowProgress) {

            }
        });
        // Sets a fixed drawable level on the GPS indicator; no other code here changes it.
        runing_gps_rssi.setImageLevel(56);
        initTimeText();
    }

    private void initTimeText() {
        // Integer division runs before the multiply, so a width of 1080 gives 18 * 3 = 54, while
        // 1079 gives 17 * 3 = 51. setTextSize with a bare number uses sp units.
        textRuningSize = new ScreenInfo(this).getWidth() / 60 * 3;
        timer_runing.setTextSize(textRuningSize);
        timer_runing.setText("00:00:00");
    }

    /**
     * Passing true pauses the count by cancelling the timer; passing false starts or resumes it. A
     * cancelled java.util.Timer cannot be scheduled again, so each start builds a new daemon Timer
     * whose first tick is immediate.
     */
    private void startCount(boolean ispause){
        if (!ispause) {
            if (ISPAUSE) {
                if (timer != null) {
                    // Cancels the previous timer. Because ISPAUSE is still true, Time_Count is
                    // kept, so counting resumes from where it paused. The display briefly resets
                    // to zero until the immediate first tick.
                    EndRuning();
                    timer = new Timer(true);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = TIME_COUNT;
                            handler.sendMessage(message);
                        }
                    }, 0, 1 * 1000);
                }
            } else {
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = TIME_COUNT;
                        handler.sendMessage(message);
                    }
                }, 0, 1 * 1000);  //每秒
                ISPAUSE = true;
            }
        }else {
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so the timer
     * thread's messages update the TextView on the UI thread. Example: after five ticks Time_Count
     * is 5, and 5000 ms is passed for formatting.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT:
                    Time_Count++;
                    updateSimulatorTime(Time_Count * 1000L);
                    break;
            }
        }
    };

    private void updateSimulatorTime(long l) {
        String time = "";
        time = TimeUtils.getFormatedTimeHMS(l,"ms");
        timer_runing.setText(""+time);
    }

    @Override
    public void processMessage(Message message) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == runing_end.getId()){
            TipAlertDialog End_Dialog = new TipAlertDialog(this, 1).builder();
            End_Dialog.setMsg(getString(R.string.end_runing));
            End_Dialog.setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ISPAUSE is cleared before EndRuning so that it zeroes Time_Count. The next
                    // start then takes the fresh-start branch.
                    ISPAUSE = false;
                    EndRuning();
                }
            });
            End_Dialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    End_Dialog.dissmiss();
                }
            });
            End_Dialog.getDialog().getWindow().setWindowAnimations(R.style.ActionEjectDialogAnimation);
            End_Dialog.setCancelColor(getResources().getColor(R.color.secondary_color_999999));
            End_Dialog.show();
        }else if (v.getId() == setting_runing.getId()){
            Intent setting_ruing = new Intent(this, RuningSetActivity.class);
            startActivity(setting_ruing);


        }else if (v.getId() == runing_start.getId()){
            showBtn(true);
            startCount(false);

        }else if (v.getId() == runing_map.getId()){
            Intent map_runing;
            // The Chinese-language setting picks the Baidu map screen over the Google one. Type 0
            // is passed with the device address.
            if (Config.languageIsChinese) {
                map_runing = new Intent(this, BaiDuMapActivity.class);
            } else {
                map_runing = new Intent(this, GoogleMapActivity.class);
            }
            map_runing.putExtra("LeftMac", LeftMac);
            map_runing.putExtra("Type", 0);
            startActivity(map_runing);
        }

    }

    private void EndRuning() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            if (!ISPAUSE){
                Time_Count = 0;
            }
            updateSimulatorTime(0L);
        }
    }

    /**
     * Passing true shows only the suspend control; passing false hides it and shows the end and
     * start buttons.
     */
    private void showBtn(boolean isShow){
        if (isShow){
            suspend_ll.setVisibility(View.VISIBLE);
            end_ll.setVisibility(View.GONE);
            start_ll.setVisibility(View.GONE);
        }else {
            suspend_ll.setVisibility(View.GONE);
            end_ll.setVisibility(View.VISIBLE);
            start_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, and clearing the handler's queue drops ticks already posted, so
        // nothing updates the views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

/*
 * Shows a month calendar, lets the user pick a day, and hands the chosen day's time back to the
 * caller. mDefDate is the shared state: initView seeds it from the "date" extra, the title-bar
 * arrows move it by a month, and "go today" resets it. Each change redraws the title and calendar,
 * then posts a month step-data request. processMessage gets the reply under code 100203, and
 * decodingMonthStepData feeds each day's step and target counts into the calendar. A date-button
 * tap only returns a day that is not after today.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.blesdk.view.QLProgressButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.QLCalendarView;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 日历选择活动
 */
public class CalendarChooseActivity extends BaseActivity {

    private final static String TAG="CalendarChooseActivity";

    private TitleBarView mTitleBarView;
    private QLCalendarView mCalendarView;
    /**
     * Date whose month is shown and sent in requests; the selected day may differ after month
     * paging.
     */
    private Date mDefDate;

    /**
     * Device identifier from the "tsn" extra; while null, no step data is requested.
     */
    private String mstrTsn;


    /**
     * 控件响应事件
     */
    private View.OnClickListener mCalendarViewListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof QLProgressButton) {
                // val is today's day index minus the selected day's, so 0 is today, 1 is yesterday
                // and -1 is tomorrow.
                long val=differ(mCalendarView.getSelDate(),new Date(System.currentTimeMillis()));
                Log.d(TAG, "onClick() val=" + val);
                // Selecting yesterday gives val 1 and returns it; selecting tomorrow gives -1 and
                // shows the error toast.
                if (val >= 0) {
                    mDefDate = mCalendarView.getSelDate();
                    Intent data=new Intent();
                    data.putExtra("date",mCalendarView.getSelDate().getTime());
                    // Result code 1 with the selected day's epoch milliseconds under "date".
                    setResult(1, data);
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), R.string.str_sel_error_date, Toast.LENGTH_SHORT).show();
                }
            }


        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups the base class triggers can
        // find it.
        setContentView(R.layout.activity_calendar_choose);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        try {
            // A missing extra reads as 0, which falls back to the current time.
            Long lltime=getIntent().getLongExtra("date",0);
            if (lltime == 0) {
                mDefDate = new Date(System.currentTimeMillis());
            } else {
                mDefDate = new Date(lltime);
            }
        } catch (Exception e) {
            mDefDate = new Date(System.currentTimeMillis());
        }

        mstrTsn=getIntent().getStringExtra("tsn");

        initTitleBarView();

        findViewById(R.id.calendar_choose_go_today).setOnClickListener(this);

        mCalendarView = (QLCalendarView)findViewById(R.id.calendar_choose_calendar_view);


        if (mCalendarView != null) {
            mCalendarView.setDateViewOnClickListener(mCalendarViewListener);
        }

        // true also moves the selection to mDefDate, so the passed-in day starts out selected.
        setCalendarView(true);

    }

    @Override
    public void initData() {
        requestMonthSprotData();
    }


    @Override
    public void processMessage(Message msg) {
        // 100203 is the request code requestMonthSprotData passes to HttpUtils.httpPost; a null
        // reply is ignored.
        if (msg.what == 100203 && msg.obj != null) {
            decodingMonthStepData(msg.obj.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewContainer: //左键
                monthIncAndDecHandle(false);
                break;
            case R.id.right_img: //右键
                monthIncAndDecHandle(true);
                break;
            case R.id.calendar_choose_go_today:
                // Jumps to today, selects it, returns it with result code 1, then waits 188 ms
                // before closing.
                try {
                    mDefDate = new Date(System.currentTimeMillis());
                    // Also posts a month request for today's month.
                    refreshCalendarInfo(true);
                    Intent data=new Intent();
                    data.putExtra("date",mCalendarView.getSelDate().getTime());
                    setResult(1, data);
                    Thread.sleep(188);
                    finish();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 标题栏处理
     */
    private void initTitleBarView() {
        mTitleBarView = (TitleBarView)findViewById(R.id.calendar_choose_title_bar);
        if(mTitleBarView != null) {
            mTitleBarView.setRight_img(R.drawable.btn_right_arror);

            ImageView imageView=(ImageView) mTitleBarView.findViewById(R.id.backImageView);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.btn_back_b);
                mTitleBarView.findViewById(R.id.imageViewContainer).setOnClickListener(this);
            }

            imageView=(ImageView) mTitleBarView.findViewById(R.id.right_img);
            if (imageView != null) {
                imageView.setImageResource(R.drawable.btn_right_arror);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(this);
            }


            mTitleBarView.setTitle(getTitleString(mDefDate));

        }
    }

    /**
     * 获取标题
     */
    private String getTitleString(Date date) {
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }
        // Placeholder characters: '-' is swapped for the year string and '+' for the month string,
        // giving year, year word, month, month word.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM+", Locale.getDefault());
        return sdf.format(date).replace("-", getString(R.string.year)).replace("+", getString(R.string.month));
    }


    /**
     * 月加减操作
     */
    private void monthIncAndDecHandle(boolean isInc) {
        // Calendar.add rolls the year over: one month back from January gives December of the
        // prior year, and the day is clamped, so the 31st moving into a 30-day month becomes the
        // 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDefDate);

        if (isInc) {
            calendar.add(Calendar.MONTH, 1);
        } else {
            calendar.add(Calendar.MONTH, -1);
        }

        mDefDate = calendar.getTime();

        // false keeps the current selection while a different month is shown.
        refreshCalendarInfo(false);
    }

    /**
     * isResset chooses whether the selection also jumps to mDefDate; the title, calendar view and
     * month data are always refreshed.
     */
    private void refreshCalendarInfo(boolean isResset) {
        if (mTitleBarView != null) {
            mTitleBarView.setTitle(getTitleString(mDefDate));
        }
        setCalendarView(isResset);
        requestMonthSprotData();
    }


    private void setCalendarView(boolean isResset) {
        if (mCalendarView != null) {
            mCalendarView.setShowMonthDate(mDefDate);
            if (isResset) {
                mCalendarView.setSelDate(mDefDate);
            }
            mCalendarView.ressetCalendarView();
        }
    }

    /**
     * 请求月份步数数据
     */
    private void requestMonthSprotData() {
        // Sends the full date of mDefDate; the request is named for a month, so this day stands
        // for its whole month.
        SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Log.d(TAG, "requestSprotDataForDay() mstrTsn="+mstrTsn+" "+sd.format(mDefDate));
        if (mstrTsn != null) {
            // Config.paraMap is a shared static map, so it is cleared first so that another
            // request's keys are not sent too.
            Config.paraMap.clear();
            Config.paraMap.put("Day", sd.format(mDefDate));
            Config.paraMap.put("Tsn", mstrTsn);
            // maptype is "0" for Chinese and "1" for any other language.
            if (Config.languageIsChinese) {
                Config.paraMap.put("maptype", "0");
            } else {
                Config.paraMap.put("maptype", "1");
            }
            Config.paraMap.put("HourLevel", "1");
            HttpUtils.httpPost("Terminal/GetMonthStepData", Config.paraMap, 100203);
        }
    }

    /**
     * 数据解析
     */
    private void decodingMonthStepData(String mstrData) {
        Log.d(TAG, mstrData);
        if (mstrData != null) {
            try {
                JSONObject jo = new JSONObject(mstrData);
                int rType = jo.getInt("rType");
                // Only rType 0 counts as success; any other value leaves the calendar unchanged.
                if (rType == 0) {
                    JSONArray ja = jo.getJSONArray("rData");
                    if (ja != null) {
                        int stepNumTmp = 0;
                        int dDayTmp = 0;
                        int targetStepNumTmp = 0;
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jtmp = ja.getJSONObject(i);
                            if (jtmp != null) {
                                stepNumTmp = jtmp.getInt("StepNum");
                                // dday is the day of the month the entry belongs to, paired with
                                // that day's step and target counts.
                                dDayTmp = jtmp.getInt("dday");
                                targetStepNumTmp =jtmp.getInt("TargetStepNum");
                                mCalendarView.addCalendarDateData(dDayTmp,stepNumTmp,targetStepNumTmp);
                            }
                        }
                        // Redraws once after all days are added, not once per entry.
                        mCalendarView.ressetCalendarView(false);
                    }
                }
            } catch (Exception e) {
                // Any parse failure or missing key shows the exception message as a toast.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cuts both times to whole days since the epoch by integer division, in UTC day boundaries,
     * and returns date2's day minus date1's.
     */
    private long differ(Date date1, Date date2) {
        return (date2.getTime() / (24 * 60 * 60 * 1000) - date1.getTime() / (24 * 60 * 60 * 1000));
    }
}

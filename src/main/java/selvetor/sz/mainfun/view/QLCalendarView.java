/*
 * Shows one month as a grid of day buttons under a row of weekday labels, marking the selected day
 * and drawing a progress value per day. Construction inflates the layout, finds the 7 weekday
 * labels and up to 6 rows of 7 day buttons by resource name, then fills the grid for the month
 * shown. The shown month falls back to the selected date, and the selected date falls back to the
 * current time. Changing either with the setters does not redraw; ressetCalendarView clears every
 * button and refills the grid. A day tap selects that day, redraws, then forwards the click to the
 * listener set by setDateViewOnClickListener.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.view.QLProgressButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import selvetor.sz.mainfun.R;

public class QLCalendarView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "QLCalendarView";

    private List<TextView> mWeekView = new ArrayList<TextView>();
    private List<QLProgressButton> mDayView = new ArrayList<QLProgressButton>();
    private Date mMonthDay;
    private Date mSelDay;
    private View.OnClickListener mDateViewListener;

    private static final int DEF_WEEK_TEXT_SIZE = 16;
    private static final int DEF_WEEK_TEXT_COLOR = Color.WHITE;

    public QLCalendarView(Context context) {
        super(context);
        initCalendarView(null);
    }

    public QLCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendarView(attrs);
    }

    private void initCalendarView(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.calendar_ql_layout, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initView();
    }

    private void initView(){
        for (int i = 1; i <= 7; i++) {
            String weekViewId = "calendar_week_" + i;
            int tvWeekId = getIdFromRValue(weekViewId, "id");
            if (tvWeekId > 0) {
                TextView tvWeek = (TextView) findViewById(tvWeekId);
                mWeekView.add(tvWeek);
                if (tvWeek != null) {
                    tvWeek.setTextColor(Color.WHITE);
                    tvWeek.setTextSize(DEF_WEEK_TEXT_SIZE);
                }
            }
        }
        // Cells are added row by row, including null for a missing button, so that index = row * 7
        // + column stays aligned with the grid.
        for (int i = 1; i <= 6; i++) {
            String lineViewId = "calendar_line_" + i;
            int lineViewResId = getIdFromRValue(lineViewId, "id");
            if (lineViewResId > 0) {
                LinearLayout tvLine = (LinearLayout) findViewById(lineViewResId);
                if (tvLine != null) {
                    for (int d = 1; d <= 7; d++) {
                        String dayCId = "calendar_line_day_" + d;
                        int dayId = getIdFromRValue(dayCId, "id");
                        QLProgressButton qlDay = (QLProgressButton) tvLine.findViewById(dayId);
                        if (qlDay != null) {
                            qlDay.setVisibility(View.INVISIBLE);
                            qlDay.setOnClickListener(this);
                        }
                        mDayView.add(qlDay);
                    }
                }
            }
        }
        setMonthView();
    }

    /**
     * Looks up an id by its resource name in the app package; a failed lookup returns 0, which the
     * callers treat as absent.
     */
    private int getIdFromRValue(String strID, String valueType) {
        int id;
        try {
            id = getResources().getIdentifier(strID, valueType, getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    /**
     * Does not redraw by itself; call ressetCalendarView afterwards.
     */
    public void setShowMonthDate(Date monthDate) {
        mMonthDay = monthDate;
    }

    private Date getShowMonthDate() {
        if (mMonthDay == null) {
            mMonthDay = getSelDate();
        }
        return mMonthDay;
    }

    public void setSelDate(Date date) {
        mSelDay = date;
    }

    public Date getSelDate() {
        if (mSelDay == null) {
            mSelDay = new Date(System.currentTimeMillis());
        }
        return mSelDay;
    }

    private void setMonthView() {
        Calendar now = Calendar.getInstance();
        now.setTime(getShowMonthDate());
        // Moving to day 1 gives the weekday the month starts on, with Calendar numbering Sunday as
        // 1 through Saturday as 7.
        now.set(Calendar.DATE, 1);
        int firstDayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        // Rolling the date back from day 1 wraps within the same month without changing it, which
        // yields the month's last day, such as 28 for February in a non-leap year.
        now.roll(Calendar.DATE, -1);
        int maxDate = now.get(Calendar.DATE);
        for (int i = 1; i <= maxDate; i++) {
            // Day i sits at firstDayOfWeek + i - 2; for a month starting on Wednesday (4), day 1
            // lands at index 3 and day 31 at 33.
            QLProgressButton qlButton = mDayView.get(firstDayOfWeek + i - 2);
            if (qlButton != null) {
                qlButton.setVisibility(View.VISIBLE);
                qlButton.setText("" + i);
                qlButton.setSelected(false);
            }
        }
        setSelDateView();
    }

    private void setSelDateView() {
        // getDayViewIndex returns -1 when the selected date is in another month, and then no
        // button is marked.
        int index = getDayViewIndex(getSelDate());
        if (index >= 0) {
            QLProgressButton qlButton = mDayView.get(index);
            if (qlButton != null) {
                qlButton.setSelected(true);
            }
        }
    }

    private int getDayViewIndex(Date date) {
        int viewIndex = -1;
        Calendar showCa = Calendar.getInstance();
        Calendar selectCa = Calendar.getInstance();
        showCa.setTime(getShowMonthDate());
        selectCa.setTime(date);
        int showYear = showCa.get(Calendar.YEAR);
        int selectYear = selectCa.get(Calendar.YEAR);
        int showMonth = showCa.get(Calendar.MONTH);
        int selectMonth = selectCa.get(Calendar.MONTH);
        int selDate = selectCa.get(Calendar.DATE);
        // Only a date in the same year and month as the shown month maps to a cell, using the same
        // first-weekday offset as setMonthView.
        if (showYear == selectYear && showMonth == selectMonth) {
            showCa.set(Calendar.DATE, 1);
            int firstDayOfWeek = showCa.get(Calendar.DAY_OF_WEEK);
            viewIndex = firstDayOfWeek + selDate - 2;
        }
        return viewIndex;
    }

    /**
     * if the month of the calendar view show is change，please use this function to reset view
     * */
    public void ressetCalendarView() {
        ressetCalendarView(true);
    }

    /**
     * Hides and blanks all buttons before refilling so cells left over from a longer month do not
     * stay visible; passing false keeps the progress values already set.
     */
    public void ressetCalendarView(boolean resetProgress) {
        for (QLProgressButton qlButton : mDayView) {
            if (qlButton != null) {
                qlButton.setSelected(false);
                qlButton.setText("");
                if (resetProgress) {
                    qlButton.setMaxValue(100);
                    qlButton.setProgressValue(0);
                }
                qlButton.setVisibility(View.INVISIBLE);
            }
        }
        setMonthView();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof QLProgressButton) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(getShowMonthDate());
            int date = 1;
            QLProgressButton qlBtn = (QLProgressButton)v;
            try {
                // The day number comes from the button's label; if it cannot be parsed the
                // selection falls back to day 1.
                date = Integer.parseInt(qlBtn.getText());
            } catch (Exception ignored) {}
            ca.set(Calendar.DATE, date);
            setSelDate(ca.getTime());
            // Redraws without clearing progress so only the selection highlight moves.
            ressetCalendarView(false);
            if (mDateViewListener != null) {
                mDateViewListener.onClick(v);
            }
        }
    }

    public void setDateViewOnClickListener(OnClickListener listener) {
        mDateViewListener = listener;
    }

    /**
     * add data for calendar view
     * @param day the day of month.
     * @param value the data you want add.
     * @param maxValue the max value of current day data
     * */
    public void addCalendarDateData(int day, int value, int maxValue) {
        Calendar caTemp = Calendar.getInstance();
        caTemp.setTime(getShowMonthDate());
        // A day past the month's end is carried into the next month by Calendar, so
        // getDayViewIndex returns -1 and the data is ignored; for example, day 31 of April becomes
        // May 1.
        caTemp.set(Calendar.DATE, day);
        int index = getDayViewIndex(caTemp.getTime());
        if (index >= 0) {
            QLProgressButton qlButton = mDayView.get(index);
            if (qlButton != null) {
                qlButton.setMaxValue(maxValue);
                qlButton.setProgressValue(value);
            }
        }
    }
}

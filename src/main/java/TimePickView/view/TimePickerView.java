/*
 * Shows a date-and-time picker by adding one full-size FrameLayout to the decor view: a tinted
 * veil that closes the picker on tap, holding a white panel with a cancel, title and submit bar
 * above six WheelView_2 columns. The constructor copies the range, builds every view once and
 * fills the wheels from the clamped starting date. show() and dismiss() only add and remove that
 * same root, guarded by the showing flag. Each wheel's numbers live in values, parallel to wheels,
 * and value() turns a wheel position back into its number. Turning the year or month wheel refills
 * the wheels below it, so they offer only dates inside the range.
 */
package TimePickView.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import TimePickView.adapter.ArrayWheelAdapter;
import TimePickView.configure.PickerOptions;
import TimePickView.listener.OnDismissListener;
import WheelView.listener.OnItemSelectedListener;
import WheelView.view.WheelView_2;

/**
 * 时间选择器: a panel at the bottom of the decor view, over a veil, with a cancel text, a title and a
 * submit text above six wheels (year, month, day, hour, minute, second), of which setType shows some.
 * The wheels offer only the dates within the range (1900 to 2100 when none is set). Submit tells the
 * OnTimeSelectListener the chosen date and time and closes the picker; cancel and a tap on the veil
 * close it. Hidden wheels keep the values of the starting date.
 */
public class TimePickerView {

    /**
     * Used only when that end of the range is not set.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final PickerOptions options;
    private final ViewGroup decorView;
    /**
     * Built once in the constructor and reused by every show().
     */
    private final FrameLayout rootView;
    /**
     * Indexes 0 to 5 are year, month, day, hour, minute and second; hidden wheels are still filled
     * and read.
     */
    private final WheelView_2[] wheels = new WheelView_2[6];
    /** The numbers each wheel offers, shown with two digits. */
    private final List<List<String>> values = new ArrayList<>();
    /**
     * Copies, so the caller's Calendars can change later without moving the range.
     */
    private final Calendar startDate;
    private final Calendar endDate;
    private OnDismissListener onDismissListener;
    /**
     * Guards show() and dismiss(), so rootView is never added twice and the dismiss listener fires
     * once per close.
     */
    private boolean showing;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        if (options.decorView != null) {
            decorView = options.decorView;
        } else {
            // Without a decorView the context must be an Activity, and its content view is used.
            decorView = (ViewGroup) ((Activity) options.context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }
        // The range is fixed before the views and wheels because setUpWheels clamps to it and
        // fills from it.
        startDate = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(DEFAULT_START_YEAR);
        endDate = options.endDate != null ? (Calendar) options.endDate.clone() : yearEnd(DEFAULT_END_YEAR);
        rootView = buildViews();
        setUpWheels();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return c;
    }

    private static Calendar yearEnd(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        return c;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                options.context.getResources().getDisplayMetrics());
    }

    private FrameLayout buildViews() {
        FrameLayout root = new FrameLayout(options.context);
        // The veil covers the whole decor view, and a tap on it closes the picker.
        root.setBackgroundColor(options.outSideColor);
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(options.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The panel takes clicks itself, so taps on it never reach the veil and close the picker.
        panel.setClickable(true);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);

        RelativeLayout bar = new RelativeLayout(options.context);
        bar.setPadding(dp(12), 0, dp(12), 0);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        TextView cancel = barText(options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = barText(options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);

        TextView submit = barText(options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, submitParams);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.timeSelectListener != null) {
                    // The listener gets the date rebuilt from all six wheels and a null view,
                    // before the picker closes.
                    options.timeSelectListener.onTimeSelect(getTime().getTime(), null);
                }
                dismiss();
            }
        });

        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(options.leftOffset, dp(8), options.rightOffset, dp(8));
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < wheels.length; i++) {
            WheelView_2 wheel = new WheelView_2(options.context);
            wheel.setCyclic(false);
            // Null or short gravity and label arrays fall back to centred and empty for the
            // remaining wheels.
            wheel.setGravity(options.gravity != null && i < options.gravity.length ? options.gravity[i] : Gravity.CENTER);
            wheel.setLabel(options.labels != null && i < options.labels.length ? options.labels[i] : "");
            wheel.isCenterLabel(options.isCenterLabel);
            wheel.setLabelOffset(options.labelOffset);
            wheel.setTextSize(options.textSizeContent);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            // A null type shows all six wheels; a hidden wheel is still built and filled, and
            // getTime() still reads it.
            boolean shown = options.type == null || (i < options.type.length && options.type[i]);
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
            // One empty list per wheel, so fill() can later replace entry i with set().
            values.add(new ArrayList<String>());
        }
        return root;
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void setUpWheels() {
        // The starting date is clamped to the range: for example, with a range of 2020 to 2030, a
        // date in 2035 starts on the end date.
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(startDate)) {
            date = (Calendar) startDate.clone();
        } else if (date.after(endDate)) {
            date = (Calendar) endDate.clone();
        }
        int startYear = startDate.get(Calendar.YEAR);
        // The year must be set before the months, and the months before the days, because
        // fillMonths and fillDays read the wheels above them.
        fill(0, startYear, endDate.get(Calendar.YEAR));
        // Index 0 holds startYear, so 2024 in a range starting in 2020 sits at index 4.
        wheels[0].setCurrentItem(date.get(Calendar.YEAR) - startYear);
        fillMonths(date.get(Calendar.MONTH) + 1);
        fillDays(date.get(Calendar.DAY_OF_MONTH));
        // Hours, minutes and seconds always offer their full span; only the date wheels follow the
        // range.
        fill(3, 0, 23);
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59);
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        fill(5, 0, 59);
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));

        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps month and day as near as the new year allows: for example, with a range
                // starting on 15 March, moving to that year turns 10 January into 15 March.
                int day = value(2);
                fillMonths(value(1));
                fillDays(day);
            }
        });
        wheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the days are refilled: 31 chosen, then February 2023, gives 28.
                fillDays(value(2));
            }
        });
    }

    /** Gives the wheel the numbers from min to max. */
    private void fill(int wheel, int min, int max) {
        // Numbers are zero-padded to at least two digits, so 7 shows as 07; years keep all their
        // digits.
        List<String> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(String.format("%02d", i));
        }
        // values and the adapter hold the same list, because value() takes the position from the
        // wheel and the number from values.
        values.set(wheel, list);
        wheels[wheel].setAdapter(new ArrayWheelAdapter<>(list));
    }

    private int value(int wheel) {
        List<String> list = values.get(wheel);
        // The position is clamped to the list, and an empty list gives 0: position 30 on a 28-day
        // list reads 28.
        int index = Math.max(0, Math.min(wheels[wheel].getCurrentItem(), list.size() - 1));
        return list.isEmpty() ? 0 : Integer.parseInt(list.get(index));
    }

    /** The months of the chosen year within the range; the wheel stays on month as near as it can. */
    private void fillMonths(int month) {
        int year = value(0);
        // Months run 1 to 12 here, while Calendar counts from 0; a range starting in March of the
        // chosen year makes the first month 3.
        int min = year == startDate.get(Calendar.YEAR) ? startDate.get(Calendar.MONTH) + 1 : 1;
        int max = year == endDate.get(Calendar.YEAR) ? endDate.get(Calendar.MONTH) + 1 : 12;
        fill(1, min, max);
        // For example, with min 3, max 8 and month 11, the wheel stays on 8, at index 5.
        wheels[1].setCurrentItem(Math.max(min, Math.min(month, max)) - min);
    }

    /** The days of the chosen month within the range; the wheel stays on day as near as it can. */
    private void fillDays(int day) {
        int year = value(0);
        int month = value(1);
        Calendar c = Calendar.getInstance();
        // Clearing first leaves no other fields set, so getActualMaximum sees exactly day 1 of
        // this month.
        c.clear();
        c.set(year, month - 1, 1);
        int min = 1;
        // For example, February 2024 gives 29 and April gives 30.
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the start date's own month begins after day 1, and only the end date's own month
        // ends early.
        if (year == startDate.get(Calendar.YEAR) && month == startDate.get(Calendar.MONTH) + 1) {
            min = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == endDate.get(Calendar.YEAR) && month == endDate.get(Calendar.MONTH) + 1) {
            max = Math.min(max, endDate.get(Calendar.DAY_OF_MONTH));
        }
        fill(2, min, max);
        wheels[2].setCurrentItem(Math.max(min, Math.min(day, max)) - min);
    }

    private Calendar getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Cleared first, so milliseconds are 0; Calendar months are zero-based, hence the - 1.
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        return c;
    }

    /**
     * A second call while the picker is shown does nothing.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Calling this while the picker is not shown does nothing and tells no listener.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        decorView.removeView(rootView);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}

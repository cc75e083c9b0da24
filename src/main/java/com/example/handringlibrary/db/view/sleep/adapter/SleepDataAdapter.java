/*
 * Fills the three-column summary grid, where each SleepDataBean holds a name and a minute count.
 * The items at adapter positions 3 and 4 are shown as clock times with a period word. Every other
 * item is shown as an hours-and-minutes duration, with the hours part hidden when it is zero.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SleepDataBean;

public class SleepDataAdapter extends BaseQuickAdapter<SleepDataBean, BaseViewHolder> {

    public SleepDataAdapter() {
        super(R.layout.item_sleep_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SleepDataBean item) {

        helper.setText(R.id.tv_name, item.getName());
        // Splits the minutes into hours and the remainder. Example: 135 gives 2 and 15.
        int hour = item.getMin() / 60;
        int minute = item.getMin() - hour * 60;
        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(minute);
        // Position, not item content, decides the format, so the data list order must put the two
        // time-of-day values at 3 and 4.
        if (helper.getAdapterPosition() == 3 || helper.getAdapterPosition() == 4) {
            helper.setGone(R.id.tv_time, true);
            helper.setGone(R.id.tv_time_hint, true);
            helper.setGone(R.id.layout_time, false);
            String hintStr;
            // Example: 1350 minutes gives hour 22, so the night word and "10:30". Hour 24 becomes
            // 12 with the wee-hours word, and 25 or more gets an empty hint.
            if (hour < 6 || hour == 24) {
                hintStr = mContext.getString(R.string.wee_hours);
                hour = hour == 24 ? hour - 12 : hour;
            } else if (hour < 12) {
                hintStr = mContext.getString(R.string.am);
            } else if (hour < 18) {
                hour = hour > 12 ? hour - 12 : hour;
                hintStr = mContext.getString(R.string.pm);
            } else if (hour < 24) {
                hour = hour - 12;
                hintStr = mContext.getString(R.string.night);
            } else {
                hintStr = "";
            }
            // Only the clock form pads with a zero; the duration form below shows unpadded numbers
            // such as "2" and "5".
            hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
            helper.setText(R.id.tv_time, hourStr + ":" + minuteStr);
            helper.setText(R.id.tv_time_hint, hintStr);
        } else {
            helper.setGone(R.id.tv_time, false);
            helper.setGone(R.id.tv_time_hint, false);
            helper.setGone(R.id.layout_time, true);
            helper.setText(R.id.tv_hour, hourStr);
            helper.setText(R.id.tv_min, minuteStr);
            // The hours number and its label show only when there is at least one full hour, so 45
            // minutes shows only "45".
            helper.setGone(R.id.tv_hour, hour != 0);
            helper.setGone(R.id.tv_hour_hint, hour != 0);
        }
    }
}

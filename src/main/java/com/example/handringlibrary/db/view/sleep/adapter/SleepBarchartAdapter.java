/*
 * Draws one night's sleep as a row of segments, one per ItemListBean. Each segment's width is its
 * share of a 1440-minute day times totalWidth, and its colour comes from the sleep type. Segments
 * flagged for a left or right time line show a boundary line and a clock label. The labels are
 * worked out from the item's end minute and length, and formatTime turns a minute of the day into
 * a period word and an hh:mm time.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.ItemListBean;

public class SleepBarchartAdapter extends BaseQuickAdapter<ItemListBean, BaseViewHolder> {

    //柱状图总宽度
    private int totalWidth;

    public SleepBarchartAdapter(int totalWidth) {
        super(R.layout.item_sleep_barchart);
        this.totalWidth = totalWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemListBean item) {
        View dataView = helper.getView(R.id.view_barchart);
        ViewGroup.LayoutParams layoutParams = dataView.getLayoutParams();
        //计算每一组数据的占比
        float rate = item.getTimeLength() / 1440f;
        // Types 1, 2, 3 and -1 set a colour. Any other type leaves whatever background the reused
        // view already had.
        if (item.getSleepType() == 1) {
            //深睡
            dataView.setBackgroundColor(mContext.getResources().getColor(R.color.sleep_color));
        } else if (item.getSleepType() == 2) {
            //浅睡
            dataView.setBackgroundColor(mContext.getResources().getColor(R.color.view_top));
        } else if (item.getSleepType() == 3) {
            //清醒
            dataView.setBackgroundColor(Color.YELLOW);
        } else if (item.getSleepType() == -1) {
            //空数据填充
            dataView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_100));
        }
        layoutParams.width = (int) (totalWidth * rate);
        dataView.setLayoutParams(layoutParams);
        // With exactly two items, a left-flagged item fills both its start and end labels.
        // Otherwise the left label wins, and the end label is filled only for an item not flagged
        // left, though its visibility still follows the right flag.
        if (getData().size() == 2) {
            if (item.isShowLeftTimeLine()) {
                // The start is end minus length. When the end is at or before the length, the
                // sleep began the previous day, so 1440 is added. Example: end 60, length 480
                // gives 1440 + 60 − 480 = 1020, shown as 5:00 pm.
                if (item.getEndMin() <= item.getTimeLength()) {
                    //左侧时间轴
                    formatTime(1440 + item.getEndMin() - item.getTimeLength(), ((TextView) helper.getView(R.id.tv_start)));
                } else {
                    formatTime(item.getEndMin() - item.getTimeLength(), ((TextView) helper.getView(R.id.tv_start)));
                }
                //右侧时间轴
                formatTime(item.getEndMin(), ((TextView) helper.getView(R.id.tv_end)));
            }
            // setGone shows each line and label only when its flag is set and removes it from the
            // layout otherwise.
            helper.setGone(R.id.leftLine, item.isShowLeftTimeLine()).setGone(R.id.rightLine, item.isShowRightTimeLine());
            helper.setGone(R.id.tv_start, item.isShowLeftTimeLine()).setGone(R.id.tv_end, item.isShowRightTimeLine());


        } else {
            if (item.isShowLeftTimeLine()) {
                if (item.getEndMin() <= item.getTimeLength()) {
                    //左侧时间轴
                    formatTime(1440 + item.getEndMin() - item.getTimeLength(), ((TextView) helper.getView(R.id.tv_start)));
                } else {
                    formatTime(item.getEndMin() - item.getTimeLength(), ((TextView) helper.getView(R.id.tv_start)));
                }
            } else if (item.isShowRightTimeLine()) {
                formatTime(item.getEndMin(), ((TextView) helper.getView(R.id.tv_end)));
            }
            helper.setGone(R.id.leftLine, item.isShowLeftTimeLine()).setGone(R.id.rightLine, item.isShowRightTimeLine());
            helper.setGone(R.id.tv_start, item.isShowLeftTimeLine()).setGone(R.id.tv_end, item.isShowRightTimeLine());


        }


    }

    /**
     * Example: 1020 gives minute 0 and hour 17, so the pm word and "05:00". 1440 gives hour 24, so
     * the wee-hours word and "12:00". An hour of 25 or more matches no branch and keeps an empty
     * prefix.
     */
    private void formatTime(int minLength, TextView startTv) {
        String timeStart;
        String startChar = "";

        int startMinute = minLength % 60;
        // For non-negative input this equals minLength / 60; removing the remainder first keeps
        // the division exact.
        int startHour = (minLength - (minLength % 60)) / 60;
        if (startHour < 6 || startHour == 24) {
            startChar = mContext.getString(R.string.wee_hours);
            startHour = startHour == 24 ? startHour - 12 : startHour;
        } else if (startHour < 12) {
            startChar = mContext.getString(R.string.am);
        } else if (startHour < 18) {
            startChar = mContext.getString(R.string.pm);
            startHour = startHour > 12 ? startHour - 12 : startHour;
        } else if (startHour < 24) {
            startChar = mContext.getString(R.string.night);
            startHour = startHour - 12;
        }
        timeStart = startHour < 10 ? "0" + startHour : String.valueOf(startHour);
        timeStart += ":" + (startMinute < 10 ? "0" + startMinute : String.valueOf(startMinute));
        startTv.setText(startChar + "\n" + timeStart);
    }
}

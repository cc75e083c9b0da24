/*
 * Renders each period of the statistics chart as a column of two stacked bars: light sleep minutes
 * on top and deep sleep minutes below. The constructor fixes a column width, so that all columns
 * fill the screen, and a pixels-per-minute scale, both chosen by the period type. convert applies
 * both and picks selected or unselected colours from curData. Items dated "-1" are drawn as filler
 * in the background colour.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SleepChartBean;
import com.selvetor.sz.common.utils.DensityUtils;

public class SleepChartAdapter extends BaseQuickAdapter<SleepChartBean, BaseViewHolder> {

    private int widthRate;
    private int heightRate;
    private float heightScale;


    public SleepChartAdapter(int pos, int screenWidth, int chartHeight, Context context) {
        super(R.layout.item_sleep_chart);
        //按统计类型计算每条柱的宽度和高度比例
        int all = 1;
        int heightAll = 1;
        if (pos == 0) {
            all = 11;
            heightAll = 380;
        } else if (pos == 1) {
            all = 7;
            heightAll = 420;
        } else if (pos == 2) {
            all = 5;
            heightAll = 440;
        }
        // Each column gives up 10dp of spacing. Example: a 1080 px screen at 3x density with all =
        // 11 gives (1080 − 330) / 11 = 68 px per column.
        widthRate = (screenWidth - DensityUtils.dp2px(context, 10) * all) / all;
        // Pixels per minute, truncated; columns are sized from the unrounded heightScale.
        heightRate = chartHeight / heightAll;
        // Example: a 750 px chart with heightAll 380 gives about 1.97 px per minute, so 380
        // minutes of light sleep reach the full chart height.
        heightScale = (float) chartHeight / heightAll;

    }


    @Override
    protected void convert(BaseViewHolder helper, SleepChartBean item) {
        TextView dataView = helper.getView(R.id.tv_data);
        // Filler items get no text and both bars in the main colour, but their heights still come
        // from their minute fields below.
        if (TextUtils.equals(item.getDate(), "-1")) {
            //此处是填充Item
            dataView.setText("");
            helper.setBackgroundColor(R.id.view_top, mContext.getResources().getColor(R.color.main_color));
            helper.setBackgroundColor(R.id.view_bottom, mContext.getResources().getColor(R.color.main_color));
        } else {
            dataView.setText(item.getDate());
            //是否为选中数据
            helper.setBackgroundColor(R.id.view_bottom, mContext.getResources().getColor(item.isCurData() ? R.color.sleep_barchart_view_bottom_select : R.color.sleep_barchart_view_bottom));
            dataView.setTextColor(mContext.getResources().getColor(item.isCurData() ? R.color.main_color_098dbe : R.color.gray));
            helper.setBackgroundColor(R.id.view_top, mContext.getResources().getColor(item.isCurData() ? R.color.sleep_barchart_view_top_select : R.color.sleep_barchart_view_top));
        }
        View topView = helper.getView(R.id.view_top);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        // Heights are truncated to whole pixels, so a few minutes of sleep can round down to a
        // zero-height bar.
        topLayoutParams.height = (int) (heightScale * item.getLightSleepMin());
        topLayoutParams.width = widthRate;
        topView.setLayoutParams(topLayoutParams);
        View bottomView = helper.getView(R.id.view_bottom);
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        bottomLayoutParams.height = (int) (heightScale * item.getDeepSleepMin());
        bottomLayoutParams.width = widthRate;
        bottomView.setLayoutParams(bottomLayoutParams);
    }
}

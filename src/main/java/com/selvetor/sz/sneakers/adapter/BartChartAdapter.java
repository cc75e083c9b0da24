/*
 * Binds one bar per step-history entry in a bar chart, sizing each bar's width from the chart
 * width and each bar's height from its step count against a rounded-up daily goal. The constructor
 * fixes the bar width from the type; setMaxStepNum and setViewHeight must be called before rows
 * bind, because both fields start at 0 and are read on every convert call.
 */
package com.selvetor.sz.sneakers.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.sneakers.R;
import com.selvetor.sz.sneakers.model.GsonStepHistoryDetail;

public class BartChartAdapter extends BaseQuickAdapter<GsonStepHistoryDetail.RDataBean.ListBean, BaseViewHolder> {
    //每日目标
    private int maxStepNum;
    //view的宽高
    private int widthRate;
    private int viewHeight;
    private float heightRate;
    private int getType;
    public BartChartAdapter(int type, int width, Context context) {
        super(R.layout.item_barchart);
        // type picks how many bars share the width: 0 gives 11, 1 gives 7, 2 gives 5, any other
        // value a single bar.
        int count = 1;
        if (type == 0) {
            count = 11;
        }
        else if (type == 1) {
            count = 7;
        } else if (type == 2) {
            count = 5;
        }
        // Each bar gets an equal share after a 10dp gap is reserved per bar; for example 1080px
        // wide, 30px per 10dp and type 1 gives (1080 - 210) / 7 = 124px.
        widthRate = (width - DensityUtils.dp2px(context, 10) * count) / count;
        this.getType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GsonStepHistoryDetail.RDataBean.ListBean item) {
        TextView textView = helper.getView(R.id.tv_data);

        // A step count of -1 marks a placeholder slot: its label is emptied and its bar colour set
        // to 0, which is fully transparent.
        if (item.getStepNum() != -1) {
            textView.setText(item.getDayStr());
            helper.setBackgroundColor(R.id.view_top, mContext.getResources().getColor(item.isCurData() ? R.color.white : R.color.barchart_ff8982_color));
            textView.setTextColor(mContext.getResources().getColor(item.isCurData() ? R.color.main_color : R.color.gray));
        } else {
            textView.setText("");
            helper.setBackgroundColor(R.id.view_top, 0);
        }
        int goal=maxStepNum;
        // The goal is rounded up to a multiple of 400 so the scale splits into four round steps:
        // 10000 stays 10000, while 10050 gives ceil(25.125) = 26, so 10400.
        int new_goal=(int)(Math.ceil(goal/4.0/100.0)*100.0*4.0);
        float h = item.getStepNum() * 1.0f / new_goal ;
        View view = helper.getView(R.id.view_top);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Height is the fraction of the rounded goal times the chart height; 5200 steps against
        // 10400 in a 300px chart gives 150px.
        layoutParams.height = (int) (h * viewHeight);
        layoutParams.width = widthRate;
        view.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.layout_content);
    }

    /**
     * 设置每日最大目标
     *
     * @param step
     */
    public void setMaxStepNum(int step) {
        maxStepNum = step;
    }

    /**
     * 设置图标高度
     *
     * @param height
     */
    public void setViewHeight(int height) {
        viewHeight = height;
    }

    /**
     * 设置高度比率
     *
     * @param rate
     */
    public void setRate(float rate) {
        heightRate = rate;
    }
}

/*
 * Binds each sleep section item to a row showing its name, length and time info as text.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.SleepListBean;

public class SleepInfoDescAdapter extends BaseQuickAdapter<SleepListBean, BaseViewHolder> {

    public SleepInfoDescAdapter() {
        super(R.layout.item_sleep_desc_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, SleepListBean item) {
        helper.setText(R.id.tv_sleep_section, item.getName());
        helper.setText(R.id.tv_sleep_minute, item.getTimeLength());
        helper.setText(R.id.tv_sleep_time, item.getTimeInfo());
    }
}

/*
 * Shows each ReasonBean of the given list as one item_reason row, with the reason text as its only
 * bound field.
 */
package com.selvetor.shop.rental.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.ReasonBean;

import java.util.List;

public class ReasonListAdapter extends BaseQuickAdapter<ReasonBean, BaseViewHolder> {
    public ReasonListAdapter(List<ReasonBean> data) {
        super(R.layout.item_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReasonBean item) {
        helper.setText(R.id.tv_reason,item.getReason());
    }
}

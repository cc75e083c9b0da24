/*
 * Shows share targets, each as a label from the list plus an icon chosen by position from four
 * fixed drawables.
 */
package com.selvetor.sz.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.R;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int[] icons = new int[]{R.drawable.weixin, R.drawable.weixinpyq, R.drawable.weibo, R.drawable.qq2};

    public ShareAdapter(List<String> list) {
        super(R.layout.item_share, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        // The icon index is the row's position, so the list may hold at most four labels, in the
        // same order as icons.
        helper.setImageResource(R.id.iv_name, icons[helper.getAdapterPosition()]);
    }
}

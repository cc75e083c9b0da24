/*
 * Binds tip items to rows: the image from the item's URL goes into the left ImageView, and the
 * name and tip text fill the title and content.
 */
package com.example.handringlibrary.db.view.sleep.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.handringlibrary.R;
import com.example.handringlibrary.db.bean.TipListBean;

public class SleepInfoAdapter extends BaseQuickAdapter<TipListBean, BaseViewHolder> {

    public SleepInfoAdapter() {
        super(R.layout.item_sleep_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, TipListBean item) {
        ImageView iv_left = helper.getView(R.id.iv_left);
        // Glide loads the image in the background and sets it on the view when it is ready.
        Glide.with(mContext).load(item.getImageUrl()).into(iv_left);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_content, item.getTip());
    }
}

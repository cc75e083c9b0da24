/*
 * Lays out heading rows and selectable option rows, choosing the type from each item's
 * getItemType. Option rows take a background and text color from their count and selection state.
 * Their container reports clicks to the adapter's child click listener.
 */
package com.selvetor.shop.rental.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.TypeContentBean;
import com.selvetor.shop.bean.TypeTitleBean;

import java.util.List;

public class GoodsTypeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_TITLE = 0, TYPE_CONTENT = 1;

    public GoodsTypeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_type_title);
        addItemType(TYPE_CONTENT, R.layout.item_type_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                TypeTitleBean typeTitleBean = (TypeTitleBean) item;
                helper.setText(R.id.tv_type, typeTitleBean.getTitle());
                break;
            case TYPE_CONTENT:
                // The default look is a gray border with gray text. A count of 0 switches to a
                // gray solid background, and selection then overrides both, so a selected option
                // with a count of 0 still looks selected.
                int backRes = R.drawable.shape_gray_border;
                int colorRes = mContext.getResources().getColor(R.color.color9C9C9C);
                TypeContentBean typeContentBean = (TypeContentBean) item;
                if (typeContentBean.getNum() == 0) {
                    backRes = R.drawable.shape_gray_solid;
                    colorRes = mContext.getResources().getColor(R.color.color9C9C9C);
                }
                if (typeContentBean.isSelected()) {
                    backRes = R.drawable.shape_orange_border;
                    colorRes = mContext.getResources().getColor(R.color.main_color);
                }
                helper.setBackgroundRes(R.id.layout_content, backRes);
                helper.setTextColor(R.id.tv_content, colorRes);
                helper.setText(R.id.tv_content, typeContentBean.getContent());
                // Clicks are registered for every option, including options with a count of 0.
                helper.addOnClickListener(R.id.layout_content);
                break;
        }
    }
}

/*
 * Binds each StoreInfoBean to a shop_info_item row, showing its name, its address and the distance
 * text from getsDistance as given, with no click handling of its own.
 */
package com.selvetor.shop.rental.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.shop.R;
import com.selvetor.shop.bean.StoreInfoBean;

public class ShopInfoAdapter extends BaseQuickAdapter<StoreInfoBean, BaseViewHolder> {

    public ShopInfoAdapter() {
        super(R.layout.shop_info_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, StoreInfoBean infoBean) {
        holder.setText(R.id.shopName, infoBean.getName());
        holder.setText(R.id.shopAddress, infoBean.getAddress());
        holder.setText(R.id.shopDistance, infoBean.getsDistance());


    }
}

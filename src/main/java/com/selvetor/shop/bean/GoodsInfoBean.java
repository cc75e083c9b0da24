/*
 * Wraps a ProductBean with two display flags and reports a fixed item type to an adapter from the
 * com.chad.library adapter library that works with MultiItemEntity items.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsInfoBean implements MultiItemEntity {
    private boolean isShowTitle;//代表头部，即在闪购到货前提下是否显示代表到货
    private boolean isBuy;//展示类型，true为购买的商品，false为闪购到货的

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    /**
     * Leaves isShowTitle false; the three-argument constructor is the way to set it at creation.
     */
    public GoodsInfoBean(ProductBean productBean, boolean isBuy) {
        this.productBean = productBean;
        isShowTitle = false;
        this.isBuy = isBuy;
    }

    public GoodsInfoBean(ProductBean productBean, boolean isShowTitle, boolean isBuy) {
        this.productBean = productBean;
        this.isShowTitle = isShowTitle;
        this.isBuy = isBuy;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    private ProductBean productBean;


    /**
     * Returns 2 for every instance whatever isBuy and isShowTitle hold, so those flags do not
     * change which view type the adapter picks.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}

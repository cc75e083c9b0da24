/*
 * A title row for a multi-type list built on the adapter library's MultiItemEntity. It carries
 * title text, an express type and a store id, and reports view type 0. Its String getters and
 * setters turn null into "". The constructor stores values unchanged, so a null is only hidden
 * when read.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CartlTitleBean implements Serializable, MultiItemEntity {
    private int expressType;
    private String titleText;
    private String storeID;

    /**
     * Arguments are stored as given; a null title or store id shows up as "" only through the
     * getters.
     */
    public CartlTitleBean(String titleText, int expressType, String storeID) {
        this.expressType = expressType;
        this.titleText = titleText;
        this.storeID = storeID;

    }


    public String getStoreID() {
        return storeID == null ? "" : storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID == null ? "" : storeID;
    }


    public int getExpressType() {
        return expressType;
    }

    public void setExpressType(int expressType) {
        this.expressType = expressType;
    }

    public String getTitleText() {
        return titleText == null ? "" : titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
    }

    @Override
    public int getItemType() {
        // A fixed 0 tells the adapter to use this row's layout, as opposed to other items such as
        // GoodsDeliverInfoBean, which reports 3.
        return 0;
    }
}

/*
 * Holds the order state, the PaySurplusSecond value, two type flags and the express name and
 * number for one row of a multi-type list, with getItemType returning 6. It is Serializable, and
 * every field is a primitive or a String.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class OrderStateBean implements MultiItemEntity, Serializable {

    private int state;
    private long PaySurplusSecond;
    private boolean isExpressType;
    private String ExpressName;
    private String ExpressNo;
    private boolean isStoreType;
    public boolean isStoreType() {
        return isStoreType;
    }

    public void setStoreType(boolean storeType) {
        isStoreType = storeType;
    }

    public String getExpressName() {
        return ExpressName==null ? "" : ExpressName;
    }

    public void setExpressName(String expressName) {
        ExpressName = expressName==null ? "" : expressName;
    }

    public String getExpressNo() {
        return ExpressNo==null ? "" : ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo==null ? "" : expressNo;
    }

    public boolean isExpressType() {
        return isExpressType;
    }
    public void setExpressType(boolean expressType) {
        isExpressType = expressType;
    }


    public long getPaySurplusSecond() {
        return PaySurplusSecond;
    }

    public void setPaySurplusSecond(long paySurplusSecond) {
        PaySurplusSecond = paySurplusSecond;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Copies every argument unchanged, so ExpressName and ExpressNo can hold null here; their
     * getters return "" for null, while their setters convert null on write.
     */
    public OrderStateBean(int state, long paySurplusSecond,boolean isExpressType, String expressName, String expressNo,boolean isStoreType) {
        this.state = state;
        PaySurplusSecond = paySurplusSecond;
        this.isExpressType =isExpressType;
        ExpressName = expressName;
        ExpressNo = expressNo;
        this.isStoreType =isStoreType;
    }

    @Override
    public int getItemType() {
        // Fixed view type for the adapter; it must stay distinct from the other types shown in the
        // same list, such as the 7 of OrderOtherInfoBean.
        return 6;
    }
}

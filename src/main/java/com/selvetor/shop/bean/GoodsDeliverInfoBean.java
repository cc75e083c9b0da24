/*
 * A row item for the multi-type list adapter that always reports view type 3 and describes one
 * delivery entry. Two constructors derive the row text from an AddressBean3: the title is the
 * contact name and phone, and the hint is the address, with the distance text appended when the
 * entry is not an express delivery. Two other constructors take the title and hint directly and
 * leave the address bean null. String getters return "" for null, and changing the express flag
 * later does not rebuild the hint.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsDeliverInfoBean implements MultiItemEntity {
    private String leftStr,type, hint;
    private boolean isEnableClick;
    private AddressBean3 addressBean3;
    private boolean isExpressType;

    /**
     * Reads from addressBean3 immediately, so passing null throws a NullPointerException. Clicking
     * is enabled by default.
     */
    public GoodsDeliverInfoBean(String leftStr, AddressBean3 addressBean3) {
        this.leftStr = leftStr;
        // Joins name and mobile with two spaces. For example, name "N" and mobile "123" give "N
        // 123".
        this.type = addressBean3.getName()+"  "+addressBean3.getMobile();
        // Express entries show only the address. Otherwise the distance text is joined with no
        // separator, so address "A" and distance "B" give "AB".
        this.hint = addressBean3.isExpressType()?addressBean3.getAddress():addressBean3.getAddress()+addressBean3.getsDistance();
        this.isEnableClick = true;
        this.isExpressType = addressBean3.isExpressType();
        this.addressBean3 = addressBean3;
    }

    /**
     * Builds the same derived values as the two-argument form, but lets the caller decide whether
     * the row is clickable.
     */
    public GoodsDeliverInfoBean(String leftStr, AddressBean3 addressBean3,boolean isEnableClick) {
        this.leftStr = leftStr;
        this.type = addressBean3.getName()+"  "+addressBean3.getMobile();
        this.hint = addressBean3.isExpressType()?addressBean3.getAddress():addressBean3.getAddress()+addressBean3.getsDistance();
        this.isEnableClick = isEnableClick;
        this.isExpressType = addressBean3.isExpressType();
        this.addressBean3 = addressBean3;
    }

    /**
     * leftStr stays null (read back as "") and addressBean3 stays null, so code using
     * getAddressBean3 must handle null. isExpressType stays false.
     */
    public GoodsDeliverInfoBean(String type, String hint, boolean isEnableClick) {
        this.type = type;
        this.hint = hint;
        this.isEnableClick = isEnableClick;
    }

    public GoodsDeliverInfoBean(String type, String hint) {
        this.type = type;
        this.hint = hint;
        this.isEnableClick = true;
    }

    public boolean isExpressType() {
        return isExpressType;
    }

    public AddressBean3 getAddressBean3() {
        return addressBean3;
    }

    public void setAddressBean3(AddressBean3 addressBean3) {
        this.addressBean3 = addressBean3;
    }

    /**
     * Only the flag changes. The hint built in the constructor keeps its old form.
     */
    public void setExpressType(boolean expressType) {
        isExpressType = expressType;
    }

    public String getLeftStr() {
        return leftStr == null ? "" : leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr == null ? "" : leftStr;
    }

    public boolean isEnableClick() {
        return isEnableClick;
    }

    public void setEnableClick(boolean enableClick) {
        isEnableClick = enableClick;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getHint() {
        return hint == null ? "" : hint;
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    @Override
    public int getItemType() {
        // A fixed view type of 3 selects this row's layout in the adapter, distinct from
        // CartlTitleBean's 0.
        return 3;
    }
}

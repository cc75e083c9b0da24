/*
 * Delivery target for an order. It is either an address entry built from a name, mobile, id and
 * address text with ExpressType 1, or a point copied from a StoreInfoBean with ExpressType 0 plus
 * its distance. Unlike the other address beans, its getters return null unchanged.
 */
package com.selvetor.shop.bean;

import com.selvetor.shop.utils.Utils;

public class AddressBean3 {
    public AddressBean3() {
    }

    /**
     * Always marks the target as logistics (ExpressType 1); Distance stays 0.
     */
    public AddressBean3(String Name, String Mobile, String Id, String Address) {
        this.Name = Name;
        this.Mobile = Mobile;
        this.Id = Id;
        this.ExpressType = 1;
        this.Address = Address;
    }

    public AddressBean3(StoreInfoBean storeInfoBean){
        this.Name = storeInfoBean.getName();
        // The store's No fills Mobile and its sId fills Id.
        this.Mobile = storeInfoBean.getNo();
        this.Id = storeInfoBean.getsId();
        this.ExpressType = 0;
        this.Address = storeInfoBean.getAddress();
        this.Distance = storeInfoBean.getDistance();
    }

    /**
     * 设置地址
     * @param addressBean AddressBean2 实例
     */
    public void setAddressBean3(AddressBean2 addressBean){
        // Replaces only the name, mobile, id and address. ExpressType, Distance and ShoppingCartId
        // keep their earlier values. Mobile comes from Mobile, not PhoneNum.
        this.Name = addressBean.getName();
        this.Mobile = addressBean.getMobile();
        this.Id = addressBean.getId();
        this.Address = addressBean.getFormatAddres();
    }

    /**
     * No constructor sets it, so it is null until setShoppingCartId is called.
     */
    private String ShoppingCartId;
    private String Name;
    private String Mobile;
    private String Id;
    private int ExpressType;    // 是否为物流，非物流通过0,物流通过1
    private String Address;
    private double Distance;

    public String getShoppingCartId() {
        return ShoppingCartId;
    }

    public void setShoppingCartId(String ShoppingCartId) {
        this.ShoppingCartId = ShoppingCartId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public int getExpressType() {
        return ExpressType;
    }

    /**
     * 是否为物流
     * @return true 物流 false 非物流
     */
    public boolean isExpressType() {
        // Only the value 1 counts as logistics; 0 or any other value returns false.
        return ExpressType == 1;
    }

    public String getsDistance() {
        // The number's text comes from Utils.doubleToString with "km" appended, so a distance of 0
        // still yields a string.
        return Utils.doubleToString(Distance) + "km";
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double value) {
        this.Distance = value;
    }

    public void setExpressType(int ExpressType) {
        this.ExpressType = ExpressType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}

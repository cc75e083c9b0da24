/*
 * Display model for one address row in a multi-type adapter list, built from AddressBean2,
 * AddressBean3 or plain strings. It keeps only the name, phone, address text, id and a click flag.
 * Every getter and setter turns null into an empty string. Implementing Serializable lets it be
 * stored in an Android Bundle.
 */
package com.selvetor.shop.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AddressBean implements MultiItemEntity, Serializable {

    public AddressBean(){}

    /**
     * Copies AddressBean3's Mobile into phoneNumber and leaves isEnableClick false. The fields are
     * assigned directly, so they may hold null, yet the getters still return "".
     */
    public AddressBean(AddressBean3 addressBean){
        this.userName = addressBean.getName();
        this.phoneNumber = addressBean.getMobile();
        this.address = addressBean.getAddress();
        this.id = addressBean.getId();
    }

    public AddressBean(String userName, String phoneNumber, String address, String id, boolean isEnableClick) {
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.id = id;
        this.isEnableClick = isEnableClick;
    }

    public AddressBean(String userName, String phoneNumber, String address, String id) {
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.id = id;
    }

    /**
     * Takes phoneNumber from AddressBean2's PhoneNum field, not its Mobile field, and takes the
     * address text from FormatAddres.
     */
    public AddressBean(AddressBean2 addressBean, boolean isEnableClick){
        this.userName = addressBean.getName();
        this.phoneNumber = addressBean.getPhoneNum();
        this.address = addressBean.getFormatAddres();
        this.id = addressBean.getId();
        this.isEnableClick = isEnableClick;
    }

    public boolean isEnableClick() {
        return isEnableClick;
    }

    public void setEnableClick(boolean enableClick) {
        isEnableClick = enableClick;
    }

    /**
     * 是否确定可点击操作
     */
    private boolean isEnableClick;

    /**
     * 地址Id
     */
    private String id;

    /**
     * 收件人姓名
     */
    private String userName;
    /**
     * 收件人电话
     */
    private String phoneNumber;
    /**
     * 收件人地址
     */
    private String address;

    /**
     * Every AddressBean reports item type 1 to the adapter, so all such rows share one layout
     * type.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}

/*
 * Holds a delivery choice: an express flag plus id, name and address text. Every string getter
 * returns "" for null, which also covers nulls passed to the constructor, and every string setter
 * stores "" for null.
 */
package com.selvetor.shop.bean;

public class SendTypeBean {
    private boolean isExpressType;
    private String id;
    private String name;
    private String address;

    public SendTypeBean(boolean isExpressType, String id, String name, String address) {
        this.isExpressType = isExpressType;
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public boolean isExpressType() {
        return isExpressType;
    }

    public void setExpressType(boolean expressType) {
        isExpressType = expressType;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id==null?"":id;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name==null?"":name;
    }

    public String getAddress() {
        return address==null?"":address;
    }

    public void setAddress(String address) {
        this.address = address==null?"":address;
    }
}

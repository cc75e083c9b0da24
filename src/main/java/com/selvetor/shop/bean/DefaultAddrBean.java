/*
 * A serializable holder for a default address: a String id, the address text, distance text and an
 * int express type. Nothing is computed or checked; values go in and out unchanged, and unset
 * fields read as null or 0.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;

public class DefaultAddrBean implements Serializable {

    private String Address;
    private String Id;
    private String Distancestr;

    public String getDistancestr() {
        return Distancestr;
    }

    public void setDistancestr(String distancestr) {
        Distancestr = distancestr;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Declared after its accessors. It defaults to 0 until set.
     */
    private int ExpressType;
}

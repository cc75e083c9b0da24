/*
 * Serializable address record with an id, a formatted address, a name and a mobile number, filled
 * by a four-argument constructor and setters. No getter here guards against null, so each returns
 * exactly what was stored.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;

public class ShoppingAddressBean implements Serializable {
    private String Id;
    private String FormatAddres;
    private String Name;
    private String Mobile;

    public ShoppingAddressBean(String id, String formatAddres, String name, String mobile) {
        Id = id;
        FormatAddres = formatAddres;
        Name = name;
        Mobile = mobile;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFormatAddres() {
        return FormatAddres;
    }

    public void setFormatAddres(String formatAddres) {
        FormatAddres = formatAddres;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}

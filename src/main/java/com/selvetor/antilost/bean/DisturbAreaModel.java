/*
 * One disturb area entry: a numeric Id, the device Mac, a Phone, an area name, and the Wi-Fi name
 * and Wi-Fi MAC tied to it. Accessors store and return values unchanged, so unset strings read as
 * null and Id reads as 0.
 */
package com.selvetor.antilost.bean;

public class DisturbAreaModel {

    /**
     * Held as an int, while the records in DisturbModel keep their Id as a String.
     */
    private int Id;
    private String Mac;
    private String Phone;
    private String AreaName;
    private String WIFIName;
    private String WIFIMac;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String Mac) {
        this.Mac = Mac;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public String getWIFIName() {
        return WIFIName;
    }

    public void setWIFIName(String WIFIName) {
        this.WIFIName = WIFIName;
    }

    public String getWIFIMac() {
        return WIFIMac;
    }

    public void setWIFIMac(String WIFIMac) {
        this.WIFIMac = WIFIMac;
    }
}

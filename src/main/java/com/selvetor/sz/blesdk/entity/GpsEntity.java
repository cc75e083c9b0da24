/*
 * Serializable holder of one phone number's position, with an id and latitude and longitude
 * doubles that default to 0.0; being Serializable lets an instance travel whole as an Intent or
 * Bundle extra.
 */
package com.selvetor.sz.blesdk.entity;

import java.io.Serializable;

public class GpsEntity implements Serializable {

    /**
     * Id : 179
     */

    private int Id;
    private String PhoneNum;
    private double Lat;
    private double Lng;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        PhoneNum = phoneNum;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }
}

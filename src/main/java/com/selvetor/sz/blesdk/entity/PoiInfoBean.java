/*
 * A plain mutable holder with a getter and a setter per field; nothing is checked or converted.
 */
package com.selvetor.sz.blesdk.entity;

/**
 * A place picked on the map: its city, its address text and its coordinates (null until set).
 */
public class PoiInfoBean {

    private String city;
    private String area;
    /**
     * Boxed Double, so a place without coordinates keeps null rather than 0.0, which is a real
     * position.
     */
    private Double lat;
    private Double lng;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}

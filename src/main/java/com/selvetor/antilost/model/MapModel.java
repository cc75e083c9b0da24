/*
 * Holds a result made of a numeric type, a message and a list of MapDate groups. Each group pairs
 * a key with MapInfo records of phone, lost time, latitude, longitude and address. Only accessors
 * are present, with no logic.
 */
package com.selvetor.antilost.model;

import java.util.ArrayList;

public class MapModel {
    private int rType;
    private String rMessage;
    private ArrayList<MapDate> rData;

    public int getrType() {
        return rType;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }

    public String getrMessage() {
        return rMessage;
    }

    public void setrMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public ArrayList<MapDate> getrData() {
        return rData;
    }

    public void setrData(ArrayList<MapDate> rData) {
        this.rData = rData;
    }

    /**
     * As a non-static inner class, each MapDate needs an enclosing MapModel, e.g. model.new
     * MapDate() when built by hand.
     */
    public class MapDate {

        private String Key;
        /**
         * Public as well as exposed through accessors, so callers may read or replace it directly.
         */
        public ArrayList<MapInfo> Data;

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

        public ArrayList<MapInfo> getData() {
            return Data;
        }

        public void setData(ArrayList<MapInfo> data) {
            Data = data;
        }
    }

    /**
     * Also non-static; Lat and Lng are primitives, so they read 0.0 until set, while the String
     * fields stay null.
     */
    public class MapInfo {
        private String Phone;
        private String LostTime;
        private double Lat;
        private double Lng;
        private String Addr;

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getLostTime() {
            return LostTime;
        }

        public void setLostTime(String lostTime) {
            LostTime = lostTime;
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

        public String getAddr() {
            return Addr;
        }

        public void setAddr(String addr) {
            Addr = addr;
        }
    }
}

/*
 * Holds rType, rMessage, LastHeartRate with LastHeartRateTime, a HeartRateDate string and a list
 * of HeartRateDate entries. The HeartRateDate field and the nested HeartRateDate class share a
 * name, and Java keeps them apart: getHeartRateDate returns the String, while
 * getHeartRateDate_List returns the entries.
 */
package com.example.handringlibrary.db.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HeartRateModel {

    private int rType;
    private String rMessage;
    /**
     * LastHeartRate is an int while each entry's HeartRate is a String, so comparing them needs
     * parsing; LastHeartRate reads 0 when never set.
     */
    private int LastHeartRate;
    private String LastHeartRateTime;
    private String HeartRateDate;

    /**
     * Null until set, not an empty list; the getter returns the stored list itself.
     */
    private ArrayList<HeartRateDate> HeartRateDate_List;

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

    public int getLastHeartRate() {
        return LastHeartRate;
    }

    public void setLastHeartRate(int LastHeartRate) {
        this.LastHeartRate = LastHeartRate;
    }

    public String getLastHeartRateTime() {
        return LastHeartRateTime;
    }

    public void setLastHeartRateTime(String LastHeartRateTime) {
        this.LastHeartRateTime = LastHeartRateTime;
    }

    public String getHeartRateDate() {
        return HeartRateDate;
    }

    public void setHeartRateDate(String HeartRateDate) {
        this.HeartRateDate = HeartRateDate;
    }

    public ArrayList<HeartRateDate> getHeartRateDate_List() {
        return HeartRateDate_List;
    }

    public void setHeartRateDate_List(ArrayList<HeartRateDate> HeartRateDate_List) {
        this.HeartRateDate_List = HeartRateDate_List;
    }

    /**
     * Static and Serializable, so entries can be created on their own, although HeartRateModel
     * itself does not implement Serializable.
     */
    public static class HeartRateDate implements Serializable {
        private String HeartRate;
        private String HeartRateTime;
        private String HeartRateTimeStr;
        private int HeartRateId;

        public String getHeartRate() {
            return HeartRate;
        }

        public void setHeartRate(String HeartRate) {
            this.HeartRate = HeartRate;
        }

        public String getHeartRateTime() {
            return HeartRateTime;
        }

        public void setHeartRateTime(String HeartRateTime) {
            this.HeartRateTime = HeartRateTime;
        }

        public String getHeartRateTimeStr() {
            return HeartRateTimeStr;
        }

        public void setHeartRateTimeStr(String HeartRateTimeStr) {
            this.HeartRateTimeStr = HeartRateTimeStr;
        }

        public int getHeartRateId() {
            return HeartRateId;
        }

        public void setHeartRateId(int HeartRateId) {
            this.HeartRateId = HeartRateId;
        }
    }
}

/*
 * Holds a list of alarms: rType and rMessage sit beside rData, which wraps an AlarmClock whose
 * ArrayList holds Alarm entries. All three classes implement Serializable. AlarmClock and Alarm
 * are inner, non-static classes, so each instance is created through an enclosing AlarmBean, as in
 * bean.new Alarm(), and keeps a reference to it that is serialised along with it.
 */
package com.example.handringlibrary.db.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmBean implements Serializable {

    private int rType;

    private String rMessage;

    private AlarmClock rData;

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

    public AlarmBean.AlarmClock getrData() {
        return rData;
    }

    public void setrData(AlarmBean.AlarmClock rData) {
        this.rData = rData;
    }

    public class AlarmClock implements Serializable{
        /**
         * Null until set; the getter returns this same list object, so a caller's changes to it
         * change this AlarmClock.
         */
        private ArrayList<Alarm> AlarmClock;

        public ArrayList<Alarm> getAlarmClock() {
            return AlarmClock;
        }

        public void setAlarmClock(ArrayList<Alarm> alarmClock) {
            AlarmClock = alarmClock;
        }
    }

    public class Alarm implements Serializable{
        private String Tsn;//闹钟对应的Tsn

        private int Id;

        /**
         * Unlike Tsn, Mac, Name and CustomValue have no null guard and return null if never set.
         */
        private String Mac;

        private int Hour;

        private int Min;

        private String Name;

        private int IsOpen;

        private int Mode;

        private String CustomValue;

        /**
         * Never returns null: an unset Tsn reads as an empty string, and setTsn also stores null
         * as an empty string.
         */
        public String getTsn() {
            return Tsn==null?"":Tsn;
        }

        public void setTsn(String tsn) {
            this.Tsn = tsn==null?"":tsn;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String mac) {
            Mac = mac;
        }

        public int getHour() {
            return Hour;
        }

        public void setHour(int hour) {
            Hour = hour;
        }

        public int getMin() {
            return Min;
        }

        public void setMin(int min) {
            Min = min;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getIsOpen() {
            return IsOpen;
        }

        public void setIsOpen(int isOpen) {
            IsOpen = isOpen;
        }

        public int getMode() {
            return Mode;
        }

        public void setMode(int mode) {
            Mode = mode;
        }

        public String getCustomValue() {
            return CustomValue;
        }

        public void setCustomValue(String customValue) {
            CustomValue = customValue;
        }
    }
}

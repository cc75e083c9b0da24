/*
 * Holds one day's step chart: totals as strings and ints, a day number with its label, and a list
 * of hourly HourListBean points. Every String getter and the list getter return an empty string or
 * a new empty list in place of null, so readers can skip null checks. Int fields default to 0.
 */
package com.example.handringlibrary.db.bean;

import java.util.ArrayList;
import java.util.List;

public class StepChartBean {

    private String Mileage;
    private String Calorie;
    private int ActiveMinute;
    private int TargetStepNum;
    private int TodayNum;
    private int dday;
    private String ddayStr;

    private int StepNum;

    public int getStepNum() {
        return StepNum;
    }

    public void setStepNum(int stepNum) {
        StepNum = stepNum;
    }

    public int getDday() {
        return dday;
    }

    public void setDday(int dday) {
        this.dday = dday;
    }

    public String getDdayStr() {
        // The empty string is returned, not stored, so ddayStr itself stays null until setDdayStr
        // is called.
        return null == ddayStr ? "" : ddayStr;
    }

    public void setDdayStr(String ddayStr) {
        this.ddayStr = ddayStr;
    }

    /**
     * Null until setHourList. The fallback from getHourList is a fresh list on each call, so add
     * points through setHourList rather than through the returned fallback.
     */
    private List<HourListBean> HourList;

    public String getMileage() {
        return null == Mileage ? "" : Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getCalorie() {
        return null == Calorie ? "" : Calorie;
    }

    public void setCalorie(String calorie) {
        Calorie = calorie;
    }

    public int getActiveMinute() {
        return ActiveMinute;
    }

    public void setActiveMinute(int activeMinute) {
        ActiveMinute = activeMinute;
    }

    public int getTargetStepNum() {
        return TargetStepNum;
    }

    public void setTargetStepNum(int targetStepNum) {
        TargetStepNum = targetStepNum;
    }

    public int getTodayNum() {
        return TodayNum;
    }

    public void setTodayNum(int todayNum) {
        TodayNum = todayNum;
    }

    public List<HourListBean> getHourList() {
        return null == HourList ? new ArrayList<>() : HourList;
    }

    public void setHourList(List<HourListBean> hourList) {
        HourList = hourList;
    }

    /**
     * Static nested hourly point. StepTime here is a String, whereas StepData.HourList keeps it as
     * a Date, so moving values between the two needs a conversion that is not done here.
     */
    public static class HourListBean {

        private int StepNum;
        private String StepTime;
        private String StepTimeStr;
        private String DayStr;

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int stepNum) {
            StepNum = stepNum;
        }

        public String getStepTime() {
            return null == StepTime ? "" : StepTime;
        }

        public void setStepTime(String stepTime) {
            StepTime = stepTime;
        }

        public String getStepTimeStr() {
            return null == StepTimeStr ? "" : StepTimeStr;
        }

        public void setStepTimeStr(String stepTimeStr) {
            StepTimeStr = stepTimeStr;
        }

        public String getDayStr() {
            return null == DayStr ? "" : DayStr;
        }

        public void setDayStr(String dayStr) {
            DayStr = dayStr;
        }
    }
}

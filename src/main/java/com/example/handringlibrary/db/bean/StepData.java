/*
 * Wraps a step result as a type code, a message and a Step payload holding day totals and an
 * ArrayList of HourList points. Step and HourList are inner classes, so their instances need an
 * enclosing StepData. Unlike StepChartBean, which carries the same kinds of values, no getter here
 * replaces null, so Mileage, Calorie, ddayStr and HourList can come back null.
 */
package com.example.handringlibrary.db.bean;

import java.util.ArrayList;
import java.util.Date;

public class StepData {

    private String rMessage;
    private int rType;

    private Step rData;

    /**
     * The lower-case r in the accessor names gives the property names rType, rMessage and rData.
     */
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

    public Step getrData() {
        return rData;
    }

    public void setrData(Step rData) {
        this.rData = rData;
    }

    /**
     * Non-static inner class, so outside StepData it is created as stepData.new Step(). Mileage
     * and Calorie are strings while the step counts are ints, and TargetStepNum is not compared
     * with StepNum here.
     */
    public class Step {

        private String Mileage;
        private int TargetStepNum;
        private String Calorie;
        private int ActiveMinute;
        private int dday;
        private String ddayStr;
        private int StepNum;
        /**
         * Null until setHourList is called, and the getter returns it unchanged.
         */
        private ArrayList<HourList> HourList;

        public ArrayList<HourList> getHourList() {
            return HourList;
        }

        public void setHourList(ArrayList<HourList> hourList) {
            HourList = hourList;
        }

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
            return ddayStr;
        }

        public void setDdayStr(String ddayStr) {
            this.ddayStr = ddayStr;
        }

        public String getMileage() {
            return Mileage;
        }

        public void setMileage(String mileage) {
            Mileage = mileage;
        }

        public String getCalorie() {
            return Calorie;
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
    }

    /**
     * Inner class for one time point. StepTime is a java.util.Date while StepTimeStr and DayStr
     * hold text, and nothing keeps the text consistent with the Date.
     */
    public class HourList {

        private int StepNum;
        private Date StepTime;
        private String StepTimeStr;
        private String DayStr;

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int stepNum) {
            StepNum = stepNum;
        }

        public Date getStepTime() {
            return StepTime;
        }

        /**
         * Stores the Date reference itself, so later changes to that Date object show through
         * getStepTime.
         */
        public void setStepTime(Date stepTime) {
            StepTime = stepTime;
        }

        public String getStepTimeStr() {
            return StepTimeStr;
        }

        public void setStepTimeStr(String stepTimeStr) {
            StepTimeStr = stepTimeStr;
        }

        public String getDayStr() {
            return DayStr;
        }

        public void setDayStr(String dayStr) {
            DayStr = dayStr;
        }
    }
}

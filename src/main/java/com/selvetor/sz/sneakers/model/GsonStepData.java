/*
 * Models a step summary response. The envelope's RDataBean holds totals such as TodayNum, StepNum,
 * Mileage and Calorie, plus a List of HourListBean entries, each pairing a step count with a time.
 * Values are only stored: no total is summed from HourList, and nothing checks StepNum against
 * TargetStepNum. HourListBean keeps the time both as a java.util.Date and as the String
 * StepTimeStr, and the two are not kept in step with each other.
 */
package com.selvetor.sz.sneakers.model;

import java.util.Date;
import java.util.List;

public class GsonStepData {


    private int rType;

    private String rMessage;

    private RDataBean rData;

    public int getRType() {
        return rType;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public String getRMessage() {
        return rMessage;
    }

    public void setRMessage(String rMessage) {
        this.rMessage = rMessage;
    }

    public RDataBean getRData() {
        return rData;
    }

    public void setRData(RDataBean rData) {
        this.rData = rData;
    }

    public static class RDataBean {

        /**
         * TodayNum and StepNum are separate stored counts; neither is computed from the other.
         */
        private int TodayNum;

        private int StepNum;

        /**
         * dday is an int and ddayStr a String; setting one leaves the other unchanged.
         */
        private int dday;

        private String ddayStr;

        /**
         * Mileage and Calorie are Strings, so numeric use needs parsing, and Integer.parseInt or
         * Double.parseDouble throws NumberFormatException on non-numeric text.
         */
        private String Mileage;

        private String Calorie;

        private int ActiveMinute;

        private int TargetStepNum;

        private List<HourListBean> HourList;

        public int getTodayNum() {
            return TodayNum;
        }

        public void setTodayNum(int todayNum) {
            TodayNum = todayNum;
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

        public List<HourListBean> getHourList() {
            return HourList;
        }

        public void setHourList(List<HourListBean> hourList) {
            HourList = hourList;
        }

        public static class HourListBean {

            private int StepNum;
            /**
             * Date is mutable and getStepTime returns the stored object itself, so changing the
             * returned Date changes this entry as well.
             */
            private Date StepTime;
            /**
             * Independent text; setting StepTime does not refresh it.
             */
            private String StepTimeStr;
            /**
             * 时间描述
             */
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

            public void setStepTime(Date StepTime) {
                this.StepTime = StepTime;
            }

            public String getStepTimeStr() {
                return StepTimeStr;
            }

            public void setStepTimeStr(String StepTimeStr) {
                this.StepTimeStr = StepTimeStr;
            }

            public String getDayStr() {
                return DayStr;
            }

            public void setDayStr(String dayStr) {
                DayStr = dayStr;
            }
        }
    }
}

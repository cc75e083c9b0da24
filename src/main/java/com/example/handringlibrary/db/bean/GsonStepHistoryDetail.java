/*
 * Holds data in three levels: the outer class carries rType, rMessage and an RDataBean; RDataBean
 * carries one set of step totals plus a List of ListBean entries; each ListBean repeats those step
 * fields and adds a StepTime Date and several display strings. The nested classes are static, so
 * each can be created without an enclosing instance, unlike the inner classes of AlarmBean or
 * HandRingModel. Nothing is computed: every getter returns its stored field unchanged.
 */
package com.example.handringlibrary.db.bean;

import java.util.Date;
import java.util.List;

public class GsonStepHistoryDetail {

    private int rType;
    private String rMessage;
    private RDataBean rData;

    /**
     * These accessors use a capital R, getRType and getRMessage, unlike getrType and getrMessage
     * in the other beans of this package, so callers must use this spelling.
     */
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
         * Counts are ints while Mileage and Calorie are Strings, so any arithmetic on those two
         * needs parsing first; a field never set reads as 0 or null.
         */
        private int StepNum;
        /**
         * dday and ddayStr are stored separately and nothing here keeps them in step; setting one
         * leaves the other unchanged.
         */
        private int dday;
        private String ddayStr;
        private String Mileage;
        private String Calorie;
        private int ActiveMinute;
        private int TargetStepNum;
        /**
         * The field is named List, yet the declaration still compiles because Java resolves a name
         * in a type position as the type java.util.List and elsewhere as this field. Null until
         * setList is called.
         */
        private List<ListBean> List;

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int StepNum) {
            this.StepNum = StepNum;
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

        public void setMileage(String Mileage) {
            this.Mileage = Mileage;
        }

        public String getCalorie() {
            return Calorie;
        }

        public void setCalorie(String Calorie) {
            this.Calorie = Calorie;
        }

        public int getActiveMinute() {
            return ActiveMinute;
        }

        public void setActiveMinute(int ActiveMinute) {
            this.ActiveMinute = ActiveMinute;
        }

        public int getTargetStepNum() {
            return TargetStepNum;
        }

        public void setTargetStepNum(int TargetStepNum) {
            this.TargetStepNum = TargetStepNum;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        /**
         * Element type of RDataBean.List; it repeats the parent's step fields and adds StepTime,
         * DayStr, WeekDateStr, WeekNum and ShareDayStr.
         */
        public static class ListBean {

            private int StepNum;
            /**
             * A mutable java.util.Date; the getter returns the stored object itself, so changing
             * the returned Date changes this entry.
             */
            private Date StepTime;
            private int dday;
            private String ddayStr;
            private String Mileage;
            private String Calorie;
            private int ActiveMinute;
            private int TargetStepNum;
            private String DayStr;

            public String getWeekDateStr() {
                return WeekDateStr;
            }

            public void setWeekDateStr(String weekDateStr) {
                WeekDateStr = weekDateStr;
            }

            public int getWeekNum() {
                return WeekNum;
            }

            public void setWeekNum(int weekNum) {
                WeekNum = weekNum;
            }

            /**
             * Declared after their accessors; field order has no effect on behaviour.
             */
            private String WeekDateStr;
            private int WeekNum;

            public String getShareDayStr() {
                return ShareDayStr;
            }

            public void setShareDayStr(String shareDayStr) {
                ShareDayStr = shareDayStr;
            }

            private String ShareDayStr;

            public Date getStepTime() {
                return StepTime;
            }

            public void setStepTime(Date stepTime) {
                StepTime = stepTime;
            }

            public String getDayStr() {
                return DayStr;
            }

            public void setDayStr(String dayStr) {
                DayStr = dayStr;
            }

            public int getStepNum() {
                return StepNum;
            }

            public void setStepNum(int StepNum) {
                this.StepNum = StepNum;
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

            public void setMileage(String Mileage) {
                this.Mileage = Mileage;
            }

            public String getCalorie() {
                return Calorie;
            }

            public void setCalorie(String Calorie) {
                this.Calorie = Calorie;
            }

            public int getActiveMinute() {
                return ActiveMinute;
            }

            public void setActiveMinute(int ActiveMinute) {
                this.ActiveMinute = ActiveMinute;
            }

            public int getTargetStepNum() {
                return TargetStepNum;
            }

            public void setTargetStepNum(int TargetStepNum) {
                this.TargetStepNum = TargetStepNum;
            }
        }
    }
}

/*
 * Models a step history response. The envelope's RDataBean holds totals for a period and a List of
 * ListBean rows, each with its own steps, distance, calories, labels and a Date. ListBean also
 * carries display fields such as DayStr, ShareDayStr, WeekNum, WeekDateStr, TitleStr and
 * isCurData, which are only stored and never computed here. Two members go beyond plain
 * pass-through: getTitleStr turns null into an empty string, and StepNum in ListBean starts at -1
 * rather than 0. Types also differ between the levels: ActiveMinute is an int in RDataBean but a
 * String in ListBean.
 */
package com.selvetor.sz.sneakers.model;

import java.util.Date;
import java.util.List;

public class GsonStepHistoryDetail {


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
         * The period totals are stored as given and are not summed from List.
         */
        private int StepNum;

        private int dday;

        private String ddayStr;

        private String Mileage;

        private String Calorie;

        private int ActiveMinute;

        private int TargetStepNum;

        private List<ListBean> List;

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

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> list) {
            List = list;
        }

        /**
         * Static row class; its setActiveMinute takes a String to match the String field, so an
         * int from RDataBean.getActiveMinute has to be converted before copying.
         */
        public static class ListBean {
            /**
             * Declared before the fields it writes; the placement does not change behaviour.
             */
            public void setActiveMinute(String activeMinute) {
                ActiveMinute = activeMinute;
            }

            /**
             * Starts at -1, not 0: a row built without a step count reads -1, while setStepNum(0)
             * gives 0, so the two cases can be told apart. A sum over rows that includes unset
             * ones comes out 1 lower for each of them; for example, rows of 500, unset and 300 add
             * up to 799.
             */
            private int StepNum = -1;
            private int dday;
            private String ddayStr;
            private String Mileage;
            private String Calorie;
            private String ActiveMinute;
            private int TargetStepNum;
            /**
             * Date is mutable and is returned by reference, so changing it through getStepTime
             * alters the row.
             */
            private Date StepTime;
            /**
             * 时间描述
             */
            private String DayStr;
            private String ShareDayStr;
            private int WeekNum;
            private String WeekDateStr;
            /**
             * A boolean whose name starts with "is"; its accessors are isCurData() and setCurData,
             * so bean tools name the property curData.
             */
            private boolean isCurData;
            private String TitleStr;

            /**
             * Returns "" instead of null: a row whose TitleStr was never set gives an empty
             * string, so callers can append or compare without a null check, while the field
             * itself still holds null.
             */
            public String getTitleStr() {
                return TitleStr == null ? "" : TitleStr;
            }

            public void setTitleStr(String titleStr) {
                TitleStr = titleStr;
            }

            public boolean isCurData() {
                return isCurData;
            }

            public void setCurData(boolean curData) {
                isCurData = curData;
            }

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

            public String getShareDayStr() {
                return ShareDayStr;
            }

            public void setShareDayStr(String shareDayStr) {
                ShareDayStr = shareDayStr;
            }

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

            /**
             * Returns the String as stored, null included; unlike getTitleStr, no empty-string
             * substitution is made.
             */
            public String getActiveMinute() {
                return ActiveMinute;
            }

            public int getTargetStepNum() {
                return TargetStepNum;
            }

            public void setTargetStepNum(int targetStepNum) {
                TargetStepNum = targetStepNum;
            }
        }
    }
}

/*
 * Models a second sport-history response shape that groups records by day. The envelope's
 * RDataBean carries totals and a list of SportListBean, and each of those carries a day label and
 * a list of DayListBean entries. Callers reach an entry through getRData, then getSportList, then
 * getDayList for each day. All nested classes are static, so entries can be created and held
 * without any enclosing instance. The methods are plain accessors: no total is computed from the
 * lists, so SportCount or StepNum can disagree with the entries if they are set separately.
 */
package com.selvetor.sz.sneakers.model;

import java.util.List;

public class GsonSportHistory2 {


    private int rType;

    private String rMessage;

    private RDataBean rData;

    /**
     * Capital-R getter style, matching GsonDeviceWatchDetail rather than GsonSportHistory.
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
         * These totals are stored values, not sums over SportList; Mileage is a double here,
         * although each DayListBean keeps its own Mileage as a String.
         */
        private int SportCount;
        private int SportMin;
        private double Mileage;
        private int StepNum;
        /**
         * A plain int with no unit or range checked here; it reads 0 when it was never set.
         */
        private int LocationUploadInterval;
        private List<SportListBean> SportList;

        public int getSportCount() {
            return SportCount;
        }

        public void setSportCount(int SportCount) {
            this.SportCount = SportCount;
        }

        public int getSportMin() {
            return SportMin;
        }

        public void setSportMin(int SportMin) {
            this.SportMin = SportMin;
        }

        public double getMileage() {
            return Mileage;
        }

        public void setMileage(double Mileage) {
            this.Mileage = Mileage;
        }

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int StepNum) {
            this.StepNum = StepNum;
        }

        public int getLocationUploadInterval() {
            return LocationUploadInterval;
        }

        public void setLocationUploadInterval(int LocationUploadInterval) {
            this.LocationUploadInterval = LocationUploadInterval;
        }

        /**
         * Returns the held list reference, which is null until set, so callers have to tell a null
         * list apart from an empty one.
         */
        public List<SportListBean> getSportList() {
            return SportList;
        }

        public void setSportList(List<SportListBean> SportList) {
            this.SportList = SportList;
        }

        /**
         * One group of entries; SportDay is a free-form string label, and DayList keeps that
         * group's records in the list's own order.
         */
        public static class SportListBean {

            private String SportDay;
            private List<DayListBean> DayList;

            public String getSportDay() {
                return SportDay;
            }

            public void setSportDay(String SportDay) {
                this.SportDay = SportDay;
            }

            public List<DayListBean> getDayList() {
                return DayList;
            }

            public void setDayList(List<DayListBean> DayList) {
                this.DayList = DayList;
            }

            /**
             * A single record: Speed and Mi are doubles, Calorie is an int, Mileage is a String,
             * and HeartRateTimeStr is kept as text with no parsing.
             */
            public static class DayListBean {

                private String StepTime;
                private int StepNum;
                private int SportMin;
                private String Mileage;
                private double Speed;
                private int Calorie;
                private double Mi;
                private String HeartRateTimeStr;
                /**
                 * Defaults to 0 when it was never set, which reads the same as a real id of 0.
                 */
                private int SportId;
                /**
                 * Holds only what a caller sets, false by default; because the field name starts
                 * with "is", its accessors are isLastIndex() and setLastIndex, so bean tools name
                 * the property lastIndex.
                 */
                private boolean isLastIndex;

                public boolean isLastIndex() {
                    return isLastIndex;
                }

                public void setLastIndex(boolean lastIndex) {
                    isLastIndex = lastIndex;
                }

                public String getStepTime() {
                    return StepTime;
                }

                public void setStepTime(String StepTime) {
                    this.StepTime = StepTime;
                }

                public int getStepNum() {
                    return StepNum;
                }

                public void setStepNum(int StepNum) {
                    this.StepNum = StepNum;
                }

                public int getSportMin() {
                    return SportMin;
                }

                public void setSportMin(int SportMin) {
                    this.SportMin = SportMin;
                }

                public String getMileage() {
                    return Mileage;
                }

                public void setMileage(String Mileage) {
                    this.Mileage = Mileage;
                }

                public double getSpeed() {
                    return Speed;
                }

                public void setSpeed(double Speed) {
                    this.Speed = Speed;
                }

                public int getCalorie() {
                    return Calorie;
                }

                public void setCalorie(int Calorie) {
                    this.Calorie = Calorie;
                }

                public double getMi() {
                    return Mi;
                }

                public void setMi(double Mi) {
                    this.Mi = Mi;
                }

                public String getHeartRateTimeStr() {
                    return HeartRateTimeStr;
                }

                public void setHeartRateTimeStr(String HeartRateTimeStr) {
                    this.HeartRateTimeStr = HeartRateTimeStr;
                }

                public int getSportId() {
                    return SportId;
                }

                public void setSportId(int SportId) {
                    this.SportId = SportId;
                }
            }
        }
    }
}

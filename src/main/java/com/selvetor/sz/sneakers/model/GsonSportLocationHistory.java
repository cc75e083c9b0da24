/*
 * Models one session's location history. The envelope's RDataBean carries summary values and a
 * List of ListBean points, each with latitude, longitude, an address and a GPS time string.
 * Callers reach the points through getRData, then getList. Nothing here orders, filters or derives
 * values from the points, so the list keeps whatever order it was given. Fields hold 0, 0.0 or
 * null until set.
 */
package com.selvetor.sz.sneakers.model;

import java.util.List;

public class GsonSportLocationHistory {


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

        private int StepNum;//步数

        /**
         * Speed, Mi, Mileage and Calorie are doubles here, whereas GsonStepData keeps Mileage and
         * Calorie as Strings, so values move between the two only with a conversion.
         */
        private double Speed;
        /**
         * HeartRate is one int, not a list of readings.
         */
        private int HeartRate;

        private double Mi;

        private double Mileage;

        private double Calorie;

        /**
         * SportTime and ActiveTimeStr are strings with no format enforced; ActiveMinute is a
         * separate int and is not derived from either.
         */
        private String SportTime;

        private int ActiveMinute;

        private String ActiveTimeStr;

        private int TargetStepNum;
        /**
         * ImageUrl and NickName are free text and may be null.
         */
        private String ImageUrl;
        private String NickName;

        /**
         * The points of the session; null until set, and getList returns this same list by
         * reference.
         */
        private List<ListBean> List;

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int stepNum) {
            StepNum = stepNum;
        }

        public String getSportTime() {
            return SportTime;
        }

        public void setSportTime(String sportTime) {
            SportTime = sportTime;
        }

        public double getSpeed() {
            return Speed;
        }

        public void setSpeed(double speed) {
            Speed = speed;
        }

        public int getHeartRate() {
            return HeartRate;
        }

        public void setHeartRate(int heartRate) {
            HeartRate = heartRate;
        }

        public double getMi() {
            return Mi;
        }

        public void setMi(double mi) {
            Mi = mi;
        }

        public double getMileage() {
            return Mileage;
        }

        public void setMileage(double mileage) {
            Mileage = mileage;
        }

        public double getCalorie() {
            return Calorie;
        }

        public void setCalorie(double calorie) {
            Calorie = calorie;
        }

        public int getActiveMinute() {
            return ActiveMinute;
        }

        public void setActiveMinute(int activeMinute) {
            ActiveMinute = activeMinute;
        }

        public String getActiveTimeStr() {
            return ActiveTimeStr;
        }

        public void setActiveTimeStr(String activeTimeStr) {
            ActiveTimeStr = activeTimeStr;
        }

        public int getTargetStepNum() {
            return TargetStepNum;
        }

        public void setTargetStepNum(int targetStepNum) {
            TargetStepNum = targetStepNum;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> list) {
            List = list;
        }

        /**
         * Static point class; Lat and Lng are doubles with no range check, so any value is
         * accepted, including 0,0 for a point whose coordinates were never set.
         */
        public static class ListBean {

            private double Lat;
            private double Lng;
            private String Addr;
            /**
             * GpsTime is kept as the given string and is never parsed here.
             */
            private String GpsTime;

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

            public String getGpsTime() {
                return GpsTime;
            }

            public void setGpsTime(String gpsTime) {
                GpsTime = gpsTime;
            }
        }
    }
}

/*
 * Wraps an outdoor-sport result as a type code, a message and an OutDoorSport payload. The payload
 * holds totals (count, minutes, mileage text and steps) and an ArrayList of SportHistoryItem
 * records. Both payload classes are inner rather than static, so each instance is tied to an
 * enclosing SportModel.
 */
package com.example.handringlibrary.db.bean;

import java.util.ArrayList;

public class SportModel {

    private String rMessage;
    private int rType;

    private OutDoorSport rData;

    /**
     * The accessor names keep a lower-case r, so JavaBeans introspection reports the properties as
     * rType, rMessage and rData, unlike the RType of SleepQualityModel.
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

    public OutDoorSport getrData() {
        return rData;
    }

    public void setrData(OutDoorSport rData) {
        this.rData = rData;
    }

    /**
     * As a non-static inner class it needs an enclosing instance, written as model.new
     * OutDoorSport(). Mileage is a String while SportMin and StepNum are ints, and none of the
     * totals is checked against the List entries.
     */
    public class OutDoorSport {

        private int SportCount;
        private int SportMin;
        private String Mileage;
        private int StepNum;
        /**
         * Null until set. getList returns it as is, unlike the null-safe list getter in
         * StepChartBean.
         */
        private ArrayList<SportHistoryItem> List;

        public int getSportCount() {
            return SportCount;
        }

        public void setSportCount(int sportCount) {
            SportCount = sportCount;
        }

        public int getSportMin() {
            return SportMin;
        }

        public void setSportMin(int sportMin) {
            SportMin = sportMin;
        }

        public String getMileage() {
            return Mileage;
        }

        public void setMileage(String mileage) {
            Mileage = mileage;
        }

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int stepNum) {
            StepNum = stepNum;
        }

        public ArrayList<SportHistoryItem> getList() {
            return List;
        }

        public void setList(ArrayList<SportHistoryItem> list) {
            List = list;
        }
    }

    /**
     * Also a non-static inner class, so each item needs an enclosing SportModel. StepTime is kept
     * as text and Speed as an int, and nothing here parses or checks them.
     */
    public class SportHistoryItem {

        private int Speed;
        private int SportMin;
        private int StepNum;
        private String Mileage;
        private String StepTime;
        private int Id;

        public String getStepTime() {
            return StepTime;
        }

        public void setStepTime(String stepTime) {
            StepTime = stepTime;
        }

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int stepNum) {
            StepNum = stepNum;
        }

        public int getSportMin() {
            return SportMin;
        }

        public void setSportMin(int sportMin) {
            SportMin = sportMin;
        }

        public String getMileage() {
            return Mileage;
        }

        public void setMileage(String mileage) {
            Mileage = mileage;
        }

        public int getSpeed() {
            return Speed;
        }

        public void setSpeed(int speed) {
            Speed = speed;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }
}

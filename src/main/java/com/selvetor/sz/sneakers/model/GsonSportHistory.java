/*
 * Models a sport-history response: an envelope of rType, rMessage and an OutDoorSport payload,
 * which holds totals and an ArrayList of SportHistoryItem records. Both nested classes are inner
 * (non-static) classes, so each instance is tied to an enclosing GsonSportHistory and cannot be
 * constructed without one. Every method only reads or writes a single field.
 */
package com.selvetor.sz.sneakers.model;

import java.util.ArrayList;

public class GsonSportHistory {
    private int rType;

    private String rMessage;

    private OutDoorSport rData;

    /**
     * Accessors put a lowercase r after get and set (getrType), so JavaBeans introspection names
     * the properties rType, rMessage and rData, unlike the RType style of the other envelopes in
     * this package.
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
     * Non-static, so direct construction needs an outer instance, written as outer.new
     * OutDoorSport().
     */
    public class OutDoorSport {
        /**
         * 总次数
         */
        private int SportCount;
        /**
         * 总运动时长
         */
        private int SportMin;

        /**
         * 总里程
         */
        private String Mileage;

        /**
         * 总步数
         */
        private int StepNum;

        /**
         * 记录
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

        /**
         * Returns the stored list itself, so changes the caller makes are seen by this object; it
         * is null until set.
         */
        public ArrayList<SportHistoryItem> getList() {
            return List;
        }

        public void setList(ArrayList<SportHistoryItem> list) {
            List = list;
        }
    }

    /**
     * Inner class like OutDoorSport; Mileage here is a String and Speed an int, so mileage needs
     * parsing before any arithmetic.
     */
    public class SportHistoryItem {
        /**
         * 运动ID
         */
        private int Id;

        /**
         * 运动时间
         */
        private int SportMin;
        /**
         * 速度
         */
        private int Speed;
        /**
         * 里程
         */
        private String Mileage;
        /**
         * StepTime is kept as a String with no format enforced here.
         */
        private String StepTime;
        private int StepNum;//步数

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

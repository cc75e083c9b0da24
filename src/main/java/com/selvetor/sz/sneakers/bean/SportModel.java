/*
 * Models a sport-history response as a type code and message wrapping one OutDoorSport payload,
 * which holds summary totals and a list of SportHistoryItem records. All three classes are plain
 * getter/setter holders with no logic; the two nested classes are non-static inner classes, so
 * creating one with new needs an enclosing SportModel instance.
 */
package com.selvetor.sz.sneakers.bean;

import java.util.ArrayList;

public class SportModel {
    private int rType;
    private String rMessage;
    /**
     * Payload of the response; stays null until set.
     */
    private OutDoorSport rData;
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
     * Totals for a span of sport: number of sessions, minutes, steps and mileage, plus the
     * per-session records in List.
     */
    public class OutDoorSport {
        private int SportCount;
        private int SportMin;
        /**
         * Mileage is a String here while the other totals are ints, so callers must parse it
         * before doing arithmetic.
         */
        private String Mileage;
        private int StepNum;
        /**
         * Holds the per-session records; getList returns this same list object, so changes through
         * it affect this model.
         */
        private ArrayList<SportHistoryItem> List;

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

        public String getMileage() {
            return Mileage;
        }

        public void setMileage(String Mileage) {
            this.Mileage = Mileage;
        }

        public int getStepNum() {
            return StepNum;
        }

        public void setStepNum(int StepNum) {
            this.StepNum = StepNum;
        }

        public ArrayList<SportHistoryItem> getList() {
            return List;
        }

        public void setList(ArrayList<SportHistoryItem> List) {
            this.List = List;
        }

    }

    /**
     * One session record; Speed is an int here, so any fractional speed cannot be stored in this
     * class.
     */
    public class SportHistoryItem {
        private int Id;
        private int StepNum;
        private int SportMin;
        private int Speed;
        private String Mileage;
        /**
         * StepTime is kept as unparsed text.
         */
        private String StepTime;

        public String getStepTime() {
            return StepTime;
        }

        public void setStepTime(String stepTime) {
            StepTime = stepTime;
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

        public int getSpeed() {
            return Speed;
        }

        public void setSpeed(int Speed) {
            this.Speed = Speed;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }
}

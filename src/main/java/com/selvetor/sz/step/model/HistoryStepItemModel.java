/*
 * One day's step record. StepHistoryItemAdapter reads StepNum, Calorie, TargetRate and StepDate
 * from it, formatting the date and showing the rest as text.
 */
package com.selvetor.sz.step.model;

public class HistoryStepItemModel {
    private String StepTime;
    private String StepDate;

    /**
     * A primitive, so it reads as 0 until it is set.
     */
    private int StepNum;
    private Double Mileage;
    /**
     * Boxed, so it can be null when never set.
     */
    private Double Calorie;
    /**
     * Kept as text and shown exactly as stored, with no formatting or parsing.
     */
    private String TargetRate;

    public String getStepTime() {
        return StepTime;
    }

    public void setStepTime(String stepTime) {
        StepTime = stepTime;
    }

    public String getStepDate() {
        return StepDate;
    }

    public void setStepDate(String stepDate) {
        StepDate = stepDate;
    }

    public int getStepNum() {
        return StepNum;
    }

    public void setStepNum(int stepNum) {
        StepNum = stepNum;
    }

    public Double getMileage() {
        return Mileage;
    }

    public void setMileage(Double mileage) {
        Mileage = mileage;
    }

    public Double getCalorie() {
        return Calorie;
    }

    public void setCalorie(Double calorie) {
        Calorie = calorie;
    }

    public String getTargetRate() {
        return TargetRate;
    }

    public void setTargetRate(String targetRate) {
        TargetRate = targetRate;
    }
}

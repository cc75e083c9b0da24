/*
 * One cell of the seven-day row: a time label, plus a percentage that HistoryItemAdapter rounds to
 * an integer progress value.
 */
package com.selvetor.sz.step.model;

public class HistoryItemModel {
    private String StepTime;
    private Double StepPercentage;

    public Double getStepPercentage() {
        return StepPercentage;
    }

    public void setStepPercentage(Double stepPercentage) {
        StepPercentage = stepPercentage;
    }


    public String getStepTime() {
        return StepTime;
    }

    public void setStepTime(String stepTime) {
        StepTime = stepTime;
    }
}

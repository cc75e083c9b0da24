/*
 * Holds one segment given by EndMin, SleepType and TimeLength, plus left and right time-line
 * display flags; GroupListBean collects these in its ItemList.
 */
package com.example.handringlibrary.db.bean;

public class ItemListBean {

    private int EndMin;
    private int SleepType;
    private int TimeLength;
    private boolean isShowLeftTimeLine;
    private boolean isShowRightTimeLine;

    public boolean isShowRightTimeLine() {
        return isShowRightTimeLine;
    }

    public void setShowRightTimeLine(boolean showRightTimeLine) {
        isShowRightTimeLine = showRightTimeLine;
    }

    public boolean isShowLeftTimeLine() {
        return isShowLeftTimeLine;
    }

    public void setShowLeftTimeLine(boolean showLeftTimeLine) {
        isShowLeftTimeLine = showLeftTimeLine;
    }

    /**
     * The only constructor takes all three numbers, so there is no no-argument form; both line
     * flags start false, so new ItemListBean(480, 1, 30) shows neither line until
     * setShowLeftTimeLine(true) or setShowRightTimeLine(true) is called.
     */
    public ItemListBean(int EndMin, int SleepType, int TimeLength){
        isShowLeftTimeLine=false;
        isShowRightTimeLine=false;
        this.EndMin=EndMin;
        this.SleepType=SleepType;
        this.TimeLength=TimeLength;
    }

    public int getEndMin() {
        return EndMin;
    }

    public void setEndMin(int endMin) {
        EndMin = endMin;
    }

    public int getSleepType() {
        return SleepType;
    }

    public void setSleepType(int sleepType) {
        SleepType = sleepType;
    }

    public int getTimeLength() {
        return TimeLength;
    }

    public void setTimeLength(int timeLength) {
        TimeLength = timeLength;
    }
}

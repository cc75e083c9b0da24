/*
 * Holds one day's sleep summary: start and end dates as longs, a day label, start and wake times
 * split into hour, minute and day ints, stage minute counts, a wake-up count, percentages, a score
 * and four lists of beans from this package. The isLoad flag and dayNum sit beside these values.
 * SleepDataVo keeps its own dayNum next to the SleepRspBean it holds, so the two numbers can be
 * set independently. Every accessor stores or returns its value unchanged.
 */
package com.example.handringlibrary.db.bean;

import java.util.List;

public class SleepRspBean {
    /**
     * The isLoad/setLoad pair follows the boolean accessor pattern, which gives a bean property
     * named load. The flag starts as false and dayNum starts at 0.
     */
    private boolean isLoad;
    private int dayNum;

    /**
     * StartDate and EndDate are plain longs with no unit checked here. Nothing ties them to
     * StartSleepDay or EndSleepDay.
     */
    private long StartDate;
    private long EndDate;
    private String Day;
    private int StartSleepHour;
    private int StartSleepMin;
    private int StartSleepDay;
    private int WakeTimeHour;
    private int WakeTimeMin;
    private int EndSleepDay;
    /**
     * No rule links the minute fields. For example, TotalSleepMi is not derived from DeepSleepMi
     * plus LightSleepMi, so callers can set any combination.
     */
    private int TotalSleepMi;
    private int WakeMi;
    private int WakeUpTimes;
    private int DeepSleepMi;
    /**
     * DeepSleepPercent is a double, while LightSleepPercent and UserScorePercent are Strings.
     */
    private double DeepSleepPercent;
    private int LightSleepMi;
    private String LightSleepPercent;
    private int SleepScore;
    private String UserScorePercent;
    /**
     * All four lists start null, and their getters return them unchanged, unlike
     * SleepStatisticsBean, which substitutes an empty list. Their element types are the top-level
     * beans in this package, not the classes nested in SleepQualityModel.RDataBean, so an
     * RDataBean's lists cannot be passed to these setters directly.
     */
    private List<GroupListBean> GroupList;
    private List<SleepListBean> SleepList;
    private List<SleepStatListBean> SleepStatList;
    private List<TipListBean> TipList;

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public long getStartDate() {
        return StartDate;
    }

    public void setStartDate(long StartDate) {
        this.StartDate = StartDate;
    }

    public long getEndDate() {
        return EndDate;
    }

    public void setEndDate(long EndDate) {
        this.EndDate = EndDate;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String Day) {
        this.Day = Day;
    }

    public int getStartSleepHour() {
        return StartSleepHour;
    }

    public void setStartSleepHour(int StartSleepHour) {
        this.StartSleepHour = StartSleepHour;
    }

    public int getStartSleepMin() {
        return StartSleepMin;
    }

    public void setStartSleepMin(int StartSleepMin) {
        this.StartSleepMin = StartSleepMin;
    }

    public int getStartSleepDay() {
        return StartSleepDay;
    }

    public void setStartSleepDay(int StartSleepDay) {
        this.StartSleepDay = StartSleepDay;
    }

    public int getWakeTimeHour() {
        return WakeTimeHour;
    }

    public void setWakeTimeHour(int WakeTimeHour) {
        this.WakeTimeHour = WakeTimeHour;
    }

    public int getWakeTimeMin() {
        return WakeTimeMin;
    }

    public void setWakeTimeMin(int WakeTimeMin) {
        this.WakeTimeMin = WakeTimeMin;
    }

    public int getEndSleepDay() {
        return EndSleepDay;
    }

    public void setEndSleepDay(int EndSleepDay) {
        this.EndSleepDay = EndSleepDay;
    }

    public int getTotalSleepMi() {
        return TotalSleepMi;
    }

    public void setTotalSleepMi(int TotalSleepMi) {
        this.TotalSleepMi = TotalSleepMi;
    }

    public int getWakeMi() {
        return WakeMi;
    }

    public void setWakeMi(int WakeMi) {
        this.WakeMi = WakeMi;
    }

    public int getWakeUpTimes() {
        return WakeUpTimes;
    }

    public void setWakeUpTimes(int wakeUpTimes) {
        WakeUpTimes = wakeUpTimes;
    }

    public int getDeepSleepMi() {
        return DeepSleepMi;
    }

    public void setDeepSleepMi(int DeepSleepMi) {
        this.DeepSleepMi = DeepSleepMi;
    }

    public double getDeepSleepPercent() {
        return DeepSleepPercent;
    }

    public void setDeepSleepPercent(double DeepSleepPercent) {
        this.DeepSleepPercent = DeepSleepPercent;
    }

    public int getLightSleepMi() {
        return LightSleepMi;
    }

    public void setLightSleepMi(int LightSleepMi) {
        this.LightSleepMi = LightSleepMi;
    }

    public String getLightSleepPercent() {
        return LightSleepPercent;
    }

    public void setLightSleepPercent(String LightSleepPercent) {
        this.LightSleepPercent = LightSleepPercent;
    }

    public int getSleepScore() {
        return SleepScore;
    }

    public void setSleepScore(int SleepScore) {
        this.SleepScore = SleepScore;
    }

    public String getUserScorePercent() {
        return UserScorePercent;
    }

    public void setUserScorePercent(String UserScorePercent) {
        this.UserScorePercent = UserScorePercent;
    }

    public List<GroupListBean> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<GroupListBean> GroupList) {
        this.GroupList = GroupList;
    }

    public List<SleepListBean> getSleepList() {
        return SleepList;
    }

    public void setSleepList(List<SleepListBean> SleepList) {
        this.SleepList = SleepList;
    }

    public List<SleepStatListBean> getSleepStatList() {
        return SleepStatList;
    }

    public void setSleepStatList(List<SleepStatListBean> SleepStatList) {
        this.SleepStatList = SleepStatList;
    }

    public List<TipListBean> getTipList() {
        return TipList;
    }

    public void setTipList(List<TipListBean> TipList) {
        this.TipList = TipList;
    }

}

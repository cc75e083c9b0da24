/*
 * Holds DeepSleepMin and LightSleepMin totals, a Date string, title and share strings, an
 * isCurData flag and a list of SleepDataBean entries. Each String getter and the list getter never
 * returns null, returning an empty string or a new empty list instead.
 */
package com.example.handringlibrary.db.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 睡眠统计
 * */
public class SleepChartBean {
    /**
     * Starts as "-1" rather than null, so getDate returns "-1" until setDate is called; only
     * setDate(null) makes it return an empty string.
     */
    private String Date="-1";
    private String TitleStr;
    private String ShareDate;//分享日期
    private boolean isCurData;

    public String getTitleStr() {
        return TitleStr==null?"":TitleStr;
    }

    public void setTitleStr(String titleStr) {
        TitleStr = titleStr;
    }

    public String getShareDate() {
        return ShareDate==null?"":ShareDate;
    }

    public void setShareDate(String shareDate) {
        ShareDate = shareDate;
    }

    public boolean isCurData() {
        return isCurData;
    }

    public void setCurData(boolean curData) {
        isCurData = curData;
    }

    public String getDate() {
        return Date == null ? "" : Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getDeepSleepMin() {
        return DeepSleepMin;
    }

    public void setDeepSleepMin(int deepSleepMin) {
        DeepSleepMin = deepSleepMin;
    }

    public int getLightSleepMin() {
        return LightSleepMin;
    }

    public void setLightSleepMin(int lightSleepMin) {
        LightSleepMin = lightSleepMin;
    }

    private int DeepSleepMin;
    private int LightSleepMin;
    public List<SleepDataBean> getCurrentList() {
        // A null list yields a new empty list on each call, so items added to that list are not
        // kept.
        return CurrentList==null?new ArrayList<>():CurrentList;
    }

    public void setCurrentList(List<SleepDataBean> currentList) {
        CurrentList = currentList;
    }

    private List<SleepDataBean> CurrentList;

}

/*
 * Keeps a per-day list of SleepDataBean entries and a list of chart beans, and neither getter ever
 * returns null.
 */
package com.example.handringlibrary.db.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepStatisticsBean {

    private List<SleepDataBean> DayInfoList;
    private List<SleepChartBean> List;

    public List<SleepDataBean> getDayInfoList() {
        // When the field is unset, this returns a new empty list without storing it, so items
        // added to that result are lost. Call setDayInfoList first to keep additions. getList
        // behaves the same way.
        return null == DayInfoList ? new ArrayList<>() : DayInfoList;
    }

    public void setDayInfoList(List<SleepDataBean> dayInfoList) {
        DayInfoList = dayInfoList;
    }

    public List<SleepChartBean> getList() {
        return null == List ? new ArrayList<>() : List;
    }

    public void setList(List<SleepChartBean> list) {
        List = list;
    }
}

/*
 * Pairs a day index with either a layout resource id or an already built View, plus an optional
 * SleepRspBean for that day. Nothing here inflates the view or loads the data.
 */
package com.example.handringlibrary.db.bean;

import android.view.View;

public class SleepDataVo {
    private int viewResId;
    private View view;
    private int dayNum;
    private SleepRspBean dataBean;

    /**
     * Leaves view and dataBean null until setView and setDataBean are called.
     */
    public SleepDataVo(int resId, int dayNum) {
        viewResId = resId;
        this.dayNum = dayNum;
    }

    /**
     * Leaves viewResId at 0 and dataBean null.
     */
    public SleepDataVo(View view, int dayNum) {
        this.view = view;
        this.dayNum = dayNum;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDataBean(SleepRspBean dataBean) {
        this.dataBean = dataBean;
    }

    public SleepRspBean getDataBean() {
        return dataBean;
    }

    public int getViewResId() {
        return viewResId;
    }

    public void setViewResId(int viewResId) {
        this.viewResId = viewResId;
    }
}

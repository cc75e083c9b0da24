/*
 * Groups ItemListBean entries under a StartMin and EndMin range, with a ShowLine flag.
 */
package com.example.handringlibrary.db.bean;

import java.util.List;

public class GroupListBean {

    /**
     * StartMin, EndMin and ItemList are public as well as having accessors, so code can change
     * them directly; ItemList is null until set.
     */
    public int StartMin;
    public int EndMin;
    public List<ItemListBean> ItemList;
    private boolean ShowLine;

    public boolean isShowLine() {
        return ShowLine;
    }

    public void setShowLine(boolean showLine) {
        ShowLine = showLine;
    }

    public int getStartMin() {
        return StartMin;
    }

    public void setStartMin(int startMin) {
        StartMin = startMin;
    }

    public int getEndMin() {
        return EndMin;
    }

    public void setEndMin(int endMin) {
        EndMin = endMin;
    }

    public List<ItemListBean> getItemList() {
        return ItemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        ItemList = itemList;
    }
}

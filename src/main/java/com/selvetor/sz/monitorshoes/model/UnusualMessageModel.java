/*
 * A plain holder for one day's MessageModel entries. list is null until set, and unlike Date its
 * field name is lowercase.
 */
package com.selvetor.sz.monitorshoes.model;

import java.util.List;

/**
 * One day of a monitor shoe's abnormal-event list: the day ("Date") and its messages.
 */
public class UnusualMessageModel {
    private String Date;
    private List<MessageModel> list;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }
}

/*
 * Serializable holder for rental order lists split into unpaid, leased, bought and closed groups,
 * plus a general list and paging totals. Every list holds RentalOrderDetailBean items, so one item
 * type serves all of the groups.
 */
package com.selvetor.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentalInfoBean implements Serializable {
    private List<RentalOrderDetailBean> UnPayList;
    private List<RentalOrderDetailBean> LeasedList;
    private List<RentalOrderDetailBean> BuyList;
    private List<RentalOrderDetailBean> CloseList;
    private List<RentalOrderDetailBean> List;
    /**
     * TotalRecord and TotalPage are stored as given; nothing here derives the page count from the
     * record count.
     */
    private int TotalRecord;
    private int TotalPage;

    public List<RentalOrderDetailBean> getUnPayList() {
        // Only this getter turns null into a fresh empty ArrayList; additions to that returned
        // list are not stored, and the other list getters can still return null.
        return UnPayList==null? new ArrayList<>():UnPayList;
    }

    public void setUnPayList(List<RentalOrderDetailBean> unPayList) {
        UnPayList = unPayList;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public List<RentalOrderDetailBean> getLeasedList() {
        return LeasedList;
    }

    public void setLeasedList(List<RentalOrderDetailBean> leasedList) {
        LeasedList = leasedList;
    }

    public List<RentalOrderDetailBean> getBuyList() {
        return BuyList;
    }

    public void setBuyList(List<RentalOrderDetailBean> buyList) {
        BuyList = buyList;
    }

    public List<RentalOrderDetailBean> getCloseList() {
        return CloseList;
    }

    public void setCloseList(List<RentalOrderDetailBean> closeList) {
        CloseList = closeList;
    }

    public List<RentalOrderDetailBean> getList() {
        return List;
    }

    public void setList(List<RentalOrderDetailBean> list) {
        List = list;
    }
}

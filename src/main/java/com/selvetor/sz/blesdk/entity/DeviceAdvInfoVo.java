/*
 * Mutable per-device record that ties an address to its parsed advertising bean, an index, nested
 * string lists, a receive id, a remaining-time count, a query flag and a status callback. Each
 * method reads or writes a single field and nothing else, so any timing or update order is set by
 * the code that holds the object.
 */
package com.selvetor.sz.blesdk.entity;

import com.selvetor.sz.blesdk.activity.jtled.ReceiveAdvert;
import com.selvetor.sz.blesdk.entity.bean.AdvertisingBean;

import java.util.List;

public class DeviceAdvInfoVo {
    private String address;
    private AdvertisingBean advBean;
    private int index;
    /**
     * Stored as passed, not copied, so later edits to the caller's lists show up here; null until
     * set.
     */
    private List<List<String>> dataList;
    /**
     * Starts at -1 rather than 0 until setRevId stores another value.
     */
    private int revId = -1;
    private int remainTime;
    private boolean isQueryStatus = false;
    private ReceiveAdvert.DeviceStatusCallback statusCallback;

    public void setQueryStatus(boolean queryStatus) {
        isQueryStatus = queryStatus;
    }

    public boolean isQueryStatus() {
        return isQueryStatus;
    }

    public ReceiveAdvert.DeviceStatusCallback getStatusCallback() {
        return statusCallback;
    }

    public void setStatusCallback(ReceiveAdvert.DeviceStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AdvertisingBean getAdvBean() {
        return advBean;
    }

    public void setAdvBean(AdvertisingBean advBean) {
        this.advBean = advBean;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }

    public int getRevId() {
        return revId;
    }

    public void setRevId(int revId) {
        this.revId = revId;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }
}

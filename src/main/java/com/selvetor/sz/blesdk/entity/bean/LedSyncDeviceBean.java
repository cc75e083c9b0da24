/*
 * Holds one device's Mac, name, id, type code, a selection flag and a send-success flag, with a
 * boolean view of the rest reminder code and null-free access to SampleName.
 */
package com.selvetor.sz.blesdk.entity.bean;

public class LedSyncDeviceBean {
    private String Mac;

    /**
     *
     * 是否选中
     */
    private boolean Selected;
    private String Name;
    private int Id;
    private int MacType;
    private String SampleName;
    private int IsOpenRestState;
    /**
     * sendSucceed starts false and changes only through setSendSucceed.
     */
    private boolean sendSucceed;
    /**
     * Only exactly 1 counts as on; values such as 0, 2 or -1 all give false.
     */
    public  boolean isOpenRestState(){
        return IsOpenRestState==1;
    }


    public int getIsOpenRestState() {
        return IsOpenRestState;
    }

    public void setIsOpenRestState(int isOpenRestState) {
        IsOpenRestState = isOpenRestState;
    }

    /**
     * The getter and the setter both turn null into an empty string, so callers never receive
     * null, even while the field is still null before any setter call.
     */
    public String getSampleName() {
        return SampleName==null?"":SampleName;
    }

    public void setSampleName(String sampleName) {
        SampleName = sampleName==null?"":sampleName;
    }

    public boolean getSendSucceed() {
        return sendSucceed;
    }

    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMacType() {
        return MacType;
    }

    public void setMacType(int macType) {
        MacType = macType;
    }
}

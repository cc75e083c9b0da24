/*
 * Plain data holder for one paired device, with an id, head picture, device name, MAC string and
 * int MAC type, each behind a getter and setter with no checks.
 */
package com.selvetor.sz.blesdk.db;

public class SingleLedShoePairBean {

    /**
     * Id : 1
     * HeadPic : Null
     * DeviceName : ME_02k
     * MacType : 1
     */

    private int Id;
    private String HeadPic;
    private String DeviceName;
    /**
     * Absent from the sample record above; stays null until setMac is called.
     */
    private String Mac;
    private int MacType;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public int getMacType() {
        return MacType;
    }

    public void setMacType(int macType) {
        MacType = macType;
    }
}

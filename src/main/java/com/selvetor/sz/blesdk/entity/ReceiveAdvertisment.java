/*
 * Pairs a device name with a receive id, both held as strings, with plain getters and setters.
 */
package com.selvetor.sz.blesdk.entity;

public class ReceiveAdvertisment {
    private String DeviceName;
    private String RevId;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getRevId() {
        return RevId;
    }

    public void setRevId(String revId) {
        RevId = revId;
    }
}

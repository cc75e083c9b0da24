/*
 * Pairs a device MAC string with an int device type for one list row. The fields are null and 0
 * until they are set through the underscore-named accessors.
 */
package com.selvetor.sz.common.entiy;

public class ListViewItem {
    private String device_mac;
    private int device_type;

    public String getdevice_mac() {
        return device_mac;
    }

    public void setdevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public int getdevice_type() {
        return device_type;
    }

    public void setdevice_type(int device_type) {
        this.device_type = device_type;
    }
}

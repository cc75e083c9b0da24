/*
 * Holds the settings and last known state of one anti-lost device: its name and MAC, the disturb
 * switches, a list of area strings, the last offline time and address, and its coordinates.
 * Getters for the string fields turn null into an empty string, and getAreaList turns null into a
 * new empty list, so callers of those never see null. Latitude and longitude are boxed and come
 * back null until they are set.
 */
package com.selvetor.antilost.bean;

import java.util.ArrayList;

public class AntilostDeviceBean {

    private String deviceName;
    private String DeviceMac;
    /**
     * The three switch flags start false; isTimeDisturb below is a separate flag with its own
     * accessors and also defaults to false.
     */
    private boolean isSwitchDisturb = false;
    private boolean isSwitchAreaDisturb = false;
    private boolean isSwitchTimeDisturb = false;

    private ArrayList<String> AreaList;
    private boolean isTimeDisturb;

    private String LastOfflineTime;
    private String deviceLastAddress;
    /**
     * Boxed Double so an unset coordinate reads as null; unboxing the getter result into a double
     * before a null check throws NullPointerException.
     */
    private Double latitude;
    private Double  longitude;

    private boolean AntiLostSwitch;
    private boolean AntiLostShock;

    public AntilostDeviceBean(){
        // Starts as an empty string rather than null; getDeviceLastAddress also maps a later null
        // set back to empty.
        deviceLastAddress = "";
    }

    public String getDeviceMac() {
        return DeviceMac == null ? "" : DeviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        DeviceMac = deviceMac;
    }

    public boolean isAntiLostSwitch() {
        return AntiLostSwitch;
    }

    public void setAntiLostSwitch(boolean antiLostSwitch) {
        AntiLostSwitch = antiLostSwitch;
    }

    public boolean isAntiLostShock() {
        return AntiLostShock;
    }

    public void setAntiLostShock(boolean antiLostShock) {
        AntiLostShock = antiLostShock;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSwitchDisturb() {
        return isSwitchDisturb;
    }

    public void setSwitchDisturb(boolean switchDisturb) {
        isSwitchDisturb = switchDisturb;
    }

    public boolean isSwitchAreaDisturb() {
        return isSwitchAreaDisturb;
    }

    public void setSwitchAreaDisturb(boolean switchAreaDisturb) {
        isSwitchAreaDisturb = switchAreaDisturb;
    }

    public boolean isSwitchTimeDisturb() {
        return isSwitchTimeDisturb;
    }

    public void setSwitchTimeDisturb(boolean switchTimeDisturb) {
        isSwitchTimeDisturb = switchTimeDisturb;
    }

    public ArrayList<String> getAreaList() {
        // When no list was set, the fresh empty list is not stored, so items added to it are lost;
        // call setAreaList to keep a list.
        return AreaList == null ? new ArrayList<String>() : AreaList;
    }

    public void setAreaList(ArrayList<String> areaList) {
        AreaList = areaList;
    }

    public boolean isTimeDisturb() {
        return isTimeDisturb;
    }

    public void setTimeDisturb(boolean timeDisturb) {
        isTimeDisturb = timeDisturb;
    }

    public String getDeviceLastAddress() {
        return deviceLastAddress == null ? "" : deviceLastAddress;
    }

    public void setDeviceLastAddress(String deviceLastAddress) {
        this.deviceLastAddress = deviceLastAddress;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getLastOfflineTime() {
        return LastOfflineTime == null ? "" : LastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        LastOfflineTime = lastOfflineTime;
    }
}

/*
 * Holds the parts of a BLE advertisement packet as text and string lists; it does no parsing
 * itself and only stores what its setters receive, for ScanInfo to carry alongside the device and
 * signal strength.
 */
package com.selvetor.sz.common.andBle.ble.bean;

import java.util.List;

/**
 * ble扫描到的广播包
 */

public class ScanAdvData {
    /**
     * serviceData and localName start as empty strings; every other field stays null until its
     * setter runs.
     */
    private String serviceData = "";
    private String localName = "";
    /**
     * txPowerLevel and isConnected are kept as strings, not numbers or booleans, so callers must
     * parse them.
     */
    private String txPowerLevel;
    private String isConnected;
    private String manufacturerData;
    private String advData;
    /**
     * The three UUID lists are stored and returned as the same list objects, without copying.
     */
    private List<String> serviceUUIDs;
    private List<String> solicitedServiceUUIDs;
    private List<String> overflowServiceUUIDs;

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getTxPowerLevel() {
        return txPowerLevel;
    }

    public void setTxPowerLevel(String txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }

    public String getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }

    public String getManufacturerData() {
        return manufacturerData;
    }

    public void setManufacturerData(String manufacturerData) {
        this.manufacturerData = manufacturerData;
    }

    public String getAdvData() {
        return advData;
    }

    public void setAdvData(String advData) {
        this.advData = advData;
    }

    public List<String> getServiceUUIDs() {
        return serviceUUIDs;
    }

    public void setServiceUUIDs(List<String> serviceUUIDs) {
        this.serviceUUIDs = serviceUUIDs;
    }

    public List<String> getSolicitedServiceUUIDs() {
        return solicitedServiceUUIDs;
    }

    public void setSolicitedServiceUUIDs(List<String> solicitedServiceUUIDs) {
        this.solicitedServiceUUIDs = solicitedServiceUUIDs;
    }

    public List<String> getOverflowServiceUUIDs() {
        return overflowServiceUUIDs;
    }

    public void setOverflowServiceUUIDs(List<String> overflowServiceUUIDs) {
        this.overflowServiceUUIDs = overflowServiceUUIDs;
    }

    @Override
    public String toString() {
        // Null fields print as null; the three UUID lists are left out of this text.
        return "ScanAdvData:" +
                "serviceData=" + serviceData +
                ", localName=" + localName +
                ", txPowerLevel=" + txPowerLevel +
                ", isConnected=" + isConnected +
                ", manufacturerData=" + manufacturerData +
                ", advData=" + advData;
    }
}

/*
 * Holds one scan result and is refreshed in place by reflashInf from later sightings. The MAC is
 * set only by the constructor and never changes, so it identifies the entry.
 */
package com.example.manager;

/**
 * One device seen by a BLE scan: its advertised name, MAC address, the raw advertisement record
 * and the signal strength of the latest sighting (a positive magnitude, as BLEScanManager stores
 * it).
 */
public class MTBLEDevice {

    private String name;
    private String mac;
    private byte[] scanRecord;
    private int current_rssi;

    public MTBLEDevice(String name, String mac, byte[] scanRecord, int rssi) {
        this.name = name;
        this.mac = mac;
        this.scanRecord = scanRecord;
        this.current_rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public int getCurrent_rssi() {
        return current_rssi;
    }

    /**
     * Takes name, record and signal strength from a newer sighting of the same device.
     */
    public void reflashInf(MTBLEDevice device) {
        if (device == null) {
            return;
        }
        // A sighting without a name keeps the name already known, because not every advertisement
        // carries one.
        if (device.getName() != null) {
            this.name = device.getName();
        }
        // The record and signal are always replaced, even with null, so they reflect only the
        // newest sighting.
        this.scanRecord = device.getScanRecord();
        this.current_rssi = device.getCurrent_rssi();
    }
}

/*
 * Event that records whether the device with a given MAC is connected. The constructor stamps it
 * with the current wall-clock time, so receivers can order or age events.
 */
package com.selvetor.sz.common.andBle.ble.even;

public class   BleConnectionStateEvent {

    private String mac="F8:50:A7:DC:BB:41";
    private boolean isConnected;
    private long eventTimeMillis;

    public BleConnectionStateEvent(String mac,boolean state) {
        this.mac=mac;
        this.isConnected=state;
        this.eventTimeMillis =System.currentTimeMillis();
    }

    public boolean isConnected() {
        return isConnected;
    }


    public String getMac() {
        return mac;
    }

    public long getEventTimeMillis() {
        return eventTimeMillis;
    }
}

/*
 * Event that carries one mac string, fixed at construction and read back through getMac.
 */
package com.example.event;

public class BleDisconnectEvent {

    private String mac ;

    public BleDisconnectEvent(String mac) {
        this.mac = mac;
    }

    public String getMac(){
        return mac;
    }

}

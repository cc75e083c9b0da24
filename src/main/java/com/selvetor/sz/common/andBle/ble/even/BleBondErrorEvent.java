/*
 * Plain event object that carries an error code, a message and the device MAC for a failed bond.
 */
package com.selvetor.sz.common.andBle.ble.even;

public class BleBondErrorEvent {

    public int errorCode;
    public String errorMsg;
    public String errorMac;


    public BleBondErrorEvent(int errorCode, String errorMsg, String errorMac) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorMac = errorMac;
    }
}

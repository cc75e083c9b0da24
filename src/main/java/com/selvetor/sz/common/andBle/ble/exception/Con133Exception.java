/*
 * Checked exception with a fixed message, named for connection error code 133.
 */
package com.selvetor.sz.common.andBle.ble.exception;

public class Con133Exception extends Exception {
    public Con133Exception() {
        super("ConnectError133");
    }
}

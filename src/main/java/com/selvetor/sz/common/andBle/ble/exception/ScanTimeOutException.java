/*
 * Checked exception with a fixed message signalling that a scan timed out.
 */
package com.selvetor.sz.common.andBle.ble.exception;

public class ScanTimeOutException extends  Exception{
    public ScanTimeOutException() {
        super("ScanTimeOut");
    }
}

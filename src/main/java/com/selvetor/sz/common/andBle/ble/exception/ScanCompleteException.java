/*
 * Checked exception with a fixed message signalling that a scan has completed.
 */
package com.selvetor.sz.common.andBle.ble.exception;

public class ScanCompleteException extends  Exception{
    public ScanCompleteException() {
        super("ScanComplete");
    }
}

/*
 * A single method, called with the text of each decoded code.
 */
package com.selvetor.WBarcodeScan.callback;

/**
 * Receives the text of each code the scan view decodes.
 */
public interface IDecodeCallBack {
    void onHandleDecode(String result);
}

/*
 * Stand-in for the Pinterest SDK's PDKException (com.pinterest.android.pdk), which Maven Central does not
 * serve.
 */
package com.pinterest.android.pdk;

public class PDKException extends Exception {
    public PDKException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Pinterest SDK's PDKCallback (com.pinterest.android.pdk), which Maven Central does not
 * serve.
 */
package com.pinterest.android.pdk;

public class PDKCallback {
    public void onSuccess(PDKResponse response) {
    }

    public void onFailure(PDKException exception) {
    }
}

/*
 * Stand-in for the Pinterest SDK's PDKResponse (com.pinterest.android.pdk), which Maven Central does not
 * serve: the answer to a signed-in call. The stand-in signs no one in, so none is ever made.
 */
package com.pinterest.android.pdk;

public class PDKResponse {
    private final String user;

    /**
     * The SDK's getUser gives a PDKUser; this gives a String.
     */
    PDKResponse(String user) {
        this.user = user;
    }

    /** The signed-in user. */
    public String getUser() {
        return user;
    }
}

/*
 * Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android.core), which Maven Central does not
 * serve: a signed-in user. The stand-in signs no one in, so none is ever made.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String authToken;
    private final long userId;

    TwitterSession(String authToken, long userId) {
        this.authToken = authToken;
        this.userId = userId;
    }

    /**
     * A String here; Twitter Kit returns a TwitterAuthToken.
     */
    public String getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }
}

/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt here): no one signs in
 * with Facebook here, so there is no current token.
 */
package com.facebook;

public final class AccessToken {
    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    /**
     * Always null in this stub, whereas the Facebook SDK returns the token of a signed-in user.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getUserId() {
        return userId;
    }
}

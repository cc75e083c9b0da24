/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which Maven Central does not serve.
 * It holds the account of a Platform. The stand-in signs no one in, so it stays empty.
 */
package cn.sharesdk.framework;

/**
 * getUserId always gives null here, since nothing fills the account, unlike ShareSDK's PlatformDb,
 * which holds the user id after sign-in.
 */
public class PlatformDb {
    private String userId;
    private String token;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    boolean isValid() {
        return token != null && token.length() > 0;
    }

    void clear() {
        userId = null;
        token = null;
    }
}

/*
 * Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter.Twitter), which Maven Central does not serve.
 * See cn.sharesdk.framework.Platform: no sign-in or sharing happens.
 */
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}

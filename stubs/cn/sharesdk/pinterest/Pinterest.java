/*
 * Stand-in for ShareSDK's Pinterest platform (cn.sharesdk.pinterest.Pinterest), which Maven Central does not serve.
 * See cn.sharesdk.framework.Platform: no sign-in or sharing happens.
 */
package cn.sharesdk.pinterest;

import cn.sharesdk.framework.Platform;

public class Pinterest extends Platform {
    public static final String NAME = "Pinterest";

    public Pinterest() {
        super(NAME);
    }
}

/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ), which Maven Central does not serve.
 * See cn.sharesdk.framework.Platform: no sign-in or sharing happens.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}

/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone), which Maven Central does not serve.
 * See cn.sharesdk.framework.Platform: no sign-in or sharing happens.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}

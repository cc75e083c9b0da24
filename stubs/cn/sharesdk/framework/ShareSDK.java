/*
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which Maven Central does not
 * serve. getPlatform hands out one Platform stand-in per platform name.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /** The platform of that name, or null for a name that no platform has. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = PLATFORMS.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (QZone.NAME.equals(name)) {
                p = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else if (Facebook.NAME.equals(name)) {
                p = new Facebook();
            } else if (Twitter.NAME.equals(name)) {
                p = new Twitter();
            } else if (Pinterest.NAME.equals(name)) {
                p = new Pinterest();
            } else {
                return null;
            }
            PLATFORMS.put(name, p);
        }
        return p;
    }
}

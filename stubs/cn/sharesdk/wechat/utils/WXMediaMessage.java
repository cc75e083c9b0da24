/*
 * Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils), which Maven Central does not serve:
 * a message that WeChat hands to the app's WXEntryActivity.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}

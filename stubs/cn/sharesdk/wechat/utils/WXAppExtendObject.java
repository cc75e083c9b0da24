/*
 * Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils), which Maven Central does not
 * serve: the app-defined payload of a WeChat message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}

/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), which Maven Central does not
 * serve. It receives the outcome of a Platform's sign-in or share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

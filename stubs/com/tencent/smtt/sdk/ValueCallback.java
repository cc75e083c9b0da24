/*
 * Stand-in for the Tencent X5 web view's ValueCallback (com.tencent.smtt.sdk), which Maven Central does
 * not serve.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

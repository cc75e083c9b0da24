/*
 * Stand-in for the Tencent X5 web view's SslError (com.tencent.smtt.export.external.interfaces), which
 * Maven Central does not serve: a certificate error, handed on from android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}

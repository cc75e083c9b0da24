/*
 * Stand-in for the Tencent X5 web view's SslErrorHandler (com.tencent.smtt.export.external.interfaces),
 * which Maven Central does not serve. The stand-in web view hands on to android.webkit's handler.
 */
package com.tencent.smtt.export.external.interfaces;

/**
 * Only cancel is here; the X5 and android.webkit handlers also offer proceed, so a client of this
 * stub cannot let a page with a certificate error load.
 */
public interface SslErrorHandler {
    /** Stops loading the page whose certificate failed. */
    void cancel();
}

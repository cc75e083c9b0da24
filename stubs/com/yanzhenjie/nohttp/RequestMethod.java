/*
 * Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp), which Maven Central does not serve.
 */
package com.yanzhenjie.nohttp;

/**
 * Only POST here; NoHttp's RequestMethod also has GET, PUT, DELETE and others.
 */
public enum RequestMethod {
    /** Sends the request's parameters as a form body. */
    POST
}

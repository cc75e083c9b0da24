/*
 * Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core), which Maven Central does not serve:
 * the data of a successful call.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

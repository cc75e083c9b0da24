/*
 * Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core), which Maven Central does not
 * serve: the Fabric kit holding the app's Twitter keys. A plain stand-in: it reaches no Twitter service.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(Context context) {
    }
}

/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which Maven Central does not serve: a library
 * (such as TwitterCore) that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}

/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which Maven Central does not serve. with() starts
 * the kits it is given; the stand-in kits reach no service.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
    }
}

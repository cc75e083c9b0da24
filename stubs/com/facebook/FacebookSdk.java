/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not rebuilt here): it keeps the
 * application context that sdkInitialize hands it, which the app's presenters read back. It talks to
 * no server.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Boolean sdkInitialized = false;
    private static Context applicationContext;
    // The SDK's own screens answer with request codes from this offset on, as in the SDK.
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    private FacebookSdk() {
    }

    /**
     * Only keeps the context and sets the flag, whereas the SDK's sdkInitialize also reads the app
     * ID from the manifest and loads its settings.
     */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        sdkInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sdkInitialized;
    }

    /** The context given to sdkInitialize; as in the SDK, asking before it fails. */
    public static synchronized Context getApplicationContext() {
        if (!sdkInitialized) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    /** Whether an activity result answers one of the SDK's own screens. */
    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET && requestCode < CALLBACK_REQUEST_CODE_OFFSET + 100;
    }
}

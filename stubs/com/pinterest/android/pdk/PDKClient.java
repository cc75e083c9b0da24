/*
 * Stand-in for the Pinterest SDK's PDKClient (com.pinterest.android.pdk), which Maven Central does not
 * serve. A plain stand-in: there is no Pinterest sign-in here, so login reports a failure to the
 * callback on the main thread; no user data is made up.
 */
package com.pinterest.android.pdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class PDKClient {
    private static PDKClient instance;

    private String appId;

    public PDKClient() {
    }

    public static synchronized PDKClient configureInstance(Context context, String appId) {
        getInstance().appId = appId;
        return instance;
    }

    public static synchronized PDKClient getInstance() {
        if (instance == null) {
            instance = new PDKClient();
        }
        return instance;
    }

    /** Looks for a stored sign-in; the stand-in keeps none. */
    public void onConnect(Context context) {
    }

    /**
     * The context and permissions are ignored, and the failure is posted, so it reaches the
     * callback only after login has returned.
     */
    public void login(Context context, List<String> permissions, final PDKCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new PDKException("Pinterest sign-in is not available in this build"));
            }
        });
    }

    /** Takes the answer of the sign-in screen; the stand-in opens none, so there is nothing to take. */
    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): a sign-in
 * request opens nothing and leaves no token, so the caller stays signed out.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "Facebook sign-in is not available here");
    }
}

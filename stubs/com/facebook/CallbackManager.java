/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here): no sign-in
 * screen runs, so no activity result is ever Facebook's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Claims no result, unlike the SDK's manager, which handles results of its own sign-in
            // screens.
            return (requestCode, resultCode, data) -> false;
        }
    }
}

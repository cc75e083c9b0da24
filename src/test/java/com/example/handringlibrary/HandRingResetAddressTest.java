/*
 * Checks the address an update is aimed at when a ring whose address ends in FF is reset into its
 * update mode. The new-version screen is started with the intent its own getStartIntent builds.
 * Its update offer is accepted in the dialog, and the mac extra of the screen it starts is read
 * back.
 */
package com.example.handringlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.handringlibrary.db.view.ota.FindNewVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A ring that is not connected is reset into its update mode, where it answers at the next address. */
@RunWith(RobolectricTestRunner.class)
public class HandRingResetAddressTest {

    @Test
    public void theAddressAfterFFWrapsTo00() {
        // as the ring's settings page opens the new version the server offers
        Intent offer = FindNewVersionActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(),
                "1.0.0", "1.0.1", "http://127.0.0.1/ring.zip", "C1:00:00:00:99:FF", 90);
        FindNewVersionActivity newVersion = Robolectric.buildActivity(FindNewVersionActivity.class, offer).setup().get();
        newVersion.findViewById(R.id.tv_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        Intent updating = shadowOf(newVersion).getNextStartedActivity();
        // FF plus one wraps to 00 in the last byte only; the 99 before it stays as it was.
        assertEquals("C1:00:00:00:99:00", updating.getStringExtra("mac"));
    }
}

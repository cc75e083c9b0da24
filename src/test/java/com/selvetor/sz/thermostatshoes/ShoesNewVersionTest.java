/*
 * Checks when the firmware offer screen lets an update start. The same MAC is offered three times:
 * before the shoe is connected, connected with low charge, and connected with enough charge. The
 * button and tip are checked each time, and the last start's outgoing intent is inspected.
 */
package com.selvetor.sz.thermostatshoes;

import static com.selvetor.sz.ShoesTestKit.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.thermostatshoes.ota.ShoesNewVersionActivity;
import com.selvetor.sz.thermostatshoes.ota.UpdateShoesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new version of the shoes' firmware: offered only to a connected shoe with enough charge, then the update starts. */
@RunWith(RobolectricTestRunner.class)
public class ShoesNewVersionTest {

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
    }

    /** The intent BleDeviceBabyInfoActivity starts when the server reports a newer version. */
    private static Intent newVersion(String mac, int battery) {
        // Builds the offer intent through the Kotlin companion's getStartIntent, with fixed old
        // and new versions and URL; only the MAC and battery vary.
        return ShoesNewVersionActivity.Companion.getStartIntent(RuntimeEnvironment.getApplication(), "V1.0", "V1.2",
                "http://127.0.0.1/firmware/shoes-v1.2.bin", mac, battery);
    }

    @Test
    public void updateIsOfferedToAConnectedShoeWithEnoughCharge() throws Exception {
        // Not yet connected, even a 90% charge leaves the button off and shows the no-connect tip.
        ShoesNewVersionActivity offline = start(ShoesNewVersionActivity.class, newVersion("C9:00:00:00:01:01", 90));
        assertEquals("V1.0", ((TextView) offline.findViewById(R.id.tv_shoes_oldVersion)).getText().toString());
        assertEquals("V1.2", ((TextView) offline.findViewById(R.id.tv_shoes_newVersion)).getText().toString());
        assertFalse(offline.findViewById(R.id.tv_shoes_update).isEnabled());
        assertEquals(offline.getString(R.string.heated_shoes_no_connect_update),
                ((TextView) offline.findViewById(R.id.tv_shoes_update_tip)).getText().toString());

        ShoesTestKit.connectShoe("C9:00:00:00:01:01");
        // Connected but at 40%, the button stays off with the charge hint. The enabled case below
        // uses 80, so the threshold lies somewhere between them.
        ShoesNewVersionActivity weak = start(ShoesNewVersionActivity.class, newVersion("C9:00:00:00:01:01", 40));
        assertFalse(weak.findViewById(R.id.tv_shoes_update).isEnabled());
        assertEquals(weak.getString(R.string.heated_shoes_update_hint),
                ((TextView) weak.findViewById(R.id.tv_shoes_update_tip)).getText().toString());

        ShoesNewVersionActivity ready = start(ShoesNewVersionActivity.class, newVersion("C9:00:00:00:01:01", 80));
        assertTrue(ready.findViewById(R.id.tv_shoes_update).isEnabled());
        ready.findViewById(R.id.tv_shoes_update).performClick();
        // Robolectric records the started intent without running the next screen, so its extras
        // can be checked directly.
        Intent update = shadowOf(ready).getNextStartedActivity();
        assertEquals(UpdateShoesActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("http://127.0.0.1/firmware/shoes-v1.2.bin", update.getStringExtra("url"));
        assertEquals("C9:00:00:00:01:01", update.getStringExtra("mac"));
        assertEquals(1, update.getIntExtra("type", 0));
        // The offer screen closes itself once the update screen has been started.
        assertTrue(ready.isFinishing());
    }
}

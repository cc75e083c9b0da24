/*
 * Binds LED shoes on HandActivity by entering each shoe's MAC and password, which are checked
 * against passwords seeded in the store's device_passwords table. The first test checks an empty,
 * a wrong and then the right password for the first shoe, enters the second shoe, names the pair
 * on LedDeviceActivity and reads the bound row back from the devices table. The second test enters
 * the first shoe, covers the screen with the scanner, hands the scanned MAC back as an activity
 * result and checks which MAC is passed on as RightMac.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.AREA;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Binding LED shoes by hand: both MACs with their passwords, then the LED device screen names them. */
@RunWith(RobolectricTestRunner.class)
public class HandActivityTest {
    /**
     * Given without the area code; the bound row's Owner is AREA + PHONE.
     */
    private static final String PHONE = "13909100011";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /**
     * The same next button first checks the first shoe and then binds; its label changes once the
     * first shoe is accepted.
     */
    private static void enter(HandActivity screen, String mac, String password) {
        ((EditText) screen.findViewById(R.id.number_hand_binding)).setText(mac);
        ((EditText) screen.findViewById(R.id.passworld_hand_binding)).setText(password);
        screen.findViewById(R.id.hand_next).performClick();
    }

    @Test
    public void bothShoesAreCheckedThenNamedAndBoundToTheAccount() {
        signIn(PHONE);
        // The passwords are stored under dashed MACs, while the screen is given the MACs without
        // dashes.
        for (String[] factory : new String[][]{{"4C-ED-00-00-11-01", "1357"}, {"4C-ED-00-00-11-02", "2468"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Mac", factory[0]);
            row.put("Password", factory[1]);
            store().insert("device_passwords", row);
        }
        HandActivity screen = Robolectric.buildActivity(HandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandActivity.class)).setup().get();
        enter(screen, "4CED00001101", "");
        // An empty password is refused with a toast, with no reply to wait for.
        assertEquals(screen.getString(R.string.please_right_passworld), ShadowToast.getTextOfLatestToast());
        enter(screen, "4CED00001101", "0000");
        // The wrong-password text arrives with the server's reply, so the test waits for it.
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        enter(screen, "4CED00001101", "1357");
        TextView next = screen.findViewById(R.id.hand_next);
        // The label turning to the bind text shows that the first shoe was accepted.
        waitFor(() -> screen.getString(R.string.immediately_bind).equals(next.getText().toString()));
        enter(screen, "4CED00001102", "2468");
        waitFor(screen::isFinishing);
        Intent device = shadowOf(screen).getNextStartedActivity();
        assertEquals(LedDeviceActivity.class.getName(), device.getComponent().getClassName());

        LedDeviceActivity naming = Robolectric.buildActivity(LedDeviceActivity.class, device).setup().get();
        EditText name = naming.findViewById(R.id.edit_device_name);
        // The name field starts out holding the MAC of the second shoe, as it was typed.
        assertEquals("4CED00001102", name.getText().toString());
        name.setText("Party shoes");
        naming.findViewById(R.id.right_tv).performClick();
        waitFor(naming::isFinishing);
        // the first shoe entered is the right one, the second the left one
        Map<String, Object> bound = store().row("devices", "Mac", "4C-ED-00-00-11-02");
        // The devices row is keyed by the second shoe's dashed MAC, and the first shoe goes into
        // its RightMac field.
        assertEquals(AREA + PHONE, bound.get("Owner"));
        assertEquals("4C-ED-00-00-11-01", bound.get("RightMac"));
        assertEquals("Party shoes", bound.get("name"));
        // Once named, the screen starts another activity with isClose set to true.
        assertTrue(shadowOf(naming).getNextStartedActivity().getBooleanExtra("isClose", false));
    }

    @Test
    public void theRightShoeIsKeptWhileTheLeftOneIsScanned() {
        signIn(PHONE);
        ActivityController<HandActivity> controller = Robolectric.buildActivity(HandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandActivity.class)).setup();
        HandActivity screen = controller.get();
        enter(screen, "4CED00001201", "1357");
        TextView next = screen.findViewById(R.id.hand_next);
        waitFor(() -> screen.getString(R.string.immediately_bind).equals(next.getText().toString()));
        // The camera permission is granted beforehand, so tapping scan starts the scanner, whose
        // intent is taken next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.scan_hand_binding).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        // the scanner covers this screen, then hands back the left shoe's MAC
        controller.pause().stop().restart().start().resume();
        // The scanned MAC comes back in the "result" extra.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "4CED00001202"));
        ((EditText) screen.findViewById(R.id.passworld_hand_binding)).setText("2468");
        screen.findViewById(R.id.hand_next).performClick();
        waitFor(screen::isFinishing);
        // The first shoe was typed as 4CED00001201 but is passed on with colons, as
        // 4C:ED:00:00:12:01.
        assertEquals("4C:ED:00:00:12:01", shadowOf(screen).getNextStartedActivity().getStringExtra("RightMac"));
    }
}

/*
 * Tests UpdateBindPWDActivity for a device with an empty RightMac. type() fills the old, new and
 * repeated passwords, taps confirm and idles the looper, and the test steps through one rule per
 * call. The map returned by bindDevice is read directly to see whether the stored Password
 * changed.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.UpdateBindPWDActivity;

/** Changing the bind password of a Bluetooth device, from its info page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBindPWDActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    private static void type(UpdateBindPWDActivity screen, String oldPwd, String newPwd, String again) {
        // Resetting the toasts makes each call's toast count start at zero.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.leftEdittextOld)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.newPWDEdittext)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.newPWD2Edittext)).setText(again);
        screen.findViewById(R.id.confirmBtn).performClick();
        HomeTestSupport.idle();
    }

    @Test
    public void changesTheOneSidedDevicesPasswordOnlyWithTheOldOne() {
        String phone = "4000000601";
        HomeTestSupport.signIn(phone);
        // The row stores the Mac with dashes, while startAct gets it with colons, so the screen
        // must reach the device by the colon form.
        Map<String, Object> device = HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "AA-00-00-00-06-01",
                "RightMac", "", "name", "Badge", "SampleName", "LED", "Password", "111111"));
        // as the device's info page starts it (menu "change password")
        UpdateBindPWDActivity screen = HomeTestSupport.open(UpdateBindPWDActivity.class, HomeTestSupport.intentOf(
                caller -> UpdateBindPWDActivity.startAct(caller, "AA:00:00:00:06:01", "", "LED")));
        // With an empty right MAC, the second old-password field stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.rightEdittextOldItem).getVisibility());

        // A four-character new password yields no toast at all, while six characters go on to the
        // later checks.
        type(screen, "111111", "2222", "2222");            // too short: the button does nothing
        assertEquals(0, ShadowToast.shownToastCount());
        type(screen, "111111", "222222", "222333");        // the two new ones differ
        assertEquals(screen.getString(R.string.is_not_same_pwd), ShadowToast.getTextOfLatestToast());
        type(screen, "999999", "222222", "222222");        // wrong old password: the server refuses
        // The server's refusal arrives asynchronously, so the test waits for its toast.
        HomeTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A refused change leaves the stored password as it was.
        assertEquals("111111", device.get("Password"));

        type(screen, "111111", "222222", "222222");
        // The screen finishes only after the server accepts the change, and by then the row holds
        // the new password.
        HomeTestSupport.waitFor(screen::isFinishing);
        assertEquals("222222", device.get("Password"));
        assertTrue(screen.isFinishing());
    }
}

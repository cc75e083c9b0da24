/*
 * Tests TerminalDeviceBindActivity, opened with the number and password extras its caller passes.
 * finish() types a name, taps the title bar's right button, then waits either for the next started
 * activity or for a toast. Results are read back from the support store's devices table, keyed by
 * tsn.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.TerminalDeviceBindActivity;

/** Binding a watch by its number: the last step, naming it. */
@RunWith(RobolectricTestRunner.class)
public class TerminalDeviceBindActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    /** Opens the screen as AddDeviceActivity does, with the number and password entered there. */
    private static TerminalDeviceBindActivity open(String phone, String number, String password) {
        // Signing in first makes the bind run under this account, whose id "86" plus the phone
        // becomes the row's Owner.
        HomeTestSupport.signIn(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalDeviceBindActivity.class);
        // These extra keys must match the ones the activity reads.
        intent.putExtra("imeinumber", number);
        intent.putExtra("password", password);
        return HomeTestSupport.open(TerminalDeviceBindActivity.class, intent);
    }

    /** Taps "finish"; returns the screen it goes on to, or null when it stays with a message. */
    private static Intent finish(TerminalDeviceBindActivity bind, String name, boolean goesOn) {
        // Resetting the toasts makes the count below reflect only this tap.
        ShadowToast.reset();
        ((EditText) bind.findViewById(R.id.edit_device_name)).setText(name);
        bind.findViewById(R.id.right_tv).performClick();
        // A one-element array lets the lambda hand the intent back, since a captured local must
        // stay effectively final.
        final Intent[] next = new Intent[1];
        // goesOn chooses which outcome to wait for: an activity started by the screen, or a toast
        // shown while it stays.
        HomeTestSupport.waitFor(() -> goesOn ? (next[0] = HomeTestSupport.next(bind)) != null : ShadowToast.shownToastCount() > 0);
        return next[0];
    }

    @Test
    public void bindsTheWatchUnderItsNameAndReturnsToTheDevices() {
        TerminalDeviceBindActivity bind = open("4000000301", "HOMEB0001", "123456");
        Intent next = finish(bind, "Grandpa's watch", true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> row = HomeTestSupport.store().row("devices", "tsn", "HOMEB0001");
        // The new row is owned by the signed-in account, and it stores the name typed here and the
        // password from the extras.
        assertEquals("86" + "4000000301", row.get("Owner"));
        assertEquals("Grandpa's watch", row.get("name"));
        assertEquals("123456", row.get("Password"));
    }

    @Test
    public void aWatchBoundByAnotherAccountIsRefused() {
        HomeTestSupport.register("4000000302");
        // Another account binds this watch first, so the second account's bind of the same tsn
        // must be refused by the server.
        HomeTestSupport.bindDevice("4000000302", HomeTestSupport.row("tsn", "HOMEB0002", "name", "Theirs"));
        TerminalDeviceBindActivity bind = open("4000000303", "HOMEB0002", "123456");
        assertNull(finish(bind, "Mine", false));
        assertEquals("device bound by another account", ShadowToast.getTextOfLatestToast());
        // The refused bind leaves the first account as owner.
        assertEquals("864000000302", HomeTestSupport.store().row("devices", "tsn", "HOMEB0002").get("Owner"));

        // no name: refused before asking the server
        TerminalDeviceBindActivity unnamed = open("4000000303", "HOMEB0003", "123456");
        assertNull(finish(unnamed, "", false));
        assertEquals(unnamed.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
        // Null means the empty name stopped the bind before any row was stored.
        assertNull(HomeTestSupport.store().row("devices", "tsn", "HOMEB0003"));
    }
}

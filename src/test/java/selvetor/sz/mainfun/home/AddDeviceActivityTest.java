/*
 * Checks AddDeviceActivity's bind and scan buttons. Each test signs in through HomeTestSupport,
 * opens the screen with an intent and reads the intent of the next screen it starts. closeAll
 * after each test destroys every screen the test opened. Missing input yields no next intent and a
 * toast naming the field. Valid input leads to TerminalDeviceBindActivity, with the trimmed number
 * and the password as extras.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddDeviceActivity;
import selvetor.sz.mainfun.activity.AutomaticCaptureActivity;
import selvetor.sz.mainfun.activity.TerminalDeviceBindActivity;
import selvetor.sz.mainfun.entity.QueryDeviceInfo;

/** Entering a watch's number and password, typed or scanned, before binding it. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    /**
     * Signs in first, then opens through HomeTestSupport.open, so closeAll destroys the screen
     * after the test.
     */
    private static AddDeviceActivity open(Intent intent) {
        HomeTestSupport.signIn("4000000201");
        return HomeTestSupport.open(AddDeviceActivity.class, intent);
    }

    /**
     * Sets both fields, clicks bind, idles the looper and returns the next started intent, or null
     * when the screen refused the input.
     */
    private static Intent bind(AddDeviceActivity add, String number, String password) {
        ((EditText) add.findViewById(R.id.add_device_msinumberEt)).setText(number);
        ((EditText) add.findViewById(R.id.add_device_passwordEt)).setText(password);
        add.findViewById(R.id.add_device_bind_btn).performClick();
        HomeTestSupport.idle();
        return HomeTestSupport.next(add);
    }

    @Test
    public void typedNumberAndPasswordGoOnToBinding() {
        // as DeviceTypeActivity starts it for a watch
        AddDeviceActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
        // A number made only of a space counts as empty, so the number check fails even though the
        // password is present.
        assertNull(bind(add, " ", "123456"));
        assertEquals(add.getString(R.string.enter_imei_number), ShadowToast.getTextOfLatestToast());
        assertNull(bind(add, "HOMEA0001", ""));
        assertEquals(add.getString(R.string.enter_device_password), ShadowToast.getTextOfLatestToast());

        // The spaces around the number are dropped before it is passed on, as the imeinumber extra
        // checked below shows.
        Intent next = bind(add, " HOMEA0001 ", "123456");
        assertEquals(TerminalDeviceBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HOMEA0001", next.getStringExtra("imeinumber"));
        assertEquals("123456", next.getStringExtra("password"));
    }

    @Test
    public void scanOpensTheScannerWhoseCodeFillsTheNumber() {
        AddDeviceActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class));
        // Camera permission is granted before the click, so the click starts the scanner, which is
        // the intent checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.add_device_scan_btn).performClick();
        HomeTestSupport.idle();
        assertEquals(AutomaticCaptureActivity.class.getName(), HomeTestSupport.next(add).getComponent().getClassName());

        // the scanner recognised a watch with no password and hands its code back
        QueryDeviceInfo scanned = new QueryDeviceInfo();
        scanned.setCode("HOMEA0002");
        scanned.setHasPwd(false);
        // makeIntent carries the scanned QueryDeviceInfo into a second screen. That screen fills
        // the number from the code and hides the password row because hasPwd is false.
        AddDeviceActivity filled = open(AddDeviceActivity.makeIntent(RuntimeEnvironment.getApplication(), scanned));
        assertEquals("HOMEA0002", ((EditText) filled.findViewById(R.id.add_device_msinumberEt)).getText().toString());
        assertEquals(View.GONE, filled.findViewById(R.id.ll_pwd_view).getVisibility());
        filled.findViewById(R.id.add_device_bind_btn).performClick();
        // The next intent is read straight after the click, with no looper run in between.
        Intent next = HomeTestSupport.next(filled);
        assertEquals("HOMEA0002", next.getStringExtra("imeinumber"));
        // With the password row hidden, an empty password is passed on.
        assertEquals("", next.getStringExtra("password"));
    }
}

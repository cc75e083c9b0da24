/*
 * Checks LoginActivity by filling its phone and password fields and clicking the OK button. submit
 * builds a fresh screen for each attempt, runs the main looper and requires that no other screen
 * was started. It then returns the latest toast, which the test compares with the string
 * resources. The second test signs in for real and reads the saved preferences once the screen has
 * finished.
 */
package selvetor.sz.mainfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.selvetor.sz.common.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;

/** The login form refuses an empty phone number or password before it asks the server, and keeps a password only when asked to. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private String submit(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usenameEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        login.findViewById(R.id.i_btn_ok).performClick();
        // Running the main looper lets whatever the click posted happen before the started
        // activity and the toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A refused form must not move on, so any started screen fails the attempt here.
        assertNull(shadowOf(login).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyPhoneOrPasswordIsRefused() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.please_enter_username), submit("  ", "secret"));
        assertEquals(app.getString(R.string.input_apn_user_password), submit("13800000000", ""));
    }

    @Test
    public void aPasswordNotRememberedIsNotKept() {
        String phone = Screens.account("9030000039", "secret9");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usenameEt)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordEt)).setText("secret9");
        login.findViewById(R.id.i_btn_ok).performClick();
        // The sign-in reply arrives later, so the test waits until the login screen finishes
        // itself rather than idling once.
        Screens.waitFor("the sign-in", login::isFinishing);
        assertEquals(phone, AppSettings.getPrefString(login, "PhoneNum", ""));
        // The password was not asked to be remembered, so PassWord stays at the empty default
        // while PhoneNum holds the number.
        assertEquals("", AppSettings.getPrefString(login, "PassWord", ""));
    }
}

/*
 * Drives the second login screen under Robolectric through five cases: a password sign-in that is
 * refused and then accepted, a code sign-in from a new Japanese number that goes on to set its
 * password, a password set for a number the store never registered, the Pinterest icon, and a walk
 * over the laid-out view tree. Each test builds its activity with Robolectric and types and taps
 * through the Screens helpers. Results are read from toasts, the next started intent, the app's
 * preferences and the server store.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.SetLoginPasswordActivity;
import standin.server.Store;

/** The second login form: by password, and by SMS code (a new number then sets its password). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    /**
     * Runs after every test, passed or failed, so each test starts from the state Screens.signOut
     * leaves.
     */
    @After
    public void signOut() {
        Screens.signOut();
    }
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInByPasswordOpensTheMainScreen() {
        // The account's password is secret9, so the first attempt below with secret8 must be
        // refused.
        Screens.account("9030000011", "secret9");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.login_phone_et, "9030000011");
        type(login, R.id.login_password_et, "secret8");
        click(login, R.id.but_login_ok);
        // The refusal comes as a toast after the sign-in reply, so it is awaited rather than read
        // at once; the login screen must still be open afterwards.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong password"));
        assertFalse(login.isFinishing());

        // The second attempt reuses the same screen with the phone field still filled; success
        // starts MainActivity and finishes the login screen.
        type(login, R.id.login_password_et, "secret9");
        click(login, R.id.but_login_ok);
        assertEquals(MainActivity.class.getName(), Screens.nextStartedByApp().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The saved number joins the area code's digits to the typed number: 86 followed by
        // 9030000011 gives 869030000011.
        assertEquals("869030000011", AppSettings.getPrefString(app, "PhoneNum", ""));
    }

    @Test
    public void signInByCodeOfANewNumberSetsItsPassword() {
        Store store = Screens.store();
        ActivityController<LoginActivity2> screen = Robolectric.buildActivity(LoginActivity2.class).setup();
        // The controller is kept for the country picker; the tap below on the tab layout's second
        // child switches to the code form, whose views carry the _quick ids.
        LoginActivity2 login = screen.get();
        ((ViewGroup) login.findViewById(R.id.login_commontablayout)).getChildAt(1).performClick();

        click(login, R.id.ll_country_select_quick);
        Screens.pickCountry(screen, "Japan");
        // Picking Japan sets the shown code to +81, and its digits lead every number used below,
        // as in 819030000012.
        assertEquals("+81", ((TextView) login.findViewById(R.id.area_code_quick)).getText().toString());

        type(login, R.id.login_phone_et_quick, "9030000012");
        click(login, R.id.login_btn_verification);
        String[] code = new String[1];
        // The verification button turns disabled once the code has gone out, so its state marks
        // the send as done before the code is read.
        waitFor("the code sent", () -> !login.findViewById(R.id.login_btn_verification).isEnabled());
        code[0] = Screens.codeSentTo("819030000012");
        type(login, R.id.login_verification_tv, code[0]);
        // With both the number and the code entered, the login button is enabled.
        assertTrue(login.findViewById(R.id.but_login_ok).isEnabled());
        click(login, R.id.but_login_ok);

        // A number with no password yet is sent to SetLoginPasswordActivity instead of the main
        // screen, and that intent is reused to build the next screen.
        Intent toSetPassword = Screens.nextStartedByApp();
        assertEquals(SetLoginPasswordActivity.class.getName(), toSetPassword.getComponent().getClassName());
        SetLoginPasswordActivity setPassword = Robolectric.buildActivity(SetLoginPasswordActivity.class, toSetPassword).setup().get();
        type(setPassword, R.id.et_password, "secret9");
        type(setPassword, R.id.et_again_password, "secret8");
        click(setPassword, R.id.btn_confirm);
        assertEquals(setPassword.getString(R.string.str_password_is_not_same), ShadowToast.getTextOfLatestToast());
        type(setPassword, R.id.et_password, "123456");
        type(setPassword, R.id.et_again_password, "123456");
        click(setPassword, R.id.btn_confirm);
        // 123456 is refused with the not-qualified toast, and the store's Password stays null, so
        // nothing was saved by the refused attempts.
        assertEquals(setPassword.getString(R.string.passworld_isqualified), ShadowToast.getTextOfLatestToast());
        assertNull(store.account("819030000012").get("Password"));

        type(setPassword, R.id.et_password, "secret9");
        type(setPassword, R.id.et_again_password, "secret9");
        click(setPassword, R.id.btn_confirm);
        assertEquals(MainActivity.class.getName(), Screens.nextStartedByApp().getComponent().getClassName());
        // The store holds MD5Util.md5Encode of secret9 rather than the text itself.
        assertEquals(MD5Util.md5Encode("secret9"), store.account("819030000012").get("Password"));
        assertEquals("819030000012", AppSettings.getPrefString(app, "PhoneNum", ""));
    }

    @Test
    public void aRefusedPasswordIsNotShownAsSet() {
        Screens.store();
        // This number has no account in the store, so the server answers the password request with
        // a refusal.
        Intent toSetPassword = new Intent(app, SetLoginPasswordActivity.class).putExtra(SetLoginPasswordActivity.PHONE_NUM, "819030000019");
        SetLoginPasswordActivity setPassword = Robolectric.buildActivity(SetLoginPasswordActivity.class, toSetPassword).setup().get();
        type(setPassword, R.id.et_password, "secret9");
        type(setPassword, R.id.et_again_password, "secret9");
        click(setPassword, R.id.btn_confirm);
        // The refusal is the server's message shown as a toast, and the screen must not finish.
        waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
        assertEquals("account not registered", ShadowToast.getTextOfLatestToast());
        assertFalse(setPassword.isFinishing());
    }

    @Test
    public void thePinterestIconAsksPinterestToSignIn() {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.login_pinterest);
        // the sign-in stand-in answers with a failure, which the Pinterest platform logs
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Pinterest sign-in is not available")));
    }

    @Test
    public void everyTappableViewShowsAWordOrAPicture() {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        View screen = login.getWindow().getDecorView();
        // EXACTLY specs fix the decor view's size at 720 by 1280, and layout then places every
        // child, so sizes and window positions are real when checked.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        assertShowsSomething(screen);
    }

    /** Each visible tappable view shows a word or a picture, has a size and lies on a 720x1280 phone's screen. */
    private static void assertShowsSomething(View view) {
        // A hidden view returns before the recursion, so its whole subtree is skipped.
        if (!view.isShown()) return;
        // Views without an id are named by toString, since getResourceEntryName needs a real id.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        // Only views with click listeners get the size and place checks; the place check reads the
        // top-left corner alone, so a view that starts on screen and runs past the edge passes.
        if (view.hasOnClickListeners()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " lies below the edge at " + at[1], at[0] < 720 && at[1] < 1280);
        }
        // Clickable text views, buttons included, must show non-blank text; EditText is left out
        // because an input may stay empty until typed into.
        if (view.isClickable() && view instanceof TextView && !(view instanceof EditText)) {
            assertFalse(name + " shows no word", ((TextView) view).getText().toString().trim().isEmpty());
        } else if (view.isClickable() && view instanceof ImageView) {
            assertNotNull(name + " shows no picture", ((ImageView) view).getDrawable());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertShowsSomething(((ViewGroup) view).getChildAt(i));
        }
    }
}

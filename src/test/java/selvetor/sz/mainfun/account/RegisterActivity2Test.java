/*
 * Covers RegisterActivity2 in two modes: a plain sign-up opened from LoginActivity2, and a
 * phone-binding form opened with the extras for a QQ sign-in that has no account. Both pick Japan
 * and share sendCode, so every number is stored under 81 plus the local number. Results are
 * checked in the Store: no account after a refused attempt, and after success the password hash,
 * LoginPhone or third-party fields.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.content.Intent;

import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.RegisterActivity2;
import standin.server.Store;

/** The second register form: a new account, and binding a phone after a third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivity2Test {

    @After
    public void signOut() {
        Screens.signOut();
    }

    /** Sends the code for the number and types it in; returns the code. */
    private static String sendCode(RegisterActivity2 register, String phone) {
        type(register, R.id.et_find_password_user_no, phone);
        click(register, R.id.register_btn_verification);
        // The disabled button marks the send request as made before the Store is searched.
        waitFor("the code sent", () -> !register.findViewById(R.id.register_btn_verification).isEnabled());
        String code = Screens.codeSentTo("81" + phone);
        type(register, R.id.et_register_verify, code);
        return code;
    }

    @Test
    public void registersANewAccountFromTheSecondLoginForm() {
        Store store = Screens.store();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.register_tv);
        // The register screen is started through the application context, hence nextStartedByApp.
        ActivityController<RegisterActivity2> screen = Robolectric.buildActivity(RegisterActivity2.class, Screens.nextStartedByApp()).setup();
        RegisterActivity2 register = screen.get();
        click(register, R.id.ll_area_code);
        Screens.pickCountry(screen, "Japan");
        sendCode(register, "9030000021");

        type(register, R.id.et_register_password, "123456");
        click(register, R.id.but_register);
        // 123456 is refused by the screen's password rule before any request, so no account exists
        // yet.
        assertEquals(register.getString(R.string.passworld_isqualified), ShadowToast.getTextOfLatestToast());
        assertNull(store.account("819030000021"));

        type(register, R.id.et_register_password, "secret9");
        click(register, R.id.but_register);
        // Finishing marks the registration reply; the account read next was written by then.
        waitFor("the registration", register::isFinishing);
        Map<String, Object> account = store.account("819030000021");
        assertEquals(MD5Util.md5Encode("secret9"), account.get("Password"));
        // LoginPhone keeps the local number without the 81, while the account key has it.
        assertEquals("9030000021", account.get("LoginPhone"));
    }

    @Test
    public void aThirdPartySignInWithoutAccountBindsAPhone() {
        Store store = Screens.store();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // the sign-in services are stand-ins that report failure
        click(login, R.id.login_qq);
        waitFor("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.qq_faild), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // what LoginActivity2 starts when a QQ sign-in has no account bound to it
        Intent toBind = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class)
                .putExtra("where", "1").putExtra("type", 2).putExtra("userOtherName", "qq user")
                .putExtra("openID", "qq-9030000022");
        // The Intent built above is handed to the controller, so the screen starts in its binding
        // mode.
        ActivityController<RegisterActivity2> screen = Robolectric.buildActivity(RegisterActivity2.class, toBind).setup();
        RegisterActivity2 bind = screen.get();
        click(bind, R.id.ll_area_code);
        Screens.pickCountry(screen, "Japan");
        String code = sendCode(bind, "9030000022");
        // Same wrong-code choice as elsewhere: 0001 if the real code is 0000, else 0000.
        type(bind, R.id.et_register_verify, code.equals("0000") ? "0001" : "0000");
        click(bind, R.id.but_register);
        // contains is used, so the wait ends on any toast that includes the server's message.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("wrong verification code"));
        assertNull(store.account("819030000022"));

        type(bind, R.id.et_register_verify, code);
        click(bind, R.id.but_register);
        // MainActivity is started from this screen itself, not the application, so nextStarted
        // watches bind.
        Intent next = Screens.nextStarted(bind);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> account = store.account("819030000022");
        assertEquals("qq-9030000022", account.get("OtherNo"));
        // The type extra was the int 2; the account holds "2" as text.
        assertEquals("2", account.get("OtherType"));
        // the Me tab splits name|picture|sex|birthday and reads each: a bound account has all four
        assertEquals("qq user", account.get("Name"));
        // Any non-empty birthday passes; its value is not fixed by the test.
        assertFalse(String.valueOf(account.get("BirthDay")).isEmpty());
        assertEquals("819030000022", AppSettings.getPrefString(bind, "PhoneNum", ""));
    }
}

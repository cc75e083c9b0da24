/*
 * Runs registration and sign-in through the older LoginActivity, RegisterActivity and
 * CountrySelectActivity. It moves between screens by hand the way Android would: the caller
 * pauses, the next screen is built from the recorded Intent, and a result is handed back with
 * receiveResult. The first test registers a number, proves the Store holds it and signs in with
 * it. The second shows that a server refusal leaves the login screen open with the server's text
 * as a toast.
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

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.CountrySelectActivity;
import selvetor.sz.mainfun.activity.LoginActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.RegisterActivity;
import standin.server.Store;

/** The server stand-in's own jobs: an account registered through the app signs in; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSignInTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void registerThenSignInThroughLoginActivityReachesMainActivity() {
        Store store = Screens.store();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        click(login, R.id.registerBtn);
        // The register screen is started from the activity, and by the click itself, so the
        // activity's shadow already holds it and no waiting is needed.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        // The login screen is paused while the register screen is in front, as on a device.
        loginScreen.pause();
        ActivityController<RegisterActivity> registerScreen = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
        RegisterActivity register = registerScreen.get();

        // the country code, picked from the country list
        click(register, R.id.i_edt_cc);
        // The country list is started for a result, so its Intent comes from the for-result queue
        // and is matched again by receiveResult.
        ShadowActivity.IntentForResult forCountry = shadowOf(register).getNextStartedActivityForResult();
        registerScreen.pause();
        CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class, forCountry.intent).setup().get();
        type(countries, R.id.select_country_filter_edit, "Japan");
        ((ListView) countries.findViewById(R.id.select_country_lvcountry)).performItemClick(null, 0, 0);
        // Position 0 of the list filtered by "Japan" was tapped; choosing a country finishes the
        // list.
        assertTrue(countries.isFinishing());
        // The code comes back as Countrycode without a plus, which is why the code lookup below
        // uses 81 plus the number.
        assertEquals("81", shadowOf(countries).getResultIntent().getStringExtra("Countrycode"));
        // receiveResult delivers the list's result code and Intent to the register screen's result
        // handling; resume then brings it back to the front.
        shadowOf(register).receiveResult(forCountry.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        registerScreen.resume();

        // the SMS code the stand-in logs and keeps
        type(register, R.id.i_edt_userphone, "9030000001");
        click(register, R.id.i_btn_Yanzhengma);
        String[] code = new String[1];
        waitFor("the code sent", () -> !register.findViewById(R.id.i_btn_Yanzhengma).isEnabled());
        code[0] = Screens.codeSentTo("819030000001");
        type(register, R.id.i_edt_Yanzhengma, code[0]);
        type(register, R.id.i_edt_one_userpsd, "secret9");
        type(register, R.id.i_edt_two_userpsd, "secret9");
        ((CheckBox) register.findViewById(R.id.i_agress)).setChecked(true);
        // The agreement box was set with setChecked, which changes its state without running a
        // click listener.
        click(register, R.id.i_btn_ok);
        waitFor("the registration", register::isFinishing);
        assertNotNull(store.account("819030000001"));

        // The register screen is taken through pause, stop and destroy before the login screen
        // resumes, as after a finish on a device.
        registerScreen.pause().stop().destroy();
        loginScreen.resume();
        type(login, R.id.usenameEt, "9030000001");
        type(login, R.id.passwordEt, "secret9");
        click(login, R.id.i_btn_ok);
        // nextStarted waits, since MainActivity is started only after the sign-in reply.
        Intent next = Screens.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() {
        Screens.account("9030000002", "secret9");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usenameEt, "9030000002");
        type(login, R.id.passwordEt, "secret8");
        // Clears toasts left by the screen's start, so the wait below ends only on the reply to
        // this click.
        ShadowToast.reset();
        click(login, R.id.i_btn_ok);
        waitFor("the server's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // No screen started and the activity not finishing together show the refusal kept the user
        // on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}

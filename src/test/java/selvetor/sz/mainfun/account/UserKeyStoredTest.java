/*
 * Checks that the user key stored locally at a successful sign-in survives a later sign-in refused
 * for a wrong password. The account is created in the Store through Screens, signed in through the
 * login screen, then signed in again with another password; after signing out, UserModel's saved
 * key is compared with the Store's UserKey for that phone. @After signs out as in the other
 * account tests.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import com.selvetor.sz.common.model.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.LoginActivity2;

/** The user key the server gives at sign-in is kept on the phone apart from the head picture. */
@RunWith(RobolectricTestRunner.class)
public class UserKeyStoredTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void aRefusedSignInLeavesTheStoredUserKey() {
        String phone = Screens.account("9030000041", "secret9");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(login, R.id.login_phone_et, "9030000041");
        type(login, R.id.login_password_et, "secret9");
        click(login, R.id.but_login_ok);
        // The accepted sign-in has to have started the app's next screen before the refused
        // attempt begins.
        Screens.nextStartedByApp();

        // a later refused sign-in clears the stored head picture
        LoginActivity2 again = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(again, R.id.login_phone_et, "9030000041");
        type(again, R.id.login_password_et, "secret8");
        click(again, R.id.but_login_ok);
        // Only the presence of a toast is awaited as the sign of the refusal; its text is not
        // checked.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);

        // the app starts again and reads what it stored
        Screens.signOut();
        // The expected key is read from the Store for this phone, so a refused sign-in that
        // cleared or replaced the saved key fails here.
        assertEquals(Screens.store().account(phone).get("UserKey"), UserModel.getInstance().getLocalSaveUserKey());
    }
}

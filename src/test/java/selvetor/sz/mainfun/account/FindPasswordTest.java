/*
 * Drives both forgotten-password paths against the Store-backed server. One runs from
 * LoginActivity2 through FindPassWordActivity to ResetPassWordActivity, the other from
 * LoginActivity through RetrievePwdActivity to ChangePwdActivity. Each screen is built by hand
 * from the Intent the previous one started, since Robolectric records starts instead of running
 * them. The sent code is read back with codeSentTo, a wrong code or bad input is tried first, and
 * the final check compares the stored Password with the MD5 of the new password.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.content.Intent;

import com.selvetor.sz.common.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ChangePwdActivity;
import selvetor.sz.mainfun.activity.FindPassWordActivity;
import selvetor.sz.mainfun.activity.LoginActivity;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.ResetPassWordActivity;
import selvetor.sz.mainfun.activity.RetrievePwdActivity;
import standin.server.Store;

/** A forgotten password: the code sent to the phone is checked, then a new password is set. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void findAndResetFromTheSecondLoginForm() {
        Store store = Screens.store();
        // account() adds 86 in front, so the stored phone is 869030000031, the key that codeSentTo
        // and store.account use below.
        Screens.account("9030000031", "secret9");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        click(login, R.id.tv_wjmm);
        Intent toFind = Screens.nextStarted(login);
        assertEquals(FindPassWordActivity.class.getName(), toFind.getComponent().getClassName());
        ActivityController<FindPassWordActivity> screen = Robolectric.buildActivity(FindPassWordActivity.class, toFind).setup();
        FindPassWordActivity find = screen.get();
        // Tapping the area-code row opens the country list; pickCountry consumes that start, so it
        // has to follow this click directly.
        click(find, R.id.ll_area_code);
        Screens.pickCountry(screen, "China");
        type(find, R.id.et_find_password_user_no, "9030000031");
        click(find, R.id.button_get_verify);
        // The send button turning disabled marks the code request as made, before the code is
        // looked up in the Store.
        waitFor("the code sent", () -> !find.findViewById(R.id.button_get_verify).isEnabled());
        String code = Screens.codeSentTo("869030000031");

        // A code sure to differ from the real one: if the sent code is 0000 the test types 0001,
        // otherwise 0000.
        type(find, R.id.et_find_password_verify, code.equals("0000") ? "0001" : "0000");
        click(find, R.id.but_set_forget_pwd_next);
        // The refusal comes from the server's reply shown as a toast, so it is polled instead of
        // asserted at once.
        waitFor("the refusal", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.et_find_password_verify, code);
        click(find, R.id.but_set_forget_pwd_next);
        // The reset screen is started through the application context, so it is taken from the
        // application's queue, not the activity's.
        Intent toReset = Screens.nextStartedByApp();
        assertEquals(ResetPassWordActivity.class.getName(), toReset.getComponent().getClassName());
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, toReset).setup().get();
        type(reset, R.id.et_new_pwd, "newpass1");
        type(reset, R.id.et_new_pwd_again, "newpass1");
        click(reset, R.id.btn_reset_pwd);
        // Finishing marks that the reset reply arrived; only after it does the Password check
        // below mean anything.
        waitFor("the reset", reset::isFinishing);
        assertEquals(MD5Util.md5Encode("newpass1"), store.account("869030000031").get("Password"));
    }

    @Test
    public void retrieveAndChangeFromTheFirstLoginForm() {
        Store store = Screens.store();
        // This number already has eleven digits, so with the 86 prefix the stored phone is
        // 8619030000032.
        Screens.account("19030000032", "secret9");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetBtn);
        ActivityController<RetrievePwdActivity> screen = Robolectric.buildActivity(RetrievePwdActivity.class, Screens.nextStarted(login)).setup();
        RetrievePwdActivity retrieve = screen.get();
        click(retrieve, R.id.et_rp);
        Screens.pickCountry(screen, "China");
        // only an eleven-digit number is taken
        type(retrieve, R.id.edt_rp_pw, "9030000032");
        click(retrieve, R.id.i_btn_FYZM);
        // The ten-digit number is refused on the click itself, so the toast is there without
        // waiting.
        assertEquals(retrieve.getString(R.string.phonenumber_error), ShadowToast.getTextOfLatestToast());

        type(retrieve, R.id.edt_rp_pw, "19030000032");
        click(retrieve, R.id.i_btn_FYZM);
        waitFor("the code sent", () -> !retrieve.findViewById(R.id.i_btn_FYZM).isEnabled());
        type(retrieve, R.id.i_edt_YZM, Screens.codeSentTo("8619030000032"));
        click(retrieve, R.id.i_btn_ok);
        Intent toChange = Screens.nextStarted(retrieve);
        assertEquals(ChangePwdActivity.class.getName(), toChange.getComponent().getClassName());

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, toChange).setup().get();
        type(change, R.id.change_new_PWD, "newpass2");
        type(change, R.id.change_confirm_newPWD, "newpass3");
        click(change, R.id.changepwd_sure_btn);
        // Mismatched passwords are refused with a toast on the click itself, so the assert follows
        // the click directly.
        assertEquals(change.getString(R.string.resetpwd_pwd_different), ShadowToast.getTextOfLatestToast());
        type(change, R.id.change_confirm_newPWD, "newpass2");
        click(change, R.id.changepwd_sure_btn);
        // nextStarted waits until LoginActivity is started, which happens after the change reply,
        // so the Password read afterwards already holds the new hash.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(change).getComponent().getClassName());
        assertTrue(change.isFinishing());
        assertEquals(MD5Util.md5Encode("newpass2"), store.account("8619030000032").get("Password"));
    }
}

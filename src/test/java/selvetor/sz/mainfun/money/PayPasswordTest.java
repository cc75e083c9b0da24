/*
 * Tests the payment password end to end under Robolectric. It is set and changed from the wallet's
 * payment management screen, found again with an SMS code, and reached from the shop's
 * forgot-password dialog and its payment keypad. A further test checks that the waiting dialog
 * closes when the server is down. Each test signs in its own number and opens each next screen
 * from the intent the previous one started; open first checks that the intent names the expected
 * class. PINs are typed digit by digit as the keypad does. Success is checked on the server's
 * account row, whose PayPassword must equal the MD5 of the final PIN.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.sz.common.utils.MD5Util;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.FindPaymentPassWord;
import selvetor.sz.mainfun.activity.PaymentManagementActivity;
import selvetor.sz.mainfun.activity.SetPasswordActivity;
import selvetor.sz.mainfun.activity.SetPasswordActivityV2;
import selvetor.sz.mainfun.activity.WalletActivity;
import standin.server.StandInServer;
import standin.server.Store;

/** The payment password: set from the wallet, changed, found again by SMS, and set from a payment. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Runs after every test so the next one does not start with this test's user signed in.
     */
    @After
    public void signOut() {
        Screens.signOut();
    }

    /**
     * Fails at once if the started intent names another screen, then builds the screen with that
     * same intent so its extras reach it. MembersAndPartnersTest imports it too.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the digits one by one, as the keypad does. */
    static void typePin(Activity screen, int id, String pin) {
        EditText input = screen.findViewById(id);
        // Empties the field first so earlier digits are not counted in the new entry.
        input.setText("");
        for (char digit : pin.toCharArray()) {
            input.append(String.valueOf(digit));
            // Idling after each digit lets whatever the screen does on a keystroke, such as acting
            // once six digits are in, run before the next digit arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens payment management from the wallet and waits until its first row shows the given
     * title. The tests pass str_szzfmm while no password is set and str_xgzfmm once one is.
     */
    private static PaymentManagementActivity paymentManagement(WalletActivity wallet, int title) {
        click(wallet, R.id.ll_payment_manage);
        PaymentManagementActivity management = open(PaymentManagementActivity.class, Screens.nextStarted(wallet));
        waitFor("the password state", () -> management.getString(title)
                .equals(((TextView) management.findViewById(R.id.tv_szzfmm)).getText().toString()));
        return management;
    }

    @Test
    public void setThenChangeThePaymentPasswordFromTheWallet() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000111", "secret9");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();

        PaymentManagementActivity management = paymentManagement(wallet, R.string.str_szzfmm);
        click(management, R.id.ll_wjzfmm);
        // With no password set, "forgot" only shows this toast and starts no screen.
        assertEquals("You have not set a payment password yet", ShadowToast.getTextOfLatestToast());
        click(management, R.id.ll_szzfmm);
        SetPasswordActivityV2 set = open(SetPasswordActivityV2.class, Screens.nextStarted(management));
        typePin(set, R.id.passwordInput, "111111");
        // A PIN of one repeated digit is refused in the app, and the next line shows it never
        // reaches the account.
        assertEquals(set.getString(R.string.password_number_repeat), ShadowToast.getTextOfLatestToast());
        assertNull(store.account(phone).get("PayPassword"));
        typePin(set, R.id.passwordInput, "860514");
        waitFor("the password set", set::isFinishing);
        // The server keeps the MD5 of the PIN, not the digits.
        assertEquals(MD5Util.md5Encode("860514"), store.account(phone).get("PayPassword"));

        management = paymentManagement(wallet, R.string.str_xgzfmm);
        click(management, R.id.ll_szzfmm);
        SetPasswordActivityV2 change = open(SetPasswordActivityV2.class, Screens.nextStarted(management));
        // A new PIN typed where the old one is asked for; the refusal needs a server round trip,
        // hence the wait.
        typePin(change, R.id.passwordInput, "730291");
        waitFor("the refusal", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        typePin(change, R.id.passwordInput, "860514");
        // The title changing to the new-password prompt shows the old PIN was accepted.
        waitFor("the old password checked", () -> change.getString(R.string.str_qsrxdzfmm)
                .equals(((TextView) change.findViewById(R.id.tv_warm_title)).getText().toString()));
        // The new PIN is typed twice, once to enter it and once to confirm it.
        typePin(change, R.id.passwordInput, "730291");
        typePin(change, R.id.passwordInput, "730291");
        waitFor("the password changed", change::isFinishing);
        assertEquals(MD5Util.md5Encode("730291"), store.account(phone).get("PayPassword"));
    }

    @Test
    public void theWaitingDialogClosesWhenTheServerCannotBeReached() {
        Screens.signIn("9030000115", "secret9");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The server is stopped only after the wallet has loaded, so just the management screen's
        // request fails.
        StandInServer.stop();
        try {
            click(wallet, R.id.ll_payment_manage);
            PaymentManagementActivity management = open(PaymentManagementActivity.class, Screens.nextStarted(wallet));
            Dialog waiting = ShadowDialog.getLatestDialog();
            // The dialog's context wraps its owner; the base context shows the waiting dialog
            // belongs to the management screen and not the wallet.
            assertSame(management, ((ContextWrapper) waiting.getContext()).getBaseContext());
            waitFor("the waiting dialog closed", () -> !waiting.isShowing());
        } finally {
            // Runs Screens.store() even when the wait fails, so later tests get the server back
            // after stop().
            Screens.store();
        }
    }

    @Test
    public void aForgottenPaymentPasswordIsSetAgainAfterAnSmsCode() {
        Store store = Screens.store();
        // The account is created and given a password before signing in, so management opens with
        // the change title.
        String phone = Screens.account("9030000112", "secret9");
        store.account(phone).put("PayPassword", MD5Util.md5Encode("860514"));
        Screens.signIn("9030000112", "secret9");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        PaymentManagementActivity management = paymentManagement(wallet, R.string.str_xgzfmm);
        click(management, R.id.ll_wjzfmm);
        FindPaymentPassWord find = open(FindPaymentPassWord.class, Screens.nextStarted(management));
        click(find, R.id.button_get_verify);
        // The verify button turning disabled is taken as the sign that the code request went
        // through.
        waitFor("the code sent", () -> !find.findViewById(R.id.button_get_verify).isEnabled());
        ((EditText) find.findViewById(R.id.et_yanzhengma)).setText(Screens.codeSentTo(phone));
        click(find, R.id.but_set_pwd_next);

        SetPasswordActivityV2 reset = open(SetPasswordActivityV2.class, Screens.nextStarted(find));
        typePin(reset, R.id.passwordInput, "730291");
        typePin(reset, R.id.passwordInput, "730292");
        // Two different PINs are refused with the mismatch toast, and the steps below start over
        // with a matching pair.
        assertEquals(reset.getString(R.string.is_not_same_pwd), ShadowToast.getTextOfLatestToast());
        typePin(reset, R.id.passwordInput, "730291");
        typePin(reset, R.id.passwordInput, "730291");
        waitFor("the password set", reset::isFinishing);
        assertEquals(MD5Util.md5Encode("730291"), store.account(phone).get("PayPassword"));
    }

    @Test
    public void aPaymentPasswordForgottenInTheShopIsFoundAgainBySms() {
        Screens.signIn("9030000114", "secret9");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // a phone refuses an intent that no screen of the manifest takes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // how the shop's payments offer to find a forgotten payment password
        com.selvetor.shop.utils.Utils.forgetPwDialog(wallet);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        Intent asked = Screens.nextStarted(wallet);
        ResolveInfo screen = wallet.getPackageManager().resolveActivity(asked, 0);
        // The screen resolved from the manifest replaces the implicit target, and open checks that
        // it is FindPaymentPassWord.
        FindPaymentPassWord find = open(FindPaymentPassWord.class, new Intent(asked).setClassName(wallet, screen.activityInfo.name));
        click(find, R.id.button_get_verify);
        waitFor("the code sent", () -> !find.findViewById(R.id.button_get_verify).isEnabled());
    }

    @Test
    public void aPaymentWithoutPaymentPasswordAsksToSetOne() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000113", "secret9");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The flag "0" marks the user as having no payment password, which is what sends
        // payKeyboard to the set-password screen.
        SharedPreferencesUtils.putString("is_set_pay_password", "0");
        // how the shop's payments ask for the payment password (action cc.android.order.pay)
        com.selvetor.shop.utils.Utils.payKeyboard(wallet, "order-9030000113", "0", null);
        Intent asked = Screens.nextStarted(wallet);
        assertEquals("cc.android.order.pay", asked.getAction());
        ResolveInfo screen = wallet.getPackageManager().resolveActivity(asked, 0);
        // The action alone must resolve to SetPasswordActivity through the manifest.
        assertEquals(SetPasswordActivity.class.getName(), screen.activityInfo.name);

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent(asked).setClassName(wallet, screen.activityInfo.name)).setup().get();
        ((EditText) set.findViewById(R.id.password_testdemo)).setText("860514");
        // Lets the first field's entry be handled before the confirmation field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) set.findViewById(R.id.password_testdemo2)).setText("860514");
        waitFor("the password set", set::isFinishing);
        assertEquals(MD5Util.md5Encode("860514"), store.account(phone).get("PayPassword"));
        // On success the app sets the local flag to "1", besides saving the password on the
        // server.
        assertEquals("1", SharedPreferencesUtils.getString("is_set_pay_password"));
    }
}

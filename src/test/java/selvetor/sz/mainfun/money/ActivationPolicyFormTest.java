/*
 * Checks that the policy activation form refuses an insured ID number with a letter O among its
 * digits. It signs in, opens the form with the extras from the policy list, types a name and that
 * ID, and presses send. It then expects the card error toast, with the form still open.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;

/** The policy activation form checks the typed ID numbers before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ActivationPolicyFormTest {

    @After
    public void signOut() {
        // Signing out after each test means the next one starts without this account.
        Screens.signOut();
    }

    @Test
    public void anIdWithALetterAmongItsDigitsIsRefused() {
        // The form acts for the signed-in account, so a session is opened first.
        Screens.signIn("9030000171", "secret9");
        // the extras the policy list's button puts (BaodanAdapter)
        Intent toActivate = new Intent(RuntimeEnvironment.getApplication(), ActivationPolicyActivity.class)
                .putExtra("Tsn", "T9030000171").putExtra("Skey", "1").putExtra("Risk_Plan_Code", "PT9030000171")
                .putExtra("AdminPhone", "9030000171").putExtra("paymentID", "");
        ActivationPolicyActivity form = Robolectric.buildActivity(ActivationPolicyActivity.class, toActivate).setup().get();
        type(form, R.id.activation_policy_insured_name_et, "小明");
        // Same length as a valid number, with the letter O where a digit belongs.
        type(form, R.id.activation_policy_insured_id_name_et, "1101012010O1011237");
        // Focus is left on the ID field, the last one typed into, as a user would leave it.
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.activation_policy_insured_id_name_et));
        click(form, R.id.activation_policy_btn);
        assertEquals(form.getString(R.string.activation_policy_tip_card_error_tip), ShadowToast.getTextOfLatestToast());
        // The form stays open so the number can be corrected.
        assertFalse(form.isFinishing());
    }
}

/*
 * Checks two family screens of a bound watch against the server's tables. The first test types the
 * family numbers and checks that a malformed one blocks the save, leaving no setting on the server
 * and the screen open. After a valid save it reopens the screen to see the numbers filled from the
 * server. The second test walks the invite flow: relation grid, next step, country list, then the
 * phone. It checks that the user's own number is refused with an alert, and that a valid invite
 * creates a row and appears in the family list that opens afterwards.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.FamilyActivity;
import selvetor.sz.mainfun.activity.FamilyNumberActivity;
import selvetor.sz.mainfun.activity.InviteFamilyActivity;
import selvetor.sz.mainfun.activity.InviteFamilyNextActivity;

/** The family of a watch: its three family numbers, and inviting family members to help look after it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    @Test
    public void familyNumbersAreSavedAndAWrongNumberIsRefused() throws Exception {
        String phone = Watch.signIn("1391110003");
        String tsn = "WFAM000001";
        Watch.bindWatch(phone, tsn, "520");
        // manage writes the preferences that tell FamilyNumberActivity which watch it edits;
        // without them the screen has no TSN to save under.
        Watch.manage(tsn, "520", phone);
        FamilyNumberActivity numbers = Watch.start(FamilyNumberActivity.class, new Intent()).get();

        Watch.type(numbers, R.id.fn_et_phone_1, "13800000001");
        // "12345" is refused before anything reaches the server, so the setting stays absent and
        // the screen stays open.
        Watch.type(numbers, R.id.fn_et_phone_2, "12345");
        Watch.click(numbers, R.id.right_tv);
        assertNull(Watch.setting(tsn, "FamilyNumbers"));
        assertFalse(numbers.isFinishing());

        Watch.type(numbers, R.id.fn_et_phone_2, "13800000002");
        Watch.click(numbers, R.id.right_tv);
        Watch.await(numbers::isFinishing);
        // Worked: the two numbers are each followed by a comma, and the empty third field adds
        // nothing after the last comma.
        assertEquals("13800000001,13800000002,", Watch.setting(tsn, "FamilyNumbers"));

        // shown again when the screen opens
        FamilyNumberActivity again = Watch.start(FamilyNumberActivity.class, new Intent()).get();
        // The fields are filled by a server reply after the screen opens, so the test waits for
        // the second field before checking the first.
        Watch.await(() -> "13800000002".equals(((TextView) again.findViewById(R.id.fn_et_phone_2)).getText().toString()));
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.fn_et_phone_1)).getText().toString());
    }

    @Test
    public void familyMemberIsInvitedButNotOneself() throws Exception {
        String phone = Watch.signIn("1391110004");
        String tsn = "WFAM000002";
        Watch.bindWatch(phone, tsn, "W01");
        Watch.manage(tsn, "W01", phone);
        ActivityController<FamilyActivity> family = Watch.start(FamilyActivity.class, new Intent());
        // A condition that already holds still runs one 20 ms slice of the looper, which lets the
        // screen's first load start.
        Watch.await(() -> true);

        // "add": pick "father", next step, the number and its country
        Watch.click(family.get(), R.id.family_contact_add_ll);
        InviteFamilyActivity pick = Watch.next(family.get(), InviteFamilyActivity.class).get();
        GridView grid = pick.findViewById(R.id.invit_family_gv);
        // Grid position 0 is the relation whose label later comes back as Remark, asserted to be
        // the father string.
        grid.performItemClick(null, 0, 0);
        Watch.click(pick, R.id.right_tv);
        InviteFamilyNextActivity next = Watch.next(pick, InviteFamilyNextActivity.class).get();
        Watch.click(next, R.id.tv_country_code);
        // pickCountry opens and closes the country list, leaving 86 as the invite's calling code.
        Watch.pickCountry(next, "86");

        // the signed-in phone itself is refused
        Watch.type(next, R.id.et_invite_phone, "1391110004");
        Watch.click(next, R.id.black_right_tv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(next.getString(R.string.cannot_invite_yourself),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.my_alert_msg)).getText().toString());
        // The absence of any invite row shows that the refusal happened in the app before any
        // request was sent.
        assertTrue(Watch.rows("invites", "SendPhoneTsn", tsn).isEmpty());

        Watch.type(next, R.id.et_invite_phone, "13912345678");
        Watch.click(next, R.id.black_right_tv);
        Watch.await(next::isFinishing);
        Map<String, Object> invite = Watch.rows("invites", "SendPhoneTsn", tsn).get(0);
        // Worked: the code 86 joined to 13912345678 gives 8613912345678, which is stored as
        // BandPhone.
        assertEquals("8613912345678", invite.get("BandPhone"));
        assertEquals(pick.getString(R.string.father), invite.get("Remark"));
        assertEquals(phone, invite.get("SendPhone"));

        // the family list that opens shows the member
        FamilyActivity shown = Watch.next(next, FamilyActivity.class).get();
        ListView lv = shown.findViewById(R.id.family_friend_lv);
        Watch.await(() -> lv.getChildCount() == 1);
        assertEquals("8613912345678", ((TextView) lv.getChildAt(0).findViewById(R.id.family_lv_item_phonetv)).getText().toString());
        assertEquals(pick.getString(R.string.father), ((TextView) lv.getChildAt(0).findViewById(R.id.family_lv_item_nametv)).getText().toString());
    }
}

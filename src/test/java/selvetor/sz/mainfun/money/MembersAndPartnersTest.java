/*
 * Drives the member centre, partner recruitment, invitation sharing, member device list and
 * binding presentation screens under Robolectric. Each test signs in its own number through
 * Screens and, for server-backed screens, puts rows in the server's Store before building the
 * screen, so the screen's first requests find them. Loaded data arrives after the screen is built,
 * so assertions on it go through waitFor, which gives up with a failure. The device-list test uses
 * the in-memory TsnModel instead of the server. The @After hook signs out so the next test starts
 * with no user.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.waitFor;
import static selvetor.sz.mainfun.money.PayPasswordTest.open;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TsnModel;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.BePartnerActivity;
import selvetor.sz.mainfun.activity.BindPresentationActivity;
import selvetor.sz.mainfun.activity.LoginActivity2;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.MemberCenterActivity;
import selvetor.sz.mainfun.activity.MemberCenterDeviceListActivity;
import selvetor.sz.mainfun.activity.MyInviteActivity;
import selvetor.sz.mainfun.activity.PartnerRecruitActivity;
import selvetor.sz.mainfun.activity.RecommendShareActivity;
import standin.server.Store;

/** Member centre, partner applications, invitations and sharing, and the binding presentation. */
@RunWith(RobolectricTestRunner.class)
public class MembersAndPartnersTest {

    /**
     * Runs after every test, passed or failed, so a signed-in user does not carry over into the
     * next test in the same process.
     */
    @After
    public void signOut() {
        Screens.signOut();
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the screen
     * has no view with it.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Pairs alternating arguments into an ordered map, e.g. row("Grade", "V1", "GrowValue", 0)
     * gives {Grade=V1, GrowValue=0}. An odd count throws ArrayIndexOutOfBoundsException when the
     * last key is reached, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> row(Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        return row;
    }

    @Test
    public void theMemberCentreShowsTheGradeAndPaysADoneTask() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000161", "secret9");
        // Writes the signed-in flag to the app preferences as well as signing in through Screens.
        AppSettings.setPrefString(RuntimeEnvironment.getApplication(), "login_state", true);
        // The store is shared with the server answering the app's requests, so it is seeded under
        // its lock.
        synchronized (store) {
            // An earlier test in the same process may already have filled the grades; the check
            // keeps V1 and V2 from being inserted twice.
            if (store.table("member_grades").isEmpty()) {
                store.insert("member_grades", row("Grade", "V1", "Honner", "Bronze member", "GrowValue", 0));
                store.insert("member_grades", row("Grade", "V2", "Honner", "Silver member", "GrowValue", 100));
            }
            // The TaskId 9161 ties this task to the grow_tasks row below, which is unclaimed and
            // worth 30.
            store.insert("member_tasks", row("TaskId", 9161, "TaskName", "Add a head picture", "GrowValue", 30, "TaskKey", "headpic"));
            store.insert("grow_tasks", row("Phone", phone, "TaskId", 9161, "AddTime", "2026-01-01", "Claimed", false));
        }
        // setup() takes the screen through create, start and resume, which is when its requests go
        // out.
        MemberCenterActivity centre = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        waitFor("the grade", () -> "Bronze member".equals(text(centre, R.id.huiyuan_dengji)));
        assertEquals("0", text(centre, R.id.tv_empirical));
        // Expected text is the label followed by 100: V2's threshold of 100 minus the current grow
        // value of 0.
        assertEquals(centre.getString(R.string.str_juli_nextdengji) + "100", text(centre, R.id.tv_jlxydjhc));

        RecyclerView tasks = centre.findViewById(R.id.rl_renwu);
        waitFor("the tasks", () -> tasks.getAdapter().getItemCount() >= 1);
        int position = -1;
        // Rows are created and bound through the adapter rather than read from laid-out children,
        // so a task outside the visible area is still found. Setting position ends the loop at the
        // first match.
        for (int i = 0; i < tasks.getAdapter().getItemCount() && position < 0; i++) {
            RecyclerView.ViewHolder row = tasks.getAdapter().createViewHolder(tasks, tasks.getAdapter().getItemViewType(i));
            tasks.getAdapter().bindViewHolder(row, i);
            if ("Add a head picture".equals(((TextView) row.itemView.findViewById(R.id.tv_renwu_content)).getText().toString())) {
                position = i;
                row.itemView.findViewById(R.id.bt_btn).performClick();
            }
        }
        // Fails if no row showed the task, which would mean its button was never clicked.
        assertTrue(position >= 0);
        // The claimed task adds its 30 to 0. The server check compares with an Integer, so a value
        // stored as Long or Double would not match.
        waitFor("the grow value", () -> "30".equals(text(centre, R.id.tv_empirical)));
        assertEquals(30, store.account(phone).get("GrowValue"));
    }

    @Test
    public void aPartnerApplicationIsAskedForAndWithdrawn() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000162", "secret9");
        PartnerRecruitActivity recruit = Robolectric.buildActivity(PartnerRecruitActivity.class).setup().get();
        // With no application on the server, the not-applied panel is what the screen shows.
        waitFor("no application", () -> recruit.findViewById(R.id.ll_not_apply).getVisibility() == View.VISIBLE);
        click(recruit, R.id.tv_be_partner);
        BePartnerActivity form = open(BePartnerActivity.class, Screens.nextStarted(recruit));
        click(form, R.id.btn_submit);
        // Submitting the empty form stops at the first missing field, the intention city, with a
        // toast.
        assertEquals(form.getString(R.string.select_intention_city), ShadowToast.getTextOfLatestToast());

        // an application the server keeps, under review
        synchronized (store) {
            // Auditing 0 is the under-review state that the next screen is expected to show as
            // rl_verify.
            store.insert("store_applies", row("PhoneNum", phone, "Name", "", "AddressAreas", "Shenzhen", "Address", "1 Road",
                    "Contacts", "Ann", "Tel", "13900000162", "ApplyReason", "I sell watches", "ServiceTime", "", "LoginName", "ann162",
                    "Lat", 0.0, "Lng", 0.0, "MapType", 0, "Type", 0, "IsExistStore", 0, "Auditing", 0, "AuditingStr", "", "Tips", ""));
        }
        // A new screen is built because the first one loaded its state before the row existed.
        PartnerRecruitActivity again = Robolectric.buildActivity(PartnerRecruitActivity.class).setup().get();
        waitFor("the application under review", () -> again.findViewById(R.id.rl_verify).getVisibility() == View.VISIBLE);
        click(again, R.id.btn_cancel_apply);
        // Makes the confirm DialogFragment that the click committed present in the fragment
        // manager before the search below.
        again.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = null;
        // The last DialogFragment found is used. If none is found, confirm stays null and the next
        // line throws.
        for (android.app.Fragment shown : again.getFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) confirm = (DialogFragment) shown;
        }
        // The confirm button lives in the fragment's own view when it builds one, or else only in
        // its dialog's window.
        View confirmView = confirm.getView() != null ? confirm.getView() : confirm.getDialog().getWindow().getDecorView();
        confirmView.findViewById(R.id.confirmBtn).performClick();
        waitFor("the withdrawal", () -> again.findViewById(R.id.ll_not_apply).getVisibility() == View.VISIBLE);
        // Withdrawing deletes the application row on the server; a state change alone would fail
        // this.
        assertNull(store.row("store_applies", "PhoneNum", phone));
    }

    @Test
    public void theShareCodeAndTheUsersInvited() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000163", "secret9");
        synchronized (store) {
            store.insert("my_invites", row("Inviter", phone, "AddDate", "2026-01-02", "AddDateStr", "2026-01-02",
                    "PhoneNum", "13900000164", "PhoneNumStr", "139****0164"));
        }
        RecommendShareActivity share = Robolectric.buildActivity(RecommendShareActivity.class).setup().get();
        // Checked without waiting, so the QR image must be drawn during setup.
        assertNotNull(((ImageView) share.findViewById(R.id.iv_qr)).getDrawable());
        click(share, R.id.right_tv);
        MyInviteActivity invites = open(MyInviteActivity.class, Screens.nextStarted(share));
        RecyclerView list = invites.findViewById(R.id.rv_my_invite);
        // Exactly one, the invite seeded for this inviter.
        waitFor("the users invited", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
    }

    @Test
    public void theDeviceListShowsEachDevicesStartAndEndTime() {
        // The device list reads devices kept in memory by TsnModel, so this test needs neither the
        // server nor a sign-in.
        TsnEntity device = new TsnEntity();
        device.setTsn("T9030000166");
        device.setPhoneStartTime("2026-01-01");
        device.setPhoneEndTime("2027-01-01");
        TsnModel.getInstance().addTsnEntity(device);
        try {
            MemberCenterDeviceListActivity list = Robolectric.buildActivity(MemberCenterDeviceListActivity.class).setup().get();
            ListView devices = list.findViewById(R.id.lv_member_devices);
            // Builds the first row straight from the adapter, without waiting for layout.
            View row = devices.getAdapter().getView(0, null, devices);
            assertEquals("2026-01-01", ((TextView) row.findViewById(R.id.device_lst_item_starttime)).getText().toString());
            assertEquals("2027-01-01", ((TextView) row.findViewById(R.id.device_lst_item_endtime)).getText().toString());
        } finally {
            // Removed in finally so the shared singleton holds no test device afterwards, even
            // when an assertion fails.
            TsnModel.getInstance().getTsnEntity().remove(device);
        }
    }

    @Test
    public void theBindingPresentationSignsTheSavedUserIn() {
        Screens.signIn("9030000165", "secret9");
        BindPresentationActivity presentation = Robolectric.buildActivity(BindPresentationActivity.class).setup().get();
        // The entry button should start MainActivity and close the presentation.
        click(presentation, R.id.but_launcher_entry);
        Intent next = Screens.nextStartedByApp();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(presentation.isFinishing());
    }
}

/*
 * Checks a bound watch's contact list end to end. Each test signs in a user, binds and selects a
 * watch by serial and model through the Watch helpers, and opens WatchContactActivity. It then
 * drives the on-screen controls and compares two things: the stored "PhoneBook" setting of that
 * serial and the rows the list shows. The W01 test adds, edits and deletes one contact, while the
 * X01 test starts from a seeded book and only deletes.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddWatchContactActivity;
import selvetor.sz.mainfun.activity.WatchContactActivity;

/** The phone book of a W01 watch, from its settings list: add, edit and delete a contact. */
@RunWith(RobolectricTestRunner.class)
public class WatchContactTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /**
     * Reads the watch's stored phone book as one string: comma-separated numbers, a colon, then
     * comma-separated names.
     */
    private static String book(String tsn) {
        return Watch.setting(tsn, "PhoneBook");
    }

    /**
     * Returns to the list through Watch.back, then waits until the adapter reports count items and
     * the ListView has laid out as many child views, so a row's buttons exist before they are
     * looked up. Gives the first row, or null when count is 0, where the call only proves that the
     * list emptied.
     */
    private static View row(ActivityController<WatchContactActivity> list, int count) {
        Watch.back(list);
        ListView lv = list.get().findViewById(R.id.watch_contact_lv);
        Watch.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count && lv.getChildCount() == count);
        return count == 0 ? null : lv.getChildAt(0);
    }

    @Test
    public void contactIsAddedEditedAndDeleted() throws Exception {
        String phone = Watch.signIn("1391110002");
        String tsn = "WBOOK00001";
        Watch.bindWatch(phone, tsn, "W01");
        Watch.manage(tsn, "W01", phone);
        ActivityController<WatchContactActivity> list = Watch.start(WatchContactActivity.class, new Intent());

        // add: name, number and country
        Watch.click(list.get(), R.id.btn_add);
        AddWatchContactActivity add = Watch.next(list.get(), AddWatchContactActivity.class).get();
        Watch.type(add, R.id.watch_contact_name_et, "Dad");
        Watch.type(add, R.id.watch_contact_phone_et, "13712345678");
        Watch.click(add, R.id.watch_tv_country_code);
        Watch.pickCountry(add, "86");
        Watch.click(add, R.id.black_right_tv);
        Watch.await(() -> add.isFinishing());
        // Nineteen commas after the number make 20 number fields and 20 name fields, with only the
        // first of each filled.
        assertEquals("13712345678" + ",".repeat(19) + ":Dad" + ",".repeat(19), book(tsn));

        View row = row(list, 1);
        assertEquals("Dad", ((TextView) row.findViewById(R.id.watch_contact_lv_name_tv)).getText().toString());
        assertEquals("13712345678", ((TextView) row.findViewById(R.id.watch_contact_lv_phone_tv)).getText().toString());

        // edit the number
        row.findViewById(R.id.watch_eidt_number_btn).performClick();
        AddWatchContactActivity edit = Watch.next(list.get(), AddWatchContactActivity.class).get();
        Watch.type(edit, R.id.watch_contact_phone_et, "13700000000");
        Watch.click(edit, R.id.watch_tv_country_code);
        Watch.pickCountry(edit, "86");
        Watch.click(edit, R.id.black_right_tv);
        Watch.await(() -> edit.isFinishing());
        // After the edit each side holds two fields, "13700000000" or "Dad" and one empty, so the
        // expected string has a different shape from the one written by adding.
        assertEquals("13700000000,:Dad,", book(tsn));

        // delete it, after the confirmation
        row(list, 1).findViewById(R.id.watch_del_number_btn).performClick();
        Watch.clickInDialog(R.id.my_alert_positive);
        // Deletion goes through the app's confirmation dialog; the book is then polled until every
        // field is empty, and row(list, 0) waits for the list to show no rows.
        Watch.await(() -> ",:,".equals(book(tsn)));
        row(list, 0);
    }

    @Test
    public void contactOfAnX01WatchIsDeleted() throws Exception {
        String phone = Watch.signIn("1391110003");
        String tsn = "XBOOK00001";
        Watch.bindWatch(phone, tsn, "X01");
        Watch.manage(tsn, "X01", phone);
        // The book is seeded in the two-field form that the W01 test reaches after its edit, so
        // this test checks only deletion for the X01 model.
        Watch.seed(tsn, "PhoneBook", "13712345678,:Dad,");
        ActivityController<WatchContactActivity> list = Watch.start(WatchContactActivity.class, new Intent());

        row(list, 1).findViewById(R.id.watch_del_number_btn).performClick();
        Watch.clickInDialog(R.id.my_alert_positive);
        Watch.await(() -> ",:,".equals(book(tsn)));
        row(list, 0);
    }
}

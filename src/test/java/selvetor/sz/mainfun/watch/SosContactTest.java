/*
 * Walks one SOS contact through its whole life on a watch: added on the add screen, shown in the
 * list, edited through the row's popup, then deleted after a confirmation dialog. After each step
 * the test checks the sos table rows for the watch's Tsn. Returning to the list with back() is
 * what makes it reload, so each check of the list waits for the RecyclerView to lay out a fresh
 * view holder.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddSosContactActivity;
import selvetor.sz.mainfun.activity.SosContactActivity;

/** SOS numbers of a watch, from its settings list: add, edit and delete, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SosContactTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    @Test
    public void sosNumberIsAddedEditedAndDeleted() throws Exception {
        String phone = Watch.signIn("1391110001");
        String tsn = "WSOS000001";
        Watch.bindWatch(phone, tsn, "W01");
        Watch.manage(tsn, "W01", phone);
        // The SampleName extra W01 matches the watch model given to bindWatch and manage.
        ActivityController<SosContactActivity> list = Watch.start(SosContactActivity.class,
                new Intent().putExtra("SampleName", "W01"));

        // add
        Watch.click(list.get(), R.id.sos_contact_add_name_tv);
        AddSosContactActivity add = Watch.next(list.get(), AddSosContactActivity.class).get();
        Watch.type(add, R.id.sos_contact_name_et, "Grandma");
        Watch.type(add, R.id.sos_contact_phone_et, "13712345678");
        // The add screen posts to the server, so the test waits on the sos table rather than on
        // the screen.
        Watch.click(add, R.id.black_right_tv);
        Watch.await(() -> Watch.rows("sos", "Tsn", tsn).size() == 1);
        Map<String, Object> saved = Watch.rows("sos", "Tsn", tsn).get(0);
        assertEquals("Grandma", saved.get("SOSName"));
        assertEquals("13712345678", saved.get("SOSPhone"));
        // No country was picked, so the default code 86 is saved.
        assertEquals("86", saved.get("CountryCode"));

        // back on the list it is shown
        Watch.back(list);
        // The row view exists only after the RecyclerView lays it out, hence the wait for a view
        // holder as well as the item count.
        RecyclerView rv = list.get().findViewById(R.id.sos_contact_lv);
        Watch.await(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Grandma", ((TextView) row.itemView.findViewById(R.id.sos_contact_lv_name_tv)).getText().toString());
        // Worked: the list shows CountryCode + SOSPhone, 86 + 13712345678.
        assertEquals("8613712345678", ((TextView) row.itemView.findViewById(R.id.sos_contact_lv_phone_tv)).getText().toString());

        // edit
        row.itemView.findViewById(R.id.sos_contact_lv_delete_ll).performClick();
        Watch.clickInPopup(R.id.id_bt_edit);
        AddSosContactActivity edit = Watch.next(list.get(), AddSosContactActivity.class).get();
        assertEquals("13712345678", ((TextView) edit.findViewById(R.id.sos_contact_phone_et)).getText().toString());
        Watch.type(edit, R.id.sos_contact_phone_et, "13700000000");
        Watch.click(edit, R.id.black_right_tv);
        // The edit updates the existing row in place: the watch's first sos row carries the new
        // phone.
        Watch.await(() -> "13700000000".equals(Watch.rows("sos", "Tsn", tsn).get(0).get("SOSPhone")));

        // delete, after the confirmation
        Watch.back(list);
        // The restart rebinds the rows, so a fresh view holder is fetched instead of reusing the
        // old one.
        Watch.await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sos_contact_lv_delete_ll).performClick();
        Watch.clickInPopup(R.id.id_bt_del);
        Watch.clickInDialog(R.id.my_alert_positive);
        // Deleting takes two taps, the popup choice and then the alert's positive button; the wait
        // checks that both the server table and the adapter are empty.
        Watch.await(() -> Watch.rows("sos", "Tsn", tsn).isEmpty() && rv.getAdapter().getItemCount() == 0);
    }
}

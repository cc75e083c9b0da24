/*
 * Robolectric test of delivery addresses against the test server's Store. It signs in with a fixed
 * phone number and signs out after each test. It opens the address list as the account screen does
 * and waits until the city picker's area list is cached. It then fills in the add form step by
 * step, checking after each save attempt that the toast names the next missing field: name, then
 * city, then detail. Once the address is saved, it reads the row from the Store and waits for the
 * list to show it. It then edits the detail through the list's edit button and checks that the
 * same row changed.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.selvetor.shop.address.AddressListActivity;
import com.selvetor.shop.address.EditAddressActivity;
import com.selvetor.shop.bean.AddressBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.Store;

/**
 * Delivery addresses, opened as the account screen opens them: a new address (its city from the picker)
 * is saved on the server and listed; editing it changes the server's row. An incomplete form is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void addAndEditAnAddress() throws Exception {
        String phone = ShopTests.signIn("5550001004");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class)
                .putExtra("address_bean", new AddressBean());
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, open).setup().get();
        // the list fetches the area list of the city picker along with the addresses
        ShopTests.waitFor(() -> !com.selvetor.sz.common.utils.SharedPreferencesUtils.getString("area_list_json").isEmpty());

        list.findViewById(R.id.tv_add_address).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        ActivityController<EditAddressActivity> add = Robolectric.buildActivity(EditAddressActivity.class, toAdd).setup();
        EditAddressActivity form = add.get();
        // Saving an empty form is refused, and the toast names the first missing field.
        form.findViewById(R.id.tv_conform).performClick();
        assertEquals(form.getString(R.string.input_address_name), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("Cleo Address");
        ((EditText) form.findViewById(R.id.et_phone)).setText("5550007777");
        form.findViewById(R.id.tv_conform).performClick();
        assertEquals(form.getString(R.string.input_address_city), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pressing finish without moving the picker keeps its first entries. The field shows the
        // three parts separated by two spaces, while the server's formatted address uses single
        // spaces.
        ShopTests.viewWithText(picker.getWindow().getDecorView(), form.getString(R.string.str_finish)).performClick();
        assertEquals("Beijing  Beijing  Dongcheng", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
        form.findViewById(R.id.tv_conform).performClick();
        assertEquals(form.getString(R.string.input_address_detail), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_address)).setText("2 Bell Lane");
        ((Switch) form.findViewById(R.id.a_switch)).setChecked(true);
        form.findViewById(R.id.tv_conform).performClick();
        ShopTests.waitFor(form::isFinishing);

        Store store = ShopTests.store();
        Map<String, Object> row;
        // Every Store read here holds the store's monitor, so it cannot interleave with other code
        // that locks the same object.
        synchronized (store) {
            List<Map<String, Object>> rows = store.rows("shop_addresses", "PhoneNum", phone);
            assertEquals(1, rows.size());
            row = rows.get(0);
        }
        assertEquals("Cleo Address", row.get("Name"));
        // FormatAddres joins the three area parts and the detail with single spaces.
        assertEquals("Beijing Beijing Dongcheng 2 Bell Lane", row.get("FormatAddres"));
        // The switch ticked on the form becomes the row's IsDefault flag.
        assertEquals(true, row.get("IsDefault"));

        // the list reloads (event 2044) and shows it; its edit button opens the form filled in
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The count can reach 1 before the row's views are bound, so the text is looked up only
        // after a layout pass.
        ShopTests.waitFor(() -> rows.getAdapter().getItemCount() == 1
                && ShopTests.viewWithText(laidOut(rows), "Cleo Address") != null);
        // findViewById on the RecyclerView finds the edit button of its first row, which is the
        // only row.
        rows.findViewById(R.id.iv_edit).performClick();
        EditAddressActivity edit = ShopTests.start(shadowOf(list).getNextStartedActivity());
        assertEquals("2 Bell Lane", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_address)).setText("3 Bell Lane");
        edit.findViewById(R.id.tv_conform).performClick();
        ShopTests.waitFor(edit::isFinishing);
        synchronized (store) {
            // The map read before the edit is checked again, so the test expects the server to
            // update that row in place rather than replace it.
            assertEquals("Beijing Beijing Dongcheng 3 Bell Lane", row.get("FormatAddres"));
        }
    }

    /**
     * Lays out the list and returns it, so that the text search sees bound rows.
     */
    private static View laidOut(RecyclerView rows) {
        ShopTests.layout(rows);
        return rows;
    }
}

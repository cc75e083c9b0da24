/*
 * Runs a leased order through the exchange flow. The order screen's return button leads to the
 * choice screen, and its confirm dialog leads to the exchange form. The form starts with the
 * order's address, and the test swaps it for another through the address list and picks a reason
 * from a dialog. The seeded order and address maps are shared with the server through ShopTests.
 * Waits on those maps, together with the form's own started intents, tell when each request has
 * been answered.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetor.shop.address.AddressListActivity;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.returndevices.ExchangeDeviceActivity;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.shop.returndevices.ReturnOrExchangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Exchanging a leased device: the form shows the order's delivery address, another one can be picked from the
 * address list, a reason is required; the server puts the order into "exchanging" and sends the new device to the
 * picked address.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /**
     * Signs out after each test so the account does not leak into other test classes.
     */
    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void exchangeADeviceToAnotherAddress() throws Exception {
        String phone = ShopTests.signIn("5550001009");
        Map<String, Object> watch = ShopTests.product("Exchanged watch", 0, 300, 100, 3);
        Map<String, Object> home = ShopTests.address(phone, "Gus Home");
        Map<String, Object> office = ShopTests.address(phone, "Gus Office");
        // The order is seeded with the home address, so the form's first address must be home's
        // FormatAddres.
        Map<String, Object> order = ShopTests.order(phone, watch, home, 3);
        // Seeds the reason row; the dialog search below must match this text exactly.
        ReturnTest.reason(0, "Exchange: wrong colour");

        // Opened by order_id with get_type "0", as LeasedOrderTest also does, so the screen loads
        // an existing order instead of committing a new one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("order_id", String.valueOf(order.get("Id"))).putExtra("get_type", "0");
        CommitOrderActivity page = Robolectric.buildActivity(CommitOrderActivity.class, open).setup().get();
        TextView returnButton = page.findViewById(R.id.tv_btn2);
        // The button only gets the return_exchange label once the order's reply has arrived.
        ShopTests.waitFor(() -> page.getString(R.string.return_exchange).equals(returnButton.getText().toString()));
        returnButton.performClick();
        ReturnOrExchangeActivity choose = ShopTests.start(shadowOf(page).getNextStartedActivity());
        choose.findViewById(R.id.exchangeItem).performClick();
        // confirmDialog returns null until the dialog is shown, so it is polled before its confirm
        // button is clicked.
        ShopTests.waitFor(() -> ReturnTest.confirmDialog(choose) != null);
        ReturnTest.confirmDialog(choose).getDialog().findViewById(R.id.confirmBtn).performClick();
        Intent toForm = shadowOf(choose).getNextStartedActivity();
        assertEquals(ExchangeDeviceActivity.class.getName(), toForm.getComponent().getClassName());

        ExchangeDeviceActivity form = ShopTests.start(toForm);
        TextView address = form.findViewById(R.id.tvAddress);
        ShopTests.waitFor(() -> home.get("FormatAddres").equals(address.getText().toString()));
        form.findViewById(R.id.tvSubmit).performClick();
        // Submitting with no reason chosen is refused with this toast, and no request is sent.
        assertEquals(form.getString(R.string.select_exchange_reason), ShadowToast.getTextOfLatestToast());

        // another address, from the address list
        form.findViewById(R.id.layout_address).performClick();
        AddressListActivity addresses = ShopTests.start(shadowOf(form).getNextStartedActivity());
        RecyclerView rows = addresses.findViewById(R.id.recycler_view);
        // laidOut lays the list out on every poll, because its rows only exist after layout.
        ShopTests.waitFor(() -> ShopTests.viewWithText(laidOut(rows), "Gus Office") != null);
        View officeRow = ShopTests.viewWithText(rows, "Gus Office");
        while (officeRow.getId() != R.id.content) officeRow = (View) officeRow.getParent();
        officeRow.performClick();
        // Picking the row returns to the form, which now shows the office consignee and number
        // joined by three spaces.
        assertEquals("Gus Office   5550009999", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());

        // reasonList is private and read by reflection; it becomes non-null once the reasons
        // request answers, and the dialog has nothing to list before then.
        java.lang.reflect.Field sent = ExchangeDeviceActivity.class.getDeclaredField("reasonList");
        sent.setAccessible(true);
        ShopTests.waitFor(() -> {
            try {
                return sent.get(form) != null;
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked and cannot leave the lambda, so it is rethrown
                // as an assertion failure.
                throw new AssertionError(e);
            }
        });
        form.findViewById(R.id.reasonItem).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recycler_view);
        ShopTests.layout(list);
        View row = ShopTests.viewWithText(list, "Exchange: wrong colour");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        reasons.findViewById(R.id.tv_confirm).performClick();
        form.findViewById(R.id.tvSubmit).performClick();
        // Waits for both the next screen and the seeded order's AddrId becoming the office's Id.
        // The second shows the server has applied the request, so the assertions below read
        // updated values.
        ShopTests.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null
                && String.valueOf(office.get("Id")).equals(order.get("AddrId")));
        Intent toDetail = shadowOf(form).getNextStartedActivity();
        assertEquals(ReturnDeviceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // 1 is what the exchange form passes for this flow.
        assertEquals(1, toDetail.getIntExtra("return_or_exchange_type", -1));
        // After the exchange the server has set State to 5 and copied the office consignee onto
        // the order.
        assertEquals(5, ((Number) order.get("State")).intValue());
        assertEquals("Gus Office", order.get("ConsigneeName"));
    }

    /**
     * Lays the view out and returns it, so layout and search fit into one expression inside a
     * waitFor lambda.
     */
    private static View laidOut(View list) {
        ShopTests.layout(list);
        return list;
    }
}

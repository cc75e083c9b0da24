/*
 * Follows a leased order from its order screen to two places. The rental detail lists one seeded
 * rent payment. The buy page shows the difference between the seeded figures, and paying there is
 * refused. The payment list is attached to the shared order map under the store lock before the
 * screen loads. The buy screen's own shadow queue is then read for the pay and failure intents,
 * and the order's State is checked at the end.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.shop.rental.activty.BuyDeviceActivity;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.PayFailActivity;
import com.selvetor.shop.rental.activty.RentalDetailActivity;
import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A leased device's order page leads to its rental detail (the rent paid so far) and to buying the device:
 * the buy page shows the price less the deposit, and paying it is refused, so the device stays leased.
 */
@RunWith(RobolectricTestRunner.class)
public class LeasedOrderTest {

    /**
     * Signs out after each test so the account does not leak into later tests.
     */
    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void rentalDetailAndBuyingTheDevice() throws Exception {
        String phone = ShopTests.signIn("5550001007");
        Map<String, Object> watch = ShopTests.product("Leased watch", 0, 300, 100, 3);
        // The order is seeded with 3 as its last argument, the State value the final assert still
        // expects.
        Map<String, Object> order = ShopTests.order(phone, watch, ShopTests.address(phone, "Eve Lease"), 3);
        List<Object> rent = new ArrayList<>();
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("PayDate", "2026-02-01 08:00:00");
        payment.put("Money", 4.5);
        rent.add(payment);
        // Attached while holding the store lock, as GoodsTest does when editing a seeded row.
        synchronized (ShopTests.store()) {
            order.put("RentPayList", rent);
        }
        // Marks the pay password as set, as CommitOrderTest does before reaching the pay screen.
        SharedPreferencesUtils.putString("is_set_pay_password", "1");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("order_id", String.valueOf(order.get("Id"))).putExtra("get_type", "0");
        CommitOrderActivity page = Robolectric.buildActivity(CommitOrderActivity.class, open).setup().get();
        TextView detailButton = page.findViewById(R.id.tv_btn3);
        // tv_btn3 only gets the rental_detail label once the order's reply has arrived.
        ShopTests.waitFor(() -> page.getString(R.string.rental_detail).equals(detailButton.getText().toString()));

        detailButton.performClick();
        RentalDetailActivity detail = ShopTests.start(shadowOf(page).getNextStartedActivity());
        TextView paid = detail.findViewById(R.id.alreadPay);
        // startsWith allows for more text after the amount.
        ShopTests.waitFor(() -> paid.getText().toString().startsWith("4.5"));
        RecyclerView rows = detail.findViewById(R.id.rentalDeatialRv);
        ShopTests.layout(rows);
        assertNotNull(ShopTests.viewWithText(rows, "2026-02-01"));
        // The row shows the payment's date part and its amount with a leading minus.
        assertNotNull(ShopTests.viewWithText(rows, "-4.5"));

        ((TextView) page.findViewById(R.id.tv_btn1)).performClick();
        // On this leased order, tv_btn1 leads to the buy page.
        Intent toBuy = shadowOf(page).getNextStartedActivity();
        assertEquals(BuyDeviceActivity.class.getName(), toBuy.getComponent().getClassName());
        BuyDeviceActivity buy = ShopTests.start(toBuy);
        TextView spread = buy.findViewById(R.id.tvAddSpread);
        ShopTests.waitFor(() -> spread.getText().length() > 0);
        // A plus sign, a currency sign and 200.0, the difference between the 300 and 100 given to
        // product.
        assertEquals("+\uffe5200.0", spread.getText().toString());

        buy.findViewById(R.id.submitOrder).performClick();
        ShopTests.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(buy).getNextStartedActivity();
        assertEquals(RentalPayActivity.class.getName(), toPay.getComponent().getClassName());
        ActivityController<RentalPayActivity> pay = Robolectric.buildActivity(RentalPayActivity.class, toPay).setup();
        ((EditText) pay.get().findViewById(R.id.pay_pwd_input)).setText("111222");
        pay.pause().stop().destroy();
        // The failure intent is queued on the buy screen's shadow, with the refusal text in its
        // message extra.
        ShopTests.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Intent toFail = shadowOf(buy).getNextStartedActivity();
        assertEquals(PayFailActivity.class.getName(), toFail.getComponent().getClassName());
        assertEquals("payment is not available", toFail.getStringExtra("message"));
        // The buy page stays open after the refusal.
        assertTrue(!buy.isFinishing());
        // State is still the 3 it was seeded with.
        assertEquals(3, ((Number) order.get("State")).intValue());
    }
}

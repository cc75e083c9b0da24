/*
 * Covers the pay result pages. The first test commits a store-rental UpOrderBean, which goes
 * straight to the success page, then opens the placed order. It reads the stored row from the
 * lease_orders table to check State and StoreId. It also opens an unknown order id and expects the
 * server's message as a toast. The second test builds the failure page directly from extras, with
 * no server involved.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvetor.shop.bean.ProductListBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.PayFailActivity;
import com.selvetor.shop.rental.activty.PaySuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The result pages: an order for renting at a store is not paid in the app, so committing it leads to the success
 * page, whose button opens the placed order (unpaid, to be paid at the store). The failure page offers "top up"
 * when the balance was short (pay type 9). An order the server does not know shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * Signs out after each test so the account does not leak into later tests.
     */
    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void storeOrderCommitsToTheSuccessPage() throws Exception {
        String phone = ShopTests.signIn("5550001010");
        Map<String, Object> watch = ShopTests.product("Store-rent watch", 0, 299, 60, 5);
        Map<String, Object> shop = ShopTests.shop("Result Street Store");
        String id = (String) watch.get("Id");
        // Unlike CommitOrderTest's bean, the two flags are "0" and the last value is a shop's Id,
        // not an address's.
        UpOrderBean bean = new UpOrderBean(Collections.singletonList(new ProductListBean(id, id + "_7", "1")),
                "0", "0", String.valueOf(shop.get("Id")));
        CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("up_order_bean", bean))
                .setup().get();
        // 60 is the figure given to product; the total text must contain it.
        ShopTests.waitFor(() -> ((TextView) commit.findViewById(R.id.tv_total_price)).getText().toString().contains("60"));
        // Binds the list rows so the checkbox can be found and ticked before confirming.
        ShopTests.layout(commit.findViewById(R.id.commitOrderRV));
        ((CheckBox) commit.findViewById(R.id.checkbox)).setChecked(true);
        commit.findViewById(R.id.tv_confirm).performClick();
        ShopTests.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent toSuccess = shadowOf(commit).getNextStartedActivity();
        // A store order goes straight from commit to the success page, with no pay screen started.
        assertEquals(PaySuccessActivity.class.getName(), toSuccess.getComponent().getClassName());

        PaySuccessActivity success = ShopTests.start(toSuccess);
        assertEquals(success.getString(R.string.order_com_success), ((TextView) success.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, success.findViewById(R.id.tv_hint).getVisibility());
        success.findViewById(R.id.tv_order_detail).performClick();
        // The success page's button opens the placed order on a fresh commit screen.
        CommitOrderActivity placed = ShopTests.start(shadowOf(success).getNextStartedActivity());
        TextView storeButton = placed.findViewById(R.id.tv_btn1);
        // The button is visible from the layout on, so wait for the order's reply to name it.
        ShopTests.waitFor(() -> storeButton.getText().length() > 0);
        assertEquals(View.VISIBLE, storeButton.getVisibility());
        assertEquals(placed.getString(R.string.shop_info), storeButton.getText().toString());
        // Reads the stored row from lease_orders by the order_id the success page was given.
        Map<String, Object> order = ShopTests.store().row("lease_orders", "Id", toSuccess.getStringExtra("order_id"));
        assertEquals(0, ((Number) order.get("State")).intValue());
        // Both sides are narrowed to int, since the stored values are only known to be Numbers.
        assertEquals(((Number) shop.get("Id")).intValue(), ((Number) order.get("StoreId")).intValue());

        // an order the server does not know: its message is shown
        CommitOrderActivity unknown = Robolectric.buildActivity(CommitOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class).putExtra("order_id", "999999"))
                .setup().get();
        // The unknown order gets the server's "order not found" message as a toast.
        ShopTests.waitFor(() -> "order not found".equals(ShadowToast.getTextOfLatestToast()));
        // The order list stays INVISIBLE when the load fails.
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.commitOrderRV).getVisibility());
    }

    @Test
    public void failurePageOffersTopUpForAShortBalance() {
        // Pay type 9 marks a short balance; the message extra is shown as given.
        Intent shortBalance = new Intent(RuntimeEnvironment.getApplication(), PayFailActivity.class)
                .putExtra("pay_type", 9).putExtra("message", "balance too low");
        PayFailActivity fail = Robolectric.buildActivity(PayFailActivity.class, shortBalance).setup().get();
        assertEquals("balance too low", ((TextView) fail.findViewById(R.id.tv_msg)).getText().toString());
        TextView button = fail.findViewById(R.id.tv_order_detail);
        // For this pay type the button is relabelled str_qcz and opens top-up, not the order.
        assertEquals(fail.getString(R.string.str_qcz), button.getText().toString());
        button.performClick();
        Intent topUp = shadowOf(fail).getNextStartedActivity();
        // Top-up is an implicit intent, identified only by this action and data string.
        assertEquals("selvetor.sz.mainfun.activity.MYACTION", topUp.getAction());
        assertEquals("info://RechargeActivity", topUp.getDataString());
    }
}

/*
 * Robolectric tests of the cart against the test server's Store, each with a signed-in account
 * that is signed out after the test. cartItem seeds a product, a default address and a cart row.
 * openCart reaches the cart from the goods list and waits for its pay bar. The first test checks
 * that paying with nothing ticked is refused, and that ticking a row shows the deposit and passes
 * the cart row's id to the order screen. It then checks that confirming there creates an unpaid
 * order of 100 and empties the cart. The second test switches the title bar to edit mode and
 * confirms deleting the ticked row.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.GoodsListActivity;
import com.selvetor.sz.common.view.TitleBarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Store;

/**
 * The cart (opened from the goods list's cart icon) lists what the account put in it; the ticked goods go to
 * the order screen, which places them as one unpaid order and empties the cart of them. In edit mode the
 * ticked goods are deleted once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void tickedCartGoodsBecomeAnUnpaidOrder() throws Exception {
        String phone = ShopTests.signIn("5550001003");
        Store store = ShopTests.store();
        Map<String, Object> item = cartItem(phone, "Cart watch");
        CartActivity cart = openCart();
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        ShopTests.layout(rows);
        assertTrue(ShopTests.viewWithText(rows, "Cart watch") != null);

        // nothing ticked: nothing goes to the order screen
        cart.findViewById(R.id.gotoPay).performClick();
        // The refusal toast is matched by its literal text, not by a string resource.
        assertEquals("未选中任何商品", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, no screen is started.
        assertNull(shadowOf(cart).getNextStartedActivity());

        CheckBox tick = rows.findViewById(R.id.itemCheckbox);
        tick.performClick();
        // The deposit total updates on the tick itself, with no wait needed.
        assertTrue(((TextView) cart.findViewById(R.id.tv_totalDeposit)).getText().toString().contains("100"));
        cart.findViewById(R.id.gotoPay).performClick();
        Intent toOrder = shadowOf(cart).getNextStartedActivity();
        // The order screen receives the ticked cart row ids under id_s, and a single row gives
        // just its Id.
        assertEquals(String.valueOf(item.get("Id")), toOrder.getStringExtra("id_s"));

        CommitOrderActivity commit = ShopTests.start(toOrder);
        TextView total = commit.findViewById(R.id.tv_total_price);
        // The order screen fills in its total after loading, so the test waits for it.
        ShopTests.waitFor(() -> total.getText().toString().contains("100"));
        ShopTests.layout(commit.findViewById(R.id.commitOrderRV));
        ((CheckBox) commit.findViewById(R.id.checkbox)).setChecked(true);
        commit.findViewById(R.id.tv_confirm).performClick();
        // peek rather than get, so the intent stays queued for the next line to take.
        ShopTests.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        String orderNo = shadowOf(commit).getNextStartedActivity().getStringExtra("order_id");
        Map<String, Object> order = ShopTests.order(phone, orderNo);
        // The order is stored with State 0 and a TotalMoney of 100, the unpaid order this test's
        // name expects.
        assertEquals(0, ((Number) order.get("State")).intValue());
        assertEquals(100.0, ((Number) order.get("TotalMoney")).doubleValue(), 0.001);
        synchronized (store) {
            // The ordered goods are gone from the account's cart rows on the server.
            assertTrue(store.rows("shop_cart", "PhoneNum", phone).isEmpty());
        }
    }

    @Test
    public void deleteConfirmationNamesItsButtonsAndDeletes() throws Exception {
        String phone = ShopTests.signIn("5550001004");
        cartItem(phone, "Cart band");
        CartActivity cart = openCart();
        ((TitleBarView) cart.findViewById(R.id.titleBar)).getright_tv().performClick();
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        ShopTests.layout(rows);
        rows.findViewById(R.id.itemCheckbox).performClick();
        cart.findViewById(R.id.gotoPay).performClick();
        // Idles the main looper so the confirmation dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog ask = ShadowDialog.getLatestDialog();
        // Both dialog buttons must carry a label.
        assertFalse(((TextView) ask.findViewById(R.id.confirmBtn)).getText().toString().isEmpty());
        assertFalse(((TextView) ask.findViewById(R.id.cancelBtn)).getText().toString().isEmpty());
        ask.findViewById(R.id.confirmBtn).performClick();
        Store store = ShopTests.store();
        // The deletion reaches the Store after the click returns, so the check polls while holding
        // the store's monitor.
        ShopTests.waitFor(() -> {
            synchronized (store) {
                return store.rows("shop_cart", "PhoneNum", phone).isEmpty();
            }
        });
    }

    /** Two of a product (specs "Blue") in the account's cart, to be sent to its default address. */
    private static Map<String, Object> cartItem(String phone, String name) throws Exception {
        Map<String, Object> product = ShopTests.product(name, 0, 199, 50, 4);
        Map<String, Object> home = ShopTests.address(phone, "Ben Cart");
        Store store = ShopTests.store();
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            fields.put("RentType", "1");
            fields.put("ProductId", product.get("Id"));
            fields.put("SkuCombination", product.get("Id") + "_7");
            fields.put("Num", 2);
            fields.put("AddrId", home.get("Id"));
            fields.put("StoreId", "");
            // insert returns the stored row, whose Id the order test later expects to see in the
            // id_s extra.
            return store.insert("shop_cart", fields);
        }
    }

    /** The cart, opened from the goods list's cart icon, once its first tab has loaded. */
    private static CartActivity openCart() throws Exception {
        // A rent_type of 1 matches the RentType stored with the cart row.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("rent_type", "1")).setup().get();
        list.findViewById(R.id.shopCartIcon).performClick();
        CartActivity cart = ShopTests.start(shadowOf(list).getNextStartedActivity());
        // The pay item appears only once the first tab has loaded, so its visibility marks the
        // cart as ready.
        ShopTests.waitFor(() -> cart.findViewById(R.id.gotoPayItem) != null
                && cart.findViewById(R.id.gotoPayItem).getVisibility() == View.VISIBLE);
        return cart;
    }
}

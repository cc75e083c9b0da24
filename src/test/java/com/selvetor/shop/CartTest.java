package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvetor.shop.cart.CartActivity;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.GoodsListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.Store;

/**
 * The cart (opened from the goods list's cart icon) lists what the account put in it; the ticked goods go to
 * the order screen, which places them as one unpaid order and empties the cart of them.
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
        Map<String, Object> watch = ShopTests.product("Cart watch", 0, 199, 50, 4);
        Map<String, Object> home = ShopTests.address(phone, "Ben Cart");
        Store store = ShopTests.store();
        Map<String, Object> item;
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            fields.put("RentType", "1");
            fields.put("ProductId", watch.get("Id"));
            fields.put("SkuCombination", watch.get("Id") + "_7");
            fields.put("Num", 2);
            fields.put("AddrId", home.get("Id"));
            fields.put("StoreId", "");
            item = store.insert("shop_cart", fields);
        }

        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("rent_type", "1")).setup().get();
        list.findViewById(R.id.shopCartIcon).performClick();
        CartActivity cart = ShopTests.start(shadowOf(list).getNextStartedActivity());
        ShopTests.waitFor(() -> cart.findViewById(R.id.gotoPayItem) != null
                && cart.findViewById(R.id.gotoPayItem).getVisibility() == View.VISIBLE);
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        ShopTests.layout(rows);
        assertTrue(ShopTests.viewWithText(rows, "Cart watch") != null);

        // nothing ticked: nothing goes to the order screen
        cart.findViewById(R.id.gotoPay).performClick();
        assertEquals("未选中任何商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        CheckBox tick = rows.findViewById(R.id.itemCheckbox);
        tick.performClick();
        assertTrue(((TextView) cart.findViewById(R.id.tv_totalDeposit)).getText().toString().contains("100"));
        cart.findViewById(R.id.gotoPay).performClick();
        Intent toOrder = shadowOf(cart).getNextStartedActivity();
        assertEquals(String.valueOf(item.get("Id")), toOrder.getStringExtra("id_s"));

        CommitOrderActivity commit = ShopTests.start(toOrder);
        TextView total = commit.findViewById(R.id.tv_total_price);
        ShopTests.waitFor(() -> total.getText().toString().contains("100"));
        ShopTests.layout(commit.findViewById(R.id.commitOrderRV));
        ((CheckBox) commit.findViewById(R.id.checkbox)).setChecked(true);
        commit.findViewById(R.id.tv_confirm).performClick();
        ShopTests.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        String orderNo = shadowOf(commit).getNextStartedActivity().getStringExtra("order_id");
        Map<String, Object> order = ShopTests.order(phone, orderNo);
        assertEquals(0, ((Number) order.get("State")).intValue());
        assertEquals(100.0, ((Number) order.get("TotalMoney")).doubleValue(), 0.001);
        synchronized (store) {
            assertTrue(store.rows("shop_cart", "PhoneNum", phone).isEmpty());
        }
    }
}

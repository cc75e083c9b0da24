/*
 * Opens the My rentals list from the rental home page's title bar, finds the seeded unpaid order
 * in its tab and pays it. It then follows the refused payment to the failure page. tab picks a
 * tab's fragment view by its pos argument. pullToRefresh fires the swipe layout's listener through
 * reflection. Together they reach a tab's list and make it load without a real gesture.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.shop.rental.activty.GoodsRentalActivity;
import com.selvetor.shop.rental.activty.MyRentalInfoActivity;
import com.selvetor.shop.rental.activty.PayFailActivity;
import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * My rentals (the rental home page's title button) lists the account's orders by state; paying an unpaid one
 * from its "to pay" tab is refused by the billing stand-in: the failure page shows why and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRentalTest {

    /**
     * Signs out after each test so the account does not leak into later tests.
     */
    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void unpaidOrderIsListedAndStaysUnpaidWhenPaid() throws Exception {
        String phone = ShopTests.signIn("5550001006");
        Map<String, Object> watch = ShopTests.product("My-rental watch", 0, 299, 88, 3);
        // Seeded with 0 as the last argument, the State the final assert expects unchanged.
        Map<String, Object> order = ShopTests.order(phone, watch, ShopTests.address(phone, "Dan Rental"), 0);
        SharedPreferencesUtils.putString("is_set_pay_password", "1");

        GoodsRentalActivity home = Robolectric.buildActivity(GoodsRentalActivity.class).setup().get();
        // The title bar button is found by its my_rental text, not by an id.
        ShopTests.viewWithText(home.findViewById(R.id.titleBar), home.getString(R.string.my_rental)).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        MyRentalInfoActivity rentals = ShopTests.start(toList);
        // Picks the fragment whose pos argument is 1, the "to pay" tab.
        View unpaid = tab(rentals, 1);
        // the list's pages are made at the first layout, and the first answer waits for it behind the waiting
        // dialog that opens with the request; the dialog is shared, and one left open by an earlier screen lets
        // the answer come first, so the list is pulled down to refresh, as a user would
        pullToRefresh(unpaid);
        RecyclerView rows = unpaid.findViewById(R.id.recycler_view);
        // getData on the BaseQuickAdapter is non-empty only once the reply has been bound.
        ShopTests.waitFor(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        // Lays the tab out first, so the bound rows exist for the text search.
        assertNotNull(ShopTests.viewWithText(laidOut(unpaid), "My-rental watch"));
        assertNotNull(ShopTests.viewWithText(unpaid, rentals.getString(R.string.wait_pay)));

        // Clicks the immediately_pay text inside the order's row.
        ShopTests.viewWithText(unpaid, rentals.getString(R.string.immediately_pay)).performClick();
        Intent toPay = shadowOf(rentals).getNextStartedActivity();
        assertEquals(RentalPayActivity.class.getName(), toPay.getComponent().getClassName());
        ActivityController<RentalPayActivity> pay = Robolectric.buildActivity(RentalPayActivity.class, toPay).setup();
        ((EditText) pay.get().findViewById(R.id.pay_pwd_input)).setText("654321");
        pay.pause().stop().destroy();

        // The failure page is queued on the rentals screen, which started the pay screen.
        ShopTests.waitFor(() -> shadowOf(rentals).peekNextStartedActivity() != null);
        PayFailActivity fail = ShopTests.start(shadowOf(rentals).getNextStartedActivity());
        assertEquals("payment is not available", ((TextView) fail.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(0, ((Number) order.get("State")).intValue());
    }

    /**
     * Reads SwipeRefreshLayout's private mListener through reflection and calls onRefresh, the
     * callback a pull gesture ends in, with no gesture or animation. If the page has no listener
     * set, the cast value is null and the call throws.
     */
    static void pullToRefresh(View page) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_layout);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Scans the support fragment manager's fragments and returns the view of the first one that
     * has a view and whose "pos" argument equals pos. Fragments without that key read as -1, so
     * they never match a tab position of 0 or more. No match throws an AssertionError that names
     * the position.
     */
    static View tab(android.support.v4.app.FragmentActivity activity, int pos) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getArguments() != null && fragment.getArguments().getInt("pos", -1) == pos) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + pos);
    }

    /**
     * Lays the page out and returns it, so layout and search fit in one expression.
     */
    private static View laidOut(View page) {
        ShopTests.layout(page);
        return page;
    }
}

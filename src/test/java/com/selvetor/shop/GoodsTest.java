/*
 * Checks the rental shop's goods flow in Robolectric. The first test opens the goods list from the
 * rental home page, then opens a row's detail. It checks that renting without a spec is refused,
 * picks a spec in the dialog, and inspects the order bean passed to the commit screen. The second
 * test checks that destroying the detail page unregisters its tab cell from the default EventBus.
 * The two static helpers search view trees depth-first; rowWithText returns the whole RecyclerView
 * row around a matching text.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetor.shop.rental.activty.GoodsDetailActivity;
import com.selvetor.shop.rental.activty.GoodsListActivity;
import com.selvetor.shop.rental.activty.GoodsRentalActivity;
import com.selvetor.shop.widget.TabView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The goods list (opened from the rental home page) shows the server's goods; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void listShowsGoodsAndOpensDetail() throws Exception {
        ShopTests.signIn("5550001001");
        Map<String, Object> watch = ShopTests.product("Goods-list watch", 0, 299, 99, 5);
        // The watch gets one accessory product before any screen opens.
        ShopTests.withAccessories(watch, ShopTests.product("Goods-list strap", 1, 19, 0, 9));
        synchronized (ShopTests.store()) {
            // Images point at app assets, so loading them needs no network.
            watch.put("SubImageList", java.util.Arrays.asList("file:///android_asset/xz.png", "file:///android_asset/wxz.png"));
            watch.put("Details", "<p><img src=\"file:///android_asset/xz.png\" title=\"front\"></p>");
        }

        GoodsRentalActivity home = ShopTests.start(new Intent(RuntimeEnvironment.getApplication(), GoodsRentalActivity.class));
        // The deposit_rental_300 button opens the list with rent_type "1".
        home.findViewById(R.id.deposit_rental_300).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals("1", toList.getStringExtra("rent_type"));

        GoodsListActivity list = ShopTests.start(toList);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ShopTests.waitFor(() -> rows.getAdapter().getItemCount() > 0 && rowWithText(rows, "Goods-list watch") != null);
        // Lays the list out again so the row views are current before the click.
        ShopTests.layout(rows);
        rowWithText(rows, "Goods-list watch").performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(watch.get("Id"), toDetail.getStringExtra("product_id"));

        GoodsDetailActivity detail = ShopTests.start(toDetail);
        RecyclerView page = detail.findViewById(R.id.recycler_view);
        ShopTests.waitFor(() -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        ShopTests.layout(page);
        assertNotNull(ShopTests.viewWithText(page, "Goods-list watch"));

        // renting before a spec is confirmed is refused
        detail.findViewById(R.id.tv_go_rent).performClick();
        assertEquals(detail.getString(R.string.please_choose_rent_goods), ShadowToast.getTextOfLatestToast());
        // Refused: a toast, and no screen started.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // the spec dialog of the goods info row: confirm its default spec, then rent now
        page.findViewById(R.id.layout_bottom).performClick();
        ShopTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog specs = ShadowDialog.getLatestDialog();
        ShopTests.layout(specs.findViewById(R.id.recycler_view));
        View blue = ShopTests.viewWithText(specs.findViewById(R.id.recycler_view), "Blue");
        while (blue.getId() != R.id.layout_content) blue = (View) blue.getParent();
        blue.performClick();
        specs.findViewById(R.id.tv_confirm).performClick();
        // Idling lets the dialog's dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(specs.isShowing());
        detail.findViewById(R.id.tv_go_rent).performClick();
        Intent toOrder = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommitOrderActivity.class.getName(), toOrder.getComponent().getClassName());
        String order = new Gson().toJson(toOrder.getSerializableExtra("up_order_bean"));
        // The bean is turned into JSON so both the product id and the "_7" spec id can be found in
        // one string.
        assertTrue(order, order.contains("\"ProductId\":" + watch.get("Id")) && order.contains(watch.get("Id") + "_7"));
    }

    @Test
    public void closedDetailPageLeavesNoTabCellListening() throws Exception {
        ShopTests.signIn("5550001023");
        Map<String, Object> watch = ShopTests.product("Tabbed watch", 0, 299, 99, 5);
        ShopTests.withAccessories(watch, ShopTests.product("Tabbed strap", 1, 19, 0, 9));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("rent_type", "1").putExtra("product_id", (String) watch.get("Id"));
        ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup();
        RecyclerView page = detail.get().findViewById(R.id.recycler_view);
        ShopTests.waitFor(() -> {
            // Layout runs on every poll, because rows appear only after the adapter's data has
            // been laid out.
            ShopTests.layout(page);
            return tabCell(page) != null;
        });
        TabView tab = tabCell(page);
        detail.pause().stop().destroy();
        // After destroy, the tab cell found on the page must no longer be registered on the
        // default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    /**
     * Depth-first in child order; returns the first TabView found, or null.
     */
    static TabView tabCell(View root) {
        if (root instanceof TabView) return (TabView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabView found = tabCell(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static View rowWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                // Under a RecyclerView this returns the child row that holds the match rather than
                // the TextView itself; at any other level the match passes up unchanged.
                if (found != null) return group.getChildCount() > 0 && root instanceof RecyclerView ? group.getChildAt(i) : found;
            }
        }
        return null;
    }
}

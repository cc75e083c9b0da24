/*
 * Two Robolectric tests of the store screens, run against stores seeded in the Store. The first
 * signs in and searches SelectShopActivity for a seeded store. It taps that store's row while a
 * Picked subscriber is registered on the default EventBus and checks that one event 2047 carried
 * that store and that the page finished. It then opens ShopAddressMapActivity with the store's id
 * and checks the shown fields and the map centre. The second test grants CALL_PHONE, confirms the
 * phone dialog on the map page and checks the call intent. Each test uses its own phone number and
 * store name, and @After signs out.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.shop.bean.StoreInfoBean;
import com.selvetor.shop.rental.activty.SelectShopActivity;
import com.selvetor.shop.rental.activty.ShopAddressMapActivity;
import com.selvetor.sz.common.entiy.ViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Selecting a shop lists the stores and hands the tapped one on (event 2047); a store's page shows it and puts
 * it on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @After
    public void signOut() {
        ShopTests.signOut();
    }

    /**
     * Collects the store carried by every event 2047 and ignores all other events; the data of
     * such an event must be a StoreInfoBean or the cast throws.
     */
    public static class Picked {
        final List<StoreInfoBean> stores = new ArrayList<>();

        @Subscribe
        public void on(ViewEvent event) {
            if (event.getEvent() == 2047) stores.add((StoreInfoBean) event.getData());
        }
    }

    @Test
    public void selectAShopAndShowItOnTheMap() throws Exception {
        ShopTests.signIn("5550001005");
        Map<String, Object> shop = ShopTests.shop("Lakeside Select Store");

        SelectShopActivity select = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
        RecyclerView stores = MyRentalTest.tab(select, 0).findViewById(R.id.recycler_view);
        // searching by name (the first answer reaches the pages only when the shared waiting dialog opens with it)
        ((android.widget.SearchView) select.findViewById(R.id.search_view)).setQuery("Lakeside", false);
        // Non-empty adapter data means the search reply has been shown. Other stores may be listed
        // too, which the text lookup below skips.
        ShopTests.waitFor(() -> !((BaseQuickAdapter<?, ?>) stores.getAdapter()).getData().isEmpty());
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            // Laid out first so that the row views exist; the loop below climbs from the name's
            // TextView to the row that is a direct child of the list.
            View row = ShopTests.viewWithText(laidOut(stores), "Lakeside Select Store");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.performClick();
        } finally {
            // Unregistered in finally so that a failing click leaves no subscriber on the shared
            // default bus for later tests.
            EventBus.getDefault().unregister(picked);
        }
        // Exactly one pick must be posted for one tap.
        assertEquals(1, picked.stores.size());
        // shop() keeps the Id as inserted, so it is compared in String form with the bean's id.
        assertEquals(String.valueOf(shop.get("Id")), picked.stores.get(0).getsId());
        assertTrue(select.isFinishing());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopAddressMapActivity.class)
                .putExtra("storeId", String.valueOf(shop.get("Id")));
        ShopAddressMapActivity map = Robolectric.buildActivity(ShopAddressMapActivity.class, open).setup().get();
        TextView name = map.findViewById(R.id.tvShopName);
        // The name appears only once the store reply has been shown, so the other fields are
        // checked after this wait.
        ShopTests.waitFor(() -> "Lakeside Select Store".equals(name.getText().toString()));
        assertEquals("9:00-18:00", ((TextView) map.findViewById(R.id.shopBusinessTime)).getText().toString());
        assertEquals("5550002222", ((TextView) map.findViewById(R.id.shopPhoneNumber)).getText().toString());
        MapView mapView = map.findViewById(R.id.shop_mapView);
        // The centre must equal the Lat and Lng that shop() stored, 30.25 and 120.15, within 1e-6.
        assertEquals(30.25, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(120.15, mapView.getMap().getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void confirmingThePhoneDialogCallsTheStore() throws Exception {
        ShopTests.signIn("5550001006");
        Map<String, Object> shop = ShopTests.shop("Hillside Select Store");
        // The permission is granted before the page is built; the test expects confirming the
        // dialog to start ACTION_CALL directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ShopAddressMapActivity map = Robolectric.buildActivity(ShopAddressMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopAddressMapActivity.class)
                        .putExtra("storeId", String.valueOf(shop.get("Id")))).setup().get();
        TextView name = map.findViewById(R.id.tvShopName);
        ShopTests.waitFor(() -> "Hillside Select Store".equals(name.getText().toString()));

        map.findViewById(R.id.phoneNumberItem).performClick();
        ShopTests.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        // A call intent is recorded but not executed, so its action and number can be read here.
        Intent call = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is "tel:" followed by the Tel field that shop() stores.
        assertEquals("tel:5550002222", call.getDataString());
    }

    private static View laidOut(View list) {
        ShopTests.layout(list);
        return list;
    }
}

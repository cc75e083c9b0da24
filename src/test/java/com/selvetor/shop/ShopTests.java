/*
 * Helpers the shop tests share to seed the Store of StandInServer, sign in through the app and
 * drive Robolectric screens. Each seed helper creates a row with Store.insert while holding the
 * Store's monitor, fills in the remaining fields and returns the row itself, so tests can later
 * assert on what the server writes into it. signIn goes through LoginPresenter, so UserModel is
 * signed in just as after a real login. signOut reverses this and closes every activity built by
 * start(), which the STARTED list records. waitFor, layout and viewWithText let tests poll for
 * replies that arrive on other threads and find list rows by their text.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.MD5Util;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the shop tests: the server stand-in, a signed-in account, goods and stores in its tables. */
final class ShopTests {
    private ShopTests() {
    }

    /**
     * Every helper gets the Store through this call and synchronizes on the object it returns.
     */
    static Store store() throws Exception {
        return StandInServer.start().store();
    }

    /** Signs in through the app's own presenter as a new account with this phone number (country code 86). */
    static String signIn(String phone) throws Exception {
        Store store = store();
        // The account key is the number with 86 in front, so "5550001008" becomes "865550001008".
        // LoginPhone keeps the bare number, and the prefixed form is returned because order rows
        // are keyed by it.
        String full = "86" + phone;
        synchronized (store) {
            // An account that already exists is left as it is, so signing in twice with one number
            // reuses it.
            if (store.account(full) == null) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("Id", store.nextId());
                account.put("Phone", full);
                account.put("LoginPhone", phone);
                account.put("NickName", "shop tester");
                // The stored password is the md5Encode of the same plain password that doLogin is
                // given below, so the login matches.
                account.put("Password", MD5Util.md5Encode("secret1"));
                account.put("NeedSetPwd", false);
                store.accounts.put(full, account);
            }
        }
        // The flag is cleared first, so the wait below can only end on the flag set by this login
        // and not on one left from an earlier test.
        UserModel.getInstance().setLoginLoginSuccess(false);
        // Every view callback is ignored; success is read from UserModel instead.
        new LoginPresenter(new LoginContract.View() {
            public void toSetLoginPassword(String nextPath) {
            }

            public <T> void OnSuccess(T t) {
            }

            public <T> void OnError(T t) {
            }

            public void showWaiting(boolean isShow) {
            }
        }).doLogin(full, "secret1");
        waitFor(() -> UserModel.getInstance().isLoginLoginSuccess());
        return full;
    }

    /** Forgets the sign-in, as the app does when a sign-in fails, so later tests start signed out. */
    static void signOut() {
        // Screens started through start() are closed, so no page of this test is laid out in a later one.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            // The screens are closed newest first, in the reverse of the order they were started.
            STARTED.get(i).pause().stop().destroy();
        }
        // The list is cleared so the next call does not try to destroy these controllers again.
        STARTED.clear();
        // Saved number, password and head picture are cleared along with the flag, so the next
        // signIn starts from a signed-out model.
        UserModel.getInstance().setLocalSaveUserNo(null);
        UserModel.getInstance().setLocalSavePassword(null);
        UserModel.getInstance().setLocalSaveUserHeadPic(null);
        UserModel.getInstance().setLoginLoginSuccess(false);
    }

    /** A product row of table "products" (see ShopRoutes): one spec "Colour" with one value. */
    static Map<String, Object> product(String name, int productType, double price, double deposit, int stock)
            throws Exception {
        Store store = store();
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("ProductName", name);
            // insert assigns the Id. The Id is rewritten as its String form, e.g. 12 becomes "12",
            // and the SKU keys are built from it. With the one spec value "7" this gives
            // SkuCombination and DefaultSku "12_7", and order() rebuilds SkuId the same way.
            Map<String, Object> row = store.insert("products", fields);
            String id = String.valueOf(row.get("Id"));
            row.put("Id", id);
            row.put("Images", "");
            row.put("Price", price);
            row.put("OldPrice", price);
            row.put("Deposit", deposit);
            row.put("Rent", 1.5);
            row.put("ProductType", productType);
            // Stock goes both to the product's Num and to its single combination, so that one
            // combination holds all the stock.
            row.put("Num", stock);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("Id", "7");
            value.put("Value", "Blue");
            value.put("Name", "Colour");
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("Name", "Colour");
            spec.put("ObjList", java.util.Collections.singletonList(value));
            row.put("SkuList", java.util.Collections.singletonList(spec));
            Map<String, Object> combination = new LinkedHashMap<>();
            combination.put("SkuCombination", id + "_7");
            combination.put("Num", stock);
            combination.put("Price", price);
            combination.put("Rent", 1.5);
            row.put("SkuCombination", java.util.Collections.singletonList(combination));
            row.put("DefaultSku", id + "_7");
            row.put("RentType", "1");
            return row;
        }
    }

    /** A device (ProductType 0) that carries a group of accessories, as the detail page expects of a device. */
    static void withAccessories(Map<String, Object> device, Map<String, Object> accessory) {
        // The accessory is copied into a new map (a shallow copy), and any GroupList the device
        // already had is replaced by this single group.
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("TypeId", 1);
        group.put("TypeName", "Straps");
        group.put("ProductList", java.util.Collections.singletonList(new LinkedHashMap<>(accessory)));
        device.put("GroupList", java.util.Collections.singletonList(group));
    }

    /** A default delivery address of the account, as the app's EditAddress form would save it. */
    static Map<String, Object> address(String phone, String name) throws Exception {
        Store store = store();
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            // The row is tied to the account through PhoneNum. Mobile is a separate fixed number,
            // which order() copies as ConsigneePhone.
            Map<String, Object> row = store.insert("shop_addresses", fields);
            row.put("Id", String.valueOf(row.get("Id")));
            row.put("Name", name);
            row.put("Mobile", "5550009999");
            row.put("Province", "Zhejiang");
            row.put("City", "Hangzhou");
            row.put("District", "Xihu");
            row.put("Detail", "1 Lake Road");
            row.put("FormatAddres", "Zhejiang Hangzhou Xihu 1 Lake Road");
            // Every address made here claims to be the default, even when one account gets
            // several.
            row.put("IsDefault", true);
            return row;
        }
    }

    /** A store of the company (table "stores"). */
    static Map<String, Object> shop(String name) throws Exception {
        Store store = store();
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("Name", name);
            // Unlike product() and address(), the Id keeps the type insert gave it, so callers use
            // String.valueOf(shop.get("Id")).
            Map<String, Object> row = store.insert("stores", fields);
            row.put("Address", name + " Street 8");
            row.put("Tel", "5550002222");
            // StoreTest expects the map page to centre on exactly these coordinates.
            row.put("Lat", 30.25);
            row.put("Lng", 120.15);
            row.put("ServiceTime", "9:00-18:00");
            row.put("ImageUrl", "");
            row.put("Type", 0);
            return row;
        }
    }

    /**
     * An order of the account in the given state (0 unpaid, 3 received, ...), one device of the product sent to
     * the address, in the shape the server stand-in keeps (see ShopRoutes). Paid orders cannot come about through
     * the app here, since the billing stand-in refuses every payment.
     */
    static Map<String, Object> order(String phone, Map<String, Object> product, Map<String, Object> address, int state)
            throws Exception {
        Store store = store();
        synchronized (store) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("PhoneNum", phone);
            Map<String, Object> order = store.insert("lease_orders", fields);
            // The Integer Id is zero-padded to eight digits, so Id 42 gives "SO00000042". The cast
            // requires insert to return an Integer Id.
            order.put("OrderNo", String.format(java.util.Locale.ROOT, "SO%08d", (Integer) order.get("Id")));
            order.put("State", state);
            order.put("RentType", 1);
            Map<String, Object> line = new LinkedHashMap<>();
            // The product's Id is a String after product(), so it is parsed back to an int for the
            // order line.
            int productId = Integer.parseInt((String) product.get("Id"));
            line.put("Id", productId);
            line.put("ProductId", productId);
            line.put("ProductName", product.get("ProductName"));
            line.put("ProductType", product.get("ProductType"));
            line.put("Price", product.get("Price"));
            line.put("OldPrice", product.get("OldPrice"));
            line.put("Deposit", product.get("Deposit"));
            line.put("Rent", product.get("Rent"));
            line.put("Images", "");
            line.put("ProductImage", "");
            line.put("Num", 1);
            line.put("SkuId", product.get("Id") + "_7");
            line.put("SkuText", "Blue");
            // ProductList is wrapped in an ArrayList so that it can be changed later, which a
            // singletonList alone does not allow.
            order.put("ProductList", new java.util.ArrayList<>(java.util.Collections.singletonList(line)));
            // With no rent, the total equals the deposit: a deposit of 100 gives DepositStr and
            // TotalMoneyStr "100.00", and Locale.ROOT keeps the decimal point a dot.
            order.put("OrderRent", 0);
            double deposit = ((Number) product.get("Deposit")).doubleValue();
            order.put("Deposit", deposit);
            order.put("DepositStr", String.format(java.util.Locale.ROOT, "%.2f", deposit));
            order.put("TotalMoney", deposit);
            order.put("TotalMoneyStr", String.format(java.util.Locale.ROOT, "%.2f", deposit));
            order.put("DevicePrice", product.get("Price"));
            order.put("ExpressType", 1);
            order.put("StoreId", 0);
            order.put("AddrId", address.get("Id"));
            order.put("ConsigneeName", address.get("Name"));
            order.put("ConsigneePhone", address.get("Mobile"));
            order.put("ReceivingAddress", address.get("FormatAddres"));
            order.put("CreateDate", "2026-01-02 10:00:00");
            // Only orders in state 3 or higher get a ReceiverTime.
            if (state >= 3) order.put("ReceiverTime", "2026-01-05 10:00:00");
            return order;
        }
    }

    /** The server's order row with this number. */
    static Map<String, Object> order(String phone, String orderNo) throws Exception {
        Store store = store();
        synchronized (store) {
            // Scans the account's rows in order and returns the first one with this number, or
            // null when none has it.
            for (Map<String, Object> row : store.rows("lease_orders", "PhoneNum", phone)) {
                if (orderNo.equals(row.get("OrderNo"))) return row;
            }
            return null;
        }
    }

    /** Runs the main looper until the condition holds (replies of the server arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 20 ms for up to 8 s, running pending main-looper tasks each round so
        // that callbacks posted by replies get run. After the deadline it idles once more and
        // asserts, so a condition that never holds fails with "timed out" instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lays a list out tall enough for all its rows, so that it makes them. */
    static void layout(android.view.View root) {
        // Exact sizes of 1080 by 4000 pixels. Rows that would fall below 4000 px are still not
        // created.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // Idles so that work posted during layout, such as adapter updates, runs before the caller
        // searches the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows exactly this text, or null. */
    static android.view.View viewWithText(android.view.View root, String text) {
        // Searches depth first in child order and returns the first view whose text equals the
        // whole string; partial text never matches.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Starts the activity that the given (started) intent names. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A start(Intent started) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name one explicitly. The
        // controller is recorded before setup, so signOut can still close it if setup throws.
        Class<A> type = (Class<A>) Class.forName(started.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, started);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /**
     * A static list shared by every test in the JVM; only signOut empties it.
     */
    private static final java.util.List<ActivityController<? extends Activity>> STARTED = new java.util.ArrayList<>();
}

package com.selvetor.sz.blesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the LED part's tests: an account on the server stand-in, signed in through the app. */
public final class LedTestSupport {
    public static final String AREA = "86";
    private static final String PASSWORD = "led-secret";

    private LedTestSupport() {
    }

    public static Store store() {
        try {
            return StandInServer.start().store();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the account (number without area code) and signs in through LoginPresenter. */
    public static void signIn(String number) {
        Store s = store();
        synchronized (s) {
            if (s.account(AREA + number) == null) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("Id", s.nextId());
                account.put("Phone", AREA + number);
                account.put("LoginPhone", number);
                account.put("Area", AREA);
                account.put("NickName", "LED tester");
                account.put("UserKey", "key" + number);
                try {
                    account.put("Password", MD5Util.md5Encode(PASSWORD));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                account.put("NeedSetPwd", false);
                s.accounts.put(AREA + number, account);
            }
        }
        final Object[] result = new Object[1];
        new LoginPresenter(new LoginContract.View() {
            @Override
            public void toSetLoginPassword(String nextPath) {
                result[0] = "set password";
            }

            @Override
            public <T> void OnSuccess(T t) {
                result[0] = t;
            }

            @Override
            public <T> void OnError(T t) {
                result[0] = t;
            }

            @Override
            public void showWaiting(boolean isShow) {
            }
        }).doLogin(number, PASSWORD);
        waitFor(() -> result[0] != null);
        assertEquals(8209, result[0]);
    }

    /**
     * Forgets the signed-in user the app keeps in memory (UserModel), so tests that run after in the
     * same process start signed out, as the app does after signing out.
     */
    public static void signOut() {
        try {
            java.lang.reflect.Field instance = com.selvetor.sz.common.model.UserModel.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A device row bound to the account, as the server keeps it. */
    public static Map<String, Object> bindDevice(String number, Object... fields) {
        Store s = store();
        synchronized (s) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
            row.put("Owner", AREA + number);
            return s.insert("devices", row);
        }
    }

    /**
     * Runs the main looper until the condition holds (replies come on okhttp threads), at most 10 s; the
     * looper's clock moves on a frame each round, so views are laid out again.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Bluetooth switched on, as the user would before using the LED screens. */
    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The device comes into range; what the app writes to it is collected, its packets joined. */
    public static ByteArrayOutputStream connect(String mac) throws Exception {
        ShoesTestKit.connectShoe(mac);
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.write(c.getValue(), 0, c.getValue().length);
                app.onCharacteristicWrite(g, c, status);
            }
        });
        return written;
    }

    /** An advert a merchant published (table "led_ads"), running and with places unless the fields say otherwise. */
    public static Map<String, Object> publishAd(Object... fields) {
        Store s = store();
        synchronized (s) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("Phone", "8613900000000");
            ad.put("MsgType", 0);
            ad.put("State", 2);
            ad.put("CanRev", 1);
            ad.put("UserCount", 5);
            ad.put("Price", 0.5);
            ad.put("Money", 0.5);
            ad.put("AddPrice", 0);
            ad.put("Area", "Harbour Road");
            ad.put("Radius", 3000);
            ad.put("GradeList", "V1,V2");
            ad.put("SpreadLevel", new ArrayList<>());
            ad.put("SpreadRule", "");
            ad.put("StartTime", "/Date(1800000000000)/");
            ad.put("EndTime", "/Date(1900000000000)/");
            ad.put("PayTime", "/Date(1799990000000)/");
            ad.put("MoveDirection", 0);
            ad.put("MoveSpeed", 4);
            ad.put("Brightness", 5);
            ad.put("FontStyle", 0);
            ad.put("Twinkle", 0);
            for (int i = 0; i < fields.length; i += 2) ad.put((String) fields[i], fields[i + 1]);
            return s.insert("led_ads", ad);
        }
    }

    /** A receipt of this advert by this number's device (table "led_ad_revs"), shown to its end unless the fields say otherwise. */
    public static Map<String, Object> receiveAd(Map<String, Object> ad, String number, String mac, Object... fields) {
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("AdsId", ad.get("Id"));
        receipt.put("Phone", AREA + number);
        receipt.put("Mac", mac);
        receipt.put("LeftMac", mac);
        receipt.put("RightMac", "");
        receipt.put("State", 6);
        receipt.put("IsWaitRev", 0);
        receipt.put("RevDate", "2027-01-01 10:00:00");
        for (int i = 0; i < fields.length; i += 2) receipt.put((String) fields[i], fields[i + 1]);
        return store().insert("led_ad_revs", receipt);
    }

    /** The text view under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root == null) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The nearest view, from the one showing the text upwards, that takes clicks (a list row). */
    public static View clickable(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The view with this id in the same list row as the text. */
    public static View inRow(View root, String text, int id) {
        View view = findText(root, text);
        while (view != null && view.findViewById(id) == null) view = (View) view.getParent();
        return view == null ? null : view.findViewById(id);
    }

    /** The row view showing the text in a list, scrolling the list through its rows to find it; or null. */
    public static TextView findInList(View list, String text) {
        if (!(list instanceof RecyclerView) || ((RecyclerView) list).getAdapter() == null) return null;
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView found = findText(rv, text);
            if (found != null) return found;
        }
        return null;
    }

    /** A dialog shown with this title (the app's TipAlertDialog), or null. */
    public static Dialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(com.selvetor.sz.common.R.id.txt_title);
            if (view != null && title.equals(view.getText().toString())) return dialog;
        }
        return null;
    }
}

/*
 * Shared setup of the shoe tests. It seeds accounts and bound devices in the Store of
 * StandInServer, signs in through LoginPresenter, and supplies the Bluetooth side under
 * Robolectric. serveBleService has to run before a screen binds AndBleService. connectShoe brings
 * one MAC to a connected GATT link, and notify feeds packets to the app as event 2030. Screens
 * built through start or next are kept in STARTED, so cleanUp can close them and drop the
 * UserModel singleton after each test. waitFor runs the main looper so that replies from other
 * threads get handled.
 */
package com.selvetor.sz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvetor.sz.common.andBle.ble.AndBleService;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the shoes tests: a signed-in account with bound shoes on the server stand-in. */
public final class ShoesTestKit {
    private ShoesTestKit() {
    }

    public static Store store() throws Exception {
        return StandInServer.start().store();
    }

    /** Registers the account on the stand-in and signs in through the app's own login presenter. */
    public static String signIn(String phone) throws Exception {
        Store store = store();
        synchronized (store) {
            // Unlike ShopTests.signIn, the phone is used as given, with no country prefix, and an
            // existing account is kept.
            if (store.account(phone) == null) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("Id", store.nextId());
                account.put("Phone", phone);
                account.put("LoginPhone", phone);
                account.put("NickName", "shoes");
                account.put("Password", MD5Util.md5Encode("secret1"));
                store.accounts.put(phone, account);
            }
        }
        // Every view callback goes to a proxy that does nothing and returns null, so the
        // presenter's calls on its view are all ignored.
        LoginContract.View view = (LoginContract.View) Proxy.newProxyInstance(LoginContract.View.class.getClassLoader(),
                new Class<?>[]{LoginContract.View.class}, (proxy, method, args) -> null);
        new LoginPresenter(view).doLogin(phone, "secret1");
        Context app = RuntimeEnvironment.getApplication();
        // Sign-in counts as done once the app has saved this number under "PhoneNum" in its
        // preferences.
        waitFor(() -> phone.equals(AppSettings.getPrefString(app, "PhoneNum", "")));
        return phone;
    }

    /** A pair of shoes bound to the account (a row of "devices" as Bluetooth/BindDevice makes it). */
    public static Map<String, Object> bindShoes(String owner, String left, String right, Object... fields) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Owner", owner);
        row.put("Mac", left);
        row.put("RightMac", right);
        row.put("name", "Runner");
        // Extra fields come as name and value pairs placed after the defaults, so ("name",
        // "Trail") overrides the default name. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String name throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        Store store = store();
        synchronized (store) {
            return store.insert("devices", row);
        }
    }

    /** Robolectric does not run a bound service: hand the app's own BLE service binder to bindService. */
    public static void serveBleService() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric creates the service, and its onBind binder is registered for the
        // AndBleService component, so a later bindService for that component receives this binder.
        AndBleService service = Robolectric.buildService(AndBleService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndBleService.class), service.onBind(new Intent(app, AndBleService.class)));
    }

    /**
     * The shoe comes into range: the app's BLE layer connects it (as FastBleUtils does for a bound
     * MAC) and Robolectric's radio reports the link up.
     */
    public static void connectShoe(String mac) throws InterruptedException {
        // The adapter is switched on first; the device object is then looked up for the MAC.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // The connect call gets a null callback. The wait below ends once Robolectric has recorded
        // a GATT object for the device, and the first one is used.
        com.clj.fastble.BleManager.getInstance().connect(mac, null);
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        android.bluetooth.BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // the shoes' serial service: one characteristic that takes commands and notifies data
        java.util.UUID data = java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
        // The service and its characteristic allow both writing and notifying, and the
        // characteristic carries one writable descriptor.
        android.bluetooth.BluetoothGattService service = new android.bluetooth.BluetoothGattService(
                java.util.UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY);
        android.bluetooth.BluetoothGattCharacteristic characteristic = new android.bluetooth.BluetoothGattCharacteristic(data,
                android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE | android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE | android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new android.bluetooth.BluetoothGattDescriptor(
                java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        // The service is made discoverable before the connection is reported, so a discovery run
        // after connecting finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        // Returns only after BleManager itself treats the MAC as connected.
        waitFor(() -> com.clj.fastble.BleManager.getInstance().isConnected(mac));
    }

    /** A packet the shoe notifies, posted as the app's BLE layer posts it (event 2030). */
    public static void notify(String mac, int... bytes) {
        byte[] data = new byte[bytes.length];
        // Each int is narrowed to a byte, keeping only its low 8 bits: 200 becomes -56 and 256
        // becomes 0.
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        com.clj.fastble.data.BleDevice device = new com.clj.fastble.data.BleDevice(
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        com.selvetor.sz.common.utils.EventBusUtils.post(new com.selvetor.sz.common.entiy.ViewEvent(
                new com.selvetor.sz.common.utils.ble.NotifyDataBean(device, data), 2030));
    }

    /** Clicks the view of a dialog (an action sheet, a picker) that shows this text. */
    public static void clickText(android.app.Dialog dialog, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches text that contains the given string, ignoring case, so the
        // first of several matches is the one clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no '" + text + "' in the dialog", !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    /** Turns a wheel by tapping the row that many rows below its middle, then lets it settle. */
    public static void turnWheel(android.view.View wheel, int rows) {
        // A wheel that was never laid out has height 0, so it is given 300 by 700 pixels first; a
        // wheel that already has a size keeps it.
        if (wheel.getHeight() == 0) {
            wheel.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY));
            wheel.layout(0, 0, 300, 700);
        }
        // itemHeight is called reflectively and its result is unboxed to a float.
        float row = org.robolectric.util.ReflectionHelpers.callInstanceMethod(wheel, "itemHeight");
        // For example, a 700-pixel wheel with 50-pixel rows and rows 2 gets its tap at 350 + 100 =
        // 450. A negative count taps above the middle.
        float y = wheel.getHeight() / 2f + rows * row;
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up come at the same point 50 ms apart, which makes a tap rather than a drag.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        // Sixty steps of 20 ms advance the looper clock 1.2 s in total, and each step calls
        // computeScroll so the wheel's scroll moves with the clock.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            wheel.computeScroll();
        }
        idle();
    }

    /**
     * Shared across all tests in the JVM; cleanUp closes and clears these controllers.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> STARTED = new java.util.ArrayList<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The component is set from cls, so the intent names the class even if it arrived without
        // one.
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        STARTED.add(controller);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /**
     * After a test: the screens it started are closed (they leave the EventBus), and the account is
     * signed out of the app's user model, which outlives a test in this JVM.
     */
    public static void cleanUp() {
        // Each controller is closed in start order. A RuntimeException from one is swallowed, so
        // the remaining ones still get closed.
        for (org.robolectric.android.controller.ActivityController<?> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself is already gone
            }
        }
        STARTED.clear();
        try {
            // Setting the static field Instance of UserModel to null drops the signed-in model. If
            // the field is missing, the test fails with an AssertionError.
            java.lang.reflect.Field instance = com.selvetor.sz.common.model.UserModel.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the activity asked to start, with the intent it used. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next started intent, asserts that it exists and names cls, and then starts it
        // through start so cleanUp will close it too.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(cls.getName()));
        return start(cls, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loops the main looper until the condition holds (server replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5 s. Unlike ShopTests.waitFor, the condition is tested only
        // after the looper has run, and it returns as soon as the condition holds.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

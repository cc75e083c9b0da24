package com.example.handringlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.MD5Util;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the hand ring tests: the server stand-in, a signed-in account, a bound ring. */
final class HandRingTests {
    private HandRingTests() {
    }

    static Store store() throws Exception {
        // Each call goes through StandInServer.start() and returns that server's store.
        return StandInServer.start().store();
    }

    /**
     * An account "86" + number with the ring of the given MAC bound to it, signed in as the app's
     * LoginPresenter stores a sign-in; returns the account's phone (what the app sends as PhoneNum).
     */
    static String signInWithRing(String number, String mac) throws Exception {
        Store s = store();
        String phone = "86" + number;
        // The password is kept in the account and sent at login in the same MD5 form, so the
        // server's comparison matches.
        String password = MD5Util.md5Encode("secret");
        synchronized (s) {
            // Rows are only added when the account is missing. Calling this again with the same
            // number reuses the account and its ring, and a different MAC given then is not bound.
            if (s.account(phone) == null) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("Id", s.nextId());
                account.put("Phone", phone);
                // LoginPhone keeps the number without the 86 prefix, the form the login request
                // sends as PhoneNum.
                account.put("LoginPhone", number);
                account.put("NickName", "Ring " + number);
                account.put("UserKey", "key" + number);
                account.put("Password", password);
                s.accounts.put(phone, account);
                Map<String, Object> ring = new LinkedHashMap<>();
                ring.put("Owner", phone);
                ring.put("Mac", mac);
                ring.put("RightMac", "");
                ring.put("name", "Ring");
                // The device row uses the same sample name that ring() gives the TerminalBean, so
                // the row and the bean describe the same kind of device.
                ring.put("SampleName", TypeBean.getType18());
                s.insert("devices", ring);
            }
        }
        // Signs in over HTTP to Config.URL, so the reply is what the server builds from the
        // account above. Try-with-resources closes the response once its body has been read.
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(Config.URL + "User/UserLoginNew")
                .post(new FormBody.Builder().add("PhoneNum", number).add("PassWord", password).build()).build()).execute()) {
            // Parsing the reply the way the login presenter does leaves the app in the signed-in
            // state its screens read.
            LoginPresenter.parseUserInfoByNetwork(reply.body().string());
        }
        return phone;
    }

    /** Signs out again (UserModel outlives a test), so later tests start signed out. */
    static void signOut() {
        try {
            // Clears UserModel's static Instance field by reflection. If the field is missing, the
            // error becomes an AssertionError, so the test fails instead of running on signed in.
            java.lang.reflect.Field instance = com.selvetor.sz.common.model.UserModel.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The ring as the home page's device list hands it to its menus. */
    static TerminalBean ring(String mac) {
        TerminalBean ring = new TerminalBean();
        ring.setMac(mac);
        ring.setName("Ring");
        ring.setSampleName(TypeBean.getType18());
        return ring;
    }

    /** The intent the home page's menu entry starts for the ring. */
    static Intent menuIntent(MenuType menu, TerminalBean ring) {
        // A bare Activity stands in for the home page, only to capture the intent StartupFunction
        // starts. getNextStartedActivity gives null if the menu starts nothing.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupFunctionUtils.StartupFunction(home, menu, ring);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The ring comes into range: the app's BLE layer connects it and Robolectric's radio reports the
     * link up. The ring offers its serial service (write 6E400002, notify 6E400003). Returns its GATT.
     */
    static BluetoothGatt connectRing(String mac) throws InterruptedException {
        // The adapter is enabled first so that BleManager can open a GATT to the device.
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        BleManager.getInstance().connect(mac, null);
        // The result of waitFor is not checked here; if no GATT appears, get(0) below throws.
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 2902 is the standard Client Characteristic Configuration descriptor, which a client
        // writes to turn on notifications of 6E400003.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // The service is made discoverable before the connection is reported, so the discovery
        // that follows the link coming up finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        // Returns once BleManager counts the ring as connected, or once waitFor gives up.
        waitFor(() -> BleManager.getInstance().isConnected(mac));
        return gatt;
    }

    /** What the ring notifies the app: the data of a BLE notification from the ring of this MAC. */
    static void ringNotifies(String mac, byte... data) {
        // The MAC comes in with dashes, as the store keeps it. Android's getRemoteDevice takes the
        // colon form, hence the replace.
        BleDevice device = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.replace('-', ':')));
        // Posts the data on the event bus under event code 2030, wrapped as the app's BLE layer
        // hands notifications on.
        EventBusUtils.post(new ViewEvent<>(new NotifyDataBean(device, data), 2030));
        // Idling the main looper runs the subscribers that handle the event before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker wheel one row down, as a tap below its middle row does, and lets it settle. */
    static void tapBelowMiddle(View wheel) throws InterruptedException {
        // The row height is read from the wheel's own itemHeight method, so the tap lands exactly
        // one row below the middle.
        float rowHeight = ReflectionHelpers.callInstanceMethod(wheel, "itemHeight");
        long now = SystemClock.uptimeMillis();
        // For example, a wheel 300 px high with 50 px rows is tapped at y = 150 + 50 = 200.
        float y = wheel.getHeight() / 2f + rowHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // The 40 steps of 50 ms give the wheel 2 s of clock time, and computeScroll after each
        // step moves it along its scroll.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.computeScroll();
        }
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds (at most
     * 5 s); returns whether it did.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(5, condition);
    }

    /** As waitFor, for at most the given seconds. */
    static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Each step advances the looper clock by 50 ms and then sleeps 50 ms of real time, so work
        // on other threads, such as network calls, can finish. Five seconds make 100 steps. With
        // zero seconds the loop is skipped and only the final check runs.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        // One last idle and check after the time is up, so a result that arrived during the final
        // sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}

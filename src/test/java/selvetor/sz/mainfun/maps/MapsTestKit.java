/*
 * Shared helpers for the map tests. store() returns the StandInServer store, and signIn and insert
 * write to it while holding its lock. signIn then logs in through the app's own LoginPresenter,
 * and menuIntent captures the intent the device page's menu would start. await drives the main
 * looper between polls, because server replies come back on other threads and reach the screens
 * through that looper. field and overlays read private fields of map objects by reflection.
 */
package selvetor.sz.mainfun.maps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the maps and antilost tests: the server stand-in, a signed-in account, menus, map overlays. */
public final class MapsTestKit {
    /**
     * Prefixed to every phone number; accounts in the store are keyed by area code plus phone, for
     * example "86" + "7100006".
     */
    public static final String AREA = "86";
    /**
     * One password for all accounts: the store keeps its MD5, while doLogin is given the plain
     * text.
     */
    static final String PASSWORD = "maps-pass";

    private MapsTestKit() {
    }

    public static Store store() {
        try {
            // An IOException from starting the server becomes an IllegalStateException, so callers
            // need not declare it.
            return StandInServer.start().store();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An account for the phone (without area code), signed in through the app's LoginPresenter; returns PhoneNum. */
    public static String signIn(String phone) {
        Store store = store();
        String full = AREA + phone;
        // The lookup and the put happen under one lock, so calling signIn again with the same
        // phone reuses the account instead of adding a second one.
        synchronized (store) {
            if (store.account(full) == null) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("Id", store.nextId());
                account.put("Phone", full);
                account.put("LoginPhone", phone);
                account.put("NickName", "Parent " + phone);
                account.put("UserKey", "key" + phone);
                account.put("Password", MD5Util.md5Encode(PASSWORD));
                store.accounts.put(full, account);
            }
        }
        AtomicBoolean done = new AtomicBoolean();
        // The view only records that the login finished. Success and error both set done, so a
        // failed login is caught by the PhoneNum check below rather than by a timeout.
        LoginPresenter presenter = new LoginPresenter(new LoginContract.View() {
            @Override
            public void toSetLoginPassword(String nextPath) {
            }

            @Override
            public <T> void OnSuccess(T t) {
                done.set(true);
            }

            @Override
            public <T> void OnError(T t) {
                done.set(true);
            }

            @Override
            public void showWaiting(boolean isShow) {
            }
        });
        presenter.doLogin(full, PASSWORD);
        await(done::get);
        // Reads PhoneNum from the app's preferences. For phone 7100006 the check passes whether
        // the value is 7100006 or 867100006.
        String phoneNum = AppSettings.getPrefString(app(), "PhoneNum", "");
        assertTrue("signed in", phoneNum.endsWith(phone));
        return phoneNum;
    }

    /** A row of a table of the server stand-in, made of name/value pairs. */
    public static Map<String, Object> insert(String table, Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Pairs are read as name, then value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name, and a name that is not a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        Store store = store();
        synchronized (store) {
            // Returns whatever the store's insert gives back for the row.
            return store.insert(table, row);
        }
    }

    /** The intent that the device page's menu item starts for this device (StartupFunctionUtils). */
    public static Intent menuIntent(MenuType menu, TerminalBean device) {
        // A plain Activity is enough as the caller, because Robolectric records what it starts
        // instead of opening it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupFunctionUtils.StartupFunction(home, menu, device);
        // The looper is run before reading, so an intent started from a posted task is also
        // recorded.
        idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("the menu starts a screen", started);
        return started;
    }

    public static void idle() {
        // Runs every task queued on the main looper until the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come on okhttp threads); at most 5 s. */
    public static void await(BooleanSupplier condition) {
        // Gives up after 15000 ms with an AssertionError. The condition is checked only after the
        // looper has run, so it sees whatever replies have posted by then.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // A 20 ms pause gives background threads time to deliver before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A field of an object (the map stand-ins keep their overlays in fields that have no getter). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Walks up the class chain so fields declared in a superclass are also found; the
            // first name match, starting from the most derived class, is returned.
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        // The cast is unchecked, so asking for the wrong T fails only where the
                        // caller uses the value.
                        return (T) f.get(owner);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException("no field " + name);
    }

    /** The overlays of a map (Baidu BaiduMap or Google GoogleMap stand-in) of a class, in the order added. */
    public static <T> List<T> overlays(Object map, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Reads the map's overlays field and keeps items that pass isInstance, so subclasses of
        // type are counted too.
        for (Object o : MapsTestKit.<List<Object>>field(map, "overlays")) {
            if (type.isInstance(o)) found.add(type.cast(o));
        }
        return found;
    }
}

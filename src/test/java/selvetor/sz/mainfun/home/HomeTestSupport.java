/*
 * Gives the home tests one path from an account in StandInServer's store to a signed-in main
 * screen. register writes the account, and signIn logs in through LoginPresenter and returns
 * MainActivity's intent. open starts screens and records their controllers; closeAll destroys them
 * newest first after each test. waitFor polls the main looper with a real-time limit, because
 * replies are posted from another thread. Static state that outlives a test in one JVM, the
 * Facebook SDK flag and FastClickUtils' last tap time, is reset by reflection, so signIn must come
 * before opening a screen and freshTapGuard before a tap.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the home part's tests: an account on the server stand-in, signed in through the app. */
final class HomeTestSupport {
    /**
     * Numbers are stored with this code in front: AREA + number is the account's key and its Phone
     * field.
     */
    static final String AREA = "86";
    /**
     * Every test account gets this password; the store keeps its MD5 hash, while doLogin is given
     * it as typed.
     */
    static final String PASSWORD = "home-secret";

    private HomeTestSupport() {
    }

    /**
     * Every call goes through StandInServer.start(); an IOException there becomes an
     * AssertionError, so callers need no throws clause.
     */
    static Store store() {
        try {
            return StandInServer.start().store();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the account (number without area code) on the server stand-in, as sign-up leaves it. */
    static void register(String number) {
        Store s = store();
        // Holding the store's lock makes the existence check and the put one step, so registering
        // a number twice keeps the first account.
        synchronized (s) {
            if (s.account(AREA + number) != null) return;
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("Id", s.nextId());
            account.put("Phone", AREA + number);
            account.put("LoginPhone", number);
            account.put("Area", AREA);
            account.put("NickName", "Home tester");
            account.put("UserKey", "key" + number);
            try {
                // md5Encode declares a checked exception; any failure ends the test.
                account.put("Password", MD5Util.md5Encode(PASSWORD));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            account.put("NeedSetPwd", false);
            // Keyed by the full number, the same key account() is looked up with above.
            s.accounts.put(AREA + number, account);
        }
    }

    /** A row of named fields: row("name", "Watch", "tsn", "123"). */
    static Map<String, Object> row(Object... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Names and values alternate, so fields[0] is a name and fields[1] its value. An odd count
        // ends in ArrayIndexOutOfBoundsException, and a name that is not a String ends in
        // ClassCastException.
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        return row;
    }

    /** A device row bound to the account, as the server keeps it. */
    static Map<String, Object> bindDevice(String number, Map<String, Object> fields) {
        Store s = store();
        synchronized (s) {
            // The caller's map is copied before Owner is added, so it stays as given.
            Map<String, Object> row = new LinkedHashMap<>(fields);
            // Owner is the full number with area code, matching the key the account is stored
            // under.
            row.put("Owner", AREA + number);
            return s.insert("devices", row);
        }
    }

    /**
     * Signs in through the login screen's LoginPresenter, as LoginActivity2 does, and returns the intent of
     * the main screen that LoginPresenter.startMainFrameAcitivity starts on success (8209).
     */
    static Intent signIn(String number) {
        startFacebookSdk();
        // register returns early for a known number, so signIn also works for accounts a test
        // registered itself.
        register(number);
        // The anonymous view cannot assign a local variable, so its callbacks write whatever
        // arrives into this one-element array.
        final Object[] result = new Object[1];
        LoginPresenter presenter = new LoginPresenter(new LoginContract.View() {
            @Override
            public void toSetLoginPassword(String nextPath) {
                // A request to set a password is stored as text, so it can never equal 8209 and
                // the sign-in fails.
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
        });
        presenter.doLogin(number, PASSWORD);
        // Any callback ends the wait, success or error alike, and only the value checked next
        // decides whether sign-in worked.
        waitFor(() -> result[0] != null);
        assertEquals(8209, result[0]);
        LoginPresenter.startMainFrameAcitivity();
        // startMainFrameAcitivity is called statically, so its intent is taken from the
        // application's shadow rather than a screen's.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /**
     * On a phone the manifest's FacebookInitProvider starts the Facebook SDK when the process starts
     * (the home presenters take the app context from it); Robolectric installs no manifest providers.
     * The SDK keeps the context in a static that outlives the test's application in this JVM, so it is
     * started afresh each time, as a new process would.
     */
    static void startFacebookSdk() {
        try {
            java.lang.reflect.Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
            initialized.setAccessible(true);
            // sdkInitialized is set back to false before the provider is set up, so that setup
            // starts the SDK again.
            initialized.set(null, Boolean.FALSE);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class, "selvetor.sz.mainfun.FacebookInitProvider");
    }

    /**
     * Controllers of every screen opened through open, in opening order; closeAll empties the
     * list.
     */
    private static final java.util.List<ActivityController<? extends Activity>> OPEN = new java.util.ArrayList<>();

    /** Starts a screen with the intent its caller builds; closeAll() closes it after the test. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Recorded before setup, so a screen whose setup throws is still closed after the test.
        OPEN.add(controller);
        return controller.setup().get();
    }

    /**
     * Closes the screens a test opened, as leaving them does: they unregister from the app's event bus,
     * which outlives the test in this JVM.
     */
    static void closeAll() {
        // Newest first, so screens close in the reverse of the order they opened; a screen already
        // destroyed is skipped.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPEN.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPEN.clear();
        // Runs whatever the destroys posted before the next test starts.
        idle();
    }

    /** Signs in and starts the main screen as the program does. */
    static MainActivity startMain(String number) {
        Intent intent = signIn(number);
        // MainActivity opens next, and its first tap must not be dropped by the tap guard.
        freshTapGuard();
        MainActivity main = open(MainActivity.class, intent);
        idle();
        return main;
    }

    /**
     * The app drops a tap that comes within a moment of the last one (FastClickUtils, real time); a user
     * taps seconds apart, so the time of the last tap is cleared before a tap.
     */
    static void freshTapGuard() {
        try {
            java.lang.reflect.Field last = FastClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Zero makes the next tap look long after the last one.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP replies are posted to it), at most 5 s. */
    static void waitFor(BooleanSupplier done) {
        // There is a 5000 ms wall-clock limit with a 20 ms sleep between tries, so the condition
        // is checked roughly 250 times before the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The intent a screen's own starter method builds (e.g. UpdateDeviceNameActivity.startAct), called
     * from a plain screen as its callers do.
     */
    static Intent intentOf(java.util.function.Consumer<Activity> starter) {
        // A plain Activity with no intent acts as the caller; it is recorded in OPEN, so closeAll
        // destroys it too.
        Activity caller = open(Activity.class, null);
        starter.accept(caller);
        Intent intent = next(caller);
        assertNotNull(intent);
        return intent;
    }

    /** The next activity the given screen started, or null. */
    static Intent next(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's list, so a second call returns
        // the following started screen or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}

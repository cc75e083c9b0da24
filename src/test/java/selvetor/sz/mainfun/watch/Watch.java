/*
 * Plays the app's side for the watch tests on Robolectric. signIn resets static process state,
 * creates the account in StandInServer's store if it is absent, and logs in through
 * LoginPresenter; bindWatch and manage then put a watch into the store and the preferences. start,
 * next, back and close drive activity controllers through their lifecycles, and SCREENS maps each
 * started activity to its controller so that close can find it. Store access locks on the store
 * itself, because server threads write the same tables. Every interaction ends by running the main
 * looper, and await keeps running it until server replies arrive.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.selvetor.sz.common.entiy.SortModel;
import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.NewCountrySelectActivity;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** Shared setup of the watch tests: the server stand-in, a signed-in account and a bound watch. */
final class Watch {
    /**
     * Calling code prefixed to every account phone; for example, 86 + 1391110040 gives the stored
     * Phone 861391110040.
     */
    static final String AREA = "86";
    /**
     * Plain password handed to LoginPresenter; the account keeps only its MD5 hash, made with
     * MD5Util.
     */
    static final String PASSWORD = "watch-pass";

    private Watch() {
    }

    /**
     * Every caller gets the store through StandInServer.start(); the IOException is rethrown
     * unchecked so the helpers need not declare it.
     */
    static Store store() {
        try {
            return StandInServer.start().store();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a new process of the app does before any screen: the manifest's FacebookInitProvider starts the
     * Facebook SDK (some presenters read preferences through FacebookSdk.getApplicationContext()).
     * Robolectric creates no manifest providers by itself and keeps statics from an earlier test's
     * application, so that process is ended first and the provider is created for this test's application.
     */
    static void startProcess() throws Exception {
        // Order matters: the statics are cleared before the provider runs, so the provider starts
        // the SDK for the current application.
        endProcess();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "selvetor.sz.mainfun.FacebookInitProvider");
    }

    /**
     * What the end of the app's process takes with it: the signed-in user held in memory (UserModel's
     * instance) and the started Facebook SDK, so that tests which run later in the same JVM
     * start as a fresh install would.
     */
    static void endProcess() throws Exception {
        // Reflection on private statics: a renamed field fails here with NoSuchFieldException
        // instead of leaving a user behind.
        java.lang.reflect.Field user = UserModel.class.getDeclaredField("Instance");
        user.setAccessible(true);
        user.set(null, null);
        java.lang.reflect.Field started = FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        started.set(null, Boolean.FALSE);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An account for the phone (without area code), signed in through the app's LoginPresenter; returns PhoneNum. */
    static String signIn(String phone) throws Exception {
        // Every sign-in starts a new process, so a test that calls signIn twice loses the first
        // user.
        startProcess();
        Store store = store();
        String full = AREA + phone;
        synchronized (store) {
            // An account already in the store, left by an earlier test with the same phone, is
            // kept as it is, so its Id and password do not change.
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
        // Set by whichever callback runs, possibly off the main thread, hence the atomic flag.
        AtomicBoolean done = new AtomicBoolean();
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
                // An error also ends the wait; the PhoneNum check below is what fails a rejected
                // login.
                done.set(true);
            }

            @Override
            public void showWaiting(boolean isShow) {
            }
        });
        // Logs in with the full number, for example 861391110040.
        presenter.doLogin(full, PASSWORD);
        await(done::get);
        String phoneNum = AppSettings.getPrefString(app(), "PhoneNum", "");
        // PhoneNum must end with the local number; if the login failed, it stays the empty default
        // and the assertion fails.
        assertTrue("signed in", phoneNum.endsWith(phone));
        return phoneNum;
    }

    /** A watch bound to the owner, as Terminal/BindTerminal keeps it (see HomeRoutes). */
    static Map<String, Object> bindWatch(String owner, String tsn, String sampleName) {
        Store store = store();
        synchronized (store) {
            // Any earlier row for this tsn is removed first, so a test gets exactly one device
            // with a new Id.
            store.delete("devices", "tsn", tsn);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Owner", owner);
            row.put("tsn", tsn);
            row.put("name", "Kid " + tsn);
            row.put("SampleName", sampleName);
            // the owner bound it: not a member invited to it
            row.put("isInvite", false);
            row.put("AddTime", "2024-01-01 08:00:00");
            // The returned row is what insert stored, including the Id that tests pass as the "id"
            // extra.
            return store.insert("devices", row);
        }
    }

    /** The preferences SettingActivity writes for the watch it manages before it opens a setting. */
    static void manage(String tsn, String sampleName, String ownerPhone) {
        AppSettings.setPrefString(app(), "TSN", tsn);
        AppSettings.setPrefString(app(), "PRODUCT", sampleName);
        AppSettings.setPrefString(app(), "ISINVITE", false);
        AppSettings.setPrefString(app(), "TsnPhone", ownerPhone);
    }

    /**
     * Weak keys let finished activities be collected; an activity not started through start() has
     * no entry, and close() would fail on it.
     */
    private static final Map<Activity, ActivityController<?>> SCREENS = new java.util.WeakHashMap<>();

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setClass replaces the intent's component but keeps its extras, so an intent captured by
        // next() starts with what the app put in it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup();
        SCREENS.put(controller.get(), controller);
        idle();
        return controller;
    }

    /** A screen that finished goes away and the one below comes back to the front, as on a phone. */
    static void close(Activity done, Activity below) {
        // Precondition: both activities were started through start() or next().
        SCREENS.get(done).pause().stop().destroy();
        SCREENS.get(below).pause().resume();
        idle();
    }

    /** Back on a screen from the one it opened (restart runs onRestart and onStart). */
    static <T extends Activity> void back(ActivityController<T> screen) {
        screen.pause().stop().restart().resume();
        idle();
    }

    /** The screen that the activity started last, started with the intent it was given. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // The captured intent is taken off the shadow's queue, so each call sees the next screen
        // started after the previous one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        // Fails fast when the app opened a different screen from the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Taps a view of the popup window shown last (EditorDelView and friends). */
    static void clickInPopup(int id) {
        // The popup is looked up on the application, so it may belong to any screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", popup);
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    /** Taps a view of the dialog shown last. */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Picks the country with the calling code in the country list that the screen opened last. */
    static void pickCountry(Activity from, String code) {
        NewCountrySelectActivity select = next(from, NewCountrySelectActivity.class).get();
        ListView list = select.findViewById(R.id.select_country_lvcountry);
        // The first item whose code matches wins; its click sets the choice, then the list is
        // closed and the calling screen resumed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(((SortModel) list.getAdapter().getItem(i)).getCode())) {
                list.performItemClick(null, i, i);
                close(select, from);
                return;
            }
        }
        // Reached only when no item carries the code.
        throw new AssertionError("no country with code " + code);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The main looper is not run here; anything the text change posts runs at the next click or
     * await.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Copies of the stand-in's rows whose field has the value. */
    static List<Map<String, Object>> rows(String table, String field, Object value) {
        // Copies are taken under the store's lock, so the test reads a snapshot that server
        // threads cannot change while it reads.
        Store store = store();
        synchronized (store) {
            List<Map<String, Object>> copies = new ArrayList<>();
            for (Map<String, Object> row : store.rows(table, field, value)) copies.add(new LinkedHashMap<>(row));
            return copies;
        }
    }

    /** A watch's setting as the server keeps it (table watch_settings), or null. */
    static String setting(String tsn, String key) {
        // Only the first matching row counts: a row whose Value is null gives the text "null", and
        // no row at all gives null.
        return rows("watch_settings", "Tsn", tsn).stream().filter(r -> key.equals(r.get("Key")))
                .findFirst().map(r -> String.valueOf(r.get("Value"))).orElse(null);
    }

    /** A setting the watch already has (what it reported to the server before the screen opens). */
    static void seed(String tsn, String key, String value) {
        Store store = store();
        synchronized (store) {
            // Removing any existing row first keeps one value per watch and key.
            store.table("watch_settings").removeIf(r -> tsn.equals(r.get("Tsn")) && key.equals(r.get("Key")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Tsn", tsn);
            row.put("Key", key);
            row.put("Value", value);
            store.table("watch_settings").add(row);
        }
    }

    static void idle() {
        // Runs the tasks already due without moving the looper clock; delayed posts wait for
        // await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (replies come on okhttp threads); at most 5 s. The
     * looper's clock moves on with the wait, so frames (layout of lists) and short delays happen too.
     */
    static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, about 5 s of real time, whatever the looper clock does.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Each round first moves the looper clock 20 ms and runs what came due, so even a
            // condition that is already true costs one slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The real sleep gives okhttp threads time to post their replies before the next
                // round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Shared helpers for the account tests, all built on one server whose Store holds accounts, sent
 * codes and watch settings. Seeding goes through account(), which registers over HTTP as the app
 * does, and signIn(), which runs the app's LoginPresenter. Screens are driven with type and click
 * and then waited on, because HTTP replies come on other threads and Robolectric runs their
 * main-thread callbacks only when the main looper is idled. Every read of the Store's maps holds
 * the Store's lock, and signOut has to run after each test to drop the in-memory user.
 */
package selvetor.sz.mainfun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.MD5Util;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.NewCountrySelectActivity;
import selvetor.sz.mainfun.contract.LoginContract;
import selvetor.sz.mainfun.presenter.LoginPresenter;
import standin.server.StandInServer;
import standin.server.Store;

/** What the account and money tests share: the server stand-in, waiting for replies, a signed-in user. */
public final class Screens {
    private Screens() {
    }

    /**
     * Called on every use; codeSentTo and account read codes that earlier calls wrote, so start()
     * has to hand back the same Store each time. An IOException is rethrown unchecked so callers
     * need not declare it.
     */
    public static Store store() {
        try {
            return StandInServer.start().store();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets the signed-in user kept in memory (UserModel lives as long as the process, unlike the
     * preferences), as the app's log-out does, so that later tests start signed out.
     */
    public static void signOut() {
        // A fresh process has no saved history, so the app's own clearUserModel() cannot run here.
        try {
            // Sets UserModel's private static Instance field to null by reflection, so no
            // signed-in user is left in the process for the next test.
            java.lang.reflect.Field instance = com.selvetor.sz.common.model.UserModel.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The code the stand-in sent (and logged) to the phone, or null. */
    public static String codeSentTo(String phone) {
        Store store = store();
        synchronized (store) {
            // Each value is a pair of phone then code; only the first match found is returned.
            // account() removes its own codes, so what remains are the codes the screens asked
            // for.
            for (String[] sent : store.codes.values()) {
                if (sent[0].equals(phone)) return sent[1];
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads), at most 5 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 5000 ms deadline is tested only after a failed poll, so the condition is always
        // tried at least once and a pass at the last moment still counts.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling runs the main-thread tasks posted so far, such as callbacks from the HTTP
            // threads, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // A 20 ms pause lets the other threads progress; against the 5 s deadline that is
                // about 250 polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets replies in flight arrive for a while (for a check that nothing happens). */
    public static void settle() {
        // 25 rounds of idling plus a 20 ms sleep give about half a second, with no condition to
        // stop early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next screen the activity started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The lambda stores each polled Intent in the array, so the one that ended the wait is
        // returned; getNextStartedActivity takes it off the shadow's queue, so each call yields
        // the next start.
        waitFor("a started screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen started through the application context (FLAG_ACTIVITY_NEW_TASK), waiting for it. */
    public static Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        // Polls the application's shadow instead of an activity's queue.
        waitFor("a started screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Picks the country (by its English name) in the country list that the caller just opened, and
     * goes back to the caller as the phone would (the caller pauses, the list closes, the caller resumes).
     */
    public static void pickCountry(ActivityController<?> caller, String name) {
        // The country list has to be the next Intent the application started; any other start in
        // between fails the assertEquals.
        Intent toCountries = nextStartedByApp();
        assertEquals(NewCountrySelectActivity.class.getName(), toCountries.getComponent().getClassName());
        caller.pause();
        ActivityController<NewCountrySelectActivity> list = Robolectric.buildActivity(NewCountrySelectActivity.class, toCountries).setup();
        NewCountrySelectActivity countries = list.get();
        type(countries, R.id.select_country_filter_edit, name);
        ((ListView) countries.findViewById(R.id.select_country_lvcountry)).performItemClick(null, 0, 0);
        // Position 0 of the filtered list was tapped, so the name has to put the wanted country
        // first.
        assertTrue(countries.isFinishing());
        // The list goes through pause, stop and destroy before the caller resumes, in the order a
        // device uses when a screen finishes.
        list.pause().stop().destroy();
        caller.resume();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs what the click posted to the main thread, so local checks
        // such as toasts can be asserted at once; replies from the network still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An account (see account()) signed in through the app's own LoginPresenter, which stores the
     * sign-in state the screens read. Returns the full phone number.
     */
    public static String signIn(String localPhone, String password) {
        String phone = account(localPhone, password);
        boolean[] done = new boolean[1];
        // SignInView sets done on success and fails the test on error, so the wait ends only on a
        // successful sign-in or the 5 s timeout.
        LoginPresenter presenter = new LoginPresenter(new SignInView(done));
        // doLogin gets the local number, as a user would type it, while account() stored the
        // 86-prefixed one.
        presenter.doLogin(localPhone, password);
        waitFor("sign-in", () -> done[0]);
        return phone;
    }

    /**
     * An account registered through the stand-in's register route, as the app's sign-up sends it: the
     * phone with country code 86, the local number as LoginPhone, the password as the app's MD5 and the
     * code the stand-in sent (an account kept already stays as it is). Returns the full phone number.
     */
    public static String account(String localPhone, String password) {
        // For example, 9030000011 becomes 869030000011, the key of the Store's accounts map.
        String phone = "86" + localPhone;
        Store store = store();
        String smsId;
        String code;
        synchronized (store) {
            // An existing account returns at once, so a second call with another password keeps
            // the first password.
            if (store.accounts.containsKey(phone)) return phone;
            // The code is created and read under the Store's lock, so no request thread changes
            // the map in between.
            smsId = store.sendCode(phone);
            code = store.codes.get(smsId)[1];
        }
        FormBody form = new FormBody.Builder().add("PhoneNum", phone).add("LoginPhone", localPhone)
                .add("PassWord", MD5Util.md5Encode(password)).add("SmsId", smsId).add("VerifiyCode", code).build();
        // The form is posted to Config.URL plus User/UserRegisterNew and the call runs
        // synchronously on the test thread; try-with-resources closes the response.
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(Config.URL + "User/UserRegisterNew").post(form).build()).execute()) {
            // The reply body has to contain the text "rType":0, otherwise seeding fails the test.
            assertTrue(reply.body().string().contains("\"rType\":0"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the code is used: codeSentTo finds the ones the test's screens ask for
        synchronized (store) {
            store.codes.remove(smsId);
        }
        return phone;
    }

    /**
     * A LoginContract.View that ignores the waiting indicator and the set-password path and only
     * reports the outcome into the array shared with signIn.
     */
    private static final class SignInView implements LoginContract.View {
        private final boolean[] done;

        SignInView(boolean[] done) {
            this.done = done;
        }

        @Override
        public void toSetLoginPassword(String nextPath) {
        }

        @Override
        public <T> void OnSuccess(T id) {
            // The array is the one signIn's waitFor polls, so this ends the wait.
            done[0] = true;
        }

        @Override
        public <T> void OnError(T id) {
            // Any error ends the test at once, naming the value it received.
            fail("sign-in failed: " + id);
        }

        @Override
        public void showWaiting(boolean show) {
        }
    }
}

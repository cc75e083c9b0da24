/*
 * Tests the splash screen with RxJava's computation scheduler replaced by a TestScheduler, so the
 * countdown moves only when the test advances the clock and then idles the main looper. Before
 * each test the UserModel singleton is cleared by reflection, so an account saved by an earlier
 * test in the same process doesn't decide where the splash leads; @After restores RxJava's default
 * schedulers. The tests cover the privacy consent in Chinese, the countdown and skipping it, and
 * an advert kept by InitService whose link the splash opens.
 */
package selvetor.sz.mainfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.service.InitService;
import standin.server.StandInServer;
import standin.server.Store;

/** The splash: privacy consent on the first Chinese start, and the countdown that leads on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * A new scheduler comes with each test instance, so every test's clock starts at zero.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Every request for the computation scheduler now returns clock, so timers the splash
        // starts there wait for clock.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // No account is saved: earlier tests in this process may have signed one in.
        try {
            // Nulls the private static Instance field; if the field is missing or not accessible
            // the setup fails instead of letting tests run with a stale account.
            java.lang.reflect.Field instance = com.selvetor.sz.common.model.UserModel.class.getDeclaredField("Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // Without the reset, the TestScheduler would stay installed for other test classes in this
        // process.
        RxJavaPlugins.reset();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void privacyConsentIsAskedOnceWhenChinese() {
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        assertTrue(privacy.isShowing());
        TextView time = first.findViewById(R.id.tv_time);
        // While the consent dialog is open the countdown text does not yet show 5s.
        assertFalse(time.getText().toString().startsWith("5s"));

        privacy.findViewById(R.id.my_alert_positive).performClick();
        // Idling the main looper runs the work the click posted, so the dismissal and the
        // countdown start are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        assertTrue(SharedPreferencesUtils.getBoolean("privacy_agree", false));
        assertTrue(time.getText().toString().startsWith("5s"));

        // Clearing the recorded dialog makes a null latest dialog mean that the second launch,
        // after consent is stored, showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void countdownLeadsOnToTheNextScreen() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView time = splash.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // The text starts at 5s plus the skip label; after 2 seconds it reads 3s, one step per
        // second, and after 3 more seconds the splash has finished.
        assertEquals("5s" + splash.getString(R.string.str_jump_over), time.getText().toString());

        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3s" + splash.getString(R.string.str_jump_over), time.getText().toString());

        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        // The first run of this version shows the presentation; later runs without a saved account
        // go to the login screen.
        assertEquals(PresentationActivity.class.getName(), next.getComponent().getClassName());

        // A second splash in the same test is skipped by tapping the countdown; the presentation
        // has been shown and no account is saved, so it leads to LoginActivity2.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        again.findViewById(R.id.tv_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashOpensTheLinkOfTheAdvertKept() throws Exception {
        // The advert row carries one picture entry and a link; the test expects the picture's Url
        // to be kept and the LinkUrl to open on a tap.
        Map<String, Object> picture = new LinkedHashMap<>();
        picture.put("Size", "1080x1920");
        picture.put("Url", "http://ads.example/spring.png");
        Map<String, Object> advert = new LinkedHashMap<>();
        advert.put("Name", "Spring sale");
        advert.put("AppType", 1);
        advert.put("LinkType", 1);
        advert.put("LinkUrl", "http://ads.example/spring");
        advert.put("AppImageList", Collections.singletonList(picture));
        Store store = StandInServer.start().store();
        Map<String, Object> kept;
        synchronized (store) {
            kept = store.insert("adverts", advert);
        }
        try {
            // the service the main screen starts keeps the advert for the next splash
            Robolectric.buildIntentService(InitService.class, new Intent()).create().handleIntent();
            // The picture address is kept under advert_img in shared preferences; the splash built
            // afterwards shows the advert, and tapping iv_advert starts an intent whose data is
            // the advert's link.
            Screens.waitFor("the advert kept", () -> "http://ads.example/spring.png".equals(SharedPreferencesUtils.getString("advert_img")));
            LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            splash.findViewById(R.id.iv_advert).performClick();
            assertEquals("http://ads.example/spring", shadowOf(splash).getNextStartedActivity().getDataString());
        } finally {
            synchronized (store) {
                // Removing the seeded advert in finally keeps it away from later tests even when
                // an assertion fails.
                store.table("adverts").remove(kept);
            }
        }
    }
}

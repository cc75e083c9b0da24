/*
 * Checks how a night of sleep travels from the ring to the server and back onto three screens.
 * ringReportedLastNight writes one night straight into the server's sleep_stats table. The first
 * test then follows it from the day screen to the statistics screen to the share card, moving
 * between screens by the intents each one starts. Another test checks the server's answer when the
 * ring has no sleep data. The last test sends one night while the server URL is unreachable and a
 * second night afterwards. It expects both nights to arrive together in one stored row.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.handringlibrary.db.view.sleep.SleepActivityV3;
import com.example.handringlibrary.db.view.sleep.SleepShareActivity;
import com.example.handringlibrary.db.view.sleep.SleepStatisticsActivity;
import com.google.gson.JsonParser;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.MenuType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.newhome.BraceletFactory;
import standin.server.Store;

/** Sleep: the night the ring reported, shown by day, in the statistics and on the share card. */
@RunWith(RobolectricTestRunner.class)
public class HandRingSleepTest {

    @After
    public void signOut() {
        HandRingTests.signOut();
    }

    /** The night the ring reported (as the app uploads it): 23:00 to 06:00, 120 min deep, 270 light. */
    private static void ringReportedLastNight(String mac) throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String night = "[{\"StartSleepDay\":" + yesterday.get(Calendar.DAY_OF_MONTH) + ",\"StartSleepHour\":23,\"StartSleepMin\":0,"
                + "\"EndSleepDay\":" + today.get(Calendar.DAY_OF_MONTH) + ",\"EndSleepHour\":6,\"EndSleepMin\":0,"
                + "\"DeepSleepHour\":2,\"DeepSleepMin\":0,\"LightSleepHour\":4,\"LightSleepMin\":30,\"WakeUpMin\":30,\"WakeUpTimes\":1,"
                + "\"ItemList\":[{\"SleepType\":2,\"EndMin\":60},{\"SleepType\":1,\"EndMin\":180},{\"SleepType\":2,\"EndMin\":360}]}]";
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("Mac", mac);
        // SleepList is stored as a JSON string, not a parsed list; the last test reads it back the
        // same way.
        upload.put("SleepList", night);
        Store s = HandRingTests.store();
        synchronized (s) {
            s.insert("sleep_stats", upload);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        // Searches the whole window's view tree, starting from the decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void lastNightIsShownByDayInTheStatisticsAndOnTheShareCard() throws Exception {
        String mac = "C1-00-00-00-22-01";
        HandRingTests.signInWithRing("1390022001", mac);
        ringReportedLastNight(mac);

        Intent intent = menuIntent(MenuType.MENU_SLEEPING, ring(mac));
        SleepActivityV3 sleep = Robolectric.buildActivity(SleepActivityV3.class, intent).setup().get();
        // The null check keeps text() from throwing before tv_deep exists. 120 of 390 minutes is
        // 30.769…%, and the screen is expected to show 30.76.
        assertTrue(waitFor(() -> sleep.findViewById(R.id.tv_deep) != null
                && text(sleep, R.id.tv_deep).contains("30.76")));
        View total = sleep.findViewById(R.id.vg_sleepTime);
        // 390 min splits into 6 h and 30 min.
        assertEquals("6", text(total, R.id.tv_hour));
        assertEquals("30", text(total, R.id.tv_min));
        // The night is dated by today, the morning it ended; Locale.ROOT keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        assertEquals(today, text(sleep, R.id.tv_sleepTime));

        sleep.findViewById(R.id.layout_statistical).performClick();
        // This consumes the started intent, so the statistics screen gets exactly the intent the
        // day screen built.
        Intent statsIntent = shadowOf(sleep).getNextStartedActivity();
        SleepStatisticsActivity stats = Robolectric.buildActivity(SleepStatisticsActivity.class, statsIntent).setup().get();
        assertTrue(waitFor(() -> today.equals(text(stats, R.id.title_tv))));

        stats.findViewById(R.id.iv_share).performClick();
        Intent shareIntent = shadowOf(stats).getNextStartedActivity();
        assertEquals(SleepShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        SleepShareActivity share = Robolectric.buildActivity(SleepShareActivity.class, shareIntent).setup().get();
        assertTrue(waitFor(() -> "23:00".equals(text(share, R.id.tv_sleep_start))));
        assertEquals("06:00", text(share, R.id.tv_sleep_end));
        // The duration is 390 followed by the localized minute string.
        assertEquals("390" + share.getString(R.string.str_mintue), text(share, R.id.tv_sleep_duration));
    }

    @Test
    public void aRingWithNoSleepShowsTheServersAnswer() throws Exception {
        String mac = "C1-00-00-00-22-02";
        HandRingTests.signInWithRing("1390022002", mac);
        SleepActivityV3 sleep = Robolectric.buildActivity(SleepActivityV3.class,
                menuIntent(MenuType.MENU_SLEEPING, ring(mac))).setup().get();
        // No row was inserted for this ring, so the only thing shown is the toast text returned by
        // the server.
        assertTrue(waitFor(() -> "no sleep data".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aNightThatCouldNotBeUploadedGoesUpWithTheNext() throws Exception {
        String mac = "C1-00-00-00-22-03";
        HandRingTests.signInWithRing("1390022003", mac);
        // the ring connects and the home page gives it its manager (event 2028)
        HandRingTests.connectRing(mac.replace('-', ':'));
        BraceletFactory.create(RuntimeEnvironment.getApplication()).putBraceletManager(mac.replace('-', ':'));
        // the ring hands over a night (23:00 to 06:00, its stages, the end mark) while the phone is offline
        String server = Config.URL;
        // A loopback address on port 1, where nothing is expected to listen, so the upload cannot
        // reach the server. The finally block restores the URL for the second night and for later
        // tests.
        Config.URL = "http://127.0.0.1:1/";
        try {
            ringHandsOverANight(mac);
        } finally {
            Config.URL = server;
        }
        // The condition never holds; this only lets time pass for the failed upload to settle.
        waitFor(1, () -> false);
        // the next night, online again
        ringHandsOverANight(mac);
        Store s = HandRingTests.store();
        assertTrue(waitFor(() -> {
            synchronized (s) {
                return !s.rows("sleep_stats", "Mac", mac).isEmpty();
            }
        }));
        synchronized (s) {
            String nights = (String) s.rows("sleep_stats", "Mac", mac).get(0).get("SleepList");
            // A single row holding two nights shows that the first night was kept after its failed
            // upload and went up with the second.
            assertEquals(2, new JsonParser().parse(nights).getAsJsonArray().size());
        }
    }

    /**
     * Three notifications per night, each a type byte followed by its payload, sent in the order
     * the comment above describes: the night, its stages, then the end mark.
     */
    private static void ringHandsOverANight(String mac) {
        HandRingTests.ringNotifies(mac, (byte) 0x17, (byte) 23, (byte) 0, (byte) 2, (byte) 0, (byte) 4, (byte) 30,
                (byte) 30, (byte) 6, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 0);
        HandRingTests.ringNotifies(mac, (byte) 0x20, (byte) 0, (byte) 0, (byte) 2, (byte) 1, (byte) 0, (byte) 1,
                (byte) 3, (byte) 0, (byte) 2, (byte) 6, (byte) 0, (byte) 0xFF, (byte) 0xFF);
        HandRingTests.ringNotifies(mac, (byte) 0x26, (byte) 0xFE);
    }
}

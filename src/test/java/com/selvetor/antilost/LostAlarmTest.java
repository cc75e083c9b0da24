/*
 * Robolectric tests of the lost alarm. Each test binds a tag and stores its alarm settings and an
 * all-day do-not-disturb period. It then opens the manager and lost-settings screens so the app
 * loads those settings, and calls RingManager.play() in warning mode. With do-not-disturb off, the
 * warning player must be playing and the vibrator running; with it on, neither may be. The shared
 * warning player is cleared after each test, so one test's sound cannot carry into the next.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Vibrator;
import android.widget.ToggleButton;

import com.selvetor.antilost.manager.RingManager;
import com.selvetor.antilost.manager.RingMediaPlayer;
import com.selvetor.antilost.view.AntilostManagerActivity;
import com.selvetor.antilost.view.LostSetActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;

/**
 * The lost alarm: when a tag's link drops, the home page asks RingManager to warn (new RingManager(..., true).play()),
 * which rings and vibrates as the tag's settings say, unless a do-not-disturb period is on.
 */
@RunWith(RobolectricTestRunner.class)
public class LostAlarmTest {

    @Before
    public void phone() {
        BluetoothAdapter.getDefaultAdapter().enable();
        // Every media source reports a 45000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play the ring sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
    }

    @After
    public void quiet() {
        // The warning player is reached through static RingMediaPlayer methods. Clearing it means
        // the next test's isPlaying reflects only that test's own play call.
        RingMediaPlayer.clearWarningMediaPlayer();
    }

    /** The tag's settings as the app loads them: the manager screen (alarm switches) and the lost settings (do not disturb). */
    private static void loadSettings(String phone, String mac, boolean disturb) {
        Map<String, Object> tag = AntilostTestKit.bindTag(phone, mac);
        MapsTestKit.insert("antilost_settings", "Owner", tag.get("Owner"), "Mac", tag.get("Mac"),
                "AntiLostSwitch", true, "AntiLostShock", true, "SwitchDisturb", disturb, "AreaDisturb", false, "TimeDisturb", disturb);
        // Start and end are the same instant, 08:00 on a fixed day in the system zone, in epoch
        // milliseconds.
        long eight = LocalDateTime.of(2024, 3, 4, 8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // a quiet period from 08:00 to 08:00, every day: the whole day
        MapsTestKit.insert("disturb_times", "Phone", tag.get("Owner"), "Mac", tag.get("Mac"), "Name", "All day",
                "EveryDay", "0", "TimeStart", eight, "TimeEnd", eight);
        AntilostManagerActivity manager = Robolectric.buildActivity(AntilostManagerActivity.class,
                new android.content.Intent().putExtra("deviceMac", mac)).setup().get();
        ToggleButton ring = manager.findViewById(R.id.tb_call_police);
        // The alarm switch showing as on proves that the manager screen has read the settings row.
        MapsTestKit.await(ring::isChecked);
        LostSetActivity lostSet = Robolectric.buildActivity(LostSetActivity.class,
                new android.content.Intent().putExtra("deviceMac", mac)).setup().get();
        ToggleButton quiet = lostSet.findViewById(R.id.lost_total_tb);
        // The wait ends only when both the shown switch and ControlModel's time flag match
        // disturb, so play() runs only after the settings are in memory.
        MapsTestKit.await(() -> quiet.isChecked() == disturb
                && com.selvetor.antilost.model.ControlModel.getInstance().isSwitchTimeDisturb(mac) == disturb);
    }

    private static boolean vibrating() {
        Context app = MapsTestKit.app();
        // Vibration is read from the shadow of the system vibrator service, not from RingManager.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void aLostTagRingsAndVibrates() {
        loadSettings("7200021", "AA:BB:CC:71:00:21", false);
        // Passing true as the third argument selects the warning mode that the home page uses when
        // a link drops.
        new RingManager(MapsTestKit.app(), "AA:BB:CC:71:00:21", true).play();
        // Runs the queued main-looper work so that playback and vibration have started before the
        // checks.
        MapsTestKit.idle();
        assertTrue(RingMediaPlayer.getWarningMediaPlayer(MapsTestKit.app()).isPlaying());
        assertTrue(vibrating());
    }

    @Test
    public void aLostTagStaysQuietInItsDoNotDisturbTime() {
        loadSettings("7200022", "AA:BB:CC:71:00:22", true);
        new RingManager(MapsTestKit.app(), "AA:BB:CC:71:00:22", true).play();
        MapsTestKit.idle();
        assertFalse(RingMediaPlayer.getWarningMediaPlayer(MapsTestKit.app()).isPlaying());
        assertFalse(vibrating());
    }
}

/*
 * Checks the music rhythm screen against a fake media library and Robolectric's media player and
 * service records. A provider registered under the "media" authority serves two songs. The screen
 * reads them, shows the first with its duration, and steps forward and back through them with
 * wrap-around. Starting the screen must start MusicPlayService with the device MACs, and
 * destroying it must stop that service. The second test checks that the MAC also arrives when the
 * screen is opened through startAct.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.service.MusicPlayService;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Music rhythm: the phone's songs drive the LED shoes; opened from the home page's device menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicRhythmActivityTest {

    /** The phone's media library with two songs. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready; there is nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores URI, projection, selection and order: every query gets the same two rows of
            // title and file path, in this order, so the first row is the song shown first.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{"Blue Lights", "/sdcard/Music/blue.mp3"});
            cursor.addRow(new Object[]{"Red Shoes", "/sdcard/Music/red.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing and report null or zero affected rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theSongsOfThePhoneAreSteppedThroughAndTheSenderServiceFollowsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Songs under "media", the authority MediaStore audio URIs use, so the screen's
        // song query lands in it.
        Robolectric.setupContentProvider(Songs.class, "media");
        // Only the first song gets media info: 185000 ms is 185 s, or 3 min 5 s, which the end
        // time shows as 03:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/blue.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        // the intent StartupFunctionUtils makes for MENU_MUSIC_RHYTHM
        Intent intent = new Intent(app, MusicRhythmActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-08-01");
        intent.putExtra("SampleName", TypeBean.getType11());
        intent.putExtra("RightMac", "4C-ED-00-00-08-02");
        intent.putExtra("DeviceId", 81);
        intent.putExtra("deviceName", "Shoes");
        intent.putExtra("LedType", 0);
        // setup() takes the screen through create, start and resume; the controller is kept so the
        // screen can be torn down at the end.
        ActivityController<MusicRhythmActivity> controller = Robolectric.buildActivity(MusicRhythmActivity.class, intent).setup();
        MusicRhythmActivity screen = controller.get();

        // The start is read from the application's record of started services, so it must be the
        // first service started in this test.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), service.getComponent().getClassName());
        assertEquals("4C-ED-00-00-08-01", service.getStringExtra("MAC"));
        assertEquals("4C-ED-00-00-08-02", service.getStringExtra("RightMac"));

        TextView title = screen.findViewById(R.id.title_atv);
        assertEquals("Blue Lights", title.getText().toString());
        assertEquals("03:05", ((TextView) screen.findViewById(R.id.atv_end_time)).getText().toString());
        // With two songs, next moves to the second and then wraps to the first; previous from the
        // first wraps to the last.
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("Red Shoes", title.getText().toString());
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("Blue Lights", title.getText().toString());
        screen.findViewById(R.id.iv_last).performClick();
        assertEquals("Red Shoes", title.getText().toString());

        // Ending the screen's lifecycle must stop the service it started.
        controller.pause().stop().destroy();
        assertEquals(MusicPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void openedThroughStartActTheScreenHandsTheDeviceToTheSenderService() {
        Application app = RuntimeEnvironment.getApplication();
        // startAct only needs a started activity to launch from, so a plain one is built.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        // startAct starts the screen from the given activity; the test then builds the screen from
        // that recorded intent.
        MusicRhythmActivity.startAct(menu, "4C-ED-00-00-08-03", true);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Robolectric.buildActivity(MusicRhythmActivity.class, intent).setup();

        Intent service = shadowOf(app).getNextStartedService();
        // Only the MAC is checked here: the service must receive the device that was handed to
        // startAct.
        assertEquals("4C-ED-00-00-08-03", service.getStringExtra("MAC"));
    }
}

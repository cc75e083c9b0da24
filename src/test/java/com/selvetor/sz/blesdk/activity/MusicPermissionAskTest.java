/*
 * Builds MusicRhythmActivity twice from the same kind of intent, taking the first instance through
 * pause, stop and destroy before the second is set up. It then taps the play button on the second
 * instance and reads the permission request from that instance's shadow. The teardown comes first
 * so that the check is about the second screen alone and not about one left running alongside it.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Music rhythm asks for the microphone on the screen the user is on, also when it is opened a second time. */
@RunWith(RobolectricTestRunner.class)
public class MusicPermissionAskTest {

    /** The intent StartupFunctionUtils makes for MENU_MUSIC_RHYTHM. */
    private static Intent musicRhythm() {
        // Each call makes a new Intent, so the two screens never share one mutable Intent object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicRhythmActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-08-11");
        intent.putExtra("SampleName", TypeBean.getType11());
        intent.putExtra("RightMac", "4C-ED-00-00-08-12");
        intent.putExtra("DeviceId", 81);
        intent.putExtra("deviceName", "Shoes");
        intent.putExtra("LedType", 0);
        return intent;
    }

    @Test
    public void theSecondScreenAsksForTheMicrophone() {
        ActivityController<MusicRhythmActivity> first = Robolectric.buildActivity(MusicRhythmActivity.class, musicRhythm()).setup();
        // The whole lifecycle runs to destroy, so the second screen starts after the first is
        // fully gone.
        first.pause().stop().destroy();

        ActivityController<MusicRhythmActivity> second = Robolectric.buildActivity(MusicRhythmActivity.class, musicRhythm()).setup();
        second.get().findViewById(R.id.play_music_iv).performClick();
        // The request is read from the second screen's shadow, so a request made only by the first
        // screen could not pass this assertion.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(second.get()).getLastRequestedPermission().requestedPermissions);
        second.pause().stop().destroy();
    }
}

/*
 * Robolectric tests that start the two camera viewers with the same extras the camera screen uses.
 * The picture test writes two JPEGs from JpegCamera into the cache folder and passes their paths
 * under the camera key. It checks the pager's page count, the 1/2 indicator, and that the first
 * page's image gets a drawable once it has loaded. The video test passes a file URI under video
 * and checks that the shadow VideoView got that URI and a prepared listener. It then fires the
 * listener and expects playback to start.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selvetor.camera.view.PicViewerActivity;
import com.selvetor.camera.view.VideoPreviewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;

/** The camera's viewers, as the camera screen opens them: the pictures of the session, and a recorded video. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewersTest {

    @Test
    public void thePictureViewerPagesThroughTheSessionsPictures() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        // The names follow the Picture_ prefix that the camera screen gives to saved pictures.
        for (String name : new String[]{"Picture_1.jpg", "Picture_2.jpg"}) {
            File file = new File(MapsTestKit.app().getCacheDir(), name);
            Files.write(file.toPath(), JpegCamera.picture());
            pictures.add(file.getPath());
        }
        PicViewerActivity screen = Robolectric.buildActivity(PicViewerActivity.class,
                new Intent(MapsTestKit.app(), PicViewerActivity.class)
                        .putStringArrayListExtra("com.selvetor.bluetooth.camera", pictures)).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager_camera);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator reads position plus one over the count, so the first page shows 1/2.
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.tv_indicator)).getText().toString());
        // The image is set only after the pager has created its first child, so the wait checks
        // for the child before looking for the drawable.
        MapsTestKit.await(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.pickviewer_iv_pic)).getDrawable() != null);
    }

    @Test
    public void theVideoPreviewPlaysTheVideoWhenReady() {
        Uri video = Uri.fromFile(new File(MapsTestKit.app().getCacheDir(), "video.mp4"));
        VideoPreviewActivity screen = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(MapsTestKit.app(), VideoPreviewActivity.class).putExtra("video", video)).setup().get();
        VideoView view = screen.findViewById(R.id.video);
        ShadowVideoView player = shadowOf(view);
        assertEquals(video.toString(), player.getVideoURIString());
        assertNotNull(player.getOnPreparedListener());
        // Firing the prepared callback by hand, with no MediaPlayer, acts as the video becoming
        // ready; the video file itself is never written.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}

/*
 * Robolectric tests of the camera screen, run with JpegCamera as the shadow of
 * android.hardware.Camera so that a taken picture has real JPEG bytes. Before each test the app is
 * granted camera, storage and audio permissions, and one back-facing camera is registered. One
 * test fakes the tag's button by posting a notify event with a single byte 1 for the tag's MAC,
 * and waits for the thumbnail. It then taps the thumbnail until the viewer intent appears and
 * compares the saved file with JpegCamera's bytes. The other test switches to video mode, starts
 * and stops recording, and expects a tap on the thumbnail to open the preview with a video.mp4
 * URI.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.camera.view.CameraTakingActivity;
import com.selvetor.camera.view.PicViewerActivity;
import com.selvetor.camera.view.VideoPreviewActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;

/**
 * The camera screen (the tag page's photo menu starts it with the tag's MAC): a picture taken with the tag's
 * button is shown and saved, and opens in the picture viewer; a video recorded opens in the video preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class CameraTakingActivityTest {
    /**
     * The same address is passed to the screen as deviceMac and used to build the button event, so
     * the event matches the tag the screen was started for.
     */
    private static final String MAC = "AA:BB:CC:71:00:71";

    @Before
    public void phone() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without an added CameraInfo, ShadowCamera reports no cameras at all.
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Takes the screen through setup to the resumed state, with the tag's MAC as the deviceMac
     * extra.
     */
    private static CameraTakingActivity open() {
        return Robolectric.buildActivity(CameraTakingActivity.class,
                new Intent(MapsTestKit.app(), CameraTakingActivity.class).putExtra("deviceMac", MAC)).setup().get();
    }

    @Test
    public void thePictureTakenWithTheTagsButtonIsSavedAndOpensInTheViewer() throws Exception {
        CameraTakingActivity screen = open();
        // the tag's button: one byte 1 notified over its link
        BleDevice tag = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        // Posted on the event bus with code 2030, the notify data reaches the screen without any
        // real Bluetooth link.
        EventBusUtils.post(new ViewEvent(new NotifyDataBean(tag, new byte[]{1}), 2030));
        ImageView thumbnail = screen.findViewById(R.id.camera_image);
        MapsTestKit.await(() -> thumbnail.getDrawable() != null);

        // the picture is written to the phone's pictures in the background; a tap then opens it
        Intent[] started = new Intent[1];
        // Each round taps the thumbnail and takes the next started intent. Taps made before the
        // background save has finished start nothing, so the loop repeats until one does.
        MapsTestKit.await(() -> {
            thumbnail.performClick();
            started[0] = shadowOf(screen).getNextStartedActivity();
            return started[0] != null;
        });
        Intent viewer = started[0];
        assertEquals(PicViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the session's picture paths under this extra key; one picture was taken,
        // so there is exactly one path.
        List<String> pictures = viewer.getStringArrayListExtra("com.selvetor.bluetooth.camera");
        assertEquals(1, pictures.size());
        File saved = new File(pictures.get(0));
        assertTrue(saved.getName().startsWith("Picture_"));
        // Byte-for-byte equality shows that the file holds the JPEG the shadow camera delivered,
        // unchanged.
        assertArrayEquals(JpegCamera.picture(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theVideoRecordedOpensInThePreview() {
        CameraTakingActivity screen = open();
        // This switches the screen to video mode. The same record button then starts recording on
        // the first click and stops it on the second.
        screen.findViewById(R.id.tv_taking_video).performClick();
        screen.findViewById(R.id.btn_taking_video).performClick();
        // Runs the queued main-looper work so that recording has started before the stop click.
        MapsTestKit.idle();
        screen.findViewById(R.id.btn_taking_video).performClick();
        MapsTestKit.idle();
        screen.findViewById(R.id.camera_image).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Uri video = preview.getParcelableExtra("video");
        // Only the file name is checked, not the folder the video was written to.
        assertEquals("video.mp4", video.getLastPathSegment());
    }
}

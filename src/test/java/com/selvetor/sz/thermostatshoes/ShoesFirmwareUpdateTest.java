/*
 * Runs a firmware update from offer to finish. An image is put in the store's "firmware_files"
 * table and the shoe is connected. The FileDownloader service is bound by hand, the offer screen
 * starts the update screen, and the test pumps the main looper until the success title shows. It
 * then checks that the last GATT write is the image's tail. A TestScheduler stands in for RxJava's
 * computation scheduler, so the closing countdown only moves when the test advances it.
 */
package com.selvetor.sz.thermostatshoes;

import static com.selvetor.sz.ShoesTestKit.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.selvetor.sz.ShoesTestKit;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.thermostatshoes.ota.ShoesNewVersionActivity;
import com.selvetor.sz.thermostatshoes.ota.UpdateShoesActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

/** The shoes' firmware update: the new image is downloaded from the server and written to the shoe. */
@RunWith(RobolectricTestRunner.class)
public class ShoesFirmwareUpdateTest {
    /**
     * Installed as RxJava's computation scheduler, so timers created on it fire only when
     * advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        ShoesTestKit.cleanUp();
        // Puts RxJava's default schedulers back; otherwise later tests in the same JVM would keep
        // this frozen clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void theNewImageIsDownloadedAndWrittenToTheShoe() throws Exception {
        // Installed before any screen starts, so the update screen's countdown is scheduled on
        // this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        byte[] image = new byte[2000];
        // The i × 7 pattern makes each 800-byte packet's content differ, so writing the wrong
        // slice fails the tail assertion.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        Store store = ShoesTestKit.store();
        synchronized (store) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("Name", "shoes-v1.3.bin");
            file.put("Data", image);
            store.insert("firmware_files", file);
        }
        String mac = "C9:00:00:00:02:01";
        ShoesTestKit.connectShoe(mac);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the download service of the FileDownloader library, bound as the system binds it
        Service downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Robolectric does not bind services itself: this maps the library's service component to
        // the created service's binder, so the library's bindService gets a working connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                downloads.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));

        // as BleDeviceBabyInfoActivity offers the version the server names
        ShoesNewVersionActivity offer = start(ShoesNewVersionActivity.class, ShoesNewVersionActivity.Companion.getStartIntent(
                app, "V1.0", "V1.3", Config.URL + "Shoes/Firmware/shoes-v1.3.bin", mac, 90));
        offer.findViewById(R.id.tv_shoes_update).performClick();
        UpdateShoesActivity update = ShoesTestKit.next(offer, UpdateShoesActivity.class);

        TextView title = update.findViewById(R.id.tv_title);
        String done = update.getString(R.string.smart_heating_shoes_update_success);
        // the library hands its callbacks to the main thread a few milliseconds on
        for (long end = System.currentTimeMillis() + 15000; !done.equals(title.getText().toString())
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(done, title.getText().toString());
        // the image went to the shoe in 800-byte packets; the last one is the image's tail
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        // 2000 bytes in 800-byte packets go out as 0–800, 800–1600, then a 400-byte tail of
        // 1600–2000, which is the latest write.
        assertArrayEquals(Arrays.copyOfRange(image, 1600, 2000), shadowOf(gatt).getLatestWrittenBytes());
        // after a count of three the screen closes
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Advancing the clock only fires the timer; idling runs the main-thread work it posted,
        // which finishes the screen.
        ShoesTestKit.idle();
        assertTrue(update.isFinishing());
    }
}

/*
 * Runs the full firmware-update path of the ring under Robolectric. The Store offers a new version
 * and the settings page enables its update row. The new-version screen then starts UpdateActivity,
 * which downloads the zip through FileDownloader's service and passes it to DfuService. RxJava's
 * computation scheduler is swapped for a TestScheduler so timed work moves only when the test
 * advances it, and a loopback HttpServer serves the firmware file. tearDown undoes both, and the
 * sign-in, after each test; the server exists only once firmwareUrl has run, hence the null check.
 */
package com.example.handringlibrary;

import static com.example.handringlibrary.HandRingTests.menuIntent;
import static com.example.handringlibrary.HandRingTests.ring;
import static com.example.handringlibrary.HandRingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.handringlibrary.db.view.HandRingSettingActivity;
import com.example.handringlibrary.db.view.ota.DfuService;
import com.example.handringlibrary.db.view.ota.FindNewVersionActivity;
import com.example.handringlibrary.db.view.ota.UpdateActivity;
import com.selvetor.sz.common.model.MenuType;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import no.nordicsemi.android.dfu.DfuBaseService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

/**
 * Firmware update of the ring: the settings page finds the new version the server offers, the
 * update screen downloads it and hands it to the ring (the device side is the DFU stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class HandRingFirmwareTest {
    /**
     * Replaces RxJava's computation scheduler once the test installs it; delays scheduled on it
     * fire only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private HttpServer files;

    @After
    public void tearDown() {
        HandRingTests.signOut();
        // Restores RxJava's default schedulers, so the TestScheduler does not remain installed for
        // later tests.
        RxJavaPlugins.reset();
        // stop(0) closes the server at once, without waiting for open exchanges.
        if (files != null) files.stop(0);
    }

    /** Where the maker puts the firmware: a zip with the image, served on this machine. */
    private String firmwareUrl() throws Exception {
        // Builds the zip in memory with a single 5000-byte ring.bin entry; this is the file the
        // update screen downloads.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ring.bin"));
            out.write(new byte[5000]);
            out.closeEntry();
        }
        byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port on the loopback interface; the returned URL
        // reads the chosen port back from the server's address.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/ring.zip", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            // Passing the exact body length makes HttpServer send a fixed Content-Length rather
            // than a chunked body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/ring.zip";
    }

    @Test
    public void aNewVersionIsFoundDownloadedAndSentToTheRing() throws Exception {
        // Installed before any screen is built, so every computation-scheduler timer the screens
        // create runs on the test's clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        String mac = "C1-00-00-00-99-01";
        HandRingTests.signInWithRing("1390099001", mac);
        String url = firmwareUrl();
        Store s = HandRingTests.store();
        // The firmware row, with its NewVersion and the SoftwareUrl to download from, is what the
        // settings page finds as the new version; it is inserted under the Store's lock, as all
        // access to the Store here is.
        synchronized (s) {
            Map<String, Object> firmware = new LinkedHashMap<>();
            firmware.put("NewVersion", "1.0.1");
            firmware.put("SoftwareUrl", url);
            s.insert("firmware", firmware);
        }
        // The update path runs with Bluetooth on and the storage permissions already granted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        HandRingSettingActivity settings = Robolectric.buildActivity(HandRingSettingActivity.class,
                menuIntent(MenuType.MENU_BABY_SETTING, ring(mac))).setup().get();
        View update = settings.findViewById(R.id.firmware_update);
        // Each poll moves the test clock on by 100 ms, letting the page's timed work run until the
        // update row becomes enabled.
        assertTrue(waitFor(() -> {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            return update.isEnabled();
        }));
        update.performClick();
        Intent found = shadowOf(settings).getNextStartedActivity();
        FindNewVersionActivity newVersion = Robolectric.buildActivity(FindNewVersionActivity.class, found).setup().get();
        // The old version must read 1.0.0 and the new one 1.0.1, the value inserted into the
        // firmware row above.
        assertEquals("1.0.0", ((TextView) newVersion.findViewById(R.id.tv_oldVersion)).getText().toString());
        assertEquals("1.0.1", ((TextView) newVersion.findViewById(R.id.tv_newVersion)).getText().toString());

        // the ring is not connected: the app offers to reset it, and updates it then
        newVersion.findViewById(R.id.tv_update).performClick();
        // Idling lets the dialog appear; clicking its tv_pos accepts the offer and starts
        // UpdateActivity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        Intent updating = shadowOf(newVersion).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), updating.getComponent().getClassName());
        // the download service of the FileDownloader library, bound as the system binds it
        Service downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Registering this binder under the download service's component name makes Robolectric
        // return it when UpdateActivity binds that service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                downloads.onBind(new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class)));
        UpdateActivity updater = Robolectric.buildActivity(UpdateActivity.class, updating).setup().get();

        // downloaded, the zip goes to the DFU service, whose device side takes it
        Intent[] dfu = new Intent[1];
        // This wait is given a first argument of 15, unlike the other waitFor calls, because the
        // download and hand-off come before the DFU start.
        assertTrue(HandRingTests.waitFor(15, () -> {
            // Drains every started-service intent on each poll and keeps the DfuService one; the
            // other services started in the meantime are skipped.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (DfuService.class.getName().equals(started.getComponent().getClassName())) dfu[0] = started;
            }
            return dfu[0] != null;
        }));
        // the ring is reset into its update mode, where it answers at the next address
        assertEquals("C1:00:00:00:99:02", dfu[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // Runs DfuService itself on the captured intent. The update screen must then reach 100%
        // and show the finished title.
        Robolectric.buildService(DfuService.class, dfu[0]).create().startCommand(0, 1);
        TextView percent = updater.findViewById(R.id.tv_percentage);
        assertTrue(waitFor(() -> "100%".equals(percent.getText().toString())));
        assertEquals(updater.getString(R.string.shou_huan_sheng_ji_wan_cheng),
                ((TextView) updater.findViewById(R.id.tv_title)).getText().toString());
    }
}

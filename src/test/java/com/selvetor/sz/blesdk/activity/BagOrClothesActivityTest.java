package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.AREA;
import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.connect;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;


import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The picture and text editor of LED clothes and bags, opened from the home page's device menu. */
@RunWith(RobolectricTestRunner.class)
public class BagOrClothesActivityTest {
    /**
     * Only the first test uses this number and stores own pictures for it; the other tests sign in
     * with numbers of their own, so their own-picture list holds just the "add" entry.
     */
    private static final String PHONE = "13909100007";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /**
     * Inserts a picture row and returns it with the Id the store gave it, which later checks use.
     */
    private static Map<String, Object> picture(String phone, int deviceType, String name) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("Phone", phone);
        image.put("DeviceType", deviceType);
        image.put("ImagePath", "http://127.0.0.1:1/" + name + ".png");
        // a 40 x 12 dot picture, as the clothes' panel takes it
        image.put("ImageBit", Base64.encodeToString(new byte[40 * 12 / 8], Base64.NO_WRAP));
        image.put("AddDate", "2027-03-01 09:00:00");
        return store().insert("led_images", image);
    }

    /** The intent StartupFunctionUtils makes for MENU_YIJIAN_EDITOR of LED clothes. */
    private static Intent editor() {
        // Type20 is the clothes kind; the gallery test passes Type21 with its own MAC for the bag.
        return editor("4C-ED-00-00-07-01", TypeBean.getType20());
    }

    private static Intent editor(String mac, String sampleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BagOrClothesActivity.class);
        intent.putExtra("MAC", mac);
        intent.putExtra("SampleName", sampleName);
        intent.putExtra("RightMac", "");
        intent.putExtra("OnlineStat", 1);
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("DeviceId", 71);
        intent.putExtra("deviceName", "Jacket");
        return intent;
    }

    /**
     * Counts the adapter's items rather than laid-out children, so rows off screen are counted
     * too.
     */
    private static int count(BagOrClothesActivity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void thePictureLibraryIsListedAndAChosenPictureIsPackedForTheClothes() throws Exception {
        bluetoothOn();
        signIn(PHONE);
        picture("sys", 0, "heart");
        picture("sys", 1, "backpack-only");
        Map<String, Object> mine = picture(AREA + PHONE, 0, "my-logo");
        BagOrClothesActivity screen = Robolectric.buildActivity(BagOrClothesActivity.class, editor()).setup().get();
        // the default pictures of clothes, and the user's own ones before the "add" entry
        waitFor(() -> count(screen, R.id.graphical_rv) == countOf("0"));
        // The user's one picture plus the "add" entry.
        assertEquals(2, count(screen, R.id.custom_picture_list));

        // picture mode shows the first default picture; sending packs it and finds the jacket offline
        screen.findViewById(R.id.title_imageview).performClick();
        RecyclerView own = screen.findViewById(R.id.custom_picture_list);
        // Waits until both rows are laid out, because getChildAt reads only attached views.
        waitFor(() -> own.getChildCount() == 2);
        own.getChildAt(0).findViewById(R.id.graphical_image).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        // No connect() was made for this MAC, so sending ends in the offline toast.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.device_offline)));

        own.getChildAt(0).findViewById(R.id.img_del).performClick();
        waitFor(() -> count(screen, R.id.custom_picture_list) == 1);
        // Deleting also removes the row from the server, not just from the list.
        assertNull(store().row("led_images", "Id", mine.get("Id")));
    }

    @Test
    public void aPictureFromTheGalleryReachesTheBagAsItsDots() throws Exception {
        bluetoothOn();
        signIn("13909100008");
        // Granting storage access before the picker is opened keeps the app from stopping to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a picture in the gallery, the bag's 88 x 56: dark in its top-left 40 x 28, white elsewhere
        Bitmap bitmap = Bitmap.createBitmap(88, 56, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 56; y++) {
            for (int x = 0; x < 88; x++) bitmap.setPixel(x, y, x < 40 && y < 28 ? Color.BLACK : Color.WHITE);
        }
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BagOrClothesActivity screen = Robolectric.buildActivity(BagOrClothesActivity.class,
                editor("4C-ED-00-00-08-01", TypeBean.getType21())).setup().get();
        // Connecting after the screen is set up still comes before any send, so every written byte
        // is collected.
        ByteArrayOutputStream written = connect("4C:ED:00:00:08:01");

        screen.findViewById(R.id.title_imageview).performClick();
        RecyclerView own = screen.findViewById(R.id.custom_picture_list);
        waitFor(() -> own.getChildCount() == 1); // the "add" entry
        own.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selector_pickter_photos).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Hands the file's URI back as the gallery's result, as if the user had picked it.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.findViewById(R.id.btn_send).performClick();

        // 88 dots to a row at one bit each gives 11 bytes. The 56 rows make 616 bytes of dots, and
        // with 22 bytes around them the packet is 638 long.
        int rowBytes = 88 / 8;
        waitFor(() -> written.size() == 22 + rowBytes * 56);
        byte[] packet = written.toByteArray();
        assertEquals("BT0302056088", new String(packet, 0, 12, StandardCharsets.US_ASCII));
        // The dots end one byte before the end of the packet, so 21 of the 22 other bytes come
        // before them.
        byte[] dots = Arrays.copyOfRange(packet, packet.length - 1 - rowBytes * 56, packet.length - 1);
        for (int row = 0; row < 56; row++) {
            byte[] expected = new byte[rowBytes];
            // The top 28 rows have their first 40 dots dark, which is five bytes of all ones (-1),
            // followed by six zero bytes; lower rows are all zero.
            if (row < 28) expected = new byte[]{-1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0};
            assertArrayEquals("row " + row, expected, Arrays.copyOfRange(dots, row * rowBytes, (row + 1) * rowBytes));
        }
    }

    @Test
    public void theTextPreviewReachesTheClothes() throws Exception {
        bluetoothOn();
        signIn("13909100009");
        BagOrClothesActivity screen = Robolectric.buildActivity(BagOrClothesActivity.class,
                editor("4C-ED-00-00-09-01", TypeBean.getType20())).setup().get();
        ByteArrayOutputStream written = connect("4C:ED:00:00:09:01");
        ((EditText) screen.findViewById(R.id.etw_text_advert)).setText("Hi");
        // waitFor moves the looper a frame each round, so this waits until the text preview has
        // been laid out and has a size to send.
        waitFor(() -> screen.findViewById(R.id.tv_ledview).getHeight() > 0);
        screen.findViewById(R.id.btn_send).performClick();
        // the preview, as the clothes' 40 x 40 dots
        waitFor(() -> written.size() == 22 + 40 / 8 * 40);
        assertEquals("BT0302040040", new String(written.toByteArray(), 0, 12, StandardCharsets.US_ASCII));
    }

    @Test
    public void pictureModeSendsTheFirstDefaultPictureItShowsWithoutATap() throws Exception {
        bluetoothOn();
        signIn("13909133002");
        picture("sys", 0, "star");
        BagOrClothesActivity screen = Robolectric.buildActivity(BagOrClothesActivity.class,
                editor("4C-ED-00-00-33-02", TypeBean.getType20())).setup().get();
        ByteArrayOutputStream written = connect("4C:ED:00:00:33:02");
        // Sending needs the default pictures loaded, since picture mode previews the first one
        // without a tap.
        waitFor(() -> count(screen, R.id.graphical_rv) > 0);
        screen.findViewById(R.id.title_imageview).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        // the 40 x 12 dots of the previewed picture, for the clothes' 40 x 40 panel
        waitFor(() -> written.size() == 22 + 40 / 8 * 12);
        assertEquals("BT0302040040", new String(written.toByteArray(), 0, 12, StandardCharsets.US_ASCII));
    }

    /**
     * DeviceType is compared as text, so a number or a string stored for it counts the same.
     */
    private static int countOf(String deviceType) {
        int n = 0;
        for (Map<String, Object> image : store().rows("led_images", "Phone", "sys")) {
            if (deviceType.equals(String.valueOf(image.get("DeviceType")))) n++;
        }
        return n;
    }
}

package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.AREA;
import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;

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

import java.util.LinkedHashMap;
import java.util.Map;

/** The picture and text editor of LED clothes, opened from the home page's device menu. */
@RunWith(RobolectricTestRunner.class)
public class BagOrClothesActivityTest {
    private static final String PHONE = "13909100007";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BagOrClothesActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-07-01");
        intent.putExtra("SampleName", TypeBean.getType20());
        intent.putExtra("RightMac", "");
        intent.putExtra("OnlineStat", 1);
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("DeviceId", 71);
        intent.putExtra("deviceName", "Jacket");
        return intent;
    }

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
        assertEquals(2, count(screen, R.id.custom_picture_list));

        // picture mode shows the first default picture; sending packs it and finds the jacket offline
        screen.findViewById(R.id.title_imageview).performClick();
        RecyclerView own = screen.findViewById(R.id.custom_picture_list);
        waitFor(() -> own.getChildCount() == 2);
        own.getChildAt(0).findViewById(R.id.graphical_image).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.device_offline)));

        own.getChildAt(0).findViewById(R.id.img_del).performClick();
        waitFor(() -> count(screen, R.id.custom_picture_list) == 1);
        assertNull(store().row("led_images", "Id", mine.get("Id")));
    }

    private static int countOf(String deviceType) {
        int n = 0;
        for (Map<String, Object> image : store().rows("led_images", "Phone", "sys")) {
            if (deviceType.equals(String.valueOf(image.get("DeviceType")))) n++;
        }
        return n;
    }
}

/*
 * Opens the LED shoes' text editor with Bluetooth off and opens the typeface popup. It confirms
 * the popup without scrolling the wheel, then checks that the description label shows the
 * str_song_style text.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The typeface picker of the LED shoes' text editor. */
@RunWith(RobolectricTestRunner.class)
public class TypefacePickerTest {

    @Test
    public void typefaceConfirmedWithoutScrollingIsTheOneTheWheelShows() {
        // The default adapter is set disabled before the screen is built, so setup runs with
        // Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // the intent StartupFunctionUtils makes for MENU_YIJIAN_EDITOR of LED shoes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("MAC", "4C-ED-00-00-06-21").putExtra("SampleName", TypeBean.getType11())
                .putExtra("RightMac", "4C-ED-00-00-06-22").putExtra("OnlineStat", 1).putExtra("IsOpenRestState", 0)
                .putExtra("ShowStepNumber", 0).putExtra("DeviceId", 62).putExtra("deviceName", "Shoes")
                .putExtra("LedType", 0).putExtra("LedVersionV2", false);
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        screen.findViewById(R.id.rl_typeface).performClick();
        // The popup the typeface row opened is confirmed with no scroll, so the confirmed entry is
        // the one the wheel starts on.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_view_complete).performClick();
        assertEquals(screen.getString(R.string.str_song_style),
                ((TextView) screen.findViewById(R.id.typeface_tv_describe)).getText().toString());
    }
}

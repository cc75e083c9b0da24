/*
 * Exercises EditTextActivity, the LED text and doodle editor, under Robolectric. Its intents are
 * either built by hand with the extras the editor reads or produced by StartupFunctionUtils
 * running on a bare activity. The send helper types text and taps send after waiting out the
 * button's tap guard. The tests cover the send checks (empty text, Bluetooth off, a character with
 * no glyph), a doodle made in DrawActivity and read back after the editor resumes, the CoolLed
 * layout, and the exact bytes built for one letter.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.dialogTitled;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.app.Activity;
import android.widget.GridView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.led1248.FontUtils;
import com.selvetor.sz.common.utils.led1248.Light1248Utils;
import com.selvetor.sz.common.utils.led1248.LightUtils;
import com.selvetor.sz.common.view.DrawView;

import java.util.Arrays;
import java.util.List;

import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The text and doodle editor of LED shoes, opened from the home page's device menu. */
@RunWith(RobolectricTestRunner.class)
public class EditTextActivityTest {

    /** The intent StartupFunctionUtils makes for MENU_YIJIAN_EDITOR of LED shoes. */
    private static Intent editor() {
        // LED shoes with both MACs set, online state 1 and LedType 0, unlike coolLedEditor's
        // LedType 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-06-01");
        intent.putExtra("SampleName", TypeBean.getType11());
        intent.putExtra("RightMac", "4C-ED-00-00-06-02");
        intent.putExtra("OnlineStat", 1);
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("DeviceId", 61);
        intent.putExtra("deviceName", "Shoes");
        intent.putExtra("LedType", 0);
        intent.putExtra("LedVersionV2", false);
        return intent;
    }

    /** The editor the home page's device menu (MENU_YIJIAN_EDITOR) starts for LED shoes of a CoolLed kind. */
    private static Intent coolLedEditor() {
        // An empty right MAC and LedType 1 go into the menu call. The intent is taken from the
        // bare activity's shadow rather than built by hand, so the test follows whatever extras
        // the menu itself sets.
        TerminalBean shoes = new TerminalBean();
        shoes.setMac("4C-ED-00-00-06-11");
        shoes.setRightMac("");
        shoes.setName("Cool shoes");
        shoes.setSampleName(TypeBean.getType11());
        shoes.setLedType(1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupFunctionUtils.StartupFunction(home, MenuType.MENU_YIJIAN_EDITOR, shoes);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The send button ignores taps closer than 1.5 s together. */
    private static void send(EditTextActivity screen, String text) throws InterruptedException {
        // Waiting 1.6 s clears the 1.5 s gap, so each call counts as a fresh tap even when calls
        // follow one another directly.
        Thread.sleep(1600);
        ((EditText) screen.findViewById(R.id.etw_text_advert)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static Dialog sendFailed(EditTextActivity screen) {
        // Returns null when no dialog with the send-failed title exists, which lets a test assert
        // either that a send went through or that it failed.
        return dialogTitled(screen.getString(R.string.device_send_fail));
    }

    @Test
    public void textIsCheckedThenBuiltIntoAPacketBeforeItGoesToTheShoes() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, editor()).setup().get();
        // Drains any activity that setup started, so the Bluetooth request checked below is the
        // one the second send caused.
        shadowOf(screen).getNextStartedActivity();
        // Empty text is rejected with a toast before Bluetooth is looked at; only non-empty text
        // with the adapter off asks to switch it on.
        send(screen, "");
        assertEquals(screen.getString(R.string.no_content_send), ShadowToast.getTextOfLatestToast());
        send(screen, "Hi");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());

        bluetoothOn();
        send(screen, "Hi there");
        assertNull(sendFailed(screen));
        // no glyph for this character in the font: nothing can be built
        send(screen, "\u4e2d");
        assertTrue(sendFailed(screen).isShowing());
    }

    @Test
    public void aDoodleDrawnAndSavedComesBackToTheEditor() throws Exception {
        ActivityController<EditTextActivity> controller = Robolectric.buildActivity(EditTextActivity.class, editor()).setup();
        EditTextActivity screen = controller.get();
        ListView doodles = screen.findViewById(R.id.slv_main);
        int before = doodles.getAdapter().getCount();
        screen.findViewById(R.id.btn_doodling).performClick();
        Intent drawIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), drawIntent.getComponent().getClassName());

        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, drawIntent).setup().get();
        // nothing to save until a dot is lit
        assertEquals(View.GONE, draw.findViewById(R.id.save_tv).getVisibility());
        DrawView grid = draw.findViewById(R.id.draw_view);
        waitFor(() -> grid.getWidth() > 0);
        // The dot grid is 48 by 12 square cells, centred in the view and sized by the tighter
        // axis. For a 480 by 240 view a cell is min(10, 20) = 10, so x = 0 + 25 = 25 and y = 60 +
        // 15 = 75, the middle of column 2, row 1.
        float cell = Math.min(grid.getWidth() / 48f, grid.getHeight() / 12f);
        float x = (grid.getWidth() - cell * 48) / 2 + cell * 2.5f;
        float y = (grid.getHeight() - cell * 12) / 2 + cell * 1.5f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, draw.findViewById(R.id.save_tv).getVisibility());
        // Saving writes the doodle out, so the storage permission is granted before save is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        draw.findViewById(R.id.save_tv).performClick();
        waitFor(draw::isFinishing);

        // The editor reloads its doodle list on resume, so a pause and resume mimics coming back
        // from DrawActivity; the list must then hold one more entry.
        controller.pause().resume();
        waitFor(() -> doodles.getAdapter().getCount() == before + 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_doodling).getVisibility());
    }

    @Test
    public void aCoolLedDeviceFromTheHomeMenuGetsTheCoolLedEditor() {
        Intent intent = coolLedEditor();
        assertEquals(EditTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("LedType", 0));
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        // CoolLed only: the doodle tab, no font picker, and the picture and laser effects
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_imageview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_typeface).getVisibility());
        // With the CoolLed extras the effect grid has 8 entries.
        assertEquals(8, ((GridView) screen.findViewById(R.id.gridViewspecial_effect)).getAdapter().getCount());
    }

    @Test
    public void coolLedTextIsDrawnFromTheUnicodeFontIntoAPacket() throws Exception {
        bluetoothOn();
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, coolLedEditor()).setup().get();
        send(screen, "A");
        assertNull(sendFailed(screen));

        // what sendTextData builds: the glyph's columns (2 bytes each, top row in bit 7), trimmed, then a blank column
        LightUtils.TextByteData glyph = new FontUtils(screen).getFontByteData1248("A");
        // This glyph's length list holds the single string "12".
        assertEquals(Arrays.asList("12"), glyph.length);
        String[] rows = new String[12];
        for (int row = 0; row < 12; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < glyph.data.length / 2; col++) {
                // Each column is two bytes holding 12 bits: the first byte gives bits 11 to 4 and
                // the high nibble of the second byte gives bits 3 to 0. The mask 0x800 >> row
                // therefore reads row 0 from bit 7 of the first byte and row 11 from bit 4 of the
                // second. 18 data bytes make 9 columns.
                int bits = ((glyph.data[col * 2] & 0xff) << 4) | ((glyph.data[col * 2 + 1] & 0xff) >> 4);
                line.append((bits & (0x800 >> row)) != 0 ? '#' : '.');
            }
            rows[row] = line.toString();
        }
        assertEquals(Arrays.asList(
                ".........",
                "...##....",
                "...##....",
                "..#..#...",
                "..#..#...",
                "..#..#...",
                ".#....#..",
                ".######..",
                ".#....#..",
                "#......#.",
                ".........",
                "........."), Arrays.asList(rows));

        // One letter yields one packet, whose list of hex strings is joined so it can be matched
        // whole.
        List<List<String>> packets = Light1248Utils.getTextDataStrings("A", new FontUtils(screen));
        assertEquals(1, packets.size());
        String packet = String.join("", packets.get(0));
        // frame, header, 24 zero bytes, 1 character, its glyph length then 79 empty ones, the 18 glyph bytes,
        // the check byte (01..03 escaped as 02 and the byte XOR 04)
        assertEquals("0100850206" + "00" + "007d" + "0000" + "7d" + "00".repeat(24) + "0205" + "12" + "00".repeat(79)
                + "0012" + "0040020780" + "1d00610061001d00" + "020780" + "00400000" + "0205" + "03", packet);
    }
}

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

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.view.DrawView;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-06-01");
        intent.putExtra("SampleName", TypeBean.getType11());
        intent.putExtra("RightMac", "4C-ED-00-00-06-02");
        intent.putExtra("OnlineStat", 1);
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("DeviceId", 61);
        intent.putExtra("deviceName", "Shoes");
        intent.putExtra("", 0);
        intent.putExtra("LedVersionV2", false);
        return intent;
    }

    /** The send button ignores taps closer than 1.5 s together. */
    private static void send(EditTextActivity screen, String text) throws InterruptedException {
        Thread.sleep(1600);
        ((EditText) screen.findViewById(R.id.etw_text_advert)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
    }

    private static Dialog sendFailed(EditTextActivity screen) {
        return dialogTitled(screen.getString(R.string.device_send_fail));
    }

    @Test
    public void textIsCheckedThenBuiltIntoAPacketBeforeItGoesToTheShoes() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        EditTextActivity screen = Robolectric.buildActivity(EditTextActivity.class, editor()).setup().get();
        shadowOf(screen).getNextStartedActivity();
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
        DrawView grid = draw.findViewById(R.id.draw_view);
        waitFor(() -> grid.getWidth() > 0);
        float cell = Math.min(grid.getWidth() / 48f, grid.getHeight() / 12f);
        float x = (grid.getWidth() - cell * 48) / 2 + cell * 2.5f;
        float y = (grid.getHeight() - cell * 12) / 2 + cell * 1.5f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, draw.findViewById(R.id.save_tv).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        draw.findViewById(R.id.save_tv).performClick();
        waitFor(draw::isFinishing);

        controller.pause().resume();
        waitFor(() -> doodles.getAdapter().getCount() == before + 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_doodling).getVisibility());
    }
}

/*
 * Robolectric test that binds and connects a tag, then starts the one-key recall menu from a bare
 * activity through StartupFunctionUtils. It waits until the tag's GATT connection shows a written
 * value of 01. It then taps the positive button of the dialog that appears and waits until the
 * latest write starts with 00.
 */
package com.selvetor.antilost;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;

import com.selvetor.sz.common.model.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

/** Ringing the tag (the tag page's one-key recall menu): the connected tag is told to sound its alert, and to stop. */
@RunWith(RobolectricTestRunner.class)
public class RingTagTest {

    @Test
    public void recallRingsTheTagUntilStopped() {
        AntilostTestKit.bindTag("7200031", "AA:BB:CC:71:00:31");
        BluetoothGatt gatt = AntilostTestKit.connectTag("AA:BB:CC:71:00:31");
        TerminalBean tag = new TerminalBean();
        tag.setMac("AA:BB:CC:71:00:31");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupFunctionUtils.StartupFunction(home, MenuType.ONEKEY_CALL, tag);
        // The write can land after StartupFunction returns, so the test waits for any written
        // bytes before comparing them.
        MapsTestKit.await(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertArrayEquals(new byte[]{0x01}, shadowOf(gatt).getLatestWrittenBytes());

        // The latest dialog is the one the recall opened, and its tv_pos button is what stops the
        // ringing.
        Dialog looking = ShadowDialog.getLatestDialog();
        looking.findViewById(R.id.tv_pos).performClick();
        MapsTestKit.await(() -> shadowOf(gatt).getLatestWrittenBytes()[0] == 0x00);
    }
}

package com.selvetor.antilost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvetor.antilost.model.ControlModel;
import com.selvetor.antilost.view.AntilostManagerActivity;
import com.selvetor.sz.common.model.MenuType;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.maps.MapsTestKit;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

/** The anti-lost tag manager (the tag page's manage menu): its lost alarm switches, loaded from and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class AntilostManagerActivityTest {

    private static AntilostManagerActivity open(String mac) {
        // The bean carries only the MAC, in colon form.
        TerminalBean tag = new TerminalBean();
        tag.setMac(mac);
        return Robolectric.buildActivity(AntilostManagerActivity.class,
                MapsTestKit.menuIntent(MenuType.ANTILOST_MANAGE, tag)).setup().get();
    }

    @Test
    public void showsAndSavesTheLostAlarmSwitches() {
        Map<String, Object> tag = AntilostTestKit.bindTag("7200011", "AA:BB:CC:71:00:01");
        // The settings row keys the MAC with dashes, as the devices row does, while the screen
        // gets the colon form. The test keeps the row insert returns so it can watch the save
        // change it.
        Map<String, Object> settings = MapsTestKit.insert("antilost_settings", "Owner", tag.get("Owner"),
                "Mac", "AA-BB-CC-71-00-01", "AntiLostSwitch", true, "AntiLostShock", false,
                "SwitchDisturb", true, "AreaDisturb", false, "TimeDisturb", false);
        AntilostManagerActivity screen = open("AA:BB:CC:71:00:01");
        ToggleButton ring = screen.findViewById(R.id.tb_call_police);
        ToggleButton shock = screen.findViewById(R.id.tb_shock);
        TextView disturb = screen.findViewById(R.id.tv_switchDisturb);
        // Waiting for the switches means the server's settings have loaded. SwitchDisturb true
        // shows as the open string.
        MapsTestKit.await(() -> ring.isChecked() && screen.getString(R.string.open).contentEquals(disturb.getText()));
        assertFalse(shock.isChecked());

        shock.performClick();
        // The save writes AntiLostShock true into the row. The toast comes after it, so it is
        // awaited separately.
        MapsTestKit.await(() -> Boolean.TRUE.equals(settings.get("AntiLostShock")));
        MapsTestKit.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.str_shock_set_tips) + screen.getString(R.string.open), ShadowToast.getTextOfLatestToast());
        // Saving the shock switch leaves the other switches as they were.
        assertEquals(true, settings.get("AntiLostSwitch"));
        // the lost alarm reads the switches from here
        assertTrue(ControlModel.getInstance().getShockState("AA:BB:CC:71:00:01"));
        // ControlModel is asked with the colon MAC the screen was opened with.
        assertTrue(ControlModel.getInstance().getWarningRing("AA:BB:CC:71:00:01"));
    }

    @Test
    public void aTagNotBoundToTheAccountShowsTheServersRefusal() {
        // Signs in without binding any tag, so the server refuses the MAC and the switch keeps its
        // unchecked default.
        MapsTestKit.signIn("7200012");
        AntilostManagerActivity screen = open("AA:BB:CC:71:00:02");
        MapsTestKit.await(() -> "device not bound".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((ToggleButton) screen.findViewById(R.id.tb_call_police)).isChecked());
    }
}

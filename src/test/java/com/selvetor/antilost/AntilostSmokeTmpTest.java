package com.selvetor.antilost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvetor.antilost.view.*;
import com.selvetor.camera.view.*;
import com.selvetor.sz.common.model.MenuType;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.maps.MapsTestKit;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;

@RunWith(RobolectricTestRunner.class)
public class AntilostSmokeTmpTest {
    private void run(String name, Runnable r) {
        try {
            r.run();
            System.out.println("SMOKE OK " + name);
        } catch (Throwable e) {
            System.out.println("SMOKE FAIL " + name + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private void start(Class<? extends Activity> c, Intent i) {
        i.setClass(MapsTestKit.app(), c);
        Robolectric.buildActivity(c, i).setup();
        MapsTestKit.await(() -> true);
        try { Thread.sleep(1500); } catch (InterruptedException e) { }
        MapsTestKit.idle();
    }

    @Test
    public void smoke() {
        String phone = MapsTestKit.signIn("7200001");
        MapsTestKit.insert("devices", "Owner", phone, "Mac", "AA-BB-CC-00-00-01", "name", "Keys", "SampleName", "ANTI");
        TerminalBean tag = new TerminalBean();
        tag.setMac("AA:BB:CC:00:00:01");
        run("manager", () -> start(AntilostManagerActivity.class, MapsTestKit.menuIntent(MenuType.ANTILOST_MANAGE, tag)));
        run("baidumap", () -> start(BaiduMapActivity.class, MapsTestKit.menuIntent(MenuType.ANTILOST_DEVICE_POSITION, tag)));
        run("lostset", () -> start(LostSetActivity.class, new Intent().putExtra("deviceMac", "AA:BB:CC:00:00:01")));
        run("setdisturb", () -> start(SetDisturbActivity.class, new Intent().putExtra("deviceMac", "AA:BB:CC:00:00:01")));
        run("timedisturb", () -> start(TimeDisturbActivity.class, new Intent().putExtra("deviceMac", "AA:BB:CC:00:00:01")));
        run("addarea", () -> start(AddAreaActivity.class, new Intent().putExtra("deviceMac", "AA:BB:CC:00:00:01")));
        run("camera", () -> start(CameraTakingActivity.class, new Intent().putExtra("deviceMac", "AA:BB:CC:00:00:01")));
        run("picviewer", () -> start(PicViewerActivity.class, new Intent().putStringArrayListExtra("com.selvetor.bluetooth.camera", new ArrayList<>())));
        run("video", () -> start(VideoPreviewActivity.class, new Intent().putExtra("video", Uri.parse("file:///tmp/x.mp4"))));
    }
}

/*
 * Drives the device settings screen MyMachineActivity against the LedTestSupport store. A
 * signed-in user binds a device row, the screen is opened, its switches follow that row, and its
 * actions change the store. The first test checks that the steps switch comes on, that auto sleep
 * is refused with a toast while steps show, and that a confirmed unbind deletes the row. The
 * second test opens the screen the way the home page does, through StartupFunctionUtils, and
 * renames the device through UpdateDeviceNameActivity until the stored name changes. The After
 * hook signs out, so each test begins with its own signIn.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bindDevice;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.facebook.internal.FacebookInitProvider;
import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import selvetor.sz.mainfun.activity.UpdateDeviceNameActivity;
import selvetor.sz.mainfun.model.BleDeviceBabyInfoModel;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

/** The LED device's settings ("my machine"), opened from the home page's device settings menu. */
@RunWith(RobolectricTestRunner.class)
public class MyMachineActivityTest {
    /**
     * The same number is passed to signIn and bindDevice, so the bound device belongs to the
     * signed-in user.
     */
    private static final String PHONE = "13909100001";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /** The intent StartupFunctionUtils makes for a hat, clothes or backpack LED (MENU_BABY_SETTING). */
    static Intent settings(String mac) {
        // The intent is built by hand. Its ShowStepNumber 1 and IsOpenRestState 0 match the row
        // bound in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMachineActivity.class);
        intent.putExtra("MAC", mac);
        intent.putExtra("tsn", "");
        intent.putExtra("OnLine", "1");
        intent.putExtra("SampleName", TypeBean.getType19());
        intent.putExtra("RightMac", "");
        intent.putExtra("ShowStepNumber", 1);
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("LedType", 0);
        return intent;
    }

    @Test
    public void showsTheServerStateRefusesSleepWhileStepsShowAndUnbinds() {
        signIn(PHONE);
        Map<String, Object> device = bindDevice(PHONE, "Mac", "4C-ED-00-00-01-01", "RightMac", "", "name", "Cap",
                "SampleName", TypeBean.getType19(), "ShowStepNumber", 1, "IsOpenRestState", 0);
        MyMachineActivity screen = Robolectric.buildActivity(MyMachineActivity.class, settings("4C-ED-00-00-01-01")).setup().get();
        ToggleButton steps = screen.findViewById(R.id.li_setup_steps_swtich);
        // waitFor polls instead of asserting at once, so the switch may be set by a load that
        // finishes after setup returns.
        waitFor(steps::isChecked);

        ToggleButton sleep = screen.findViewById(R.id.li_setup_auto_sleep_swtich);
        // While steps show, a tap on auto sleep must leave it unchecked and raise the
        // device_steuping toast instead.
        sleep.performClick();
        assertFalse(sleep.isChecked());
        assertEquals(screen.getString(R.string.device_steuping), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.unBind).performClick();
        // Unbind goes through a dialog, and tv_pos confirms it. The test then waits for the screen
        // to finish and expects no devices row with the bound Id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        waitFor(screen::isFinishing);
        assertNull(store().row("devices", "Id", device.get("Id")));
    }

    @Test
    public void theNameRowRenamesTheDeviceOnTheServer() throws ReflectiveOperationException {
        // as the process starts: the manifest's FacebookInitProvider (the rename reads the phone through it)
        Robolectric.setupContentProvider(FacebookInitProvider.class, "selvetor.sz.mainfun.FacebookInitProvider");
        // as in a new process, where no device-info screen has loaded the shared model
        Field model = BleDeviceBabyInfoModel.class.getDeclaredField("Instance");
        // setAccessible allows the field to be written whatever its access, and set with a null
        // target writes the static field to null.
        model.setAccessible(true);
        model.set(null, null);
        signIn(PHONE);
        Map<String, Object> device = bindDevice(PHONE, "Mac", "4C-ED-00-00-01-02", "RightMac", "", "name", "Cap",
                "SampleName", TypeBean.getType19());
        // the home page's device (TerminalBean) and its settings menu entry
        TerminalBean cap = new TerminalBean();
        // The Id is taken from the row bindDevice created, so the rename must update exactly that
        // row.
        cap.setId((Integer) device.get("Id"));
        cap.setMac("4C-ED-00-00-01-02");
        cap.setRightMac("");
        cap.setName("Cap");
        cap.setSampleName(TypeBean.getType19());
        // A plain Activity acts as the caller. StartupFunction starts the settings screen from it,
        // and that started intent builds MyMachineActivity, so its extras are the real ones and
        // not those of settings().
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        StartupFunctionUtils.StartupFunction(home, MenuType.MENU_BABY_SETTING, cap);
        MyMachineActivity screen = Robolectric.buildActivity(MyMachineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.li_setup_name).performClick();
        Intent name = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateDeviceNameActivity.class.getName(), name.getComponent().getClassName());
        UpdateDeviceNameActivity rename = Robolectric.buildActivity(UpdateDeviceNameActivity.class, name).setup().get();
        EditText field = rename.findViewById(R.id.deviceNameEdit);
        // The rename screen opens prefilled with the current name.
        assertEquals("Cap", field.getText().toString());
        field.setText("Red cap");
        rename.findViewById(R.id.right_tv).performClick();
        // Success is judged on the store: the devices row for the Id must read Red cap, and then
        // the rename screen must finish.
        waitFor(() -> "Red cap".equals(store().row("devices", "Id", device.get("Id")).get("name")));
        waitFor(rename::isFinishing);
    }
}

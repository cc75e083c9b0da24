/*
 * Tests UpdateDeviceNameActivity for a Bluetooth device keyed by its MACs and for a watch keyed by
 * tsn. The Bluetooth test first runs BleDeviceBabyInfoPresenter.getMacDeviceDetail with a stub
 * view, as the info page does on opening, so the details model is filled before the rename. After
 * saving, both the BleDeviceBabyInfoModel singleton's name and the stored row must show the new
 * name. The watch test checks that a name of spaces only is refused with a toast and that a real
 * name is saved.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.UpdateDeviceNameActivity;
import selvetor.sz.mainfun.contract.BleDeviceBabyInfoContract;
import selvetor.sz.mainfun.entity.BabyinfoEntity;
import selvetor.sz.mainfun.model.BleDeviceBabyInfoModel;
import selvetor.sz.mainfun.presenter.BleDeviceBabyInfoPresenter;

/** Renaming a device from its info page. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceNameActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    private static UpdateDeviceNameActivity open(Intent intent) {
        return HomeTestSupport.open(UpdateDeviceNameActivity.class, intent);
    }

    /**
     * save does not wait; callers wait on isFinishing, because the server answer comes later.
     */
    private static void save(UpdateDeviceNameActivity rename, String name) {
        ((EditText) rename.findViewById(R.id.deviceNameEdit)).setText(name);
        rename.findViewById(R.id.right_tv).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void renamesABluetoothDeviceByItsMacs() {
        String phone = "4000000501";
        HomeTestSupport.signIn(phone);
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "AA-00-00-00-05-01", "RightMac", "",
                "name", "Shoes", "SampleName", "pedometer"));
        // the device's info page loads its details on opening, then starts the rename (changName)
        final SparseArray<Object>[] shown = new SparseArray[1];
        // The stub view records only OnUpdateView; the other callbacks do nothing. The same 7 is
        // passed here and to startAct below.
        new BleDeviceBabyInfoPresenter(new BleDeviceBabyInfoContract.View() {
            @Override
            public void OnUpdateView(SparseArray<Object> infoArray) {
                shown[0] = infoArray;
            }

            @Override
            public Context getContext() {
                return null;
            }

            @Override
            public <T> void OnSuccess(T t) {
            }

            @Override
            public <T> void OnError(T t) {
            }

            @Override
            public void showWaiting(boolean isShow) {
            }
        }, 7).getMacDeviceDetail("86" + phone, "AA:00:00:00:05:01", "");
        HomeTestSupport.waitFor(() -> shown[0] != null);
        // Index 1 of the detail array holds the device name loaded from the bound row.
        assertEquals("Shoes", shown[0].get(1));
        UpdateDeviceNameActivity rename = open(HomeTestSupport.intentOf(caller ->
                UpdateDeviceNameActivity.startAct(caller, "AA:00:00:00:05:01", "", 7, "Shoes")));
        // The edit field starts out with the name passed to startAct.
        assertEquals("Shoes", ((EditText) rename.findViewById(R.id.deviceNameEdit)).getText().toString());
        save(rename, "Run shoes");
        HomeTestSupport.waitFor(rename::isFinishing);
        // Both the singleton model and the devices row must carry the new name.
        assertEquals("Run shoes", BleDeviceBabyInfoModel.getInstance().getName());
        assertEquals("Run shoes", HomeTestSupport.store().row("devices", "Mac", "AA-00-00-00-05-01").get("name"));
    }

    @Test
    public void renamesAWatchAndRefusesAnEmptyName() {
        String phone = "4000000502";
        HomeTestSupport.signIn(phone);
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEN0001", "name", "Watch", "SampleName", "W01"));
        BabyinfoEntity watch = new BabyinfoEntity();
        watch.setTsn("HOMEN0001");
        watch.setName("Watch");
        // as the watch's info page (BabyInfoActivity) starts it for the name (type 0)
        UpdateDeviceNameActivity rename = open(HomeTestSupport.intentOf(caller ->
                UpdateDeviceNameActivity.startAct(caller, "W01", watch, 3, 0)));
        // A name of spaces only counts as empty, so a toast is shown and the screen stays open.
        save(rename, "   ");
        assertEquals(rename.getString(R.string.enter_device_name), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());

        save(rename, "Lily watch");
        HomeTestSupport.waitFor(rename::isFinishing);
        // The watch is updated by its tsn, taken from the BabyinfoEntity passed to startAct.
        assertEquals("Lily watch", HomeTestSupport.store().row("devices", "tsn", "HOMEN0001").get("name"));
        assertTrue(rename.isFinishing());
    }
}

/*
 * Checks DeviceLstActivityv2 against accounts and device rows placed in StandInServer's store
 * through HomeTestSupport. Each test registers an account, binds devices directly in the store,
 * signs in and opens the list. It then polls until the adapter holds the expected rows, because
 * the list is filled from replies posted to the main looper. Row views exist only after laidOut
 * measures and lays out the RecyclerView. Unbinding clicks a row's delete view and then the
 * confirmation dialog's tv_pos button. The test then checks the adapter, the store, the toast and
 * the saved push tags.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvetor.sz.common.model.TsnEntity;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.DeviceLstActivityv2;

/** The list of the account's devices (me tab, "my devices"), where a device is unbound. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLstActivityv2Test {

    static {
        // a device type as the server lists it; the list fetches the types to open the binding of a side
        HomeTestSupport.store().table("device_types").add(HomeTestSupport.row("Id", 9511, "BindKey", "ZNSH",
                "Name", "Device list test shoes", "ImageUrl", "", "SortId", 1, "NameKey", "BindDeviceTypeZNSHKey", "BindType", 7,
                "BluetoothName", "", "IsShow", true, "ProductType", 0, "CategoryCode", "devices", "CategoryTitle", "Device list test types"));
    }

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    private static DeviceLstActivityv2 open(String phone) {
        HomeTestSupport.signIn(phone);
        // Signs in before opening, and opens through HomeTestSupport.open so closeAll destroys the
        // list after the test.
        DeviceLstActivityv2 list = HomeTestSupport.open(DeviceLstActivityv2.class, new Intent(RuntimeEnvironment.getApplication(), DeviceLstActivityv2.class));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<TsnEntity, ?> adapter(DeviceLstActivityv2 list) {
        // Reads the adapter straight from the RecyclerView so the tests can inspect the device
        // data without touching views; the cast is unchecked, hence the suppression.
        return (BaseQuickAdapter<TsnEntity, ?>) ((RecyclerView) list.findViewById(R.id.device_lst_lv)).getAdapter();
    }

    /** The list's rows, laid out on a phone-sized screen. */
    private static RecyclerView laidOut(DeviceLstActivityv2 list) {
        RecyclerView rows = list.findViewById(R.id.device_lst_lv);
        // Exact 1080 by 1920 specs give the list a fixed size to lay out in. Without this layout
        // pass, findViewHolderForAdapterPosition finds no holders for the rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    @Test
    public void listsTheDevicesAndUnbindsOne() {
        String phone = "4000000401";
        HomeTestSupport.register(phone);
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEL0001", "name", "Kid's watch", "SampleName", "W01"));
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEL0002", "name", "Old watch", "SampleName", "W01"));
        DeviceLstActivityv2 list = open(phone);
        // The rows keep the order the devices were bound in: the first watch bound is row 0.
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 2);
        assertEquals("Kid's watch", adapter(list).getData().get(0).getName());
        assertEquals("HOMEL0002", adapter(list).getData().get(1).getTsn());

        // delete the second, confirming the question
        RecyclerView rows = laidOut(list);
        // Clicking delete on row 1 only opens a confirmation; nothing is unbound until that
        // dialog's tv_pos button is clicked.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.device_del_item_tv).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertNotNull(question);
        question.findViewById(R.id.tv_pos).performClick();
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 1);
        assertEquals("Kid's watch", adapter(list).getData().get(0).getName());
        // The device row is gone from the store, which shows the unbind reached the server and not
        // only the adapter.
        assertNull(HomeTestSupport.store().row("devices", "tsn", "HOMEL0002"));
        assertEquals(list.getString(R.string.unbind_device_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboundDeviceIsNoLongerAPushTag() {
        String phone = "4000000404";
        HomeTestSupport.register(phone);
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEL0031", "name", "Kid's watch", "SampleName", "W01"));
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEL0032", "name", "Old watch", "SampleName", "W01"));
        DeviceLstActivityv2 list = open(phone);
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 2);
        // Clears the last tap time so the delete tap is not dropped as coming too soon after an
        // earlier one in the same JVM.
        HomeTestSupport.freshTapGuard();
        laidOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.device_del_item_tv).performClick();
        Dialog question = null;
        // Other dialogs may be among those shown, so the loop keeps the last shown dialog that has
        // a tv_pos button instead of relying on the latest dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.tv_pos) != null) question = shown;
        }
        question.findViewById(R.id.tv_pos).performClick();
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 1);
        // After the unbind, the tags in these preferences still hold the remaining device's tsn
        // but no longer the removed one's.
        Set<String> tags = list.getSharedPreferences("jpush_standin", 0).getStringSet("tags", null);
        assertTrue(tags.contains("HOMEL0031"));
        assertFalse(tags.contains("HOMEL0032"));
    }

    @Test
    public void anAccountWithoutDevicesSeesTheEmptyView() {
        // This account is not registered by the test itself; signIn registers it without devices.
        DeviceLstActivityv2 list = open("4000000402");
        // With no devices, ll_no_data becomes visible and the list itself is hidden.
        HomeTestSupport.waitFor(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.device_lst_lv).getVisibility());
    }

    @Test
    public void wetShoesAreListedAsDehumidifyingShoes() {
        String phone = "4000000403";
        HomeTestSupport.register(phone);
        // A device bound by Mac with SampleName HumidityShoes is shown as "Smart dehumidifying
        // shoes" in the row's text, not under its given name.
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "AA:00:00:00:04:03", "name", "Dry shoes", "SampleName", "HumidityShoes"));
        DeviceLstActivityv2 list = open(phone);
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 1);
        RecyclerView rows = laidOut(list);
        assertEquals("Smart dehumidifying shoes", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.device_lst_item_phone_number)).getText().toString());
    }

    @Test
    public void aWatchMovedUpIntoAOneShoeRowShowsItsNumberOnly() {
        String phone = "4000000405";
        HomeTestSupport.register(phone);
        // Only RightMac is set and Mac is empty, so this device is a shoe row with a right side
        // only.
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "", "RightMac", "AA-00-00-00-04-05", "name", "Right shoe",
                "SampleName", "HumidityShoes"));
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEL0051", "name", "Kid's watch", "SampleName", "W01"));
        DeviceLstActivityv2 list = open(phone);
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 2);
        // The shoe is row 0 and the watch row 1, so deleting row 0 moves the watch into the shoe's
        // row position.
        assertEquals("Right shoe", adapter(list).getData().get(0).getName());

        // unbind the shoe; the watch moves up into the first row
        HomeTestSupport.freshTapGuard();
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_del_item_tv).performClick();
        Dialog question = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.tv_pos) != null) question = shown;
        }
        question.findViewById(R.id.tv_pos).performClick();
        HomeTestSupport.waitFor(() -> adapter(list).getData().size() == 1);
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        // The row now holding the watch shows its left part and keeps the right part hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_left_device).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_right_device).getVisibility());
        assertEquals("HOMEL0051", ((TextView) row.findViewById(R.id.device_lst_item_tsn_number)).getText().toString());
        // the watch's number is no link to binding a left shoe
        row.findViewById(R.id.device_lst_item_tsn_number).performClick();
        // Clicking the watch's number starts no screen, so next returns null.
        assertNull(HomeTestSupport.next(list));
    }
}

/*
 * Drives two child-profile screens end to end against StandInServer's store. Each test signs in a
 * fresh phone, writes a device row, opens the screen with the extras its starter would pass, and
 * waits for the server reply to fill the list. The watch test then follows the card-number row
 * into its editor and checks that an empty save is refused with a toast. It reads the saved number
 * back from the devices table and from the refreshed list. The Bluetooth test opens the height
 * picker from its row and checks that the picked value reaches the stored row.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView_2;
import com.selvetor.sz.common.view.pickter.HeightPickter;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.BabyCardNumberActivity;
import selvetor.sz.mainfun.activity.BabyInfoActivity;
import selvetor.sz.mainfun.activity.BleDeviceBabyInfoActivity;
import selvetor.sz.mainfun.view.GenListViewExt;
import standin.server.Store;

/** The child's info from the device page (tap on the head): a watch and its card number, a Bluetooth device. */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        // Runs after every test, pass or fail, so a failed test still does not leave its signed-in
        // user for the next test class.
        Watch.endProcess();
    }

    /**
     * Reads the detail text of a row that has been laid out; getChildAt returns only rows the
     * ListView has created, so callers first wait for the child count.
     */
    private static String detail(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.baby_info_item_detailTv)).getText().toString();
    }

    @Test
    public void watchInfoIsShownAndItsCardNumberSaved() throws Exception {
        String phone = Watch.signIn("1391110040");
        String tsn = "WBABY00001";
        Map<String, Object> watch = Watch.bindWatch(phone, tsn, "W01");
        // as BabyInfoActivity.startAct does for the device's TerminalBean
        ActivityController<BabyInfoActivity> info = Watch.start(BabyInfoActivity.class, new Intent()
                .putExtra("Tsn", tsn).putExtra("IsInvite", false).putExtra("type", "W01").putExtra("id", (int) watch.get("Id")));
        ListView list = info.get().findViewById(R.id.baby_info_lv);
        // Six rows plus a name matching bindWatch's "Kid " + tsn show that the server's reply has
        // been bound, not just an empty layout.
        Watch.await(() -> list.getChildCount() == 6 && ("Kid " + tsn).equals(detail(list, 0)));
        assertEquals(tsn, detail(list, 2));

        // the card number row opens the card number screen
        list.getChildAt(3).performClick();
        // Saving with the field still empty must be refused: the toast asks for a phone number and
        // the screen stays open.
        BabyCardNumberActivity card = Watch.next(info.get(), BabyCardNumberActivity.class).get();
        Watch.click(card, R.id.right_tv);
        assertEquals(card.getString(R.string.phoneNumber), Watch.toast());
        assertFalse(card.isFinishing());

        Watch.type(card, R.id.baby_Card_Number_et, "13600000000");
        Watch.click(card, R.id.right_tv);
        Watch.await(card::isFinishing);
        // The country code 86 is stored even though none was chosen on this screen.
        Map<String, Object> row = Watch.rows("devices", "tsn", tsn).get(0);
        assertEquals("13600000000", row.get("TerminalPhone"));
        assertEquals("86", row.get("TerminalPhoneCountryCode"));

        // Restarting the info screen is what makes it reload, so row 3 shows the new number only
        // after back().
        Watch.back(info);
        Watch.await(() -> "13600000000".equals(detail(list, 3)));
    }

    @Test
    public void bluetoothDeviceInfoIsShown() throws Exception {
        String phone = Watch.signIn("1391110041");
        Store store = Watch.store();
        Map<String, Object> device;
        // Locks the store as Watch's helpers do, so the insert does not interleave with server
        // threads reading the table.
        synchronized (store) {
            Map<String, Object> row = new java.util.LinkedHashMap<>();
            row.put("Owner", phone);
            row.put("Mac", "AA-BB-CC-00-00-41");
            row.put("name", "Running shoes");
            row.put("Sex", 1);
            row.put("Height", "150");
            row.put("Weight", "40");
            row.put("SampleName", "pedometer");
            row.put("AddTime", "2024-01-02 08:00:00");
            device = store.insert("devices", row);
        }
        // as BleDeviceBabyInfoActivity.startAct does for the device's TerminalBean
        BleDeviceBabyInfoActivity info = Watch.start(BleDeviceBabyInfoActivity.class, new Intent()
                .putExtra("LeftMac", "AA-BB-CC-00-00-41").putExtra("RightMac", "").putExtra("SampleName", "pedometer")
                .putExtra("Name", "Running shoes").putExtra("IsType", 2).putExtra("id", (int) device.get("Id"))).get();
        GenListViewExt list = info.findViewById(R.id.list_view);
        // getItemValue(1) stays null until the reply is bound, hence the null check before reading
        // the name.
        Watch.await(() -> list.getItemValue(1) != null && "Running shoes".equals(list.getItemValue(1).getStringValue()));
        // Height and weight are stored bare ("150", "40"); the screen adds the units.
        assertEquals("150cm", list.getItemValue(3).getStringValue());
        assertEquals("40kg", list.getItemValue(4).getStringValue());

        // the height row opens the height picker (a phone refuses a screen the manifest does not declare)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 3, 3);
        HeightPickter picker = Watch.next(info, HeightPickter.class).get();
        ((WheelView_2) picker.findViewById(R.id.check_wv)).setSelectedIndex(155 - 50);
        Watch.click(picker, R.id.text_view_complete);
        // String.valueOf makes the check hold whether Height comes back as text or as a number.
        Watch.await(() -> "155".equals(String.valueOf(Watch.rows("devices", "Mac", "AA-BB-CC-00-00-41").get(0).get("Height"))));
    }
}

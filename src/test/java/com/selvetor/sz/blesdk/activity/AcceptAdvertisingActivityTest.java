package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.clickable;
import static com.selvetor.sz.blesdk.LedTestSupport.findInList;
import static com.selvetor.sz.blesdk.LedTestSupport.findText;
import static com.selvetor.sz.blesdk.LedTestSupport.inRow;
import static com.selvetor.sz.blesdk.LedTestSupport.publishAd;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.selvetor.sz.blesdk.LedTestSupport;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/** "I want to earn money": the advert library of an LED hat, opened from the home page's device menu. */
@RunWith(RobolectricTestRunner.class)
public class AcceptAdvertisingActivityTest {
    /**
     * Every test signs in with this number; signIn adds the account only when the store lacks it,
     * so later tests reuse the same account and its receipts.
     */
    private static final String PHONE = "13909100002";
    /**
     * Kept in the dashed form the screen receives; Bluetooth calls below need it with colons
     * instead.
     */
    private static final String MAC = "4C-ED-00-00-02-01";

    /**
     * UserModel holds the signed-in user in a static field, so without this each test would start
     * already signed in by the one before.
     */
    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /** The intent StartupFunctionUtils makes for MENU_WOYAO_ZHENGQIAN of a (not CoolLed) LED device. */
    private static Intent earnMoney() {
        // The extras mirror the device menu's launch; the screen reads them in onCreate, so they
        // must be set before setup() is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptAdvertisingActivity.class);
        intent.putExtra("MAC", MAC);
        intent.putExtra("RightMac", "");
        intent.putExtra("SampleName", TypeBean.getType19());
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("deviceName", "Cap");
        return intent;
    }

    @Test
    public void listsRunningTextAdvertsAndReceivesOneWhenTheDeviceShowsIt() {
        bluetoothOn();
        signIn(PHONE);
        // Four adverts test the list's filter. Only the first is both running and text with free
        // places. "SOLD OUT" has UserCount 0, "PICTURE" has MsgType 1 and "ENDED" has State 4; the
        // rest keep publishAd's defaults.
        Map<String, Object> bread = publishAd("Content", "LEDB FRESH BREAD");
        publishAd("Content", "LEDB SOLD OUT", "UserCount", 0);
        publishAd("Content", "LEDB PICTURE", "MsgType", 1, "Image", "http://127.0.0.1/none.png");
        publishAd("Content", "LEDB ENDED", "State", 4);
        AcceptAdvertisingActivity screen = Robolectric.buildActivity(AcceptAdvertisingActivity.class, earnMoney()).setup().get();
        View list = screen.findViewById(R.id.recyclerview);
        // Waiting for the sold-out advert to appear shows that the server's reply has been listed,
        // so the two absences checked next mean filtered, not yet loaded.
        waitFor(() -> findInList(list, "LEDB SOLD OUT") != null);
        assertNull(findInList(list, "LEDB PICTURE"));
        assertNull(findInList(list, "LEDB ENDED"));

        // Scrolls the row back into view; inRow only searches the list's attached children, and
        // the asserts above may have scrolled past it.
        findInList(list, "LEDB SOLD OUT");
        inRow(list, "LEDB SOLD OUT", R.id.advier_adapter_jieshou).performClick();
        // A full advert is refused with a toast, and no receipt is made for it.
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.str_again_selector)));

        findInList(list, "LEDB FRESH BREAD");
        inRow(list, "LEDB FRESH BREAD", R.id.advier_adapter_jieshou).performClick();
        // the hat answers that it shows the advert (0x04 0x35), as the radio reports it on the event bus
        BleDevice hat = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC.replace('-', ':')));
        // The event's payload pairs the hat with its answer bytes, and 2030 is the code the screen
        // listens for. The receipt is only written after this answer, which is why the store check
        // comes next.
        EventBusUtils.post(new ViewEvent<>(new NotifyDataBean(hat, new byte[]{0x04, 0x35}), 2030));
        waitFor(() -> store().row("led_ad_revs", "AdsId", bread.get("Id")) != null);
        // The receipt keeps the MAC in the dashed form the screen was opened with, not the colon
        // form used on the radio side.
        assertEquals(MAC, store().row("led_ad_revs", "AdsId", bread.get("Id")).get("Mac"));
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.making_money)));
    }

    @Test
    public void anAdvertOpensItsDetailsReadyToBeReceived() {
        bluetoothOn();
        signIn(PHONE);
        publishAd("Content", "LEDB DETAILS", "Area", "Quay Street", "Price", 0.8);
        AcceptAdvertisingActivity screen = Robolectric.buildActivity(AcceptAdvertisingActivity.class, earnMoney()).setup().get();
        View list = screen.findViewById(R.id.recyclerview);
        // Clicking the advert's row, not its receive button, opens the details page; the intent it
        // starts is caught and then built into a real activity.
        waitFor(() -> findInList(list, "LEDB DETAILS") != null);
        clickable(list, "LEDB DETAILS").performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(AcceptDetailsActivity.class.getName(), details.getComponent().getClassName());

        AcceptDetailsActivity page = Robolectric.buildActivity(AcceptDetailsActivity.class, details).setup().get();
        TextView content = page.findViewById(R.id.guanggaoziduan);
        waitFor(() -> "LEDB DETAILS".equals(content.getText().toString()));
        // The address line is the label string followed by the advert's Area, so a price or area
        // change in publishAd would not affect this check.
        assertEquals(page.getString(R.string.delivery_address) + "Quay Street", ((TextView) page.findViewById(R.id.accept_dizhi)).getText().toString());
        assertEquals(page.getString(R.string.earn_money), ((TextView) page.findViewById(R.id.dengjibugou)).getText().toString());
        assertTrue(page.findViewById(R.id.accept_jieshou).isEnabled());
    }

    @Test
    public void aReceivedAdvertIsListedAsEarningAndCanBeCancelledOnlyThroughTheDevice() {
        bluetoothOn();
        signIn(PHONE);
        Map<String, Object> ad = publishAd("Content", "LEDB ON MY CAP");
        // State 5 puts this receipt in the second tab, as still running on the device.
        Map<String, Object> receipt = LedTestSupport.receiveAd(ad, PHONE, MAC, "State", 5);
        AcceptAdvertisingActivity screen = Robolectric.buildActivity(AcceptAdvertisingActivity.class, earnMoney()).setup().get();
        ((ViewGroup) screen.findViewById(R.id.comtab_view)).getChildAt(1).performClick();
        waitFor(() -> findInList(screen.findViewById(R.id.revice_review), "LEDB ON MY CAP") != null);
        clickable(screen.findViewById(R.id.revice_review), "LEDB ON MY CAP").performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        // getIntExtra falls back to 0, so a missing "pag" extra fails here as well as a wrong one.
        assertEquals(2, details.getIntExtra("pag", 0));

        AcceptDetailsActivity page = Robolectric.buildActivity(AcceptDetailsActivity.class, details).setup().get();
        TextView state = page.findViewById(R.id.accept_tuiguangzhong);
        waitFor(() -> page.getString(R.string.makeing_money).equals(state.getText().toString()));
        assertEquals(page.getString(R.string.str_cancel), ((TextView) page.findViewById(R.id.dengjibugou)).getText().toString());
        // cancelling asks the device first: with the hat offline the app reconnects to it and the receipt stays
        page.findViewById(R.id.accept_jieshou).performClick();
        // tv_pos is the confirm button of the question the page shows first; only after it does
        // the app reach for the device.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
        // The receipt's state is read again from the server: still 5, so nothing was cancelled
        // while the hat was unreachable.
        assertEquals(5, store().row("led_ad_revs", "Id", receipt.get("Id")).get("State"));
    }

    @Test
    public void aFinishedAdvertWithNoMoneyToCollectShowsNoCollectButtonAfterSorting() {
        bluetoothOn();
        signIn(PHONE);
        // Both receipts are finished ones shown in the third tab. RevState 2 has money to collect,
        // while 0 has none. The prices, 0.9 against 0.3, fix the order after sorting.
        LedTestSupport.receiveAd(publishAd("Content", "LEDB COLLECT ME", "Price", 0.9), PHONE, MAC, "RevState", 2);
        LedTestSupport.receiveAd(publishAd("Content", "LEDB NOTHING DUE", "Price", 0.3), PHONE, MAC, "RevState", 0);
        AcceptAdvertisingActivity screen = Robolectric.buildActivity(AcceptAdvertisingActivity.class, earnMoney()).setup().get();
        ((ViewGroup) screen.findViewById(R.id.comtab_view)).getChildAt(2).performClick();
        // The third tab's list may be created only after the switch, so the view is looked up
        // again rather than reused.
        waitFor(() -> screen.findViewById(R.id.revice_review) != null);
        View list = screen.findViewById(R.id.revice_review);
        waitFor(() -> findInList(list, "LEDB COLLECT ME") != null && findInList(list, "LEDB NOTHING DUE") != null);
        assertEquals(screen.getString(R.string.str_admit), ((TextView) inRow(list, "LEDB COLLECT ME", R.id.receive_adapter_jieshou)).getText().toString());

        // sorting by price puts the advert with nothing to collect first
        screen.findViewById(R.id.advertising_jiagell).performClick();
        // top() counts a row not laid out as lowest, so the order is only trusted once both rows
        // are on screen.
        waitFor(() -> top(list, "LEDB NOTHING DUE") < top(list, "LEDB COLLECT ME"));
        TextView button = (TextView) inRow(list, "LEDB NOTHING DUE", R.id.receive_adapter_jieshou);
        assertEquals("", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void aSendTriedAgainGivesTheHatTheSameMoveDirection() throws Exception {
        bluetoothOn();
        signIn(PHONE);
        publishAd("Content", "LEDB AGAIN", "MoveDirection", 2);
        // a hat of its own, as the Bluetooth layer keeps a connection for the tests after this one
        Intent hat = earnMoney().putExtra("MAC", "4C-ED-00-00-02-02");
        // Connecting before the screen opens means the collector wraps the GATT callback before
        // any write, so every packet is captured.
        ByteArrayOutputStream written = LedTestSupport.connect("4C:ED:00:00:02:02");
        AcceptAdvertisingActivity screen = Robolectric.buildActivity(AcceptAdvertisingActivity.class, hat).setup().get();
        View list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> findInList(list, "LEDB AGAIN") != null);
        clickable(list, "LEDB AGAIN").performClick();
        AcceptDetailsActivity page = Robolectric.buildActivity(AcceptDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> "LEDB AGAIN".equals(((TextView) page.findViewById(R.id.guanggaoziduan)).getText().toString()));

        // the hat does not answer the first send, so the user sends once more
        page.findViewById(R.id.accept_jieshou).performClick();
        // The first packet starts at index 0; more than 14 bytes means its byte 14 can be read.
        waitFor(() -> written.size() > 14);
        page.findViewById(R.id.accept_jieshou).performClick();
        // A second "BT03020" past index 0 marks the retried packet; the size check makes sure its
        // byte 14 has arrived too.
        waitFor(() -> written.toString().lastIndexOf("BT03020") > 0 && written.size() > written.toString().lastIndexOf("BT03020") + 14);
        String packets = written.toString();
        // byte 14 of each packet is the direction: a stored 2 goes to the hat as "3" both times
        assertEquals('3', packets.charAt(14));
        assertEquals('3', packets.charAt(packets.lastIndexOf("BT03020") + 14));
    }

    /**
     * Reads the row's position in the list through the text view's parent; a missing text gives
     * Integer.MAX_VALUE.
     */
    private static int top(View list, String text) {
        View view = findText(list, text);
        return view == null ? Integer.MAX_VALUE : ((View) view.getParent()).getTop();
    }
}

/*
 * Drives the APN screens of a watch's SIM card through Robolectric against the server store that
 * the Watch helper exposes, checking the SMS that each screen hands to the messaging app. Each
 * test signs in, binds and manages a watch, seeds store rows (carriers, factory APNs) under the
 * store's lock, and starts a screen. It then clicks through that screen and reads the resulting
 * SMS intent or server rows. The carrier test seeds the catalogue before the operator list opens,
 * because that list is filled from it.
 */
package selvetor.sz.mainfun.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ApnSetting;
import selvetor.sz.mainfun.activity.ApnSettingActivityV2;
import selvetor.sz.mainfun.activity.OperatorActivity;
import selvetor.sz.mainfun.activity.RecommendedCarrierActivity;
import standin.server.Store;

/** APN of a watch's SIM card: pick the carrier, send the APN to the watch by SMS; the carriers recommended. */
@RunWith(RobolectricTestRunner.class)
public class WatchApnTest {

    /** The app's process ends with the test: tests after it start without this one's signed-in user. */
    @After
    public void endProcess() throws Exception {
        Watch.endProcess();
    }

    /** A carrier of the server's catalogue. */
    private static void carrier(String country, String brand, String apn) {
        Store store = Watch.store();
        synchronized (store) {
            // Earlier rows of the same brand are dropped first, so calling this twice with one
            // brand leaves a single row, and list counts stay predictable.
            store.table("apn_operators").removeIf(r -> brand.equals(r.get("Brand")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CountryCode", country);
            row.put("Brand", brand);
            row.put("Mnc", "00");
            row.put("Apn", apn);
            row.put("IP", "10.0.0.172");
            row.put("Port", "80");
            // The empty UserName and Password are the two empty fields before the closing '#' in
            // the SMS bodies asserted below.
            row.put("UserName", "");
            row.put("Password", "");
            store.table("apn_operators").add(row);
        }
    }

    /**
     * Fills the latest dialog's edt_ field and presses tv_pos, then idles so the work posted by
     * the click runs before the caller goes on. A dialog with those ids must be the latest one
     * shown, or the lookups return null.
     */
    private static void answerDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_)).setText(text);
        dialog.findViewById(R.id.tv_pos).performClick();
        Watch.idle();
    }

    /** The SMS the screen hands to the phone's messaging app. */
    private static Intent sms(Activity screen) {
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // consumes it and a second call would not return it again.
        Intent[] sent = new Intent[1];
        Watch.await(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return sent[0];
    }

    private static void grantSms() {
        // Every test that expects an SMS grants SEND_SMS before it starts the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    @Test
    public void carriersApnGoesToTheWatchBySms() throws Exception {
        String phone = Watch.signIn("1391110080");
        String tsn = "WAPN000001";
        Watch.bindWatch(phone, tsn, "X03");
        Watch.manage(tsn, "X03", phone);
        carrier("44", "Test Mobile", "tmnet");
        grantSms();
        // as the settings list's APN tip opens it, for a watch with no phone number yet
        ApnSettingActivityV2 apn = Watch.start(ApnSettingActivityV2.class, ApnSettingActivityV2.makeIntent(Watch.app(), "", tsn)).get();

        // The screen was opened with an empty device phone, so sending now stops at the toast that
        // asks for the watch's number.
        Watch.click(apn, R.id.btn_send);
        assertEquals(apn.getString(R.string.apn_set_apnDevicePhone_bull), Watch.toast());

        // the carrier, from the list of the country
        Watch.click(apn, R.id.ll_area_code);
        Watch.pickCountry(apn, "44");
        Watch.click(apn, R.id.ll_yunyingshang);
        OperatorActivity operators = Watch.next(apn, OperatorActivity.class).get();
        RecyclerView list = operators.findViewById(R.id.operator_recycler_view);
        // Exactly one carrier is listed for country 44, and its view holder must be laid out
        // before the row can be clicked.
        Watch.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Watch.await(operators::isFinishing);
        // Robolectric does not deliver the finished screen's result by itself, so the operator
        // screen's result intent is handed back to the APN screen here.
        shadowOf(apn).receiveResult(operators.getIntent(), Activity.RESULT_OK, shadowOf(operators).getResultIntent());
        assertEquals("tmnet", ((TextView) apn.findViewById(R.id.tv_apn_name)).getText().toString());

        // the watch's number, then send
        Watch.click(apn, R.id.tv_device_phone);
        answerDialog("13500000000");
        Watch.click(apn, R.id.btn_send);
        // The number typed into the dialog reaches the server's device row before the SMS is
        // started, so the test waits for that row first.
        Watch.await(() -> "13500000000".equals(Watch.rows("devices", "tsn", tsn).get(0).get("TerminalPhone")));
        Intent sms = sms(apn);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13500000000", sms.getDataString());
        // The carrier's APN, IP and port are joined by commas, followed by the empty user name and
        // password and the closing '#'.
        assertEquals("APN,tmnet,10.0.0.172,80,,#", sms.getStringExtra("sms_body"));
    }

    @Test
    public void olderApnScreenSendsWhatIsTyped() throws Exception {
        String phone = Watch.signIn("1391110081");
        Watch.bindWatch(phone, "WAPN000002", "X03");
        Watch.manage("WAPN000002", "X03", phone);
        grantSms();
        // nothing in the app starts this (deprecated) screen; it is started as its own code expects
        ApnSetting apn = Watch.start(ApnSetting.class, new Intent()).get();
        ListView rows = apn.findViewById(R.id.apn_set_lv);
        // The list is expected to have six rows, and the test waits for them again after each
        // dialog because answering can redraw the list.
        Watch.await(() -> rows.getChildCount() == 6);
        // Row 0 takes the watch's phone number and row 1 the APN name, as the SMS data and body
        // below confirm.
        rows.getChildAt(0).performClick();
        answerDialog("13500000001");
        Watch.await(() -> rows.getChildCount() == 6);
        rows.getChildAt(1).performClick();
        answerDialog("cmnet");
        Watch.await(() -> rows.getChildCount() == 6);

        Watch.click(apn, R.id.apn_setting_set);
        Intent sms = sms(apn);
        assertEquals("smsto:13500000001", sms.getDataString());
        // Only the number and APN were typed, so the IP and port in the body are the screen's
        // defaults.
        assertEquals("APN,cmnet,0.0.0.0,0,,#", sms.getStringExtra("sms_body"));
    }

    @Test
    public void olderApnScreenSendsTheFactoryApnKept() throws Exception {
        String phone = Watch.signIn("1391110083");
        Watch.bindWatch(phone, "WAPN000003", "X03");
        Watch.manage("WAPN000003", "X03", phone);
        Store store = Watch.store();
        synchronized (store) {
            // The factory APN is keyed by the watch's Tsn, so the cancel button of the older
            // screen can send it back to that watch.
            store.insert("factory_apns", Map.of("Tsn", "WAPN000003", "Apn", "factorynet", "IP", "10.0.0.1", "port", "80",
                    "userName", "", "password", ""));
        }
        grantSms();
        ApnSetting apn = Watch.start(ApnSetting.class, new Intent()).get();
        // Here the cancel button sends the factory APN rather than closing without a message.
        Watch.click(apn, R.id.apn_setting_cancel);
        assertEquals("APN,factorynet,10.0.0.1,80,,#", sms(apn).getStringExtra("sms_body"));
    }

    @Test
    public void carriersOfTheCountryAreRecommended() throws Exception {
        Watch.signIn("1391110082");
        carrier("49", "Alpha", "alphanet");
        carrier("49", "Beta", "betanet");
        // the home page sets the country before it opens the screen
        SharedPreferencesUtils.putString("country_name", "Testland");
        // Both preferences are written before the screen starts, because the screen reads the
        // country when it is created.
        SharedPreferencesUtils.putString("country_code", "49");
        RecommendedCarrierActivity screen = Watch.start(RecommendedCarrierActivity.class, new Intent()).get();
        GridView grid = screen.findViewById(R.id.carrier_gridview);
        // Two carriers were seeded for country 49, and the first one seeded is the first item of
        // the grid.
        Watch.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("alphanet", grid.getAdapter().getItem(0));
        assertEquals("Testland", ((TextView) screen.findViewById(R.id.coutry_name)).getText().toString());
        // Showing the recommendation starts no other screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

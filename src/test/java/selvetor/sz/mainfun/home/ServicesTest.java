/*
 * Tests the background work MainActivity starts. The first test drains the started-service queue
 * to find InitService and TimeService, replays InitService's intent by hand and checks the
 * preferences it writes. It then sends connectivity and Bluetooth broadcasts and records the
 * ViewEvent codes that reach the default EventBus through the Events subscriber. The second test
 * creates TimeService directly over a stale stored day and checks that it resets the online time.
 * tearDown unregisters the subscriber and cancels TimeService's timer through reflection, because
 * the service is created but never destroyed.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.service.InitService;
import selvetor.sz.mainfun.service.TimeService;

/** The services and receivers the main screen starts: InitService, TimeService and the network and Bluetooth receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Collects the events the app posts on its event bus. */
    public static class Events {
        /**
         * Keeps the codes in posting order, so the test can compare their positions as well as
         * their presence.
         */
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(ViewEvent event) {
            seen.add(event.getEvent());
        }
    }

    private final Events events = new Events();
    private ServiceController<TimeService> timeService;

    @After
    public void tearDown() throws Exception {
        HomeTestSupport.closeAll();
        EventBus.getDefault().unregister(events);
        // Only the second test assigns timeService, so the first test skips this cleanup.
        if (timeService != null) {
            // the test never destroys the service; stop its five-minute timer with the test
            java.lang.reflect.Field timer = TimeService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(timeService.get())).cancel();
        }
    }

    @Test
    public void mainStartsInitServiceAndTheReceiversReportNetworkAndBluetooth() {
        String phone = "4000000701";
        HomeTestSupport.register(phone);
        // Gives the account a PayPassword value, so InitService's check finds one set and writes
        // "1" below.
        HomeTestSupport.store().account("86" + phone).put("PayPassword", "e14fcd72fc01736928c70c08a0328de5");
        MainActivity main = HomeTestSupport.startMain(phone);
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        Intent init = null;
        // Drains every service start recorded so far. Intents without a component are skipped, and
        // the first InitService intent is kept so it can be replayed with the same extras.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) continue;
            started.add(service.getComponent().getClassName());
            if (init == null && InitService.class.getName().equals(service.getComponent().getClassName())) init = service;
        }
        // The list of started services is the failure message, so a missing service shows what was
        // started instead.
        assertTrue(started.toString(), started.containsAll(List.of(InitService.class.getName(), TimeService.class.getName())));

        // InitService checks whether a payment password is set and signs in again
        SharedPreferencesUtils.putString("is_set_pay_password", "");
        // Runs InitService's intent handling on the test thread, with the intent MainActivity
        // sent.
        Robolectric.buildIntentService(InitService.class, init).handleIntent();
        HomeTestSupport.waitFor(() -> "1".equals(SharedPreferencesUtils.getString("is_set_pay_password")));
        // After signing in again, PhoneNum holds the account id, "86" followed by the phone
        // number.
        assertEquals("86" + phone, AppSettings.getPrefString(app, "PhoneNum", ""));

        // the receivers MainActivity registered turn system broadcasts into the app's events
        EventBus.getDefault().register(events);
        // A Wi-Fi disconnect followed by a mobile connect, both delivered to the receiver
        // MainActivity registered for connectivity changes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED)));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED)));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        HomeTestSupport.idle();
        // All four codes must appear; other codes may be posted as well.
        assertTrue(events.seen.toString(), events.seen.containsAll(List.of(2035, 2034, 2025, 2024)));
        // Only the relative order of these two codes is checked.
        assertTrue(events.seen.indexOf(2035) < events.seen.indexOf(2034));
        main.finish();
    }

    @Test
    public void timeServiceStartsANewDayOfOnlineTime() {
        HomeTestSupport.signIn("4000000702");
        Application app = RuntimeEnvironment.getApplication();
        // Seeds some online time and a stored day long past, so onCreate sees a stored day that
        // differs from today.
        AppSettings.setPrefString(app, "line_time", 25);
        AppSettings.setPrefString(app, "date_time", "2000年01月01日");
        // Kept in the field so tearDown can stop the timer this service starts.
        timeService = Robolectric.buildService(TimeService.class).create();
        // The stale day makes the service reset line_time to 0 and store today's date in the same
        // pattern.
        assertEquals(0, AppSettings.getPrefString(app, "line_time", -1));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), AppSettings.getPrefString(app, "date_time", ""));
    }
}

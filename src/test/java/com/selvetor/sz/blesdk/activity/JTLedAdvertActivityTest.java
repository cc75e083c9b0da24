/*
 * Drives the CoolLed advert list screen under Robolectric against a real AdvertService instance,
 * with adverts published through LedTestSupport before the screen loads. Before each test the
 * service is created and registered so that a bind for its intent reaches it. After each test the
 * user is signed out and the service is destroyed. One test follows a listed advert through the
 * connection dialog into its details page. The other checks that an ended, already received advert
 * shows no collect button after switching tabs.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.bluetoothOn;
import static com.selvetor.sz.blesdk.LedTestSupport.clickable;
import static com.selvetor.sz.blesdk.LedTestSupport.findInList;
import static com.selvetor.sz.blesdk.LedTestSupport.inRow;
import static com.selvetor.sz.blesdk.LedTestSupport.publishAd;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.activity.jtled.AdvertDetailsActivity;
import com.selvetor.sz.blesdk.activity.jtled.AdvertService;
import com.selvetor.sz.blesdk.activity.jtled.JTLedAdvertActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.EventBusUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The adverts of a CoolLed device, with the advert service that talks to the device for them. */
@RunWith(RobolectricTestRunner.class)
public class JTLedAdvertActivityTest {
    /**
     * The signed-in number, which is also the phone the second test records as having received the
     * ended advert.
     */
    private static final String PHONE = "13909100005";

    private ServiceController<AdvertService> service;

    @After
    public void signOut() {
        LedTestSupport.signOut();
        // Destroys the instance the @Before created, so no service outlives its test.
        service.destroy();
    }

    /** The system binds the screens to the one advert service. */
    @Before
    public void bindAdvertService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; onBind is then called by hand below to get the binder that
        // bindings will receive.
        service = Robolectric.buildService(AdvertService.class).create();
        Intent intent = new Intent(app, AdvertService.class);
        // Robolectric does not bind services by itself, so this maps the intent to the created
        // service's binder; the screen's bindService for AdvertService then connects to this very
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AdvertService.class), service.get().onBind(intent));
    }

    /** The intent StartupFunctionUtils makes for MENU_WOYAO_ZHENGQIAN of a CoolLed device. */
    private static Intent earnMoney() {
        // Each extra is a key the screen reads; RightMac is empty, so only the one MAC is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JTLedAdvertActivity.class);
        intent.putExtra("MAC", "4C-ED-00-00-05-01");
        intent.putExtra("RightMac", "");
        intent.putExtra("SampleName", TypeBean.getType11());
        intent.putExtra("IsOpenRestState", 0);
        intent.putExtra("ShowStepNumber", 0);
        intent.putExtra("deviceName", "Badge");
        return intent;
    }

    @Test
    public void listsAdvertsShowsTheServiceConnectionStateAndOpensDetails() {
        // Bluetooth must be on before the screen starts, and the advert must be published before
        // setup so the first load finds it.
        bluetoothOn();
        signIn(PHONE);
        publishAd("Content", "LEDB JT BANNER", "Area", "Pier 4");
        JTLedAdvertActivity screen = Robolectric.buildActivity(JTLedAdvertActivity.class, earnMoney()).setup().get();
        View list = screen.findViewById(R.id.recyclerview);
        // The list fills asynchronously, so the test polls for the row instead of asserting
        // straight after setup.
        waitFor(() -> findInList(list, "LEDB JT BANNER") != null);

        // the radio reports that the badge can't be reached: the service has the screen say it connects
        EventBusUtils.post(new ViewEvent(2027));
        // The dialog comes from Robolectric's record of the last shown dialog, so no other dialog
        // may open between the post and this line.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertEquals(screen.getString(R.string.str_connect_led),
                ((TextView) waiting.findViewById(R.id.text_view_wait_info)).getText().toString());

        clickable(list, "LEDB JT BANNER").performClick();
        // The click only records the intent; the details page is then built from it, and the list
        // is expected to pass GetType "1".
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvertDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("GetType"));
        AdvertDetailsActivity page = Robolectric.buildActivity(AdvertDetailsActivity.class, details).setup().get();
        TextView content = page.findViewById(R.id.tv_adv_content);
        // The details content also loads after setup, hence the wait before the button label is
        // checked.
        waitFor(() -> "LEDB JT BANNER".equals(content.getText().toString()));
        assertEquals(page.getString(R.string.earn_money), ((TextView) page.findViewById(R.id.btn_get_money)).getText().toString());
    }

    @Test
    public void anEndedAdvertWithNoMoneyToCollectOffersNoButtonAfterTheTabSwitch() {
        bluetoothOn();
        signIn(PHONE);
        publishAd("Content", "LEDB JT OFFER");
        // The returned row is kept so receiveAd can tie a receipt for this phone and MAC to it;
        // the first advert stays unreceived.
        Map<String, Object> ended = publishAd("Content", "LEDB JT ENDED");
        LedTestSupport.receiveAd(ended, PHONE, "4C-ED-00-00-05-01", "RevState", 0);
        JTLedAdvertActivity screen = Robolectric.buildActivity(JTLedAdvertActivity.class, earnMoney()).setup().get();
        View list = screen.findViewById(R.id.recyclerview);
        // Waiting for the open offer first makes sure the first tab has loaded before the tab is
        // switched.
        waitFor(() -> findInList(list, "LEDB JT OFFER") != null);

        ((ViewGroup) screen.findViewById(R.id.comtab_view)).getChildAt(2).performClick();
        // The click above hits the third child of the tab bar, and the ended advert appears only
        // after that tab loads.
        waitFor(() -> findInList(list, "LEDB JT ENDED") != null);
        TextView button = (TextView) inRow(list, "LEDB JT ENDED", R.id.advier_adapter_jieshou);
        // The ended, received advert keeps its button in the row, but with no text and disabled.
        assertEquals("", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}

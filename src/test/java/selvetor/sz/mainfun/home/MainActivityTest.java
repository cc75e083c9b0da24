/*
 * Drives the main screen after sign-in through HomeTestSupport. The cases cover which device page
 * each bound device gets, loading despite a kept answer without a list, the one-key call, the shop
 * and me tabs, a later screen's title bar, and leaving the try model. Tabs are chosen on the
 * bottom navigation view after refreshing the tap guard, then the looper is run and each tab's
 * fragment is found under its class name. Server rows are placed in the store before the main
 * screen starts. Results are read from views, dialogs, started intents and registered receivers,
 * and every test ends with HomeTestSupport.closeAll.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.DeviceLstActivityv2;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.ModifyPasswordActivity;
import selvetor.sz.mainfun.adapter.ShopAdapter;
import selvetor.sz.mainfun.frament.Me_frament;
import selvetor.sz.mainfun.frament.ShoppingMall_frament;
import selvetor.sz.mainfun.newhome.HomeDeviceFragment;
import selvetor.sz.mainfun.newhome.device.DoubleFragment;
import selvetor.sz.mainfun.newhome.device.NotBleFragment;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.newhome.device.SingleFragment;
import selvetor.sz.mainfun.service.MainController;
import selvetor.sz.mainfun.utils.FloatScanUtils;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;

/** The main screen after sign-in: the device tab's pages, the shop tab and the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }

    /** Selects a bottom tab as a tap does, a while after the last tap (the app drops taps in quick succession). */
    private static Fragment selectTab(MainActivity main, int item, Class<?> tab) {
        HomeTestSupport.freshTapGuard();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        // Runs the queued main-thread work so the tab's fragment transaction has taken effect
        // before the lookup.
        HomeTestSupport.idle();
        // Tab fragments are tagged with their class name, and isVisible confirms the switch
        // happened.
        Fragment fragment = main.getFragmentManager().findFragmentByTag(tab.getName());
        assertTrue(fragment.isVisible());
        return fragment;
    }

    @Test
    public void deviceTabShowsOnePageForEachBoundDevice() {
        String phone = "4000000001";
        // The page kind follows from the row: a tsn row gets NotBleFragment, a single Mac a
        // SingleFragment, and Mac with RightMac a DoubleFragment, in bind order, which the arrays
        // below pair with each name.
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEW0001", "name", "Ann's watch", "SampleName", "W01"));
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "AA:00:00:00:00:01", "name", "Step counter", "SampleName", "pedometer"));
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("Mac", "AA:00:00:00:00:02", "RightMac", "AA:00:00:00:00:03",
                "name", "Badge", "SampleName", "LED"));
        MainActivity main = HomeTestSupport.startMain(phone);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager adapter appears once the device list has loaded, so the wait is for exactly
        // three pages.
        HomeTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        Fragment home = main.getFragmentManager().findFragmentByTag(HomeDeviceFragment.class.getName());
        assertTrue(home.isVisible());
        Class<?>[] kinds = {NotBleFragment.class, SingleFragment.class, DoubleFragment.class};
        String[] names = {"Ann's watch", "Step counter", "Badge"};
        for (int i = 0; i < 3; i++) {
            // false skips the smooth scroll, so the page change is immediate.
            pager.setCurrentItem(i, false);
            // let the next frame lay out the pager, which adds the page's fragment
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the page shown, under the tag its pager adapter gives it
            Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertEquals(kinds[i], page.getClass());
            assertEquals(names[i], ((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString());
        }
    }

    @Test
    public void aKeptAnswerWithoutAListStillLetsTheDevicesLoad() {
        String phone = "4000000007";
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEW0007", "name", "Ann's watch", "SampleName", "W01"));
        Intent intent = HomeTestSupport.signIn(phone);
        // the device list as an earlier answer without a list left it
        String number = AppSettings.getPrefString(RuntimeEnvironment.getApplication(), "PhoneNum", "");
        AppSettings.setPrefString(RuntimeEnvironment.getApplication(), "home_device_json" + number,
                "{\"rType\":0,\"rMessage\":\"\",\"rData\":null}");
        HomeTestSupport.freshTapGuard();
        MainActivity main = HomeTestSupport.open(MainActivity.class, intent);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // One page appears only if the bound device is loaded even though the kept answer's rData
        // is null.
        HomeTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }

    @Test
    public void oneKeyCallDialsTheWatchsNumber() {
        String phone = "4000000005";
        HomeTestSupport.bindDevice(phone, HomeTestSupport.row("tsn", "HOMEW0004", "name", "Ann's watch",
                "SampleName", "W01", "TerminalPhone", "13600000004"));
        MainActivity main = HomeTestSupport.startMain(phone);
        // CALL_PHONE is granted so confirming the dialog can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // the watch as its device page hands it to the one-key call menu
        TerminalBean watch = new TerminalBean();
        watch.setTsn("HOMEW0004");
        watch.setName("Ann's watch");
        watch.setSampleName("W01");
        watch.setOnlineStat(1);
        watch.setTerminalPhone("13600000004");
        // MENU_SELF_LISTENING on this watch shows a dialog naming it; tv_pos confirms, and the
        // call goes to the watch's TerminalPhone.
        StartupFunctionUtils.StartupFunction(main, MenuType.MENU_SELF_LISTENING, watch);
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && "Ann's watch".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pos).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13600000004", call.getDataString());
    }

    @Test
    public void shopTabListsTheShopEntries() {
        // The shop row is added before the main screen starts, with a unique name so it can be
        // found among any other entries.
        HomeTestSupport.store().table("shop_settings").add(HomeTestSupport.row("Id", 9401, "Name", "Home test shop", "PathUrl", "",
                "Sort", 1, "ImgUrl", "", "LKey", "home", "Action", "", "IsShow", true, "BgColour", "", "BgColour2", ""));
        MainActivity main = HomeTestSupport.startMain("4000000002");
        Fragment shop = selectTab(main, R.id.nav_shop, ShoppingMall_frament.class);
        RecyclerView list = shop.getView().findViewById(R.id.recycler_view);
        HomeTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // With |= the result stays true once any entry matches, and every entry is read.
            found |= "Home test shop".equals(((ShopAdapter) list.getAdapter()).getItem(i).getName());
        }
        assertTrue(found);
    }

    @Test
    public void meTabShowsTheAccountAndOpensItsDevices() {
        MainActivity main = HomeTestSupport.startMain("4000000003");
        Fragment me = selectTab(main, R.id.nav_user, Me_frament.class);
        TextView name = me.getView().findViewById(R.id.user_manager_nameTv);
        // The name arrives after the account reply, so it is awaited.
        HomeTestSupport.waitFor(() -> "Home tester".contentEquals(name.getText()));
        ListView devices = me.getView().findViewById(R.id.listview);
        // The item tap also passes the tap guard, so it is refreshed first; the first row opens
        // DeviceLstActivityv2.
        HomeTestSupport.freshTapGuard();
        shadowOf(devices).performItemClick(0);
        assertEquals(DeviceLstActivityv2.class.getName(), HomeTestSupport.next(main).getComponent().getClassName());
    }

    @Test
    public void meTabOfANewAccountShowsItsNumber() {
        // an account as the app's sign-up leaves it, nothing set since
        Screens.account("4000000004", HomeTestSupport.PASSWORD);
        MainActivity main = HomeTestSupport.startMain("4000000004");
        Fragment me = selectTab(main, R.id.nav_user, Me_frament.class);
        TextView name = me.getView().findViewById(R.id.user_manager_nameTv);
        // With nothing set since sign-up, the name field shows the full number: 86 followed by
        // 4000000004.
        HomeTestSupport.waitFor(() -> "864000000004".contentEquals(name.getText()));
    }

    @Test
    public void meTabsFadedBannerLeavesOtherTitleBarsWhole() {
        MainActivity main = HomeTestSupport.startMain("4000000006");
        selectTab(main, R.id.nav_user, Me_frament.class);
        // A screen opened after the me tab must still show the full main colour in its title bar,
        // read from its ColorDrawable background.
        ModifyPasswordActivity next = HomeTestSupport.open(ModifyPasswordActivity.class, new Intent(main, ModifyPasswordActivity.class));
        assertEquals(main.getResources().getColor(R.color.main_color),
                ((ColorDrawable) next.findViewById(R.id.layout_title_bar).getBackground()).getColor());
    }

    @Test
    public void leavingTheTryModelLeavesNoReceiverOfItsButtonBehind() {
        MainActivity main = HomeTestSupport.startMain("4000000008");
        // Overlay drawing is allowed so the try model can show its floating button, held in
        // FloatScanUtils.btnView.
        ShadowSettings.setCanDrawOverlays(true);
        HomeTestSupport.freshTapGuard();
        main.findViewById(R.id.tv_try_model).performClick();
        HomeTestSupport.idle();
        TextView leave = FloatScanUtils.btnView;
        assertNotNull(leave);
        // a tap on the floating button that leaves the try model
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart and sharing the down time now, form the
        // tap.
        leave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        leave.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        HomeTestSupport.idle();
        // Leaving clears the button, and no MainController may remain among the application's
        // registered receivers.
        assertNull(FloatScanUtils.btnView);
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof MainController);
        }
    }
}

/*
 * Checks where DeviceTypeActivity sends each device type. open signs in an account with no
 * devices, waits for MainActivity's empty view and clicks its bind button, then opens the type
 * list from the intent that click started. tap finds the section of the test category, lays it out
 * and clicks the grid cell with the given name. The static block puts three types of one category
 * into the store, plus a one-page bind guide for the locator only. The watch leads to
 * AddDeviceActivity, the shoes to BleDeviceScanActivity, and the locator through
 * BindPresentationActivity's pages to AddDeviceActivity.
 */
package selvetor.sz.mainfun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.devicebind.view.BleDeviceScanActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddDeviceActivity;
import selvetor.sz.mainfun.activity.BindPresentationActivity;
import selvetor.sz.mainfun.activity.DeviceTypeActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.adapter.DeviceHomeAdapter;

/** Choosing the type of a new device, from the add button of the device tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeActivityTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeAll();
    }
    /**
     * CATEGORY puts the three type rows into one section, and tap finds that section by this
     * title.
     */
    private static final String CATEGORY = "Home test devices";

    static {
        HomeTestSupport.store().table("device_types").add(HomeTestSupport.row("Id", 9501, "BindKey", "positioner",
                "Name", "Home test watch", "ImageUrl", "", "SortId", 1, "NameKey", "BindDeviceTypeWatchKey", "BindType", 2,
                "BluetoothName", "", "IsShow", true, "ProductType", 0, "CategoryCode", "home", "CategoryTitle", CATEGORY));
        // The shoes' BindType 7 is the value the test expects back as the scan intent's deviceType
        // extra.
        HomeTestSupport.store().table("device_types").add(HomeTestSupport.row("Id", 9502, "BindKey", "ZNSH",
                "Name", "Home test shoes", "ImageUrl", "", "SortId", 2, "NameKey", "BindDeviceTypeZNSHKey", "BindType", 7,
                "BluetoothName", "", "IsShow", true, "ProductType", 0, "CategoryCode", "home", "CategoryTitle", CATEGORY));
        // Apart from its name and sort order, the locator differs from the watch only in its
        // NameKey, which is the key the bind guide row matches.
        HomeTestSupport.store().table("device_types").add(HomeTestSupport.row("Id", 9503, "BindKey", "positioner",
                "Name", "Home test locator", "ImageUrl", "", "SortId", 3, "NameKey", "BindDeviceTypeLocKey", "BindType", 2,
                "BluetoothName", "", "IsShow", true, "ProductType", 0, "CategoryCode", "home", "CategoryTitle", CATEGORY));
        // the locator's bind guide: a single page
        HomeTestSupport.store().table("bind_guides").add(HomeTestSupport.row("NameKey", "BindDeviceTypeLocKey", "Html", "",
                "PageList", Collections.singletonList(HomeTestSupport.row("Name", "Switch the locator on", "ImgUrl", ""))));
    }

    /** Opens the type list as the device tab of an account without devices does (its "add device" button). */
    static DeviceTypeActivity open(String phone) {
        MainActivity main = HomeTestSupport.startMain(phone);
        // The empty view shows only once the device reply has come back, so the bind button is
        // clicked after that.
        HomeTestSupport.waitFor(() -> main.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_bind).performClick();
        Intent intent = HomeTestSupport.next(main);
        assertEquals(DeviceTypeActivity.class.getName(), intent.getComponent().getClassName());
        DeviceTypeActivity types = HomeTestSupport.open(DeviceTypeActivity.class, intent);
        RecyclerView home = types.findViewById(R.id.lv_home);
        // The type list is also filled from a reply; a count above zero means the categories have
        // arrived.
        HomeTestSupport.waitFor(() -> home.getAdapter().getItemCount() > 0);
        return types;
    }

    /** Taps the named type in the grid of the test's category. */
    static void tap(DeviceTypeActivity types, String name) {
        RecyclerView home = types.findViewById(R.id.lv_home);
        DeviceHomeAdapter adapter = (DeviceHomeAdapter) home.getAdapter();
        // Keeps the index of the last section whose title matches; it stays -1 when no section has
        // the test category.
        int section = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (CATEGORY.equals(adapter.getData().get(i).getCategoryTitle())) section = i;
        }
        ((LinearLayoutManager) home.getLayoutManager()).scrollToPositionWithOffset(section, 0);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 1920);
        RecyclerView grid = home.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.lv_device_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // contentEquals compares the name with the CharSequence the TextView holds, without
            // turning it into a String.
            if (name.contentEquals(((TextView) cell.findViewById(R.id.tv_device_name)).getText())) {
                cell.performClick();
                return;
            }
        }
        // Reached when no laid-out cell in the section shows the name.
        throw new AssertionError("no " + name);
    }

    @Test
    public void aWatchGoesOnToItsNumberAndShoesToTheBluetoothScan() {
        DeviceTypeActivity types = open("4000000101");
        tap(types, "Home test watch");
        // no bind guide pages for this type: straight on to entering the watch's number
        final Intent[] next = new Intent[1];
        // The next screen may start only after a reply, so the test polls next until an intent
        // arrives. It keeps the intent in a one-element array, which the lambda is able to set.
        HomeTestSupport.waitFor(() -> (next[0] = HomeTestSupport.next(types)) != null);
        assertEquals(AddDeviceActivity.class.getName(), next[0].getComponent().getClassName());

        // A fresh sign-in and a new type list for the same account, so the shoes are tapped on a
        // new screen.
        DeviceTypeActivity again = open("4000000101");
        tap(again, "Home test shoes");
        // Read at once with no wait: the scan intent is expected to be started straight from the
        // tap.
        Intent scan = HomeTestSupport.next(again);
        assertNotNull(scan);
        assertEquals(BleDeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(7, scan.getIntExtra("deviceType", 0));
        assertEquals("Home test shoes", scan.getStringExtra("DeviceName"));
    }

    @Test
    public void aOnePageGuideLeadsThroughTheIntroPagesToTheNumber() {
        DeviceTypeActivity types = open("4000000102");
        tap(types, "Home test locator");
        // the guide's pages are kept, then the intro opens a second later
        final Intent[] next = new Intent[1];
        HomeTestSupport.waitFor(() -> {
            // Each poll also moves the looper clock on 200 ms. A plain idle runs only what is
            // already due, so the delayed start of the intro would never come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (next[0] = HomeTestSupport.next(types)) != null;
        });
        assertEquals(BindPresentationActivity.class.getName(), next[0].getComponent().getClassName());
        BindPresentationActivity intro = HomeTestSupport.open(BindPresentationActivity.class, next[0]);
        ViewPager pages = intro.findViewById(R.id.vp_display_info);
        // Advancing the clock lets the ViewPager create its page views before the first page's
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Switch the locator on", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_bind_pre_title_msg)).getText().toString());
        // swipe on to the last intro page and take its button
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The guide has one page, yet the pager ends on index 3, so the intro shows four pages in
        // all.
        assertEquals(3, pages.getCurrentItem());
        View last = null;
        // Only the button that reads next_step is kept, which picks the last page's button out of
        // the pages the pager holds.
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView button = pages.getChildAt(i).findViewById(R.id.btn_bind_pre_title_jump);
            if (intro.getString(R.string.next_step).contentEquals(button.getText())) last = button;
        }
        last.performClick();
        assertEquals(AddDeviceActivity.class.getName(), HomeTestSupport.next(intro).getComponent().getClassName());
    }
}

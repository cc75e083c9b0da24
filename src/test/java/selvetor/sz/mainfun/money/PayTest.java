/*
 * Robolectric tests that order device renewals and phone top-ups against the shared Store. They
 * check that every choice leaves an unpaid order, State 0, while PayDetailActivity's static
 * isSucessed stays false. A hand-over to a payment app is seen as the AdminMoney preference taking
 * the order's price. Other tests drive the payment web page's JavaScript bridge with a failure,
 * and list seeded top-up records.
 */
package selvetor.sz.mainfun.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static selvetor.sz.mainfun.account.Screens.click;
import static selvetor.sz.mainfun.account.Screens.type;
import static selvetor.sz.mainfun.account.Screens.waitFor;
import static selvetor.sz.mainfun.money.PayPasswordTest.open;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.selvetor.sz.common.model.MenuType;
import com.selvetor.sz.common.utils.AppSettings;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.account.Screens;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.activity.PayActivity;
import selvetor.sz.mainfun.activity.PayDetailActivity;
import selvetor.sz.mainfun.activity.RechargeRecordActivity;
import selvetor.sz.mainfun.jdpay.JdPayResultActivity;
import selvetor.sz.mainfun.jdpay.WebViewActivity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.StartupFunctionUtils;
import standin.server.Store;

/** Renewing a device's service and topping up a phone: ordered unpaid; no payment goes through. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void aRenewalIsOrderedButNotPaid() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000131", "secret9");
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("tsn", "T9030000131");
        device.put("Owner", phone);
        // PayActivity shows only the date part of this end time, through the alert string.
        device.put("PhoneEndTime", "2027-03-01 00:00:00");
        device.put("IsCharge", true);
        Map<String, Object> oneYear = new LinkedHashMap<>();
        oneYear.put("Id", 131);
        oneYear.put("Name", "One year");
        oneYear.put("Price", 99.0);
        oneYear.put("OrigPrice", 120);
        oneYear.put("Duration", 12);
        oneYear.put("HasInsurance", false);
        List<Object> packages = new ArrayList<>();
        packages.add(oneYear);
        Map<String, Object> fees = new LinkedHashMap<>();
        fees.put("Type", "2");
        fees.put("Title", "Annual fee");
        fees.put("List", packages);
        synchronized (store) {
            store.insert("devices", device);
            // Deleting type "2" groups first leaves exactly one, which the count of 1 below relies
            // on.
            store.delete("fee_packages", "Type", "2");
            store.insert("fee_packages", fees);
        }
        // the home page's renewal menu entry for the device
        TerminalBean watch = new TerminalBean();
        watch.setTsn("T9030000131");
        watch.setName("Tom's watch");
        // A bare Activity is only the context StartupFunction starts the pay screen from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The renewal menu type with this device starts PayActivity, as open checks next.
        StartupFunctionUtils.StartupFunction(home, MenuType.MENU_BABY_XUFEI, watch);
        PayActivity pay = open(PayActivity.class, Screens.nextStarted(home));
        assertEquals("You are renewing Tom's watch renewal",
                ((TextView) pay.findViewById(R.id.pay_name_tv)).getText().toString());
        TextView until = pay.findViewById(R.id.tv_youxiao_time);
        waitFor("the end time", () -> pay.getString(R.string.alert, "2027-03-01").equals(until.getText().toString()));
        GridView offers = pay.findViewById(R.id.pay_nianfei_gv);
        // The adapter appears only after the packages load, hence the null check before the count.
        waitFor("the packages", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);

        // A null view is enough here: the grid's item click listener gets position 0, the single
        // package.
        offers.performItemClick(null, 0, 0);
        PayDetailActivity detail = open(PayDetailActivity.class, Screens.nextStarted(pay));
        // The price shows as Java prints the double 99.0.
        assertEquals("99.0", ((TextView) detail.findViewById(R.id.tv_pay_detail_price)).getText().toString());
        // each choice orders the package; Alipay's stand-in answers that the user cancelled
        click(detail, R.id.btn_pay_detail_alipay);
        waitFor("Alipay's answer", () -> detail.getString(R.string.pay_isnot).equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.btn_pay_detail_pay);
        // AdminMoney taking the price is the sign of the hand-over this test waits for.
        waitFor("the hand-over to WeChat", () -> "99.0".equals(AppSettings.getPrefString(detail, "AdminMoney", "")));
        click(detail, R.id.btn_pay_detail_jdpay);
        // The JD choice opens WebViewActivity, a screen inside the app.
        assertEquals(WebViewActivity.class.getName(), Screens.nextStarted(detail).getComponent().getClassName());
        synchronized (store) {
            List<Map<String, Object>> orders = store.rows("orders", "PhoneNum", phone);
            // Three presses give three orders, so each choice orders anew; all of them stay
            // unpaid.
            assertEquals(3, orders.size());
            for (Map<String, Object> order : orders) {
                assertEquals("T9030000131", order.get("Tsn"));
                assertEquals(0, order.get("State"));
            }
        }
        assertFalse(PayDetailActivity.isSucessed);
    }

    @Test
    public void aPhoneTopUpIsOrderedUnpaidAndHandedToWeChat() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000134", "secret9");
        Map<String, Object> thirty = new LinkedHashMap<>();
        thirty.put("SourceKey", "PR30");
        thirty.put("Name", "30");
        thirty.put("Price", 29.5);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("Title", "Top-up");
        group.put("List", java.util.Collections.singletonList(thirty));
        synchronized (store) {
            // The group goes in only on an empty table, so the single-amount wait below relies on
            // the table holding just this group.
            if (store.table("phone_recharge_packages").isEmpty()) store.insert("phone_recharge_packages", group);
        }
        // what the "me" page's phone top-up starts
        CellPhoneRechargeActivity topUp = Robolectric.buildActivity(CellPhoneRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CellPhoneRechargeActivity.class)).setup().get();
        GridView amounts = topUp.findViewById(R.id.gv_recharge_amount);
        waitFor("the amounts", () -> amounts.getAdapter().getCount() == 1);
        // The number topped up differs from the account's phone; the order must carry it as
        // RechargePhone.
        type(topUp, R.id.et_recharge_phone, "13900000134");
        amounts.performItemClick(null, 0, 0);
        click(topUp, R.id.btn_recharge_pay);
        // 29.5, the package price rather than its name 30, is what reaches AdminMoney.
        waitFor("the hand-over to WeChat", () -> "29.5".equals(AppSettings.getPrefString(topUp, "AdminMoney", "")));
        synchronized (store) {
            List<Map<String, Object>> orders = store.rows("orders", "PhoneNum", phone);
            assertEquals(1, orders.size());
            assertEquals("13900000134", orders.get(0).get("RechargePhone"));
            assertEquals(0, orders.get(0).get("State"));
        }
    }

    /**
     * Builds the web page screen directly with a url extra, then plays the page's bridge call with
     * 0, which must lead to the failed result screen.
     */
    @Test
    public void theJdPayPageReportingFailureShowsTheFailedResult() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://pay.example/jd/order-9030000132");
        WebViewActivity jd = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView web = jd.findViewById(R.id.webView);
        // The shadow records the url given to loadUrl, so this shows the extra was loaded
        // unchanged.
        assertEquals("https://pay.example/jd/order-9030000132", shadowOf(web).getLastLoadedUrl());
        // the pay page's own call: 0, not paid
        Object bridge = shadowOf(web).getJavascriptInterface("JSInterface");
        // The bridge is looked up by the name it was registered under, and isSuccessed is called
        // on it by reflection with an int.
        bridge.getClass().getMethod("isSuccessed", int.class).invoke(bridge, 0);
        JdPayResultActivity result = open(JdPayResultActivity.class, Screens.nextStarted(jd));
        assertEquals(result.getString(R.string.pay_rst_xfsb),
                ((TextView) result.findViewById(R.id.pay_state_tv)).getText().toString());
        assertFalse(PayDetailActivity.isSucessed);
    }

    /** Nothing in the program starts this screen; it is started as its makeIntent builds it. */
    @Test
    public void rechargeRecordsListThePhoneTopUps() {
        Store store = Screens.store();
        String phone = Screens.signIn("9030000133", "secret9");
        Map<String, Object> topUp = new LinkedHashMap<>();
        topUp.put("PhoneNum", phone);
        topUp.put("DateKey", "2026-01");
        topUp.put("Phone", "13900000133");
        topUp.put("DateStr", "01-05 10:00");
        topUp.put("Money", "30");
        synchronized (store) {
            store.insert("phone_recharges", topUp);
        }
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                RechargeRecordActivity.makeIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = records.findViewById(R.id.expandable_list_view);
        // The adapter is set only after loading, hence the null check; one item stands for the one
        // seeded top-up.
        waitFor("the top-ups", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // With rows present the no-data panel must be hidden.
        assertEquals(android.view.View.GONE, records.findViewById(R.id.ll_no_data).getVisibility());
    }
}

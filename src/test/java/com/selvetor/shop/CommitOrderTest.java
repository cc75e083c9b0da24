/*
 * Walks one rental order from commit through a refused payment. The first test builds the order
 * bean by hand and opens the commit screen. It checks that the agreement must be ticked, confirms,
 * pays with a password, and then expects the fail page. The order must stay unpaid, and the commit
 * screen must offer to pay again. The second test opens an unpaid order and changes its remaining
 * pay time on the server. It posts the reload event and expects only the new countdown to write
 * the hint. Started screens are read from the shadow's queue of started intents, so each one taken
 * is removed from it.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.shop.bean.ProductListBean;
import com.selvetor.shop.bean.UpOrderBean;
import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.PayFailActivity;
import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.sz.common.activity.MyX5WebViewActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/**
 * Committing an order from the goods detail (its UpOrderBean) places it unpaid on the server; paying it with the
 * pay password is refused by the billing stand-in, so the order stays unpaid and the failure page shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderTest {

    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void committedOrderStaysUnpaidWhenPaymentIsRefused() throws Exception {
        String phone = ShopTests.signIn("5550001002");
        Map<String, Object> watch = ShopTests.product("Commit watch", 0, 299, 99, 5);
        // The agreement URL is set so the link's intent can be checked against it below.
        watch.put("RentalAgreementUrl", "https://shop.example/agreement");
        // a phone refuses a screen that the manifest does not declare
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        Map<String, Object> home = ShopTests.address(phone, "Ann Commit");
        // the account has set its pay password (what the set-password screen stores)
        SharedPreferencesUtils.putString("is_set_pay_password", "1");

        String id = (String) watch.get("Id");
        // One product line whose spec id is the product id with "_7" appended, sent to the saved
        // address.
        UpOrderBean bean = new UpOrderBean(Collections.singletonList(new ProductListBean(id, id + "_7", "1")),
                "1", "1", (String) home.get("Id"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("up_order_bean", bean);
        CommitOrderActivity commit = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
        TextView total = commit.findViewById(R.id.tv_total_price);
        // The result is ignored; this only waits until the total from the server has loaded.
        ShopTests.waitFor(() -> total.getText().toString().contains("99"));

        // the rental agreement must be ticked before the order goes out
        commit.findViewById(R.id.tv_confirm).performClick();
        // With the agreement unticked, confirming starts nothing.
        assertEquals(null, shadowOf(commit).getNextStartedActivity());
        // Lays out the order list so the agreement link and checkbox inside its rows can be found.
        ShopTests.layout(commit.findViewById(R.id.commitOrderRV));
        // the agreement's link opens it in the web view
        commit.findViewById(R.id.tv_agreement).performClick();
        // Taking this intent off the queue leaves room for the pay screen's intent to be read
        // next.
        Intent toAgreement = shadowOf(commit).getNextStartedActivity();
        assertEquals(MyX5WebViewActivity.class.getName(), toAgreement.getComponent().getClassName());
        assertEquals("https://shop.example/agreement", toAgreement.getStringExtra("param_url"));
        CheckBox agreement = commit.findViewById(R.id.checkbox);
        agreement.setChecked(true);
        commit.findViewById(R.id.tv_confirm).performClick();
        // peek leaves the intent queued; the next line consumes it.
        ShopTests.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(commit).getNextStartedActivity();
        assertEquals(RentalPayActivity.class.getName(), toPay.getComponent().getClassName());
        String orderNo = toPay.getStringExtra("order_id");
        // The order number comes from the pay screen's extra; State 0 means placed but unpaid.
        assertEquals(0, ((Number) ShopTests.order(phone, orderNo).get("State")).intValue());

        ActivityController<RentalPayActivity> pay = Robolectric.buildActivity(RentalPayActivity.class, toPay).setup();
        ((EditText) pay.get().findViewById(R.id.pay_pwd_input)).setText("123456");
        assertTrue(pay.get().isFinishing());
        pay.pause().stop().destroy();

        // Peek is checked for null before its class is read, and waiting stops only when the fail
        // page is what the commit screen started.
        ShopTests.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null
                && PayFailActivity.class.getName().equals(shadowOf(commit).peekNextStartedActivity().getComponent().getClassName()));
        Intent toFail = shadowOf(commit).getNextStartedActivity();
        PayFailActivity fail = ShopTests.start(toFail);
        assertEquals("payment is not available", ((TextView) fail.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(0, ((Number) ShopTests.order(phone, orderNo).get("State")).intValue());

        // the commit screen reloads the placed order, still waiting to be paid
        TextView payNow = commit.findViewById(R.id.tv_btn1);
        // The reloaded order brings back the immediately_pay button.
        ShopTests.waitFor(() -> payNow.getVisibility() == View.VISIBLE);
        assertEquals(commit.getString(R.string.immediately_pay), payNow.getText().toString());
    }

    @Test
    public void unpaidOrderCountdownFollowsTheReloadedOrder() throws Exception {
        String phone = ShopTests.signIn("5550001021");
        Map<String, Object> watch = ShopTests.product("Countdown watch", 0, 299, 99, 5);
        Map<String, Object> order = ShopTests.order(phone, watch, ShopTests.address(phone, "Cy Countdown"), 0);
        synchronized (ShopTests.store()) {
            // 900 s is 15:00, and during its first ten seconds the hint reads 14:59 to 14:50,
            // which "14:5" matches.
            order.put("PaySurplusSecond", 900);
        }
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("order_id", String.valueOf(order.get("Id")));
        CommitOrderActivity page = ShopTests.start(open);
        RecyclerView rows = page.findViewById(R.id.commitOrderRV);
        ShopTests.waitFor(() -> payHint(rows).contains("14:5"));

        // the page reloads the order (as after a refused payment), whose time to pay has run on meanwhile
        synchronized (ShopTests.store()) {
            // 300 s reads 04:59 to 04:50 soon after the reload.
            order.put("PaySurplusSecond", 300);
        }
        EventBusUtils.post(new ViewEvent(2054));
        ShopTests.waitFor(() -> payHint(rows).contains("04:5"));
        // only the reloaded countdown writes the hint from now on
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            assertFalse(payHint(rows), payHint(rows).contains("14:"));
            Thread.sleep(10);
        }
    }

    /**
     * Returns the tv_hint next to tv_state in the first laid-out row that has one, or "" if no row
     * does yet.
     */
    private static String payHint(RecyclerView rows) {
        ShopTests.layout(rows);
        View state = rows.findViewById(R.id.tv_state);
        return state == null ? "" : ((TextView) ((View) state.getParent()).findViewById(R.id.tv_hint)).getText().toString();
    }
}

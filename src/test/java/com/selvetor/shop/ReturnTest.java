/*
 * Drives the return of a leased device through its screens under Robolectric, with the server's
 * data kept in ShopTests.store(), which the tests seed beforehand and read back afterwards. The
 * first test goes from the order page through the return-or-exchange choice, the return form, the
 * return detail and the express entry, checking the order's State and its Change map after each
 * request the app makes. The second seeds a forty-step return history and scrolls the detail list
 * a step at a time to check what reused rows show. Each test signs in first, and the @After hook
 * undoes that.
 */
package com.selvetor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.shop.rental.activty.CommitOrderActivity;
import com.selvetor.shop.rental.activty.InputExpressActivity;
import com.selvetor.shop.returndevices.ReturnDeviceActivity;
import com.selvetor.shop.returndevices.ReturnDeviceDetailActivity;
import com.selvetor.shop.returndevices.ReturnOrExchangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Returning a leased device, from its order page: the return form (a reason is required) asks the server, which
 * puts the order into "returning"; the return detail lists that step and leads to entering the express number,
 * which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    /**
     * JUnit runs this after every test, passed or failed, to undo the sign-in each test begins
     * with.
     */
    @After
    public void signOut() {
        ShopTests.signOut();
    }

    @Test
    public void returnADeviceAndEnterTheExpressNumber() throws Exception {
        // The phone string signIn returns is the one the address and the order are created under.
        String phone = ShopTests.signIn("5550001008");
        Map<String, Object> watch = ShopTests.product("Returned watch", 0, 300, 100, 3);
        // Later reads of this map are what the checks on the server's writes to the order are made
        // against.
        Map<String, Object> order = ShopTests.order(phone, watch, ShopTests.address(phone, "Fay Return"), 3);
        // The reason is seeded before the form opens, so it is among the reasons the form's picker
        // is filled from.
        reason(1, "Return: screen too small");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommitOrderActivity.class)
                .putExtra("order_id", String.valueOf(order.get("Id"))).putExtra("get_type", "0");
        // setup() runs create, start and resume, so the page sends its request for the order here.
        CommitOrderActivity page = Robolectric.buildActivity(CommitOrderActivity.class, open).setup().get();
        TextView returnButton = page.findViewById(R.id.tv_btn2);
        // The second button's label only becomes the return/exchange text once the order has
        // loaded, so the test waits for that text before clicking.
        ShopTests.waitFor(() -> page.getString(R.string.return_exchange).equals(returnButton.getText().toString()));
        returnButton.performClick();
        // getNextStartedActivity removes the intent from the queue, and ShopTests.start builds the
        // next screen from it.
        ReturnOrExchangeActivity choose = ShopTests.start(shadowOf(page).getNextStartedActivity());
        assertEquals("Returned watch", ((TextView) choose.findViewById(R.id.goodsName)).getText().toString());

        choose.findViewById(R.id.returnItem).performClick();
        // The confirm dialog is a DialogFragment, and its dialog exists only after the main looper
        // has run, so confirmDialog is polled until it finds it.
        ShopTests.waitFor(() -> confirmDialog(choose) != null);
        confirmDialog(choose).getDialog().findViewById(R.id.confirmBtn).performClick();
        Intent toForm = shadowOf(choose).getNextStartedActivity();
        assertEquals(ReturnDeviceActivity.class.getName(), toForm.getComponent().getClassName());

        ReturnDeviceActivity form = ShopTests.start(toForm);
        form.findViewById(R.id.tvSubmit).performClick();
        // Submitting before a reason is chosen must be refused with this toast.
        assertEquals(form.getString(R.string.select_reruen_reason), ShadowToast.getTextOfLatestToast());
        // the reason picker is made with the reasons the server has sent by the first tap
        java.lang.reflect.Field sent = ReturnDeviceActivity.class.getDeclaredField("reasonList");
        // This makes the private field readable; the wait below polls it until the reply, which
        // comes off the main thread, has filled it.
        sent.setAccessible(true);
        ShopTests.waitFor(() -> {
            try {
                return sent.get(form) != null;
            } catch (IllegalAccessException e) {
                // The lambda can't throw the checked exception, so it is rethrown as a test
                // failure.
                throw new AssertionError(e);
            }
        });
        form.findViewById(R.id.reasonItem).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recycler_view);
        // The picker's list has no child views until it is laid out, so it is laid out before its
        // rows are searched.
        ShopTests.layout(list);
        View row = ShopTests.viewWithText(list, "Return: screen too small");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The loop above climbs from the reason's text view to the row that is a direct child of
        // the list, and that row is what gets clicked.
        row.performClick();
        reasons.findViewById(R.id.tv_confirm).performClick();
        ((EditText) form.findViewById(R.id.reasonEdit)).setText("too small for my wrist");
        form.findViewById(R.id.tvSubmit).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the same intent can be taken
        // below; it appears only after the submit request has been answered.
        ShopTests.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(8, ((Number) order.get("State")).intValue());
        @SuppressWarnings("unchecked")
        Map<String, Object> change = (Map<String, Object>) order.get("Change");
        assertEquals("Return: screen too small", change.get("ReasonType"));
        assertEquals("too small for my wrist", change.get("Reason"));

        Intent toDetail = shadowOf(form).getNextStartedActivity();
        assertEquals(ReturnDeviceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        ReturnDeviceDetailActivity detail = ShopTests.start(toDetail);
        RecyclerView steps = detail.findViewById(R.id.recycler_view);
        // laidOut lays the list out on every poll, because the step rows only become child views
        // after a layout and only after the detail's reply has arrived.
        ShopTests.waitFor(() -> ShopTests.viewWithText(laidOut(steps), "return requested") != null);
        ShopTests.viewWithText(steps, detail.getString(R.string.input_express)).performClick();
        Intent toExpress = shadowOf(detail).getNextStartedActivity();
        assertEquals(InputExpressActivity.class.getName(), toExpress.getComponent().getClassName());

        InputExpressActivity express = ShopTests.start(toExpress);
        ((EditText) express.findViewById(R.id.expressName)).setText("Swift Post");
        ((EditText) express.findViewById(R.id.expressNumber)).setText("SP123456789");
        express.findViewById(R.id.tvSave).performClick();
        // Saving finishes the page, so the express fields are checked in the order only after
        // that.
        ShopTests.waitFor(express::isFinishing);
        assertEquals("SP123456789", change.get("ExpressNo"));
        assertEquals("Swift Post", change.get("ExpressName"));
        assertNotNull(change.get("ChangeList"));
    }

    @Test
    public void scrolledStepsShowNoCountdownOfAnotherStep() throws Exception {
        String phone = ShopTests.signIn("5550001022");
        Map<String, Object> watch = ShopTests.product("Long-return watch", 0, 300, 100, 3);
        Map<String, Object> order = ShopTests.order(phone, watch, ShopTests.address(phone, "Gus Return"), 8);
        // Change is built and put into the order under the store's lock, as reason() also does
        // when it writes.
        synchronized (ShopTests.store()) {
            // a return with a long history, whose current step waits for the goods a while
            Map<String, Object> change = new LinkedHashMap<>();
            List<Object> steps = new ArrayList<>();
            // Steps go in from 40 down to 1, so step 40, the only one given SurplusSecond, comes
            // first in the list.
            for (int i = 40; i >= 1; i--) {
                Map<String, Object> step = new LinkedHashMap<>();
                step.put("Id", i);
                // Every step gets the same CreateDate, the current time in milliseconds wrapped as
                // "/Date(...)/".
                step.put("CreateDate", "/Date(" + System.currentTimeMillis() + ")/");
                step.put("Msg", "step " + i);
                step.put("Remark", "");
                step.put("OrderType", 2);
                if (i == 40) step.put("SurplusSecond", 900);
                steps.add(step);
            }
            change.put("ChangeList", steps);
            change.put("OrderType", 2);
            change.put("Type", 1);
            change.put("ExpressType", 1);
            change.put("IsWriteExpress", 0);
            change.put("Address", "");
            change.put("CompanyName", "");
            change.put("Tel", "");
            order.put("Change", change);
        }
        // Unlike order_id, which is sent as a string, return_or_exchange_type is sent as an int
        // extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReturnDeviceDetailActivity.class)
                .putExtra("order_id", String.valueOf(order.get("Id"))).putExtra("return_or_exchange_type", 0);
        ReturnDeviceDetailActivity detail = ShopTests.start(open);
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // shortList makes the list 600 px tall, so only the first few rows are built when step 40
        // appears.
        ShopTests.waitFor(() -> ShopTests.viewWithText(shortList(list), "step 40") != null);
        // scrolled a row at a time, the rows that go off at the top are made again for those coming in below
        for (int k = 0; k < 12; k++) {
            // Twelve passes of 171 px take the list 2052 px down, enough to move the first rows
            // off the top so their views are reused.
            list.scrollBy(0, 171);
            // The loop condition calls shortList each time, which lays the list out again and
            // idles the looper, so the children counted are the ones after the scroll.
            for (int i = 0; i < shortList(list).getChildCount(); i++) {
                View row = list.getChildAt(i);
                String countDown = ((TextView) row.findViewById(R.id.tv_count_down)).getText().toString();
                // Only position 0, step 40, may show a countdown; every other row on screen must
                // show an empty one.
                if (list.getChildAdapterPosition(row) > 0) assertEquals("", countDown);
            }
        }
    }

    /**
     * Type and text go into the reasons table as one row, under the store's lock.
     */
    static void reason(int type, String text) throws Exception {
        synchronized (ShopTests.store()) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("Type", type);
            fields.put("Reason", text);
            ShopTests.store().insert("reasons", fields);
        }
    }

    /**
     * Returns the first framework fragment that is a DialogFragment whose dialog has been made, or
     * null, so that waitFor can poll until the confirm dialog is up.
     */
    static DialogFragment confirmDialog(android.app.Activity activity) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Lays a list out a few rows tall, so that rows scrolled off are made again for others. */
    private static RecyclerView shortList(RecyclerView list) {
        // The list is measured and laid out at exactly 1080 by 600 px, so only the rows that fit
        // are bound; idling the main looper then runs any posted work.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Returns the same view after laying it out, so a layout can sit inside a waitFor condition.
     */
    private static View laidOut(View list) {
        ShopTests.layout(list);
        return list;
    }
}

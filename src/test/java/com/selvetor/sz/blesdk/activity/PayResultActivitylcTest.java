/*
 * Opens PayResultActivitylc with a status extra and checks the two outcomes the screen draws from
 * it. Status 1 shows the not-paid text, a pay-again button and the failure tip, and that button
 * just closes the screen. Status 0 labels the same button see_details, and it opens
 * ReleaseAdvertisementActivity with the SampleName passed on.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result of paying for an advert (a screen nothing in the program opens). */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivitylcTest {

    /**
     * Each call sets up a new screen. SampleName and Payment_Amount are fixed, so only status
     * differs between the cases.
     */
    private static PayResultActivitylc open(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivitylc.class)
                .putExtra("status", status).putExtra("SampleName", TypeBean.getType20())
                .putExtra("Payment_Amount", "12.00");
        return Robolectric.buildActivity(PayResultActivitylc.class, intent).setup().get();
    }

    @Test
    public void anUnpaidAdvertOffersToPayAgainAndAPaidOneLeadsToTheAdverts() {
        PayResultActivitylc failed = open("1");
        assertEquals(failed.getString(R.string.pay_isnot), ((TextView) failed.findViewById(R.id.pay_result_status)).getText().toString());
        assertEquals(failed.getString(R.string.reset_pay), ((TextView) failed.findViewById(R.id.reset_pay_btn)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.pay_fail_tip).getVisibility());
        failed.findViewById(R.id.reset_pay_btn).performClick();
        // Pay again finishes the screen without starting anything, so the queue of started
        // activities is empty.
        assertTrue(failed.isFinishing());
        assertNull(shadowOf(failed).getNextStartedActivity());

        PayResultActivitylc paid = open("0");
        assertEquals(paid.getString(R.string.see_details), ((TextView) paid.findViewById(R.id.reset_pay_btn)).getText().toString());
        paid.findViewById(R.id.reset_pay_btn).performClick();
        Intent adverts = shadowOf(paid).getNextStartedActivity();
        assertEquals(ReleaseAdvertisementActivity.class.getName(), adverts.getComponent().getClassName());
        // The SampleName given to the result screen reaches the adverts intent unchanged.
        assertEquals(TypeBean.getType20(), adverts.getStringExtra("SampleName"));
    }
}

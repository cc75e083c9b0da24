/*
 * Publishes an advert that is under review and not yet paid, then opens it from the
 * ReleaseAdvertisementActivity list. ReleaseDetailsActivity is built from the intent the list
 * started. After waiting for the content text to load, the test checks that State 1 is shown as
 * under review. It also checks that the empty EndTime and PayTime leave the publish-time field as
 * an empty string.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.AREA;
import static com.selvetor.sz.blesdk.LedTestSupport.clickable;
import static com.selvetor.sz.blesdk.LedTestSupport.findInList;
import static com.selvetor.sz.blesdk.LedTestSupport.publishAd;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.blesdk.LedTestSupport;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The details of an advert the user published, opened from the list of "I want to advertise". */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDetailsActivityTest {
    private static final String PHONE = "13909133001";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anAdvertUnderReviewAndNotYetPaidShowsItsDetails() {
        signIn(PHONE);
        // State 1 with empty EndTime and PayTime is the unpaid, under-review case, so the details
        // must handle empty time strings.
        publishAd("Phone", AREA + PHONE, "Content", "LEDB NOT PAID", "State", 1, "EndTime", "", "PayTime", "");
        Intent myAdverts = new Intent(RuntimeEnvironment.getApplication(), ReleaseAdvertisementActivity.class)
                .putExtra("SampleName", TypeBean.getType19());
        ReleaseAdvertisementActivity list = Robolectric.buildActivity(ReleaseAdvertisementActivity.class, myAdverts).setup().get();
        View rows = list.findViewById(R.id.release_list);
        waitFor(() -> findInList(rows, "LEDB NOT PAID") != null);
        clickable(rows, "LEDB NOT PAID").performClick();
        // The details are built from the intent the list started, so they read whatever extras the
        // list passes.
        ReleaseDetailsActivity details = Robolectric.buildActivity(ReleaseDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "LEDB NOT PAID".equals(text(details, R.id.rele_guanggaoziduan)));
        assertEquals(details.getString(R.string.str_under_review), text(details, R.id.rele_tuiguangzhong));
        // Without a PayTime the publish time shows nothing at all, not a placeholder.
        assertEquals("", text(details, R.id.rele_fabushijian_time));
    }
}

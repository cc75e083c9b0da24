/*
 * Covers the user's own adverts list, its details page, the receipts page and the empty case, with
 * adverts and receipts placed in the test store before the screens load. The list shows each
 * advert with its promotion state, and clicking a row starts the details page. From the details
 * page, the receipts row starts the receipts page, and the republish button starts the editor and
 * finishes the details page. Each started screen is built by the test from the intent the previous
 * screen recorded. The user is signed out after each test.
 */
package com.selvetor.sz.blesdk.activity;

import static com.selvetor.sz.blesdk.LedTestSupport.AREA;
import static com.selvetor.sz.blesdk.LedTestSupport.clickable;
import static com.selvetor.sz.blesdk.LedTestSupport.findInList;
import static com.selvetor.sz.blesdk.LedTestSupport.inRow;
import static com.selvetor.sz.blesdk.LedTestSupport.publishAd;
import static com.selvetor.sz.blesdk.LedTestSupport.signIn;
import static com.selvetor.sz.blesdk.LedTestSupport.store;
import static com.selvetor.sz.blesdk.LedTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.util.HashMap;
import java.util.Map;

/** "I want to advertise": the adverts the user published, opened from the Me page or the device menu. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseAdvertisementActivityTest {
    /**
     * The advert's Phone field joins AREA and this number, which is how the advert is expected to
     * land in this user's list.
     */
    private static final String PHONE = "13909100003";

    @After
    public void signOut() {
        LedTestSupport.signOut();
    }

    /** The intent Me_frament makes. */
    private static Intent myAdverts() {
        // SampleName carries type 19, which the editor is later expected to receive unchanged.
        return new Intent(RuntimeEnvironment.getApplication(), ReleaseAdvertisementActivity.class)
                .putExtra("SampleName", TypeBean.getType19());
    }

    private static String text(android.app.Activity screen, int id) {
        // Reads a TextView's text by id; the waits and asserts on the details page use it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anEndedAdvertShowsItsStateDetailsReceiptsAndCanBePublishedAgain() {
        signIn(PHONE);
        // State 4 with an end time is expected to show as ended; Radius and UserCount feed the
        // details text.
        Map<String, Object> ad = publishAd("Phone", AREA + PHONE, "Content", "LEDB MY SHOP", "State", 4,
                "Area", "Old Town", "Radius", 500, "UserCount", 20, "EndTime", "/Date(1600000000000)/");
        // A receipt row linked through AdsId to the Id that publishAd returned; this single row
        // gives a receive count of 1.
        Map<String, Object> receipt = new HashMap<>();
        receipt.put("AdsId", ad.get("Id"));
        receipt.put("Phone", "8613800000001");
        receipt.put("Mac", "4C-ED-00-00-03-09");
        receipt.put("State", 6);
        receipt.put("RevDate", "2027-02-03 08:00:00");
        // Inserted before the list opens, so the details page counts the receipt on its first
        // load.
        store().insert("led_ad_revs", receipt);

        ReleaseAdvertisementActivity list = Robolectric.buildActivity(ReleaseAdvertisementActivity.class, myAdverts()).setup().get();
        View rows = list.findViewById(R.id.release_list);
        waitFor(() -> findInList(rows, "LEDB MY SHOP") != null);
        // Each row shows the state text of its advert; the row is found by its content text.
        assertEquals(list.getString(R.string.str_promotion_ended),
                ((TextView) inRow(rows, "LEDB MY SHOP", R.id.promotion_status)).getText().toString());
        clickable(rows, "LEDB MY SHOP").performClick();
        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ReleaseDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());

        ReleaseDetailsActivity details = Robolectric.buildActivity(ReleaseDetailsActivity.class, detailsIntent).setup().get();
        // The details load after setup, so the content field is polled before the other fields are
        // read.
        waitFor(() -> "LEDB MY SHOP".equals(text(details, R.id.rele_guanggaoziduan)));
        assertEquals(details.getString(R.string.str_promotion_ended), text(details, R.id.rele_tuiguangzhong));
        // Labels are joined directly to the raw values: the radius label followed by 500, and the
        // receive label followed by 1 and the bars suffix.
        assertEquals(details.getString(R.string.coverage_radius) + 500, text(details, R.id.rele_banjing));
        assertEquals(details.getString(R.string.receive_number) + 1 + details.getString(R.string.str_number_bars),
                text(details, R.id.rele_jieshourenshu));

        details.findViewById(R.id.release_details_rl).performClick();
        Intent receiptsIntent = shadowOf(details).getNextStartedActivity();
        ReceiveDetailsActivity receipts = Robolectric.buildActivity(ReceiveDetailsActivity.class, receiptsIntent).setup().get();
        // The receipts list also loads asynchronously; the row is found by the start of its
        // receive date.
        waitFor(() -> findInList(receipts.findViewById(R.id.recyclerView_receivedetails), "2027-02-03") != null);

        // the advert has ended, so it may be published again: the editor opens and the details close
        details.findViewById(R.id.rele_zaicifabu).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(LedEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(TypeBean.getType19(), edit.getStringExtra("SampleName"));
        // isFinishing is true once the details page calls finish after starting the editor.
        assertTrue(details.isFinishing());
    }

    @Test
    public void withoutAdvertsTheEmptyNoteShowsAndTheButtonOpensTheEditor() {
        // A phone with no published adverts, so the query comes back empty.
        signIn("13909100004");
        ReleaseAdvertisementActivity list = Robolectric.buildActivity(ReleaseAdvertisementActivity.class, myAdverts()).setup().get();
        // the note shows from the start, so the reply is awaited by the list it hides
        waitFor(() -> list.findViewById(R.id.release_list).getVisibility() == View.GONE);
        // With the list gone, the empty note must be visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.meiyoushuju).getVisibility());
        // The publish button works without any adverts and starts the editor.
        list.findViewById(R.id.release_fabu).performClick();
        assertEquals(LedEditActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}

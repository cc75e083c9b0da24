/*
 * Opens LedEditActivity with a SampleName and checks what a save returns. A text advert gives back
 * its text, effect, brightness and speed; a picture advert gives back an image path. Item picks go
 * through performItemClick followed by an idle of the main looper, so the screen's posted work is
 * done before the next step.
 */
package com.selvetor.sz.blesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.model.TypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The advert editor, opened from "publish" on the list of the user's adverts. */
@RunWith(RobolectricTestRunner.class)
public class LedEditActivityTest {

    private static LedEditActivity open(String sampleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LedEditActivity.class).putExtra("SampleName", sampleName);
        return Robolectric.buildActivity(LedEditActivity.class, intent).setup().get();
    }

    /**
     * Idling the main looper runs whatever the click posted before the test reads or taps anything
     * else.
     */
    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savingATextAdvertReturnsItsTextEffectAndLevels() {
        LedEditActivity edit = open(TypeBean.getType19());
        // a hat shows text only
        assertEquals(View.GONE, edit.findViewById(R.id.title_imageview).getVisibility());
        ((EditText) edit.findViewById(R.id.etw_text_advert)).setText("SALE 50%");
        // The counter shows characters typed over the limit: the 8 characters of "SALE 50%" out of
        // 20.
        assertEquals("8/20", ((TextView) edit.findViewById(R.id.edittext_number_led)).getText().toString());
        pick(edit.findViewById(R.id.gridViewspecial_effect), 3);
        ((SeekBar) edit.findViewById(R.id.sb_light)).setProgress(30);
        ((SeekBar) edit.findViewById(R.id.sb_speed)).setProgress(100);
        edit.findViewById(R.id.btn_save).performClick();

        assertEquals(1131, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("SALE 50%", result.getStringExtra("text"));
        // The picked effect position, 3, comes back as dir. Progress 30 on sb_light comes back as
        // "3" and progress 100 on sb_speed as "8", both as strings.
        assertEquals(3, result.getIntExtra("dir", -1));
        assertEquals("3", result.getStringExtra("light"));
        assertEquals("8", result.getStringExtra("speed"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPictureAdvertNeedsAPictureChosen() {
        LedEditActivity edit = open(TypeBean.getType20());
        // Tapping title_imageview switches to picture mode; a save before an image is chosen is
        // refused with a toast and the screen stays open.
        edit.findViewById(R.id.title_imageview).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.str_no_image), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        pick(edit.findViewById(R.id.graphical_rv), 1);
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(1131, shadowOf(edit).getResultCode());
        // Picking item 1 in graphical_rv gives a non-empty Image_Path, and the text comes back
        // empty.
        assertFalse(shadowOf(edit).getResultIntent().getStringExtra("Image_Path").isEmpty());
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("text"));
    }
}

/*
 * Holds a time picker's settings in public fields: TimePickerBuilder writes them, and
 * TimePickerView reads them when it is built, using the defaults below for anything never set.
 */
package TimePickView.configure;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.Calendar;

import TimePickView.listener.OnTimeSelectListener;

/**
 * What a picker builder gathers for its picker. Sizes of texts are in sp, offsets in px.
 */
public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;

    /** Which wheels are shown: year, month, day, hour, minute, second. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * Six entries, one per wheel in year-to-second order.
     */
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public int[] gravity = new int[]{Gravity.CENTER, Gravity.CENTER, Gravity.CENTER,
            Gravity.CENTER, Gravity.CENTER, Gravity.CENTER};
    public boolean isCenterLabel = true;
    public boolean labelOffset;

    /**
     * When all three are null, the picker starts on the current time within the years 1900 to
     * 2100.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public String textContentCancel;
    public String textContentConfirm;
    public String textContentTitle;
    public int textColorCancel = 0xFF057DFF;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    /**
     * Row height is the text size times this; the wheels ignore zero or less.
     */
    public float lineSpacingMultiplier = 1.6f;
    public int outSideColor = 0x4D000000;
    public int leftOffset;
    public int rightOffset;

    public ViewGroup decorView;

    public PickerOptions(Context context) {
        this.context = context;
    }
}

/*
 * The Date has zero milliseconds, and TimePickerView passes null for the view.
 */
package TimePickView.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the date and time chosen in a TimePickerView when its submit text is pressed.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

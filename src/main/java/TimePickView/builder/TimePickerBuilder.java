/*
 * Fills one PickerOptions, made from the context in the constructor, through setters that each
 * write one field and return the builder. Arrays are stored as given, and TimePickerView builds
 * all its views from these values in its constructor, so every setter must run before build().
 * Only the select listener is read later, when submit is pressed. build() and getInstance() each
 * make a new picker from the same options object.
 */
package TimePickView.builder;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Calendar;

import TimePickView.configure.PickerOptions;
import TimePickView.listener.OnTimeSelectListener;
import TimePickView.view.TimePickerView;

/**
 * Gathers the settings of a TimePickerView; build() (or getInstance()) makes the picker.
 */
public class TimePickerBuilder {

    /**
     * Shared with every picker this builder makes, which keeps the reference.
     */
    private final PickerOptions options;

    /**
     * The context also locates the content view when no decor view is set, so it must then be an
     * Activity.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setCancelText(String text) {
        options.textContentCancel = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        options.textContentConfirm = text;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        options.textContentTitle = text;
        return this;
    }

    /** Size of the submit and cancel texts, in sp. */
    public TimePickerBuilder setSubCalSize(int size) {
        options.textSizeSubmitCancel = size;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        options.textSizeTitle = size;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        options.textColorTitle = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.textColorCancel = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.textColorConfirm = color;
        return this;
    }

    /** Size of the wheels' texts, in sp. */
    public TimePickerBuilder setContentTextSize(int size) {
        options.textSizeContent = size;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        options.textColorOut = color;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    /** Colour of the veil over the screen behind the picker. */
    public TimePickerBuilder setOutSideColor(int color) {
        options.outSideColor = color;
        return this;
    }

    /** The view the picker is shown in; else the activity's content view. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /** Where each wheel places its text (year, month, day, hour, minute, second). */
    public TimePickerBuilder setGravity(int[] gravity) {
        // Read by index 0 to 5; a null or shorter array leaves the missing wheels centred.
        options.gravity = gravity;
        return this;
    }

    /** Room left of the wheels, in px. */
    public TimePickerBuilder setLeftOffset(int offset) {
        options.leftOffset = offset;
        return this;
    }

    /** Room right of the wheels, in px. */
    public TimePickerBuilder setRightOffset(int offset) {
        options.rightOffset = offset;
        return this;
    }

    /** Which wheels are shown: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        // A null array shows all six wheels; a shorter one hides the wheels past its end.
        options.type = type;
        return this;
    }

    /**
     * A null label draws nothing beside its wheel.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** The date the wheels start on; else now. */
    public TimePickerBuilder setDate(Calendar date) {
        // A date before the range starts on the start date, and one after it starts on the end
        // date; hidden wheels keep this date's values in the result.
        options.date = date;
        return this;
    }

    /** The first and last dates the wheels offer. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        // Either may be null; that end then becomes 00:00:00 on 1 January 1900 or 23:59:59 on 31
        // December 2100. Both are copied when the picker is built.
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * true puts each label at the wheel's right edge; false puts it right after the item's text.
     */
    public TimePickerBuilder setLabelOffset(boolean labelOffset) {
        options.labelOffset = labelOffset;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }

    public TimePickerView getInstance() {
        return build();
    }
}

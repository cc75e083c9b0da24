/*
 * Collects an options picker's look in public fields, which OptionsPickerView reads directly when
 * it is shown. Each setter stores one value and returns the builder so calls chain, and build()
 * hands the whole builder to the view. The int settings start at -1, meaning not set, and the view
 * then keeps its own default.
 */
package TimePickView.builder;

import android.content.Context;

import TimePickView.listener.OnOptionsSelectListener;
import TimePickView.view.OptionsPickerView;

/**
 * Builds an OptionsPickerView (a picker of up to three linked wheels) with its look: colours,
 * texts, text size, wheel offsets and the labels shown after each wheel.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener optionsSelectListener;
    public int outSideColor = -1;
    public int titleBgColor = -1;
    public int dividerColor = -1;
    public int textColorCenter = -1;
    public int cancelColor = -1;
    /**
     * Null keeps the platform's OK text.
     */
    public String submitText;
    /**
     * Only values above zero are applied; like the centre colour, the size is applied only from
     * API level 29.
     */
    public int contentTextSize = -1;
    /**
     * Needs three entries, read by index 0 to 2 as the wheels are built.
     */
    public int[] textXOffset = new int[3];
    /**
     * Also needs three entries; a null or empty label adds no view beside its wheel.
     */
    public String[] labels = new String[]{"", "", ""};

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    /** The colour around the picker (over the screen behind it). */
    public OptionsPickerBuilder setOutSideColor(int color) {
        this.outSideColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    /** The colour of the chosen item's text. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        this.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        this.submitText = text;
        return this;
    }

    /** Text size of the wheels' items, in sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        this.contentTextSize = size;
        return this;
    }

    /** Horizontal shift of each wheel, in px. */
    public OptionsPickerBuilder setTextXOffset(int xOffset1, int xOffset2, int xOffset3) {
        this.textXOffset = new int[]{xOffset1, xOffset2, xOffset3};
        return this;
    }

    /** Texts shown after each wheel (units); an empty one shows nothing. */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        this.labels = new String[]{label1, label2, label3};
        return this;
    }

    /**
     * Only stores the builder; the views are made later, in OptionsPickerView.show().
     */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}

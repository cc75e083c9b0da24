/*
 * Turns three nested lists into a bottom dialog of NumberPicker wheels. setPicker stores the lists
 * and setSelectOptions the starting positions. show() then builds fresh views and a new Dialog,
 * fills wheel one, and cascades through fillSecond and fillThird so each lower wheel shows the
 * sublist picked by the wheels above it. The option fields are the shared state: every fill writes
 * back the position it settled on, each wheel's change listener updates its own field and resets
 * the ones below to 0, and submit reads all three.
 */
package TimePickView.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import TimePickView.builder.OptionsPickerBuilder;

/**
 * 条件选择器: a dialog at the foot of the screen with up to three linked wheels (e.g. province,
 * city, area). The second wheel shows the items under the first wheel's choice, the third those
 * under the first two; a wheel with no items is hidden. Items show their toString(). Confirming
 * hands the three positions to the builder's listener.
 */
public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private List<?> options1Items = new ArrayList<>();
    /**
     * Indexed by option1; each entry is wheel two's list, and a null or too-short outer list hides
     * wheel two.
     */
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    /**
     * Zero-based positions; fill() keeps each one inside its list, or at 0 while the wheel is
     * hidden.
     */
    private int option1, option2, option3;
    private Dialog dialog;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        // A null first list becomes empty, so show() hides wheel one instead of failing.
        this.options1Items = options1Items == null ? new ArrayList<>() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    /** The positions chosen when the picker opens (out of range ones fall back to 0). */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        android.content.Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        RelativeLayout title = new RelativeLayout(context);
        title.setBackgroundColor(builder.titleBgColor != -1 ? builder.titleBgColor : Color.WHITE);
        int pad = dp(12);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        if (builder.cancelColor != -1) cancel.setTextColor(builder.cancelColor);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        title.addView(cancel, cancelParams);
        final TextView submit = new TextView(context);
        if (builder.submitText != null) {
            submit.setText(builder.submitText);
        } else {
            submit.setText(android.R.string.ok);
        }
        submit.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        title.addView(submit, submitParams);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The wheels must exist before any fill, because fill, fillSecond and fillThird write to
        // these fields.
        wheel1 = addWheel(wheels, 0);
        wheel2 = addWheel(wheels, 1);
        wheel3 = addWheel(wheels, 2);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Wheel one is filled first because the other two pick their lists by option1; fillSecond
        // also fills wheel three.
        option1 = fill(wheel1, options1Items, option1);
        fillSecond();
        // For example, moving wheel one from item 2 to item 5 shows sublist 5 on wheel two from
        // its first item, and wheel three from that sublist's first entry.
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                option2 = 0;
                option3 = 0;
                fillSecond();
            }
        });
        // Turning wheel two resets only option3, since wheel one's choice still holds.
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option2 = newVal;
                option3 = 0;
                fillThird();
            }
        });
        wheel3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option3 = newVal;
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a transparent window, only the root's own white background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (builder.outSideColor != -1) {
                // Only the colour's alpha is used, as the dim amount: an alpha of 0x80 gives 128 /
                // 255, about 0.5.
                window.setDimAmount(Color.alpha(builder.outSideColor) / 255f);
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener is told before the dialog closes; with no listener, the dialog just closes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.optionsSelectListener != null) {
                    builder.optionsSelectListener.onOptionsSelect(option1, option2, option3, v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout wheels, int index) {
        NumberPicker wheel = new NumberPicker(builder.context);
        // Keeps the picker's inner text field from taking focus, so wheel values cannot be typed.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling past the last item does not lead back to the first.
        wheel.setWrapSelectorWheel(false);
        // Shifts the whole wheel, not only its text, by the builder's pixel offset.
        wheel.setTranslationX(builder.textXOffset[index]);
        // NumberPicker's setTextColor and setTextSize exist only from API level 29; older systems
        // keep the platform look.
        if (Build.VERSION.SDK_INT >= 29) {
            if (builder.textColorCenter != -1) wheel.setTextColor(builder.textColorCenter);
            if (builder.contentTextSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, builder.context.getResources().getDisplayMetrics()));
            }
        }
        // Zero width with weight 1 splits the row equally among the visible wheels.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A null or empty label adds no view, so it takes no room.
        String label = builder.labels[index];
        if (label != null && label.length() > 0) {
            TextView labelView = new TextView(builder.context);
            labelView.setText(label);
            wheels.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return wheel;
    }

    private void fillSecond() {
        // A null list, or an option1 past its end, hides wheel two: for example, with two sublists
        // and option1 at 3, items is null.
        List<?> items = options2Items != null && option1 < options2Items.size() ? options2Items.get(option1) : null;
        option2 = fill(wheel2, items, option2);
        // Wheel three depends on option2, so it is always refilled after wheel two.
        fillThird();
    }

    private void fillThird() {
        List<?> items = null;
        if (options3Items != null && option1 < options3Items.size()) {
            List<? extends List<?>> cities = options3Items.get(option1);
            if (cities != null && option2 < cities.size()) items = cities.get(option2);
        }
        option3 = fill(wheel3, items, option3);
    }

    /** Shows the items on the wheel at the position (0 when out of range) and returns the position. */
    private static int fill(NumberPicker wheel, List<?> items, int position) {
        // A hidden wheel returns position 0, which the select listener then receives.
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return 0;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.get(i));
        wheel.setVisibility(View.VISIBLE);
        // Clearing the old texts before the range changes, and setting the range before the new
        // texts, means NumberPicker never pairs a range with a text array of another length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // For example, with three items a position of 5 or -1 becomes 0, not the last item.
        if (position < 0 || position >= texts.length) position = 0;
        wheel.setValue(position);
        return position;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }
}

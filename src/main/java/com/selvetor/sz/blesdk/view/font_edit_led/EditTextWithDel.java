/*
 * Keeps a clear button in the right compound-drawable slot. A TextWatcher checks after every
 * change whether there is text, and adds or removes the mark. onTouchEvent treats a finger lift
 * over the mark's area as a request to empty the box. The mark's Drawable is chosen and sized once
 * in init and then reused, while the other three compound drawables are passed through untouched.
 */
package com.selvetor.sz.blesdk.view.font_edit_led;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A text box with a delete mark at its right end while it holds text; a tap on the mark empties
 * it. The mark is the layout's drawableRight, or the system's clear icon.
 */
public class EditTextWithDel extends AppCompatEditText {

    /**
     * Kept even while hidden, because getCompoundDrawables()[2] is null then and can't supply the
     * mark again.
     */
    private Drawable mDeleteDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable in the left, top, right, bottom array.
        mDeleteDrawable = getCompoundDrawables()[2];
        if (mDeleteDrawable == null) {
            mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The mark is sized to 1.2 times the text size, e.g. 40 px for 33.3 px text.
        int size = (int) (getTextSize() * 1.2f);
        // Bounds must be set here, because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws each drawable at its own bounds.
        mDeleteDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDeleteMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Run once at creation, so a box that starts empty hides the layout's mark and one with
        // preset text shows it.
        updateDeleteMark();
    }

    private void updateDeleteMark() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked, and only while the mark is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the mark's left edge to the view's right edge, so the right
            // padding counts as part of the mark; e.g. width 400, padding 20 and mark 36 give x
            // from 344 to 400.
            int markStart = getWidth() - getPaddingRight() - mDeleteDrawable.getBounds().width();
            if (event.getX() >= markStart && event.getX() <= getWidth()) {
                setText("");
                // Returning true skips the EditText's own handling of this lift.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

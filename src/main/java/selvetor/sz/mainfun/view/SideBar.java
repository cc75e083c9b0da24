/*
 * Draws 27 index symbols stacked in equal slots over the view's height and turns touches into
 * letters. The touch handler maps the finger's y to a slot and keeps the slot in choose. It tells
 * the listener and the optional TextView only when the slot changes, then redraws so onDraw
 * highlights that slot. When the finger lifts or the gesture is cancelled, choose goes back to -1
 * and the TextView is hidden.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import selvetor.sz.mainfun.R;

/**
 * The letter index at the side of a sorted list: "+" (the section put first) and A to Z from top
 * to bottom. Touching or sliding over a letter reports it to the listener and shows it in the
 * TextView given by setTextView until the finger lifts.
 */
public class SideBar extends View {
    /**
     * The order of this array fixes both the drawing order and the touch mapping; index 0 is the
     * top slot.
     */
    public static final String[] LETTERS = {"+", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted slot; -1 while nothing is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each symbol gets an equal share of the height. For example, 540 px over 27 symbols is 20
        // px per slot.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // The text size is capped by both the slot height and the width, so glyphs fit in narrow
        // or short bars alike.
        paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose
                    ? R.color.main_views_side_bar_pressed : R.color.main_views_side_bar_text));
            paint.setFakeBoldText(i == choose);
            // Places each baseline at the bottom of its slot, raised by the descent so descenders
            // stay inside the slot.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Scales y to a slot number. With a height of 540, y = 45 gives 45 / 540 * 27 = 2.25,
        // which truncates to 2, that is "B".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Every event is consumed, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}

/*
 * Maps between grid indices and screen positions through cellSize, gridLeft and gridTop, which
 * onDraw, cellAt and clampOffset all share, so zoom and pan change drawing and hit testing
 * together. At scale 1 cellSize fits the whole grid in the view, and mScale multiplies it from
 * there; the pan offsets are added after centring. Touches become cell indices through cellAt and
 * go to the listener, which edits the shared DrawItem list, and invalidate follows each callback.
 * The mode flags are read on every event, and moving takes precedence over clearing.
 */
package com.selvetor.sz.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦板: a column x row grid of LED dots, stored row-major (index = row * column + col) in
 * DrawItems whose data is "true" (lit) or "false". A lit dot is drawn in its item's colour.
 * <p>
 * Touch works in three modes. Drawing (the default): a tap reports onItemClick, a drag reports
 * onItemMove for each cell it passes over. Clearing (setClearFlag): touched cells report
 * onItemClear. Moving (setMoveFlag): a drag pans the grid, which setScale may have made larger
 * than the view. The listener changes the items; this view only redraws them.
 */
public class DrawView extends View {

    /**
     * Without setColumnRow the grid is the 48 x 12 one of the LED badge (a saved drawing shown
     * as a preview).
     */
    private static final int DEF_COLUMN = 48;
    private static final int DEF_ROW = 12;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 4f;

    private static final int COLOR_BACKGROUND = 0xFF1A1A1A;
    private static final int COLOR_OFF = 0xFF3C3C3C;
    private static final int COLOR_ON = 0xFFFF2A2A;

    private int mColumn = DEF_COLUMN;
    private int mRow = DEF_ROW;
    /**
     * Shared with the caller and never null after setData. It may hold fewer items than column *
     * row; the missing dots draw unlit and cannot be touched.
     */
    private List<DrawItem> mData = new ArrayList<>();
    private ItemClickListener mListener;
    private boolean mMoveFlag;
    private boolean mClearFlag;
    private float mScale = 1f;
    private float mOffsetX;
    private float mOffsetY;

    private final Paint mBgPaint = new Paint();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // touch state
    private float mLastX;
    private float mLastY;
    /**
     * mDownCell is the cell under ACTION_DOWN and mLastCell is the last cell a drag reported; -1
     * means none, and both are reset on up and on cancel.
     */
    private int mDownCell = -1;
    private int mLastCell = -1;
    private boolean mDragged;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(COLOR_BACKGROUND);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    public void setColumnRow(int column, int row) {
        // Non-positive sizes are ignored, which also keeps the divisions in onMeasure and cellSize
        // away from zero.
        if (column > 0 && row > 0) {
            mColumn = column;
            mRow = row;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The items are kept, not copied, so changes the listener makes to them show on the next
     * draw.
     */
    public void setData(List<DrawItem> data) {
        mData = data == null ? new ArrayList<DrawItem>() : data;
        invalidate();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setMoveFlag(boolean moveFlag) {
        mMoveFlag = moveFlag;
    }

    public void setClearFlag(boolean clearFlag) {
        mClearFlag = clearFlag;
    }

    /**
     * Changes the zoom by the given step (0.1 is 10 percent) within 50% to 400% and reports the
     * new zoom through onScale.
     */
    public void setScale(float step) {
        // Rounding to hundredths stops float drift over repeated steps, so 1 plus 0.1 is stored as
        // 1.1. The clamp comes after, so 3.9 plus 0.2 becomes 4.
        float scale = Math.round((mScale + step) * 100) / 100f;
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // The grid size has changed, so an offset that was in range before could now push the grid
        // out of view.
        clampOffset();
        invalidate();
        if (mListener != null) {
            mListener.onScale(mScale);
        }
    }

    /**
     * Redraws the items (after the caller has cleared them) and puts the grid back in place.
     */
    public void reset() {
        mOffsetX = 0;
        mOffsetY = 0;
        mDownCell = -1;
        mLastCell = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8dp a cell unless the parent gives the width.
        int width = resolveSize((int) (mColumn * 8 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Height keeps the grid's aspect ratio: at density 2, 48 columns ask for 768 px wide and
        // 768 * 12 / 48 = 192 px tall, with integer division rounding down.
        int height = resolveSize(width * mRow / mColumn, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float cellSize() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        // The smaller ratio makes the whole grid fit at scale 1, so a 480 x 200 view with a 48 x
        // 12 grid gets min(10, 16.7) = 10 px. The value is 0 before layout, and callers treat that
        // as no grid.
        return Math.min(getWidth() / (float) mColumn, getHeight() / (float) mRow) * mScale;
    }

    /**
     * Left edge of the grid: centred, then moved by the pan.
     */
    private float gridLeft() {
        // At scale 2 in a 480 px view the grid is 960 px wide, so it starts at -240 before the
        // pan.
        return (getWidth() - cellSize() * mColumn) / 2 + mOffsetX;
    }

    private float gridTop() {
        return (getHeight() - cellSize() * mRow) / 2 + mOffsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        float left = gridLeft();
        float top = gridTop();
        float radius = cell * 0.4f;
        int count = Math.min(mData.size(), mColumn * mRow);
        for (int row = 0; row < mRow; row++) {
            float cy = top + row * cell + cell / 2;
            // Skips rows and dots whose centre lies more than a cell outside the view, which saves
            // work when zoom puts most of the grid off screen.
            if (cy + cell < 0 || cy - cell > getHeight()) {
                continue;
            }
            for (int col = 0; col < mColumn; col++) {
                float cx = left + col * cell + cell / 2;
                if (cx + cell < 0 || cx - cell > getWidth()) {
                    continue;
                }
                int index = row * mColumn + col;
                DrawItem item = index < count ? mData.get(index) : null;
                // Boolean.valueOf is true only for "true" in any case, so null or any other string
                // draws unlit.
                boolean lit = item != null && Boolean.valueOf(item.data);
                mDotPaint.setColor(lit ? colorOf(item) : COLOR_OFF);
                canvas.drawCircle(cx, cy, radius, mDotPaint);
            }
        }
    }

    /**
     * The first entry of the item's colours, as "#RRGGBB" or "RRGGBB"; red when there is none.
     */
    private static int colorOf(DrawItem item) {
        if (item.colors != null && !item.colors.isEmpty() && item.colors.get(0) != null) {
            String c = item.colors.get(0).trim();
            try {
                // parseColor throws IllegalArgumentException for a string it cannot read; catching
                // it means a bad colour draws the default instead of breaking onDraw.
                return Color.parseColor(c.startsWith("#") ? c : "#" + c);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the default below
            }
        }
        return COLOR_ON;
    }

    /**
     * Index of the cell under the point, or -1 outside the grid.
     */
    private int cellAt(float x, float y) {
        float cell = cellSize();
        if (cell <= 0) {
            return -1;
        }
        // floor rather than a plain int cast, so points just left of or above the grid give -1
        // instead of rounding to 0. Example: with 10 px cells and gridLeft 0, x = 25 is column 2,
        // while x = -3 gives -0.3, which floors to -1 and is rejected.
        int col = (int) Math.floor((x - gridLeft()) / cell);
        int row = (int) Math.floor((y - gridTop()) / cell);
        if (col < 0 || col >= mColumn || row < 0 || row >= mRow) {
            return -1;
        }
        int index = row * mColumn + col;
        // Cells beyond the end of the data count as outside, so the listener only gets indices
        // that exist in the list.
        return index < mData.size() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture, so drawing and panning
                // reach this view.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = x;
                mLastY = y;
                mDragged = false;
                mDownCell = cellAt(x, y);
                mLastCell = mDownCell;
                // Clearing acts on touch down, so a tap clears a cell at once; drawing waits for a
                // move or for up to tell a drag from a tap.
                if (!mMoveFlag && mClearFlag && mDownCell >= 0) {
                    clearCell(mDownCell);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMoveFlag) {
                    mOffsetX += x - mLastX;
                    mOffsetY += y - mLastY;
                    mLastX = x;
                    mLastY = y;
                    clampOffset();
                    invalidate();
                    return true;
                }
                int cell = cellAt(x, y);
                // A cell is reported only when the finger enters a new one, so staying inside a
                // cell sends nothing. Moving outside the grid leaves mLastCell unchanged, so
                // coming back onto that same cell is not reported again.
                if (cell >= 0 && cell != mLastCell) {
                    if (mClearFlag) {
                        clearCell(cell);
                    } else {
                        if (!mDragged && mDownCell >= 0) {
                            // The drag lights the cell it started on as well.
                            moveCell(mDownCell);
                        }
                        moveCell(cell);
                    }
                    mDragged = true;
                }
                if (cell >= 0) {
                    mLastCell = cell;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only in drawing mode, with no drag, and only when the finger lifts
                // over the cell it went down on.
                if (!mMoveFlag && !mClearFlag && !mDragged && mDownCell >= 0
                        && mDownCell == cellAt(x, y)) {
                    if (mListener != null) {
                        mListener.onItemClick(mDownCell);
                    }
                    invalidate();
                }
                mDownCell = -1;
                mLastCell = -1;
                return true;
            // Cancel sends no callback; only what was already reported during the gesture stays
            // applied.
            case MotionEvent.ACTION_CANCEL:
                mDownCell = -1;
                mLastCell = -1;
                return true;
            default:
                return true;
        }
    }

    private void moveCell(int cell) {
        if (mListener != null) {
            mListener.onItemMove(cell);
        }
        invalidate();
    }

    private void clearCell(int cell) {
        if (mListener != null) {
            mListener.onItemClear(cell);
        }
        invalidate();
    }

    /**
     * Keeps at least one cell of the grid inside the view.
     */
    private void clampOffset() {
        float cell = cellSize();
        // The grid centre may move at most half the grid plus half the view, minus one cell.
        // Example: 10 px cells, 48 columns and a 480 px view give halfW = (480 + 480) / 2 - 10 =
        // 470. At offset 470 the grid starts at 470, which leaves its first column in the last 10
        // px of the view.
        float halfW = (cell * mColumn + getWidth()) / 2 - cell;
        float halfH = (cell * mRow + getHeight()) / 2 - cell;
        mOffsetX = Math.max(-halfW, Math.min(halfW, mOffsetX));
        mOffsetY = Math.max(-halfH, Math.min(halfH, mOffsetY));
    }

    public interface ItemClickListener {
        /**
         * A cell was tapped in drawing mode.
         */
        void onItemClick(int position);

        /**
         * A drag in drawing mode passed over the cell.
         */
        void onItemMove(int position);

        /**
         * The cell was touched in clearing mode.
         */
        void onItemClear(int position);

        /**
         * The zoom changed; 1 is 100%.
         */
        void onScale(float scale);
    }

    /**
     * One dot: data is "true" when lit, colors the colour it is lit in.
     */
    public static class DrawItem implements Parcelable, Serializable {
        /**
         * A fixed serialVersionUID keeps stored objects readable after the class is recompiled;
         * changing it makes previously serialized data fail to load.
         */
        private static final long serialVersionUID = 1L;

        public String data;
        public List<String> colors;

        public DrawItem(String data, List<String> colors) {
            this.data = data;
            this.colors = colors;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, so the two methods must
         * change together.
         */
        protected DrawItem(Parcel in) {
            data = in.readString();
            colors = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(data);
            dest.writeStringList(colors);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DrawItem> CREATOR = new Creator<DrawItem>() {
            @Override
            public DrawItem createFromParcel(Parcel in) {
                return new DrawItem(in);
            }

            @Override
            public DrawItem[] newArray(int size) {
                return new DrawItem[size];
            }
        };
    }

    /**
     * One saved drawing: all the dots of the grid.
     */
    public static class DrawListData implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<DrawItem> listData;

        public DrawListData(List<DrawItem> listData) {
            // Copies the list but not the items, so later adds or removes on the caller's list
            // leave the saved drawing as it was, while edits to a shared DrawItem still show in
            // it.
            this.listData = new ArrayList<>(listData);
        }
    }

    /**
     * All saved drawings, as kept in the cache.
     */
    public static class DrawListDatas implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<DrawListData> data = new ArrayList<>();
    }
}

/*
 * Keeps a floating group header pinned over the top of an expandable list, redrawn for whichever
 * group owns the first visible row. Scroll callbacks and layout passes both read the first visible
 * flat position, unpack it into group and child, and pass them to configureHeaderView. That method
 * asks the adapter, which must implement HeaderAdapter, whether the header is hidden, shown at the
 * top, or pushed partly off by the next group. Touches inside the header's rectangle are taken as
 * a tap that toggles the group. That toggle shares the adapter's per-group click status with
 * onGroupClick, so both paths agree on expanded or collapsed.
 */
package selvetor.sz.mainfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements android.widget.AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener{
	
    /**
     * Contract the adapter must also implement; the three constants are the values getHeaderState
     * may return, and the click status uses 1 for expanded and 0 for collapsed.
     */
    public interface HeaderAdapter {
        public static int PINNED_HEADER_GONE = 0;
        public static int PINNED_HEADER_VISIBLE = 1;
        public static int PINNED_HEADER_PUSHED_UP = 2;
  
        int getHeaderState(int groupPosition, int childPosition);
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
        /** 
         * 设置组按下的状态 
         */
        void setGroupClickStatus(int groupPosition, int status);  
        /** 
        * 获取组按下的状态 
        */  
        int getGroupClickStatus(int groupPosition); 
    }

    private static final int MAX_ALPHA = 255;
    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private int mOldState = -1;
    private HeaderAdapter mAdapter;
    private float mDownX;  
    private float mDownY;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        registerListener();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListener();
    }
    
    public void setHeaderView(View view){
        mHeaderView = view;
        // Measured by hand in onMeasure, so the header needs list-style params with full width and
        // content height.
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * 注册事件
     */
    private void registerListener() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * 点击头部事件，本方案是收缩或展开其全部子项
     */
    private void headerViewClick() {
        // The header always shows the group of the first visible row, so that is the group a
        // header tap acts on.
        int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(
                getFirstVisiblePosition()));
        if (mAdapter.getGroupClickStatus(groupPosition) == 1) {
            collapseGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            mAdapter.setGroupClickStatus(groupPosition, 1);
        }
        // Scrolls the toggled group to the top so the list lines up again under the pinned header.
        setSelectedGroup(groupPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mHeaderViewVisible) {
            return super.onTouchEvent(ev);
        }
        switch(ev.getAction()){  
        case MotionEvent.ACTION_DOWN:  
            mDownX = ev.getX();  
            mDownY = ev.getY();  
            // The header is laid out from the top-left corner, so a down inside its width and
            // height is consumed to keep the list from starting its own press or scroll.
            if(mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight){  
                return true;  
            }  
            break;  
        case MotionEvent.ACTION_UP:  
            float currentX = ev.getX();
            float currentY = ev.getY();  
            float deltaX = Math.abs(currentX - mDownX);
            float deltaY = Math.abs(currentY - mDownY);
            // Counts as a header tap only if the finger lifts inside the header and moved no more
            // than one header size since the down.
            if(currentX <= mHeaderViewWidth && currentY <= mHeaderViewHeight 
                    && deltaX <= mHeaderViewWidth 
                    && deltaY <= mHeaderViewHeight){   
                if (mHeaderView != null) {
                    headerViewClick();
                }
                return true;  
            }   
            break;  
        }  
        return super.onTouchEvent(ev);  

    }
    
    /***
     * 设置适配器对象
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException if the adapter does not also implement HeaderAdapter.
        mAdapter = (HeaderAdapter) adapter;
    }
  
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {  
        // Returning true suppresses the list's default toggle, so expansion follows only the
        // stored status; a status other than 0 or 1 does nothing.
        if(mAdapter.getGroupClickStatus(groupPosition)==0){ 
         mAdapter.setGroupClickStatus(groupPosition, 1); 
         parent.expandGroup(groupPosition);  
        }else if(mAdapter.getGroupClickStatus(groupPosition)==1){ 
         mAdapter.setGroupClickStatus(groupPosition, 0);  
         parent.collapseGroup(groupPosition);  
        }  
        return true;  
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured, laid out and drawn here by hand, so its size must be taken
            // on every measure pass for layout and hit testing.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);
        int state = 0;
        if(mAdapter!=null) state = mAdapter.getHeaderState(groupPosition, childPosition);
        // mOldState starts at -1, so the first layout with a header and adapter always positions
        // it; after that it is re-laid out only when the state changes.
        if (mHeaderView != null && mAdapter != null && (state != mOldState)) {
            mOldState = state;
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }

        configureHeaderView(groupPosition, childPosition);
    }

    public void configureHeaderView(int groupPosition, int childPosition) {
        // With no header, no adapter or no groups there is nothing to pin, and the PUSHED_UP
        // branch would have no first child to read.
        if (mHeaderView == null 
                || mAdapter == null 
                || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            return;
        }

        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
        case HeaderAdapter.PINNED_HEADER_GONE: {
            mHeaderViewVisible = false;
            break;
        }

        case HeaderAdapter.PINNED_HEADER_VISIBLE: {
            mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }
            mHeaderViewVisible = true;
            break;
        }

        case HeaderAdapter.PINNED_HEADER_PUSHED_UP: {
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            int headerHeight = mHeaderView.getHeight();
            int y;
            int alpha;
            // The next group's row is pushing in: the header slides up by the overlap and fades
            // with it; for example, a 60 px header over a first row ending at 45 gives y = -15 and
            // alpha = 255 * 45 / 60 = 191.
            if (bottom < headerHeight) {
                y = (bottom - headerHeight);
                alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
            } else {
                y = 0;
                alpha = MAX_ALPHA;
            }
            mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
            if (mHeaderView.getTop() != y) {
                mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
            }
            mHeaderViewVisible = true;
            break;
        }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the list's children so the header paints over the rows beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Runs on every scroll so the header's text, offset and alpha follow the rows as they
        // move.
        long flatPosition = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPosition);

        configureHeaderView(groupPosition, childPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

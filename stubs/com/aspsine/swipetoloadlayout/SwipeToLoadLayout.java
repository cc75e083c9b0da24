/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), a pull-to-refresh / load-more layout
 * that Maven Central does not serve. It holds a header (the child that is a SwipeRefreshTrigger), a
 * target (the first other child) and, optionally, a footer (the next child). Pulling the target down from
 * its top shows the header and calls OnRefreshListener; pulling it up at its end shows the footer and
 * calls OnLoadMoreListener. setRefreshing(true) starts a refresh as a pull would; each state lasts until
 * setRefreshing(false) / setLoadingMore(false).
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    /** The pull needed to start (dp) when the header or footer has no height of its own. */
    private static final int DEFAULT_TRIGGER_DP = 64;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    private View header;
    private View target;
    private View footer;

    /** How far the target is moved: down (> 0) for a refresh, up (< 0) for loading more. */
    private int offset;
    private float downY;
    private int dragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean on) {
        if (on) {
            if (!refreshing && !loadingMore) {
                startRefresh(true);
            }
        } else if (refreshing) {
            refreshing = false;
            finish(header);
        }
    }

    public void setLoadingMore(boolean on) {
        if (on) {
            if (!loadingMore && !refreshing) {
                startLoadMore(true);
            }
        } else if (loadingMore) {
            loadingMore = false;
            finish(footer);
        }
    }

    private void startRefresh(boolean automatic) {
        findChildren();
        refreshing = true;
        SwipeTrigger trigger = header instanceof SwipeTrigger ? (SwipeTrigger) header : null;
        if (trigger != null && automatic) {
            trigger.onPrepare();
            trigger.onMove(triggerDistance(header), false, true);
        }
        if (trigger != null) {
            trigger.onRelease();
        }
        if (header instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) header).onRefresh();
        }
        moveTo(header == null ? 0 : header.getMeasuredHeight());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshing && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    private void startLoadMore(boolean automatic) {
        findChildren();
        loadingMore = true;
        SwipeTrigger trigger = footer instanceof SwipeTrigger ? (SwipeTrigger) footer : null;
        if (trigger != null && automatic) {
            trigger.onPrepare();
            trigger.onMove(-triggerDistance(footer), false, true);
        }
        if (trigger != null) {
            trigger.onRelease();
        }
        moveTo(footer == null ? 0 : -footer.getMeasuredHeight());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingMore && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private void finish(View triggerView) {
        if (triggerView instanceof SwipeTrigger) {
            ((SwipeTrigger) triggerView).onComplete();
        }
        moveTo(0);
        if (triggerView instanceof SwipeTrigger) {
            ((SwipeTrigger) triggerView).onReset();
        }
    }

    private int triggerDistance(View v) {
        int h = v == null ? 0 : v.getMeasuredHeight();
        return h > 0 ? h : (int) (DEFAULT_TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * Picks the header by type and the target and footer by child order here; SwipeToLoadLayout
     * finds them by the ids swipe_refresh_header, swipe_target and swipe_load_more_footer.
     */
    private void findChildren() {
        header = null;
        target = null;
        footer = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof SwipeRefreshTrigger) {
                header = child;
            } else if (target == null) {
                target = child;
            } else if (footer == null) {
                footer = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findChildren();
        placeChildren();
    }

    /**
     * Jumps straight to the new offset with no animation, unlike SwipeToLoadLayout, which scrolls
     * the target there.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        placeChildren();
    }

    /** Puts the target {@code offset} below the top, the header just above it and the footer just below. */
    private void placeChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            int footerTop = getHeight() - getPaddingBottom() + offset;
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    private boolean canPullDown() {
        // A pull is allowed here whenever its listener is set, even with no header or footer view;
        // SwipeToLoadLayout instead checks its own refresh and load-more enable flags and needs
        // the header or footer view to be present.
        return refreshListener != null && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return loadMoreListener != null && target != null && !target.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop the way that one is allowed. */
    private boolean startDrag(float y) {
        if (dragDirection != 0 || refreshing || loadingMore) {
            return dragDirection != 0;
        }
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            dragDirection = 1;
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onPrepare();
            }
        } else if (dy < -touchSlop && canPullUp()) {
            dragDirection = -1;
            if (footer instanceof SwipeTrigger) {
                ((SwipeTrigger) footer).onPrepare();
            }
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                findChildren();
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                findChildren();
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY())) {
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    moveTo(dragDirection > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                    View v = dragDirection > 0 ? header : footer;
                    if (v instanceof SwipeTrigger) {
                        ((SwipeTrigger) v).onMove(offset, false, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (direction > 0 && released && offset >= triggerDistance(header)) {
                    startRefresh(false);
                } else if (direction < 0 && released && -offset >= triggerDistance(footer)) {
                    startLoadMore(false);
                } else if (direction != 0) {
                    moveTo(0);
                    View v = direction > 0 ? header : footer;
                    if (v instanceof SwipeTrigger) {
                        ((SwipeTrigger) v).onReset();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

/*
 * Supplies the pull-to-refresh header for SwipeToLoadLayout: it inflates R.layout.header into this
 * LinearLayout and changes one status label as the layout reports each gesture stage. Every
 * trigger callback only calls setText on tvStatus with a string resource, so the text shown always
 * reflects the last callback received. Because tvStatus is looked up in init, the callbacks rely
 * on that layout containing R.id.tvTest.
 */
package com.selvetor.sz.sneakers.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.selvetor.sz.sneakers.R;

public class CustomRefreshHeadView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private Context context;
    private TextView tvStatus;
    /**
     * Each constructor chains to the three-argument one, so init runs once per instance whichever
     * constructor the inflater picks.
     */
    public CustomRefreshHeadView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public CustomRefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public CustomRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header is inflated with a null root, so its own root layout params are dropped and
        // the explicit match-width, wrap-height params are applied by addView instead.
        View headerView = View.inflate(getContext(), R.layout.header, null);
        addView(headerView, layoutParams);
        tvStatus = (TextView) headerView.findViewById(R.id.tvTest);
    }

    @Override
    public void onRefresh() {
        tvStatus.setText(context.getString(R.string.str_refresh));
    }

    @Override
    public void onPrepare() {
        tvStatus.setText(context.getString(R.string.down_refresh));
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // y and both flags are ignored, so the label stays at the pull prompt for every move
        // event, the same text onPrepare sets.
        tvStatus.setText(context.getString(R.string.down_refresh));
    }

    @Override
    public void onRelease() {
        tvStatus.setText(context.getString(R.string.open_release));
    }

    @Override
    public void onComplete() {
        tvStatus.setText(context.getString(R.string.refresh_finish));
    }

    @Override
    public void onReset() {
        tvStatus.setText(context.getString(R.string.str_again_refresh));
    }
}

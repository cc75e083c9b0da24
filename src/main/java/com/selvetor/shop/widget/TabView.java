/*
 * Shows a row of tabs named by the cell's TypeName list and posts 2068 with the tab position
 * whenever the user selects a tab. Tabs are built on the first bind and again on the first bind
 * after a 2069 event, so rebinding a recycled cell keeps the user's selection. isReturn silences
 * 2068 while tab 0 is selected in code, and from a 2069 until the rebuild that follows.
 */
package com.selvetor.shop.widget;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selvetor.shop.R;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabView extends FrameLayout implements ITangramViewLifeCycle {

    private TabLayout mTabLayout;

    /**
     * True until the first bind builds the tabs; 2069 sets it again to force one rebuild.
     */
    private boolean isFirst = true;

    // Suppresses the tab-selected event while a tab is selected programmatically
    private boolean isReturn;

    private Context mContext;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;

        EventBusUtils.register(this);
        // Stays registered while its screen lives, so a cell scrolled off still hears 2069, and is
        // released with the screen.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    EventBusUtils.unRegister(TabView.this);
                }
            });
        }
        LayoutInflater.from(context)
                .inflate(R.layout.item_tab, this, true);

        mTabLayout = findViewById(R.id.tab_layout);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (isReturn) return;
                EventBusUtils.post(new ViewEvent<>(2068)
                        .setWhat(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void cellInited(BaseCell cell) {
        setOnClickListener(cell);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void postBindView(BaseCell cell) {

        if (!isFirst) return;
        isFirst = false;

        Map<String, Object> map = cell.getAllBizParams();

        // TypeName must hold at least one name, since tab 0 is selected right after; the unchecked
        // cast relies on the params holding strings.
        List<String> list = (List<String>) map.get("TypeName");

        // Clears the old tabs so a rebuild after 2069 does not append to them.
        mTabLayout.removeAllTabs();

        for (String name : list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(name));
        }
        // Selecting tab 0 in code must not post 2068. Any selection that removeAllTabs or addTab
        // cause after a 2069 is also silenced, because 2069 left isReturn true.
        isReturn = true;
        mTabLayout.getTabAt(0).select();
        isReturn = false;
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    /**
     * Sticky, so a TabView created after a 2069 receives it when init registers. That sets
     * isReturn until its first bind clears it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent event) {
        switch (event.getEvent()) {
            case 2069:
                isFirst = true;
                isReturn = true;
                break;
        }
    }

}

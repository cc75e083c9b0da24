/*
 * Template base for framework fragments: onCreateView inflates the layout, optionally registers on
 * the default EventBus, then hands off to initView and initData; onDestroy undoes the
 * registration.
 */
package com.selvetor.sz.common.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetor.sz.common.entiy.ViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the pages (android.app.Fragment) that inflate getLayoutId(), then run initView and
 * initData. A page whose isRegisterEvent() is true receives the EventBus ViewEvents in
 * onEventReceive while it exists.
 */
public abstract class BaseNewFragment extends Fragment {

    /**
     * The activity the page is in.
     */
    protected Context context;
    /**
     * The page's root view.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating so initView and initData can already use context.
        context = getActivity();
        view = inflater.inflate(getLayoutId(), container, false);
        // The isRegistered check matters because the fragment stays registered from its first view
        // until onDestroy, so a recreated view would otherwise register twice, which EventBus
        // rejects.
        if (isRegisterEvent() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Between onDestroyView and this point events still arrive, with view still holding the
        // old root.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    public boolean isRegisterEvent() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(ViewEvent event) {
    }
}

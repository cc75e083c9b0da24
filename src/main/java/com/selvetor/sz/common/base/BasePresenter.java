/*
 * Minimal presenter that keeps a reference to its screen's view for subclasses to report to.
 */
package com.selvetor.sz.common.base;

/**
 * Holds the view between attachView and detachView.
 */
public class BasePresenter<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // After detach, view is null, so subclass code running later must check it before use.
        this.view = null;
    }
}

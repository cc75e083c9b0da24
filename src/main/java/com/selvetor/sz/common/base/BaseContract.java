/*
 * Groups the MVP marker view type with the presenter interface that binds one such view at a time.
 */
package com.selvetor.sz.common.base;

/**
 * The view and presenter roles of the MVP screens. Each contract's View names what its presenter
 * calls on it.
 */
public interface BaseContract {

    interface BaseView {
    }

    interface BasePresenter<V extends BaseView> {

        void attachView(V view);

        void detachView();
    }
}

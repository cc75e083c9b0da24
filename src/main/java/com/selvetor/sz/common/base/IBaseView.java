/*
 * Declares the callbacks a presenter uses to report results and waiting state to a screen.
 */
package com.selvetor.sz.common.base;

/**
 * A view that a presenter reports to: OnSuccess and OnError carry a result code (or the data the
 * contract names), showWaiting shows or hides the waiting dialog.
 */
public interface IBaseView {

    <T> void OnSuccess(T t);

    <T> void OnError(T t);

    void showWaiting(boolean isShow);
}

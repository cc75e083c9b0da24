package com.selvetor.sz.common.listener;

/**
 * Notified when scrollable content reaches either end.
 */
public interface OnBorderListener {
    // 滚轮处在最顶端监听
    void onTop();
    // 滚轮处在最底部监听
    void onBottom();
}

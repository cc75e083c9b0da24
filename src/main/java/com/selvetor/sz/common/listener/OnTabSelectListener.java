package com.selvetor.sz.common.listener;

/**
 * 监听返回的index或者点击了Tab栏
 *
 */
public interface OnTabSelectListener {
    /**
     * Both callbacks receive a tab index; the second is for reselecting a tab.
     */
    void onTabSelect(int position);

    void onTabReselect(int position);
}

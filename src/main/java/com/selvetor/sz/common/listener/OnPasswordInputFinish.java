package com.selvetor.sz.common.listener;

/**
 * 密码输入完成
 */
public interface OnPasswordInputFinish {

    /**
     * 完成
     */
    void inputFinish();
}

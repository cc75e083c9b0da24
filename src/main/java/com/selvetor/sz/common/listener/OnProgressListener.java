package com.selvetor.sz.common.listener;

/**
 * 回调通知更新界面
 *
 */
public interface OnProgressListener {
    /**
     * onProgress gets the current value; onComplete gets the final percent.
     */
    void onProgress(int now);

    void onComplete(int percent);
}

/*
 * Receives a wrapped index into the wheel's list, and only from settle().
 */
package com.selvetor.sz.common.view.pickter;

/**
 * Told which position a loop wheel (LoopLeftView, LoopRightView) has settled on after the user
 * turned it.
 */
public interface LoopScrollListener {
    void onItemSelect(int item);
}

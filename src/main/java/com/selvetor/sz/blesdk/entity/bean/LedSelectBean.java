/*
 * A mutable pair of a row index and its on or off state; a new bean is at position 0 and not
 * selected.
 */
package com.selvetor.sz.blesdk.entity.bean;

/**
 * The switch state of one row of the LED device picker.
 */
public class LedSelectBean {

    private int position;
    private boolean select;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

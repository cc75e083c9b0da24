/*
 * Stand-in for VirtualView's ViewBase (com.tmall.wireless.vaf, not served by Maven Central): a virtual view that
 * keeps the data Tangram binds to it.
 */
package com.tmall.wireless.vaf.virtualview.core;

public class ViewBase {
    private Object data;

    public void reset() {
        data = null;
    }

    public void setVData(Object data) {
        this.data = data;
    }

    public boolean supportExposure() {
        return false;
    }
}

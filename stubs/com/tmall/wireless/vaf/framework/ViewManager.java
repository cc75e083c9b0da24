/*
 * Stand-in for VirtualView's ViewManager (com.tmall.wireless.vaf, not served by Maven Central): it would hold the
 * compiled templates of virtual views. The stand-in renders no templates: it loads none, so every cell type has
 * version 0 and Tangram shows it with the native view class registered for it.
 */
package com.tmall.wireless.vaf.framework;

import android.content.Context;

public class ViewManager {

    public boolean init(Context context) {
        return true;
    }

    /** The version of the template loaded for this type; 0: none. */
    public int getViewVersion(String type) {
        return 0;
    }

    /** Templates cannot be rendered here: nothing is loaded. */
    public void loadBinBufferAsync(String type, byte[] buffer) {
    }

    /** Templates cannot be rendered here: nothing is loaded (-1). */
    public int loadBinBufferSync(byte[] buffer) {
        return -1;
    }
}

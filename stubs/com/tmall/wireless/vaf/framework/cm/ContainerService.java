/*
 * Stand-in for VirtualView's ContainerService (com.tmall.wireless.vaf, not served by Maven Central): it would
 * make the container view of a virtual view template. With no templates loaded (see ViewManager) Tangram never
 * asks for one; if it does, it gets an empty container.
 */
package com.tmall.wireless.vaf.framework.cm;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ContainerService {
    private final Context context;

    public ContainerService(Context context) {
        this.context = context;
    }

    public View getContainer(String type, boolean flag) {
        return new FrameLayout(context);
    }
}

/*
 * Stand-in for VirtualView's EventData (com.tmall.wireless.vaf, not served by Maven Central): the page and the
 * virtual view an event comes from.
 */
package com.tmall.wireless.vaf.virtualview.event;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class EventData {
    public final VafContext context;
    public final ViewBase view;

    private EventData(VafContext context, ViewBase view) {
        this.context = context;
        this.view = view;
    }

    public static EventData obtainData(VafContext context, ViewBase view) {
        return new EventData(context, view);
    }
}

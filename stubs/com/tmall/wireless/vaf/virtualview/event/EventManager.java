/*
 * Stand-in for VirtualView's EventManager (com.tmall.wireless.vaf, not served by Maven Central): it would pass
 * virtual view events to the listeners of their type. This app registers no listeners, so no event is taken.
 */
package com.tmall.wireless.vaf.virtualview.event;

public class EventManager {

    /** True when a listener took the event; there are none. */
    public boolean emitEvent(int type, EventData data) {
        return false;
    }
}

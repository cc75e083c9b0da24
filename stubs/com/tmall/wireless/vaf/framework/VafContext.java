/*
 * Stand-in for VirtualView's VafContext (com.tmall.wireless.vaf, the template renderer that Tangram's pom names;
 * Maven Central does not serve it). Tangram's InnerBuilder makes one a page and asks it for its view manager,
 * container service and event manager; this app registers no VirtualView templates, so they stay empty.
 */
package com.tmall.wireless.vaf.framework;

import android.content.Context;

import com.tmall.wireless.vaf.framework.cm.ContainerService;
import com.tmall.wireless.vaf.virtualview.event.EventManager;

public class VafContext {
    private final ViewManager viewManager = new ViewManager();
    private final ContainerService containerService;
    private final EventManager eventManager = new EventManager();

    public VafContext(Context context) {
        this.containerService = new ContainerService(context);
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public ContainerService getContainerService() {
        return containerService;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /**
     * Empty here, while VirtualView's onDestroy releases what the context holds.
     */
    public void onDestroy() {
    }
}

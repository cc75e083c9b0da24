/*
 * Stand-in for VirtualView's IContainer (com.tmall.wireless.vaf, not served by Maven Central): a view that holds
 * a virtual view.
 */
package com.tmall.wireless.vaf.virtualview.core;

public interface IContainer {
    ViewBase getVirtualView();
}

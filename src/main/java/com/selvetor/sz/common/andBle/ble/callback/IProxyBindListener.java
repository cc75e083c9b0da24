/*
 * Listener with two hooks, one for binding a proxy and one for unbinding it.
 */
package com.selvetor.sz.common.andBle.ble.callback;

public interface IProxyBindListener {

    void onBind();

    void onUnBind();

}

/*
 * Callback that hands back two untyped results in a single call.
 */
package com.selvetor.sz.blesdk.baseactivity;

public interface IGeneralCallBack {
     void OnResult(Object data,Object data2);
}

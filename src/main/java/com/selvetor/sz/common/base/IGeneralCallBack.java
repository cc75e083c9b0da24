package com.selvetor.sz.common.base;

/**
 * The two-value result callback of com.selvetor.sz.blesdk.baseactivity.IGeneralCallBack under
 * the name the common and main modules use.
 */
public interface IGeneralCallBack extends com.selvetor.sz.blesdk.baseactivity.IGeneralCallBack {
}

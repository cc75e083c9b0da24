/*
 * Filter hook that takes one scan result and returns a boolean verdict for it.
 */
package com.selvetor.sz.common.andBle.ble.callback;

import com.selvetor.sz.common.andBle.ble.bean.ScanInfo;

public interface IAndBleScanFilter {

    boolean onFilter(ScanInfo scanInfo);

}

/*
 * Holds fixed BLE DFU UUID strings, single-byte command codes and a target name.
 */
package com.selvetor.sz.common.utils.ble

object Constant {
    val dfuUuid: String ="00010203-0405-0607-0809-0a0b0c0d2b12";
    val dfuServiceUuid: String ="00010203-0405-0607-0809-0a0b0c0d1912";
    val dfuEnterBootLoader:Byte=0x01
    val dfuSetName:Byte=0x02
    val dfuName:String="BaoDfuTarg"

}

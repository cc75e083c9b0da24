/*
 * Decodes a bracelet sleep packet into start and end clock times, days, and deep, light and awake
 * durations in milliseconds. It then turns these into a map of request parameters.
 * createByDeviceData does the parsing, and the derived string properties split the durations back
 * into hours and minutes for parseToUrlParams.
 */
package com.example.handringlibrary.db.view.sleep

import com.selvetor.sz.common.base.MyApplication
import com.selvetor.sz.common.utils.AppSettings
import com.selvetor.sz.common.utils.TimeUtils
import com.selvetor.sz.common.utils.Utils

data class SleepData(
    val startSleepTimeStr:String,
    val endSleepTimeStr:String,
    val startSleepDay:Int,
    val endSleepDay:Int,
    val deepSleepTime: Long,
    val lightSleepTime:Long,
    val awakeTime:Long
) {
    companion object {
        /**
         * Returns null for null input or input under 12 bytes. It drops the leading byte and reads
         * fixed offsets: 0–1 start hour/minute, 2–3 deep, 4–5 light, 6 awake minutes, 7–8 end
         * hour/minute, 9–10 start/end day, and 11 extra awake hours.
         */
        fun createByDeviceData(deviceData: ByteArray?) : SleepData? {
            val originBytes = if ((deviceData?.size ?: 0) >= 12) deviceData!!.copyOfRange(1, deviceData.size) else null
            if (originBytes == null) return null
            // Index 11 exists only when the input has 13 or more bytes; otherwise no awake hours
            // are added.
            val awakeTime = Utils.byteToInteger(originBytes[6]) * 60 * 1000L +
                    if (originBytes.size > 11) Utils.byteToInteger(originBytes[11]) * 60 * 60 * 1000L else 0
            val startSleepTime = "${Utils.byteToInteger(originBytes[0])}" +
                    ":${Utils.byteToInteger(originBytes[1])}"
            val endSleepTime = "${Utils.byteToInteger(originBytes[7])}" +
                    ":${Utils.byteToInteger(originBytes[8])}"
            val startSleepDay = Utils.byteToInteger(originBytes[9])
            val endSleepDay = Utils.byteToInteger(originBytes[10])
                    // Hours and minutes are turned into milliseconds. For example, bytes 2 and 30
                    // give (2*60+30)*60*1000 = 9,000,000.
                    val deepSleepTime = (Utils.byteToInteger(originBytes[2]) * 60 + Utils.byteToInteger(
                        originBytes[3])) * 60 *
                            1000L
                    val lightSleepTime =
                        (Utils.byteToInteger(originBytes[4]) * 60 + Utils.byteToInteger(originBytes[5])) * 60 * 1000L
            return SleepData(
                startSleepTime,
                endSleepTime,
                startSleepDay,
                endSleepDay,
                deepSleepTime,
                lightSleepTime,
                awakeTime
            )
        }
    }

    /**
     * Turns milliseconds back into unpadded hours:minutes, so 9,000,000 gives "2:30".
     */
    val deepSleepTimeStr: String
        get() = "${deepSleepTime/1000/60/60}:${deepSleepTime/1000/60%60}"

    val lightSleepTimeStr: String
        get() = "${lightSleepTime/1000/60/60}:${lightSleepTime/1000/60%60}"

    /**
     * Shows total minutes, so 15 awake minutes plus 1 awake hour gives "75".
     */
    val awakeTimeStr: String
        get() = (awakeTime/1000/60).toString()


    /**
     * Splits each "h:m" string on its colon to fill separate hour and minute fields. PhoneNum
     * comes from preferences with an empty default, and Token is always empty.
     */
    fun parseToUrlParams(mac: String): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            this["PhoneNum"] = AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", "")
            this["Mac"] = mac
            this["StartSleepDay"] = startSleepDay.toString()
            this["StartSleepHour"] = startSleepTimeStr.split(*":".toCharArray())[0]
            this["StartSleepMin"] = startSleepTimeStr.split(*":".toCharArray())[1]
            this["DeepSleepHour"] = deepSleepTimeStr.split(*":".toCharArray())[0]
            this["DeepSleepMin"] = deepSleepTimeStr.split(*":".toCharArray())[1]
            this["LightSleepHour"] = lightSleepTimeStr.split(*":".toCharArray())[0]
            this["LightSleepMin"] = lightSleepTimeStr.split(*":".toCharArray())[1]
            this["WakeUpMin"] = awakeTimeStr
            this["EndSleepDay"] = endSleepDay.toString()
            this["EndSleepHour"] = endSleepTimeStr.split(*":".toCharArray())[0]
            this["EndSleepMin"] = endSleepTimeStr.split(*":".toCharArray())[1]
            this["Token"] = ""
            this["AppTimeZoneV2"] = TimeUtils.getTimeZone()
        }
    }
}

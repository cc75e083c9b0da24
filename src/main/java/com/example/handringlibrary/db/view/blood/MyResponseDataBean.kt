/*
 * Gson-mapped response shape: the ResponseData envelope wraps an RData payload, which holds the
 * latest reading plus a list of days. Each day holds its own list of timed readings.
 */
package com.example.handringlibrary.db.view.blood

import com.google.gson.annotations.SerializedName

class MyResponseDataBean {
    data class ResponseData(val rData: RData, val rMessage: String, val rType: Int)
    /**
     * The SerializedName keys carry the capitalised JSON field names, so the Kotlin properties can
     * be renamed without breaking parsing.
     */
    data class RData(@SerializedName("DiastolicPressure") val diastolicPressure: Int, @SerializedName("LastHeartRate") val lastHeartRate: Int, @SerializedName("LastHeartRateTime") val lastHeartRateTime: String, @SerializedName("List") val list: List<DayData>)
    data class DayData(@SerializedName("HeartRateDate") val heartRateDate: String, @SerializedName("List") val list: List<MyItemData>)
    data class MyItemData(@SerializedName("DiastolicPressure") val diastolicPressure: Int, @SerializedName("HeartRate") val heartRate: Int, @SerializedName("HeartRateTime") val heartRateTime: String, @SerializedName("HeartRateTimeStr") val heartRateTimeStr: String, @SerializedName("Id") val id: Long)
}

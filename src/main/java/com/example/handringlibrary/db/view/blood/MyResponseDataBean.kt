package com.example.handringlibrary.db.view.blood

/**
 * RData groups heart-rate records by day; each DayData holds that date's MyItemData entries.
 */
class MyResponseDataBean {
    data class ResponseData(val rData: RData, val rMessage: String, val rType: Int)
    data class RData(val DiastolicPressure: Int, val LastHeartRate: Int, val LastHeartRateTime: String, val List: List<DayData>)
    data class DayData(val HeartRateDate: String, val List: List<MyItemData>)
    data class MyItemData(val DiastolicPressure: Int, val HeartRate: Int, val HeartRateTime: String, val HeartRateTimeStr: String, val Id: Int)
}

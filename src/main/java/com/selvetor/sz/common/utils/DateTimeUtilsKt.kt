/*
 * Reparses a Date's default-zone wall-clock text as UTC, shifting it by the zone offset.
 */
package com.selvetor.sz.common.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 将该东八区时间按UTC时区重新解析为Date
 */
fun Date.toUTC():Date {
    val nowOfBeijing=time
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm-ss",
            Locale.CHINA)
    val dateText = formatter.format(Date(nowOfBeijing))
    // Example: in UTC+8, text "08:00" becomes 08:00 UTC, eight hours later; milliseconds are lost.
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    val dateDate = formatter.parse(dateText, ParsePosition(0))
    MLog.i("0时区->东八区 : $dateText -> $dateDate")
    return dateDate

}

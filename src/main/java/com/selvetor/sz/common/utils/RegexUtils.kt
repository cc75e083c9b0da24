/*
 * Regex helpers that compile the pattern on every call.
 */
package com.selvetor.sz.common.utils

/**
 * @Description: 正则工具类
 */

object RegexUtils {
    fun find(source: String, regex: String): String? =
            Regex(regex).find(source)?.value
    fun findMonthAndDayByDateStr(source: String): String? {
        // Matches the last two digit runs with trailing non-digits: "7-8-9z" yields "8-9z".
        val  regex="\\d+((?!\\d).)+\\d+((?!\\d).)+$"
        var matches = Regex(regex).find(source)
        return matches?.value
    }
}

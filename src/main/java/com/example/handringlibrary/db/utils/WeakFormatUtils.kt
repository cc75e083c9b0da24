/*
 * Turns weekday numbers 0 (Sunday) through 6 (Saturday) into localized day names from string
 * resources. It works either on one number or by substituting the digits inside a string.
 */
package com.example.handringlibrary.db.utils

import android.content.res.Resources

import com.example.handringlibrary.R

import kotlin.text.replace

class WeakFormatUtils {

    companion object {
        fun numberToWeakStr(res: Resources, weakNum: Int): String {
            return when (weakNum) {
                0 -> return res.getString(R.string.str_sunday)
                1 -> return res.getString(R.string.str_monday)
                2 -> return res.getString(R.string.str_tuesday)
                3 -> return res.getString(R.string.str_wednesday)
                4 -> return res.getString(R.string.str_thursday)
                5 -> return res.getString(R.string.str_friday)
                6 -> return res.getString(R.string.str_saturday)
                else -> throw IllegalStateException("数字$weakNum 不能转星期文字")
            }
        }

        /**
         * Each digit 0 to 6 is replaced in turn, so "135" becomes the Monday, Wednesday and Friday
         * names joined with nothing between them. The digits 7, 8 and 9 stay unchanged.
         */
        fun numberReplaceToWeakStr(res: Resources, weakNumStr: String): String {
            var weakNumStr = weakNumStr
            for (i in 0..6) {
                weakNumStr = weakNumStr.replace(i.toString(), numberToWeakStr(res, i))
            }
            return weakNumStr
        }
    }
}

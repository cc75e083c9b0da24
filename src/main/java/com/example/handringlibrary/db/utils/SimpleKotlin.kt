/*
 * Maps a progress value linearly into an integer sub-range.
 */
package com.example.handringlibrary.db.utils

import kotlin.ranges.IntRange

object SimpleKotlin {
    /*
    * 将1个进度的数值转换为所在第n个进度的进度。
    * 主要思想是线性函数
    * 根据当前进度，所占第n个进度当中的进度多少，localRange.first为第n个进度当中的起始进度
    * max为1个进度中的最大进度值
    * */
    fun conversionLocalProgress(current: Float, max: Float, localRange: IntRange): Float {
        val maxLocal = localRange.last - localRange.first
        // For example, current 50, max 100 and range 20..60 give 20 + 0.5 × 40 = 40.
        return localRange.first + (current / max) * maxLocal
    }

}

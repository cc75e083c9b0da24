package com.example.handringlibrary.db.view.ota

/**
 *  desc : 检查是否有更新返回的数据
 */

data class OtaReposeData(
    val rData: RData,
    val rMessage: String,
    val rType: Int
)

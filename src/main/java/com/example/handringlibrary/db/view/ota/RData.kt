package com.example.handringlibrary.db.view.ota

/**
 * desc : ota检查更新返回的数据
 */

data class RData(
    val NewVersion: String,
    val SoftwareUrl: String
)

/*
 * Progress snapshot posted on EventBus: bytes so far, total bytes, and their fraction.
 */
package com.example.handringlibrary.db.service

data class DownloadProgressChangedEvent(val progress: Int, val max: Int, val percent: Float)

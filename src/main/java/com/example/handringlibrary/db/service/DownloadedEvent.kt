/*
 * Event carrying the full path of a finished download, posted through EventBus.
 */
package com.example.handringlibrary.db.service

data class DownloadedEvent(val path: String)

/*
 * Lists the four repeat modes an alarm clock can use.
 */
package com.example.handringlibrary.db.view.alarmClock

/**
 * 闹钟重复模式（单次，每天，周一到周五，自定义）
 */
enum class AlarmClockRepeatMode {
    ONE, EVERY_DAY, MON_TO_FRI, MY_MODE
}

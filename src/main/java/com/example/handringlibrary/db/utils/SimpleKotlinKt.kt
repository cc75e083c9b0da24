@file:JvmName("SimpleKotlinKt")

package com.example.handringlibrary.db.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//----------------extend(扩展)-----------------
fun Byte?.toU() = this?.let { this.toInt() and 0xFF } ?: 0

//----------------coroutine-kt------------------
fun CoroutineScope.launchMain(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job =
    launch(context = Dispatchers.Main, start = start, block = block)

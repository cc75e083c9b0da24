/*
 * Declares an empty singleton object that holds no state and defines no functions.
 */
package com.selvetor.sz.common.utils

object DateTimeUtils {
}

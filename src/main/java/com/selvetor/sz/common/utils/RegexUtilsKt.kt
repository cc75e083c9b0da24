/*
 * String extension form of RegexUtils.find: first match or null.
 */
package com.selvetor.sz.common.utils

fun String.findOfRegex(regex: String): String? = RegexUtils.find(this, regex)

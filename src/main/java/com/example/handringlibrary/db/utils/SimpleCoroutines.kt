/*
 * Declares only an empty internal class with no members.
 */
package com.example.handringlibrary.db.utils

internal class SimpleCoroutines

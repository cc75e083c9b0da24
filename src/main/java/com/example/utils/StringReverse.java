/*
 * A single static helper that reverses a string with StringBuilder.reverse, which keeps surrogate
 * pairs in order, so characters outside the basic plane stay intact.
 */
package com.example.utils;

/**
 * String helpers for LED packets that scroll the other way.
 */
public class StringReverse {

    /**
     * The characters in reverse order, e.g. "abc" gives "cba". null stays null.
     */
    public static String reverse1(String value) {
        if (value == null) {
            return null;
        }
        return new StringBuilder(value).reverse().toString();
    }
}

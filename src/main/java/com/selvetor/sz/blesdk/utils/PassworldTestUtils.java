/*
 * Scans the password once for ASCII letters and digits and reports it as weak unless both kinds
 * occur; other characters neither help nor hurt.
 */
package com.selvetor.sz.blesdk.utils;

/**
 * Checks a new login password before it is sent.
 */
public class PassworldTestUtils {

    /**
     * true when the password is too weak to be taken: it doesn't mix letters and digits (only
     * digits, only letters, or neither).
     */
    public static boolean IsQualified(String password) {
        if (password == null) {
            return true;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            }
        }
        // Examples: "abc123" gives false, while "123456" and "abc!@#" give true, and an empty
        // string gives true just like null.
        return !(hasLetter && hasDigit);
    }
}

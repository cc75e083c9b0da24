/*
 * Turns Base64 text into bytes, cutting off a data-URI header first. Null or undecodable input is
 * reported as Base64RuntimeException instead of the platform's IllegalArgumentException.
 */
package com.selvetor.sz.blesdk.utils;

import android.util.Base64;

/**
 * Base64 text (as the server and the image helpers give pictures) to bytes.
 */
public class Base64Helper {

    /**
     * Decodes standard Base64; line breaks and a "data:...;base64," prefix are allowed. Text that
     * is not Base64 throws Base64RuntimeException.
     */
    public static byte[] toBytes(String base64) {
        if (base64 == null) {
            throw new Base64RuntimeException("no Base64 text");
        }
        String text = base64;
        // Everything up to and including the marker is cut, so "data:image/png;base64,AAAA"
        // decodes only "AAAA"; text without the marker is decoded whole.
        int comma = text.indexOf(";base64,");
        if (comma >= 0) {
            text = text.substring(comma + ";base64,".length());
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64RuntimeException("bad Base64 text: " + e.getMessage());
        }
    }
}

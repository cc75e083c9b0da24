/*
 * Turns images and byte arrays into the hex text the server takes. bitmapToString decodes a
 * drawable resource, compresses it to JPEG in memory and passes the bytes to byte2HexStr; other
 * classes call byte2HexStr directly for their own bytes.
 */
package com.selvetor.sz.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Images and other bytes as hex text, the form in which the server takes them.
 */
public class ImageToHex {

    /**
     * The image resource as a JPEG (quality 100) in hex; "" when it cannot be decoded.
     */
    public static String bitmapToString(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG is written only to an in-memory stream, so the whole image is held as bytes
        // before it is turned into text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return byte2HexStr(stream.toByteArray());
    }

    /**
     * Two lowercase hex digits per byte, no separator: e.g. {-1, 10} gives "ff0a"; an empty
     * array gives "".
     */
    public static String byte2HexStr(byte[] bytes) {
        // Each byte becomes exactly two characters, so the builder is sized once to twice the byte
        // count.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns the signed byte into 0 to 255; without it, -1 would give "ffffffff"
            // instead of "ff".
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}

/*
 * Looks up a 24-byte glyph for each character in the app asset named UNICODE12, reading at offset
 * character code times 24 through the Context given to the constructor. checkFontData shortens
 * each glyph by dropping trailing all-zero byte pairs and ending it with one 00 00 pair.
 * getFontByteData1248 joins the shortened glyphs in text order and records each glyph's byte count
 * as a hex string.
 */
package com.selvetor.sz.common.utils.led1248;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontUtils {
    private static final String TAG = "FontUtils";
    private static final String UNICODE12 = "UNICODE12";
    private Context mContext;

    public FontUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Pads to at least two lowercase hex digits but never truncates: 5 gives "05", 255 gives "ff",
     * and 300 gives "12c".
     */
    public static String getHexStringForInt(int data) {
        String str = Integer.toHexString(data);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Checks byte pairs from the end, first (last, last-1) and then (last-2, last-3), and stops at
     * the first pair that holds a nonzero byte. Example: in a 24-byte glyph whose last nonzero
     * byte is at index 5, the scan stops at pair (5, 4), so maxLength is 6 and the result is those
     * 6 bytes plus 00 00, 8 bytes in all. An all-zero input gives zeros of half its length, which
     * is 12 bytes for 24.
     */
    private static byte[] checkFontData(byte[] src) {
        int dataLength = src.length - 1;
        int maxLength = -1;
        while (true) {
            if (dataLength <= 0) {
                break;
            } else if (src[dataLength] != 0 || src[dataLength - 1] != 0) {
                maxLength = dataLength + 1;
                break;
            } else {
                dataLength -= 2;
            }
        }
        if (maxLength > 0) {
            byte[] data = new byte[(maxLength + 2)];
            for (int i = 0; i < maxLength; i++) {
                data[i] = src[i];
            }
            data[maxLength] = 0;
            data[maxLength + 1] = 0;
            return data;
        }
        if (maxLength < 0) {
            src = new byte[(src.length / 2)];
            for (int i2 = 0; i2 < src.length; i2++) {
                src[i2] = 0;
            }
        }
        return src;
    }

    /**
     * Reads the first 24 bytes as 12 pairs and finds the highest pair that holds a nonzero byte.
     * If that is pair 3, it keeps 8 bytes and adds 00 00, 10 bytes in all. If pair 11 is nonzero,
     * the input is returned unchanged. If every pair is zero, it returns 12 zero bytes.
     */
    private byte[] checkData1248(byte[] src) {
        int maxLength = -1;
        for (int dataIndex = 11; dataIndex >= 0; dataIndex--) {
            if (src[dataIndex * 2] != (byte) 0 || src[(dataIndex * 2) + 1] != (byte) 0) {
                maxLength = dataIndex;
                break;
            }
        }
        if (maxLength > 10 || maxLength < 0) {
            if (maxLength >= 0) {
                return src;
            }
            src = new byte[12];
            for (int i = 0; i < 12; i++) {
                src[i] = (byte) 0;
            }
            return src;
        }
        byte[] data = new byte[((maxLength + 2) * 2)];
        for (int i2 = 0; i2 <= (maxLength * 2) + 1; i2++) {
            data[i2] = src[i2];
        }
        data[(maxLength * 2) + 2] = (byte) 0;
        data[(maxLength * 2) + 3] = (byte) 0;
        return data;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * A char is an unsigned value from 0 to 65535, so the offset is at most 65535 * 24, which fits
     * in an int.
     */
    private byte[] readUnicode1248(char src) {
        byte[] line = null;
        try {
            InputStream stream = this.mContext.getResources().getAssets().open(UNICODE12);
            stream.skip((long) (src * 24));
            byte[] line2 = new byte[24];
            try {
                stream.read(line2, 0, 24);
                stream.close();
                line = line2;
            } catch (Exception e) {
                line = line2;
            }
        } catch (Exception e2) {
        }
        return checkFontData(line);
    }

    /**
     * Each recorded length falls between 4 and 26 bytes, or is 12 for a blank glyph, and is stored
     * as hex, for example "1a" for 26. An empty string leaves data.data null and the length list
     * empty.
     */
    public LightUtils.TextByteData getFontByteData1248(String text) {
        byte[] result = null;
        LightUtils.TextByteData data = new LightUtils.TextByteData();
        List<String> length = new ArrayList();
        for (int i = 0; i < text.length(); i++) {
            char src = text.charAt(i);
            byte[] tempData = readUnicode1248(src);
            length.add(getHexStringForInt(tempData.length));
            if (result == null) {
                result = tempData;
            } else {
                result = concat(result, tempData);
            }
        }
        data.length = length;
        data.data = result;
        return data;
    }
}

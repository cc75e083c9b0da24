/*
 * Builds the messages for commands, text and drawings as lists of two-digit hex strings, one list
 * per frame, and fromListStringToByteArray turns a list into bytes. Each command is a one-byte
 * code plus a payload. getSendDataWithInfo frames it by adding a two-byte length, escaping the
 * bytes 01-03 and placing the result between 01 and 03. Glyph text and drawn icons are paged
 * instead: their bodies are cut into 128-entry chunks, each chunk gets a page header and an XOR
 * checksum before framing, and a list of frames is returned. Glyph bytes come from FontUtils, and
 * every method is static.
 */
package com.selvetor.sz.common.utils.led1248;

import android.util.Log;

import com.selvetor.sz.common.view.DrawView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Light1248Utils extends LightUtils {
    /**
     * Each list below holds a single hex code that opens a payload, except startString (01) and
     * endString (03), which open and close every frame. musicStartString and drawStartString use
     * those same values, and inside a frame convertData turns them into 02 05 and 02 07.
     */
    private static final List<String> adsTimeString;
    private static final List<String> brightStartString;
    private static final List<String> cancelAdsString;
    private static final List<String> drawStartString;
    private static final List<String> endString;
    private static final List<String> modeStartString;
    private static final List<String> musicStartString;
    private static final List<String> resetString;
    private static final List<String> speedStartString;
    private static final List<String> startString;
    private static final List<String> switchStartString;
    private static final List<String> textStartString;
    public static final String TAG = Light1248Utils.class.getSimpleName();

    static {
        List<String> list = new ArrayList<String>() {
            {
                add("01");
            }
        };
        startString = list;
        List<String> list2 = new ArrayList<String>() {
            {
                add("01");
            }
        };
        musicStartString = list2;
        List<String> list3 = new ArrayList<String>() {
            {
                add("03");
            }
        };
        endString = list3;
        List<String> list4 = new ArrayList<String>() {
            {
                add("03");
            }
        };
        drawStartString = list4;
        List<String> list5 = new ArrayList<String>() {
            {
                add("02");
            }
        };
        textStartString = list5;
        List<String> list6 = new ArrayList<String>() {
            {
                add("09");
            }
        };
        switchStartString = list6;
        List<String> list7 = new ArrayList<String>() {
            {
                add("08");
            }
        };
        brightStartString = list7;
        List<String> list8 = new ArrayList<String>() {
            {
                add("07");
            }
        };
        speedStartString = list8;
        List<String> list9 = new ArrayList<String>() {
            {
                add("06");
            }
        };
        modeStartString = list9;
        List<String> list10 = new ArrayList<String>() {
            {
                add("0A");
            }
        };
        adsTimeString = list10;
        List<String> list11 = new ArrayList<String>() {
            {
                add("0B");
            }
        };
        cancelAdsString = list11;
        List<String> list12 = new ArrayList<String>() {
            {
                add("0D");
            }
        };
        resetString = list12;
    }

    /**
     * The body is 24 zero bytes, one byte of character count, the per-glyph lengths padded with 00
     * to at least 80 entries, a two-byte count of glyph bytes, and then the glyph bytes. Example:
     * two 26-byte glyphs give 24+1+80+2+52 = 159 entries, which become a chunk of 128 and a chunk
     * of 31, and both frames carry total length 00 9f.
     */
    public static List<List<String>> getTextDataStrings(String text, FontUtils fontUtils) {
        List<List<String>> listData = new ArrayList<>();
        List<String> start = new ArrayList<>();
        start.add("00");
        LightUtils.TextData textData = getTextData(text, fontUtils);
        List<String> data = textData.data;
        List<String> dataByteLength = textData.length;
        Log.i(TAG, "dataByteLength111>>" + dataByteLength);
        if (dataByteLength.size() < 80) {
            int start2 = 80 - dataByteLength.size();
            for (int i = 0; i < start2; i++) {
                dataByteLength.add("00");
            }
        }
        Log.i(TAG, "dataByteLength222>>" + dataByteLength + "dataByteLeng>>444>>>" + dataByteLength.size());
        List<String> newStart = new ArrayList<>();
        for (int i2 = 0; i2 < 24; i2++) {
            newStart.add("00");
        }
        // Character counts above 255 give an empty list, so this byte is left out of the body.
        List<String> dataLeng = getHexListStringForInt(text.length());
        List<String> dataStringLenght = getDataStringLength(data);
        List<String> tempInfo = new ArrayList<>();
        tempInfo.addAll(newStart);
        tempInfo.addAll(dataLeng);
        tempInfo.addAll(dataByteLength);
        tempInfo.addAll(dataStringLenght);
        tempInfo.addAll(data);
        Log.i(TAG, "new data>>>" + tempInfo);
        List<List<String>> mData = new ArrayList<>();
        int full = tempInfo.size() / 128;
        int rememder = tempInfo.size() % 128;
        for (int i3 = 0; i3 < full; i3++) {
            // subList returns views into tempInfo, so tempInfo must not be structurally changed
            // while mData is still in use.
            mData.add(tempInfo.subList(i3 * 128, (i3 + 1) * 128));
        }
        if (rememder > 0) {
            mData.add(tempInfo.subList(full * 128, tempInfo.size()));
        }
        // Each frame body is 00, the two-byte total body length, the two-byte chunk index, the
        // one-byte chunk size (80 for a full chunk), the chunk, and an XOR of all of those. The
        // text code 02 is then put in front before framing.
        for (int i4 = 0; i4 < mData.size(); i4++) {
            List<String> gboData = new ArrayList<>();
            gboData.addAll(start);
            gboData.addAll(getDataStringLength(tempInfo));
            gboData.addAll(getHexListStringForIntWithTwo(i4));
            gboData.addAll(getHexListStringForInt(mData.get(i4).size()));
            gboData.addAll(mData.get(i4));
            gboData.addAll(convertEnd(gboData));
            List<String> sendData = new ArrayList<>();
            sendData.addAll(textStartString);
            sendData.addAll(gboData);
            listData.add(getSendDataWithInfo(sendData));
        }
        return listData;
    }

    /**
     * Builds and pages the body the same way as getTextDataStrings, except that the 24-byte
     * leading block ends with 01 and a byte taken from number.
     */
    public static List<List<String>> getAdvertTextStrings(int number, String text, FontUtils fontUtils) {
        List<List<String>> listData = new ArrayList<>();
        List<String> start = new ArrayList<>();
        start.add("00");
        LightUtils.TextData textData = getTextData(text, fontUtils);
        List<String> data = textData.data;
        List<String> dataByteLength = textData.length;
        Log.i(TAG, "dataByteLength111>>" + dataByteLength);
        if (dataByteLength.size() < 80) {
            int start2 = 80 - dataByteLength.size();
            for (int i = 0; i < start2; i++) {
                dataByteLength.add("00");
            }
        }
        Log.i(TAG, "dataByteLength222>>" + dataByteLength + "dataByteLeng>>444>>>" + dataByteLength.size());
        List<String> newStart = new ArrayList<>();
        for (int i2 = 0; i2 < 22; i2++) {
            newStart.add("00");
        }
        newStart.add("01");
        // Only 1 to 60 are kept, and any other value becomes 00. Values below 16 give a single
        // digit, for example 10 gives "a", which still parses as 0x0a wherever the list is read
        // back.
        if (number <= 0 || number >= 61) {
            newStart.add("00");
        } else {
            newStart.add(Integer.toHexString(number));
        }
        List<String> dataLeng = getHexListStringForInt(text.length());
        List<String> dataStringLenght = getDataStringLength(data);
        List<String> tempInfo = new ArrayList<>();
        tempInfo.addAll(newStart);
        tempInfo.addAll(dataLeng);
        tempInfo.addAll(dataByteLength);
        tempInfo.addAll(dataStringLenght);
        tempInfo.addAll(data);
        Log.i(TAG, "new data>>>" + tempInfo);
        List<List<String>> mData = new ArrayList<>();
        int full = tempInfo.size() / 128;
        int rememder = tempInfo.size() % 128;
        for (int i3 = 0; i3 < full; i3++) {
            mData.add(tempInfo.subList(i3 * 128, (i3 + 1) * 128));
        }
        if (rememder > 0) {
            mData.add(tempInfo.subList(full * 128, tempInfo.size()));
        }
        for (int i4 = 0; i4 < mData.size(); i4++) {
            List<String> gboData = new ArrayList<>();
            gboData.addAll(start);
            gboData.addAll(getDataStringLength(tempInfo));
            gboData.addAll(getHexListStringForIntWithTwo(i4));
            gboData.addAll(getHexListStringForInt(mData.get(i4).size()));
            gboData.addAll(mData.get(i4));
            gboData.addAll(convertEnd(gboData));
            List<String> sendData = new ArrayList<>();
            sendData.addAll(textStartString);
            sendData.addAll(gboData);
            listData.add(getSendDataWithInfo(sendData));
        }
        return listData;
    }

    /**
     * An empty text leaves the font data null, so byte2hex fails and this method throws
     * IllegalStateException.
     */
    private static LightUtils.TextData getTextData(String text, FontUtils fontUtils) {
        LightUtils.TextData mTextData = new LightUtils.TextData();
        List<String> stringLists = new ArrayList<>();
        try {
            // Any exception, including a missing font asset, is logged and rethrown with its cause.
            LightUtils.TextByteData fontData = fontUtils.getFontByteData1248(text);
            stringLists.addAll(byte2hex(fontData.data));
            mTextData.data = stringLists;
            mTextData.length = fontData.length;
        } catch (Exception e) {
            Log.e(TAG, "getTextData failed", e);
            throw new IllegalStateException("Font data unavailable", e);
        }
        Log.i(TAG, "getTextData" + stringLists.toString());
        return mTextData;
    }

    /**
     * Masking with 255 prints negative bytes as their unsigned value: -1 gives "ff" and 10 gives
     * "0a".
     */
    public static List<String> byte2hex(byte[] buffer) {
        List<String> h = new ArrayList<>();
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 255);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            h.add(hex);
        }
        return h;
    }

    /**
     * The length counts the payload before escaping, and the length bytes are escaped along with
     * it. Example: payload 09 01 becomes 00 02 09 01, which escapes to the frame 01 00 02 06 09 02
     * 05 03.
     */
    private static List<String> getSendDataWithInfo(List<String> data) {
        List<String> result = new ArrayList<>();
        result.addAll(startString);
        List<String> oneDataList = new ArrayList<>();
        oneDataList.addAll(getDataStringLength(data));
        oneDataList.addAll(data);
        result.addAll(convertData(oneDataList, 0));
        result.addAll(endString);
        return result;
    }

    // Escapes bytes 0x01-0x03 as "02" followed by the byte XOR 0x04
    private static List<String> convertData(List<String> dataList, int index) {
        // Changes dataList in place and returns the same list.
        int i = index;
        while (i < dataList.size()) {
            int temp = Integer.valueOf(dataList.get(i), 16).intValue();
            if (temp <= Integer.parseInt("00", 16) || temp >= Integer.valueOf("04", 16).intValue()) {
                i++;
            } else {
                // After each rewrite the scan restarts two places later through a recursive call,
                // so the inserted 02 is never scanned again. Values 00 and 04 or above pass
                // through unchanged.
                dataList.add(i, "02");
                dataList.set(i + 1, getHexStringForInt(Integer.valueOf("04", 16).intValue() ^ temp));
                int i2 = i + 2;
                if (i2 > dataList.size() - 1) {
                    return dataList;
                }
                return convertData(dataList, i2);
            }
        }
        return dataList;
    }

    /**
     * For byte values 0-255 the XOR stays in that range and comes back as one element; for
     * example, 00 12 34 gives 26.
     */
    public static List<String> convertEnd(List<String> dataList) {
        int b = Integer.valueOf("00", 16).intValue();
        for (String s : dataList) {
            b ^= Integer.valueOf(s, 16).intValue();
        }
        return getHexListStringForInt(b);
    }

    /**
     * Gives the list size as two big-endian bytes: 5 gives 00 05 and 300 (0x12c) gives 01 2c. A
     * null list gives 00 00, and a size of 65536 or more gives an empty list.
     */
    private static List<String> getDataStringLength(List<String> dataList) {
        List<String> resultList = new ArrayList<>();
        if (dataList == null) {
            resultList.add("00");
            resultList.add("00");
        } else {
            String str = Integer.toHexString(dataList.size());
            if (str.length() == 1) {
                resultList.add("00");
                resultList.add('0' + str);
            } else if (str.length() == 2) {
                resultList.add("00");
                resultList.add(str);
            } else if (str.length() == 3) {
                resultList.add('0' + str.substring(0, 1));
                resultList.add(str.substring(1));
            } else if (str.length() == 4) {
                resultList.add(str.substring(0, 2));
                resultList.add(str.substring(2));
            }
        }
        return resultList;
    }

    /**
     * Uses the same two-byte encoding as getDataStringLength, applied to chunk indexes. Negative
     * values give an empty list.
     */
    private static List<String> getHexListStringForIntWithTwo(int data) {
        List<String> resultList = new ArrayList<>();
        String str = Integer.toHexString(data);
        if (str.length() == 1) {
            resultList.add("00");
            resultList.add('0' + str);
        } else if (str.length() == 2) {
            resultList.add("00");
            resultList.add(str);
        } else if (str.length() == 3) {
            resultList.add('0' + str.substring(0, 1));
            resultList.add(str.substring(1));
        } else if (str.length() == 4) {
            resultList.add(str.substring(0, 2));
            resultList.add(str.substring(2));
        }
        return resultList;
    }

    /**
     * Formats like FontUtils.getHexStringForInt: at least two lowercase digits, and more for
     * values above 255.
     */
    public static String getHexStringForInt(int data) {
        String str = Integer.toHexString(data);
        if (str.length() == 1) {
            return '0' + str;
        } else {
            return str;
        }
    }

    /**
     * An int above 255 becomes a single element with more than two digits.
     */
    private static List<String> getDataString(int[] data) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            result.add(getHexStringForInt(data[i]));
        }
        return result;
    }

    /**
     * Values 0-255 give one two-digit element. Any other value, including a negative one, gives an
     * empty list.
     */
    private static List<String> getHexListStringForInt(int data) {
        String str = Integer.toHexString(data);
        List<String> resultList = new ArrayList<>();
        if (str.length() == 1) {
            resultList.add('0' + str);
        } else if (str.length() == 2) {
            resultList.add(str);
        }
        return resultList;
    }

    /**
     * Parses each element as hex and narrows it to a byte, so "80" through "ff" become negative
     * Java bytes with the same bits.
     */
    public static byte[] fromListStringToByteArray(List<String> stringList) {
        byte[] bytes = new byte[stringList.size()];
        if (stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                bytes[i] = (byte) Integer.parseInt(stringList.get(i), 16);
            }
        }
        return bytes;
    }

    /**
     * The payload is 09 followed by 01 for on or 00 for off.
     */
    public static List<String> getSwitchDataString(boolean isOpen) {
        List<String> data = new ArrayList<>();
        data.addAll(switchStartString);
        if (isOpen) {
            data.addAll(getHexListStringForInt(1));
        } else {
            data.addAll(getHexListStringForInt(0));
        }
        return getSendDataWithInfo(data);
    }

    /**
     * Unlike the glyph-based methods, this sends the text's GB2312 bytes in a single unpaged frame
     * after code 02.
     */
    public static List<String> getTextDataString(String text) {
        List<String> textList = new ArrayList<>();
        textList.addAll(textStartString);
        textList.addAll(getTextData(text));
        return getSendDataWithInfo(textList);
    }

    private static List<String> getTextData(String text) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            try {
                // Each character is encoded on its own. If the charset is unsupported, the stack
                // trace is printed and that character adds nothing.
                data.addAll(byte2hex(String.valueOf(text.charAt(i)).getBytes("gb2312")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Sends code 06 with one byte; a value outside 0-255 leaves the payload empty.
     */
    public static List<String> getModeDataString(int color) {
        List<String> modeList = new ArrayList<>();
        modeList.addAll(modeStartString);
        modeList.addAll(getHexListStringForInt(color));
        return getSendDataWithInfo(modeList);
    }

    /**
     * Sends code 01 followed by one hex element for each int.
     */
    public static List<String> getMusicDataString(int[] data) {
        List<String> musicList = new ArrayList<>();
        musicList.addAll(musicStartString);
        musicList.addAll(getDataString(data));
        return getSendDataWithInfo(musicList);
    }

    /**
     * Sends code 07 with one speed byte.
     */
    public static List<String> getSpeedDataString(int speed) {
        List<String> speedList = new ArrayList<>();
        speedList.addAll(speedStartString);
        speedList.addAll(getHexListStringForInt(speed));
        return getSendDataWithInfo(speedList);
    }


    /**
     * Sends code 08 with one brightness byte.
     */
    public static List<String> getBrightDataString(int bright) {
        List<String> brightList = new ArrayList<>();
        brightList.addAll(brightStartString);
        brightList.addAll(getHexListStringForInt(bright));
        return getSendDataWithInfo(brightList);
    }

    /**
     * Sends only the code 0A; cancelAdsDataString and resetDataString likewise send just 0B and
     * 0D.
     */
    public static List<String> getAdsTimeDataString() {
        List<String> adsList = new ArrayList<>();
        adsList.addAll(adsTimeString);
        return getSendDataWithInfo(adsList);
    }

    public static List<String> cancelAdsDataString() {
        List<String> adsList = new ArrayList<>();
        adsList.addAll(cancelAdsString);
        return getSendDataWithInfo(adsList);
    }

    public static List<String> resetDataString() {
        List<String> adsList = new ArrayList<>();
        adsList.addAll(resetString);
        return getSendDataWithInfo(adsList);
    }

    /**
     * Packs a grid of 48 columns by 12 rows into 96 hex strings, with item row*48+column taken as
     * the cell. For each column it writes one byte for rows 0-7, with row 0 as bit 7, then one
     * byte for rows 8-11 in bits 7-4, with the low four bits zero. The list needs at least 576
     * items. Example: column 0 with rows 0 and 9 set gives 80, then 40.
     */
    public static List<String> getDrawListData(DrawView.DrawListData drawData) {
        List<DrawView.DrawItem> drawItemList = drawData.listData;
        List<String> stringList = new ArrayList<>();
        int com;
        int one;
        for (com = 0; com < 48; com++) {
            for (one = 0; one < 2; one++) {
                double value = 0.0d;
                // three is the number of rows packed into this byte: 8 for the first byte and 4
                // for the second.
                int three = one == 0 ? 8 : one == 1 ? 4 : 0;
                for (int four = 0; four < three; four++) {
                    value += (double) ((Boolean.valueOf(drawItemList.get((four + (one * 8)) * 48 + com).data).booleanValue() ? 1 : 0) * ((int) Math.pow(2.0d, (double) (7 - four))));
                }
                stringList.add(getHexStringForInt((int) value));
            }
        }
        return stringList;
    }

    /**
     * The body is 24 zero bytes, the two-byte count of drawList entries, and then the entries. It
     * is paged like getTextDataStrings, but each frame starts with code 03. The 96 entries from
     * getDrawListData give 24+2+96 = 122 entries, so there is one chunk with total length 00 7a.
     */
    public static List<List<String>> getIconDataStrings(List<String> drawList) {
        List<List<String>> listData = new ArrayList<>();
        List<String> start = new ArrayList<>();
        start.add("00");
        List<String> newStart = new ArrayList<>();
        for (int i2 = 0; i2 < 24; i2++) {
            newStart.add("00");
        }
        List<String> newTempInfo = new ArrayList<>();
        newTempInfo.addAll(newStart);
        newTempInfo.addAll(getDataStringLength(drawList));
        newTempInfo.addAll(drawList);
        List<String> dataStringLenght = getDataStringLength(newTempInfo);
        List<List<String>> mData = new ArrayList<>();
        int full = newTempInfo.size() / 128;
        int rememder = newTempInfo.size() % 128;
        for (int i3 = 0; i3 < full; i3++) {
            mData.add(newTempInfo.subList(i3 * 128, (i3 + 1) * 128));
        }
        if (rememder > 0) {
            mData.add(newTempInfo.subList(full * 128, newTempInfo.size()));
        }
        for (int i4 = 0; i4 < mData.size(); i4++) {
            List<String> gboData = new ArrayList<>();
            gboData.addAll(start);
            gboData.addAll(dataStringLenght);
            gboData.addAll(getHexListStringForIntWithTwo(i4));
            gboData.addAll(getHexListStringForInt(mData.get(i4).size()));
            gboData.addAll(mData.get(i4));
            gboData.addAll(convertEnd(gboData));
            List<String> sendData = new ArrayList<>();
            sendData.addAll(drawStartString);
            sendData.addAll(gboData);
            listData.add(getSendDataWithInfo(sendData));
        }
        return listData;
    }

}

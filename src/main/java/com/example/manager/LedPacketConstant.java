/*
 * Constant strings and sizes for building LED display packets: header field values, the GB2312
 * text encoding and the asset paths of the font files for Chinese and ASCII glyphs. Header values
 * are kept as strings. The picture height and the character width are both 12, and 22 is the least
 * packet length.
 */
package com.example.manager;

public final class LedPacketConstant {
    // 头
    public static final String LED_PACKET_HEAD_KEEP_BIT = "1";// 保留位
    public static final String LED_PACKET_HEAD_BG_H = "56";
    public static final String LED_PACKET_HEAD_CC_DEF_C = "3";
    public static final String LED_PACKET_HEAD_CC_E = "1";
    public static final String LED_PACKET_HEAD_CL_H = "40";
    public static final String LED_PACKET_HEAD_Z = "00";
    public static final String LED_PACKET_HEAD_M = "BT03020";
    public static final String LED_PACKET_HEAD_H = "12"; // 每张图片的高度
    // 编码格式
    public static final String FONT_ENCODE = "GB2312";
    // 加载字库文件
    public static final String FONT_FILE_C_NAME = "fonts/HZKSC12";
    public static final String FONT_FILE_NAME = "fonts/HZKSZ12";
    public static final String FONT_FILE_X_NAME = "fonts/HZKSL12";
    public static final String FONT_FILE_ENGLISH_X_NAME = "fonts/ASCX12";
    public static final String FONT_FILE_ENGLISH_C_NAME = "fonts/ASCC12";
    public static final String FONT_FILE_ENGLISH_NAME = "fonts/ASCZ12";
    public static final int LED_PACKET_PACKET_MIN_LEN = 22;
    /**
     * This width of 12 equals the per-picture height "12" in the header constants.
     */
    public static final int LED_PACKET_CHAR_W = 12;
    public static final String LED_PACKET_HEAD_CC_DEF_M = "4";
    public static final String LED_PACKET_HEAD_CC_DEF_N = "4";
    public static final String LED_PACKET_HEAD_CC_C = "0";
}

/*
 * Turns a string into one boolean dot bitmap per character, each 12 rows tall. The type argument
 * picks a pair of font asset files. Characters below 128 come from the ASCII file, read by char
 * code. Other characters are encoded to GB2312 and looked up in the 12x16 file by area and
 * position code. read and read_a open the file names that drawString stores in fields, so they
 * depend on drawString selecting them first. Each glyph is also printed to standard output as
 * filled and empty circles.
 */
package com.selvetor.sz.blesdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Font1216 {
    public static final String FONT_FILE_ENGLISH_NAME = "fonts/ASCZ12";
    public static final String FONT_FILE_ENGLISH_X_NAME = "fonts/ASCL12";
    public static final String FONT_FILE_ENGLISH_C_NAME = "fonts/ASCC12";
    public static final String FONT_FILE_NAME = "fonts/HZKSZ12";
    public static final String FONT_FILE_C_NAME = "fonts/HZKSC12";
    public static final String FONT_FILE_X_NAME = "fonts/HZKSL12";
    public static final int TYPE_NORMAL = 100;
    public static final int TYPE_BOLD = 200;
    public static final int TYPE_ITALICS = 300;

    private boolean[][] glyph;
    private ArrayList<boolean[][]> glyphList;
    private String fontName;
    private String asciiFontName;
    private Context context;

    public Font1216(Context context) {
        this.context = context;
    }

    public ArrayList<boolean[][]> drawString(String text, int type) {
        // An unknown type leaves the file names from the previous call in place.
        switch (type) {
            case TYPE_NORMAL:
                fontName = FONT_FILE_NAME;
                asciiFontName = FONT_FILE_ENGLISH_NAME;
                break;
            case TYPE_BOLD:
                fontName = FONT_FILE_C_NAME;
                asciiFontName = FONT_FILE_ENGLISH_C_NAME;
                break;
            case TYPE_ITALICS:
                fontName = FONT_FILE_X_NAME;
                asciiFontName = FONT_FILE_ENGLISH_X_NAME;
                break;
            default:
                break;
        }
        glyphList = new ArrayList<boolean[][]>();
        for (int k = 0; k < text.length(); k++) {
            char a;
            // ASCII glyphs use one byte per row with only its low 6 bits, read with bit 5 as
            // column 0. Columns 6 and 7 of the 8-wide row therefore stay false.
            if (text.charAt(k) < 128) {
                glyph = new boolean[12][8];
                byte[] b = read_a(text.charAt(k), context);
                int cntLeft = 0;
                for (int m = 0; m < 12; m++) {
                    int cnt = 0;
                    for (int i = 0; i < 1; i++) {
                        for (int j = 0; j < 6; j++) {
                            a = (char) (b[cntLeft] >> (5 - j) & 0x1);
                            if (a == 1) {
                                glyph[m][cnt] = true;
                                System.out.print("\u25CF");
                            } else {
                                System.out.print("" + "\u25CB");
                                glyph[m][cnt] = false;
                            }
                            cnt++;
                        }
                        cntLeft++;
                    }
                    System.out.println();
                }
            } else {
                // Other characters use 24 bytes, two per row, read most significant bit first.
                // Byte 0 fills columns 0 to 7 of row 0, and byte 1 fills columns 8 to 15.
                glyph = new boolean[12][16];
                int[] code = getByteCode(text.substring(k, k + 1));
                byte[] b = read(code[0], code[1], context);
                int cntLeft = 0;
                for (int m = 0; m < 12; m++) {
                    int cnt = 0;
                    for (int i = 0; i < 2; i++) {
                        for (int j = 0; j < 8; j++) {
                            a = (char) (b[cntLeft] >> (7 - j) & 0x1);
                            if (a == 1) {
                                glyph[m][cnt] = true;
                                System.out.print("\u25CF");
                            } else {
                                System.out.print("" + "\u25CB");
                                glyph[m][cnt] = false;
                            }
                            cnt++;
                        }
                        cntLeft++;
                    }
                    System.out.println();
                }
            }
            // glyph is reallocated for each character, so every list entry is a separate array.
            glyphList.add(glyph);
        }

        return glyphList;
    }

    protected byte[] read(int ch1st, int ch2nd, Context context) {
        // Subtracting 0xA0 gives 1-based area and position numbers, with 94 positions per area and
        // 24 bytes per glyph. Example: bytes 0xB0,0xA1 give 16 and 1, so the offset is
        // (15*94+0)*24 = 33840.
        ch1st -= 0xa0; // 去掉区码
        ch2nd -= 0xa0; // 去掉位码
        long offset = (Long.valueOf(ch1st - 1) * 94 + Long.valueOf(ch2nd - 1)) * 24;
        byte[] dotArray = null;
        try {
            InputStream is = context.getResources().getAssets().open(fontName);
            // On any exception the message is printed and the method returns null if opening
            // failed, or the array filled so far otherwise.
            is.skip(offset);
            dotArray = new byte[24];
            is.read(dotArray, 0, 24);
            is.close();
        } catch (Exception e) {
            System.err.println("SORRY,THE FILE CAN'T BE READ");
        }
        return dotArray;
    }

    protected byte[] read_a(char ch, Context context) {
        byte[] b = null;
        try {
            b = new byte[16];
            InputStream is = context.getResources().getAssets().open(asciiFontName);
            // ASCII glyphs are stored 12 bytes apart, indexed by char code, so 'A' (65) starts at
            // 780. Sixteen bytes are read, and drawString uses the first 12.
            is.skip(ch * 12);
            is.read(b, 0, 16);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns both GB2312 bytes as unsigned values, or zeros if encoding throws.
     */
    protected int[] getByteCode(String str) {
        int[] byteCode = new int[2];
        byte[] b;
        try {
            b = str.getBytes("GB2312");
            if (b.length < 2) {
                // Not encodable in GB2312: draw the full-width question mark instead.
                b = "\uFF1F".getBytes("GB2312");
            }
            // 获取区位码，第一个字节是区码，第二个字节是位码
            byteCode[0] = (b[0] < 0) ? 256 + b[0] : b[0];
            // Java bytes are signed, so adding 256 to a negative byte restores it: -80 becomes 176
            // (0xB0).
            byteCode[1] = (b[1] < 0) ? 256 + b[1] : b[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteCode;
    }
}

/*
 * Builds byte packets for a 12-row LED dot-matrix display, either from text drawn with bitmap
 * fonts or from image bytes the caller supplies. initManager loads two font tables into static
 * arrays that the glyph lookups read. It must run before text packets are built; otherwise every
 * lookup returns null and the text createPackage returns null. The text path sizes the packet from
 * the string and writes a fixed ASCII header and the caller's setting bytes. It then looks up each
 * character's glyph and merges the glyphs row by row into one bitmap. Both packet builders end
 * with an XOR checksum over everything after the first nine bytes.
 */
package com.example.manager;

import android.content.Context;
import android.util.Log;

import com.example.utils.StringReverse;
import com.selvetor.sz.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

public class LedPacketManager {

    private static LedPacketManager Instance;
    private Context context;

    /**
     * Returns the one shared instance, creating it on the first call; the constructor is private,
     * so this is the only way to obtain one.
     */
    public static LedPacketManager getInstance() {
        if (Instance == null)
            Instance = new LedPacketManager();
        return Instance;
    }

    /**
     * Glyph tables filled by initManager. The two-byte table holds 24 bytes per glyph (12 rows of
     * 2 bytes) at GB2312-derived offsets. The single-byte table holds 12 bytes per glyph (12 rows
     * of 1 byte), indexed by the byte value.
     */
    private static byte[] HZKSZ12_FONT_DATA;
    private static byte[] ASCZ12_FONT_DATA;

    private LedPacketManager() {
    }

    /**
     * Chooses the font files by languageTypeType 1, 2 or 3 and reads each whole file into the
     * static tables, replacing tables from an earlier call. An IOException is printed and stops
     * loading, so any table not yet assigned keeps its previous value, which is null before any
     * successful load.
     */
    public void initManager(Context context,int languageTypeType) {
        this.context = context;
        InputStream assetsHZK = null;
        InputStream assetsASC = null;
        try {
            if(languageTypeType==1){
                //中文
                assetsHZK = context.getResources().getAssets().open("fonts/HZKSZ12");
            }else  if(languageTypeType==2){
                //韩文
                assetsHZK = context.getResources().getAssets().open("fonts/HZKSL12");
            }else  if(languageTypeType==3){
                //繁体中文
                assetsHZK = context.getResources().getAssets().open("fonts/HZKSC12");
            }
            // The array is one byte longer than available() reports, so after a full read its last
            // byte stays zero; the bounds checks in getCharData compare against this padded
            // length.
            HZKSZ12_FONT_DATA = new byte[assetsHZK.available() + 1];
            assetsHZK.read(HZKSZ12_FONT_DATA);
            assetsHZK.close();

            if (languageTypeType == 1) {
                //中文
                assetsASC = context.getResources().getAssets().open("fonts/ASCZ12");
            } else if (languageTypeType == 2) {
                //韩文
                assetsASC = context.getResources().getAssets().open("fonts/ASCX12");
            } else if(languageTypeType==3) {
                //繁体中文
                assetsASC = context.getResources().getAssets().open("fonts/ASCC12");
            }
            ASCZ12_FONT_DATA = new byte[assetsASC.available() + 1];
            assetsASC.read(ASCZ12_FONT_DATA);
            assetsASC.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文字数据包
     *
     * @param value     字符内容
     * @param MODE        模式
     * @return
     */

    public byte[] createPackage(String value, byte[] MODE, byte[] LIGHT, byte[] DISPLAY, byte[] SPEED, byte[] STOP) {
        try {
            // When the first MODE byte is 0x34, the text goes through StringReverse.reverse1
            // before anything is measured, so the length fields, width flag and glyph data all
            // come from its result.
            if (MODE[0] == (byte) 0x34) {
                value = StringReverse.reverse1(value);
            }

            // The size is 22 fixed bytes plus 12 rows of packed glyph data. isFullAngle is
            // evaluated on the same string here and below, so every field uses the same width
            // mode.
            byte[] packet = new byte[calculationPackageLen(value, isFullAngle(value))];
            int index = 0;
            // These seven header bytes and the two-byte line field after them are the nine bytes
            // getCheck leaves out of the checksum.
            byte[] pb = "BT03020".getBytes();
            System.arraycopy(pb, 0, packet, index, pb.length);
            index += pb.length;
            //-----------------------------------------------------------------------------------
            byte[] byteShowLine = "12".getBytes();
            System.arraycopy(byteShowLine, 0, packet, index, byteShowLine.length);
            index += byteShowLine.length;
            //-----------------------------------------------------------------------------------
            byte[]  byteLen = getPacketByteLen(value, isFullAngle(value));
            System.arraycopy(byteLen, 0, packet, index, byteLen.length);
            index += byteLen.length;
            //-----------------------------------------------------------------------------------
            byte[] byteHalf = isFullAngle(value) ? "0".getBytes() : "1".getBytes();
            System.arraycopy(byteHalf, 0, packet, index, byteHalf.length);
            index += byteHalf.length;
            //-----------------------------------------------------------------------------------
            System.arraycopy(DISPLAY, 0, packet, index, DISPLAY.length);

            index += DISPLAY.length;
            //-----------------------------------------------------------------------------------
            Log.d("TAG", "移动方向=" + Arrays.toString(MODE));
            System.arraycopy(MODE, 0, packet, index, MODE.length);
            index += MODE.length;
            //-----------------------------------------------------------------------------------
            byte[] play = "1".getBytes();
            System.arraycopy(play, 0, packet, index, play.length);
            index += play.length;
            //-----------------------------------------------------------------------------------
            byte[] bytes=integration(SPEED,LIGHT,STOP);
            System.arraycopy(bytes, 0, packet, index, bytes.length);
            index += bytes.length;
            //-----------------------------------------------------------------------------------
            byte[] duration = "00".getBytes();
            System.arraycopy(duration, 0, packet, index, duration.length);
            index += duration.length;
            //-----------------------------------------------------------------------------------
            Log.w("TAG", "数组总长度" + duration.length + "=" + Arrays.toString(duration));
            //-----------------------------------------------------------------------------------
            byte[] temp = getPacketDataByte(value, isFullAngle(value));
            LogArray("转换temp", temp);
            if (null == temp) {
                Log.w("TAG", "有不支持的字符");
                return null;
            }
            System.arraycopy(temp, 0, packet, index, temp.length);
            index += temp.length;
            LogArray("packet", packet);
            //------------------------------------------------------------------------------------
            byte check = getCheck(packet);
            packet[packet.length - 1] = check;
            LogArray("packet", packet);
            return packet;
        } catch (Exception e) {
            Logger.e("Exception",e.toString());
            return null;
        }

    }

    /**
     * Builds an image packet with the text packet's layout, but the data bytes are copied
     * unchanged from bytes. The line, length and width fields are fixed by code: 1 gives "40" and
     * "040", any other value gives "56" and "088", and the width flag is always "3". Only
     * NullPointerException is caught, so an overrun from oversized setting arrays reaches the
     * caller.
     */
    public byte[] createPackage(int code,byte[] bytes, byte[] MODE, byte[] LIGHT, byte[] DISPLAY, byte[] SPEED, byte[] STOP) {



        try {


            // Uses the same 22-byte overhead as calculationPackageLen: 17 fixed bytes plus five
            // for the setting arrays. A null bytes throws here, and the catch returns null.
            byte[] packet = new byte[bytes.length+22];
            int index = 0;
            byte[] pb = "BT03020".getBytes();
            System.arraycopy(pb, 0, packet, index, pb.length);
            index += pb.length;
            //-------------------------------------------------------------------------------------
            byte[] byteShowLine=null;
            if(code==1){
                byteShowLine= "40".getBytes();
            }else {
                byteShowLine= "56".getBytes();
            }

            System.arraycopy(byteShowLine, 0, packet, index, byteShowLine.length);
            index += byteShowLine.length;
            //-------------------------------------------------------------------------------------
            byte[] byteLen;
              byteLen=  getPacketByteLen(code);

            System.arraycopy(byteLen, 0, packet, index, byteLen.length);
            index += byteLen.length;
            //-------------------------------------------------------------------------------------
            byte[] bytehalf = "3".getBytes();
            System.arraycopy(bytehalf, 0, packet, index, bytehalf.length);
            index += bytehalf.length;
            //-------------------------------------------------------------------------------------
            System.arraycopy(DISPLAY, 0, packet, index, DISPLAY.length);
            index += DISPLAY.length;
            //------------------------------------------------------------------------------------------------
            Log.d("TAG", "移动方向=" + Arrays.toString(MODE));
            System.arraycopy(MODE, 0, packet, index, MODE.length);
            index += MODE.length;

            //------------------------------------------------------------------------------------------------
            byte[] play = "1".getBytes();
            System.arraycopy(play, 0, packet, index, play.length);
            index += play.length;

            //-------------------------------------------------------------------------------------
            byte[] bytes1=integration(SPEED,LIGHT,STOP);
            System.arraycopy(bytes1, 0, packet, index, bytes1.length);
            index += bytes1.length;
            //-------------------------------------------------------------------------------------
            byte[] duration = "00".getBytes();
            System.arraycopy(duration, 0, packet, index, duration.length);
            index += duration.length;
            //------------------------------------------------------------------------------------------------
            Log.w("TAG", "数组总长度" + duration.length + "=" + Arrays.toString(duration));
            //------------------------------------------------------------------------------------------------
            byte[] temp = bytes;
            LogArray("转换temp", temp);
            if (null == temp) {
                Log.w("TAG", "不支持的图片类型" );
                return null;
            }
            System.arraycopy(temp, 0, packet, index, temp.length);
            index += temp.length;
            LogArray("image_packet", packet);
            //------------------------------------------------------------------------------------
            byte check = getCheck(packet);
            packet[packet.length - 1] = check;
            LogArray("image_packet", packet);
            return packet;
        }catch (NullPointerException e){
            return null;
        }

    }







    /**
     * XORs every byte from index 9 up to, but not including, the last one. For a middle section of
     * 0x31, 0x32 the result is 0x03, and an array of ten bytes or fewer gives 0.
     */
    public static byte getCheck(byte[] packet) {
        byte check = 0;
        // Starting at 9 skips the seven-byte header and the two-byte line field.
        for (int i = 9; i < packet.length - 1; i++) {
            check ^= packet[i];
        }

        return check;
    }


    /**
     * Writes each byte to the log as two lowercase hex digits and a space; null or empty arrays
     * log nothing.
     */
    public void LogArray(String tag, byte[] data) {
        if (data != null && data.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (byte datum : data) {
                builder.append(String.format("%02x ", datum));
            }
            Log.i("TAG", "LogArray " + tag + " : " + builder.toString());
        }
    }


    /**
     * 判断是否全角
     *
     * @param msg
     * @return
     */
    private boolean isFullAngle(String msg) {
        // Encodes with the platform default charset, which is UTF-8 on Android. The string counts
        // as half-width only when every character becomes one byte: "AB" gives false, while a
        // single CJK character anywhere makes the whole string full-width.
        if (msg.getBytes().length == msg.length()) {
            return false;
        } else if (msg.getBytes().length == msg.length() * 2) {
            return true;
        } else if (msg.getBytes().length != msg.length() && msg.getBytes().length != msg.length() * 2) {
            return true;
        }
        return true;
    }

    /**
     * 获取包内字节长度
     *
     * @param msg
     * @param cutting 是否是全角
     * @return
     */
    private byte[] getPacketByteLen(String msg, boolean cutting) {
        // Counts pixel columns: 8 per half-width character and 12 per full-width one, so two
        // full-width characters give 24, formatted below as "024".
        int byteLen = 0;
        for (int i = 0; i < msg.length(); i++) {
            if (!cutting) {
                //半角
                byteLen += 8;
            } else {
                //全角
                byteLen += 12;
            }
        }

        Log.i("TAG", "getPacketByteLen len=" + byteLen);
        // Locale.US keeps the digits ASCII, and %03d pads the number to at least three digits.
        return String.format(Locale.US, "%03d", byteLen).getBytes();
    }

    /**
     * Fixed width field for image packets: code 1 gives "040", any other code gives "088".
     */
    private byte[] getPacketByteLen(int code) {
        int byteLen=0;
        if (code==1){
            byteLen=40;
            return String.format(Locale.US, "%03d", byteLen).getBytes();
        }else {
            byteLen=88;
            return String.format(Locale.US, "%03d", byteLen).getBytes();
        }

    }

    /**
     * 获取包内字符解析成的点阵数据
     *
     * @param msg
     * @param cutting 是否是全角
     * @return
     */
    private byte[] getPacketDataByte(String msg, boolean cutting) {
        // Starts from the first character's glyph and folds each later glyph in with mergePackets.
        // It passes the running count (i + 1) so the merge knows how many glyphs the rows will
        // hold.
        byte[] firstChar = null;
        int length = msg.length();
        firstChar = getCharData(msg.substring(0, 1), cutting);
        for (int i = 1; i < length; i++) {
            byte[] secondChar = getCharData(msg.substring(i, i + 1), cutting);

            if (null == secondChar) {
                return null;
            }
            // After this call, firstChar holds i + 1 glyphs side by side in every row.
            firstChar = mergePackets(i + 1, firstChar, secondChar, cutting);
        }
        return firstChar;
    }


    /**
     * 获取字符对应的字库
     * 字符在字库中的行数
     * *       -----------
     * *       | 0  | 1  |
     * *       | 2  | 3  |
     * *       | 4  | 5  |
     * *       | 6  | 7  |
     * *       | 8  | 9  |
     * *       | 10 | 11 |
     * *       -----------
     *
     * @param msg
     * @param cutting 是否是全角
     * @return
     */
    private byte[] getCharData(String msg, boolean cutting) {

        // Returns one glyph: 24 bytes (12 rows × 2 bytes) from the two-byte table in full-width
        // mode, or 12 bytes (12 rows × 1 byte) from the single-byte table in half-width mode. Null
        // means the character has no usable glyph.
        byte[] gb2313val = null;
        try {
            // A full-width space uses GB2312 0xA1A1, the first 24 bytes of the glyph font. A
            // half-width space uses the first 12 bytes of the ASCII font. Both skip judgeError,
            // because a blank glyph is all zero and would be rejected.
            if (msg.equals(" ")) {
                if (cutting) {
                    gb2313val = new byte[]{(byte) 0xa1, (byte) 0xa1};
                    if (HZKSZ12_FONT_DATA != null && HZKSZ12_FONT_DATA.length > 0)
                        return Arrays.copyOfRange(HZKSZ12_FONT_DATA, 0, 24);
                } else {
                    gb2313val = new byte[]{(byte) 0x00, (byte) 0x00};
                    if (ASCZ12_FONT_DATA != null && ASCZ12_FONT_DATA.length > gb2313val[0] * 12)
                        return Arrays.copyOfRange(ASCZ12_FONT_DATA, gb2313val[0] * 12, gb2313val[0] * 12 + 12);
                }
            } else {
                // Characters are located by their GB2312 code: ASCII stays one byte, while Chinese
                // characters and full-width symbols become two bytes.
                gb2313val = msg.getBytes("GB2312");
                if (gb2313val.length == 1) {
                    if (cutting) {
                        // 数字 字母等半角字符
                        //需要半角转全角
                        boolean hasfind = false;
                        byte[] result = new byte[2];
                        result[0] = (byte) 0xa3;
                        result[1] = (byte) 0xc1;
                        // Letters and digits map to their full-width forms in GB2312 row 0xA3: 'A'
                        // becomes 0xA3C1, 'a' becomes 0xA3E1 and '0' becomes 0xA3B0. Other
                        // single-byte characters, such as punctuation, stay one byte and end in
                        // the null return at the bottom.
                        if (gb2313val[0] >= 'A' && gb2313val[0] <= 'Z') {
                            //大写
                            result[1] = (byte) (gb2313val[0] - 'A' + 0XC1);
                            hasfind = true;
                        } else if (gb2313val[0] >= 'a' && gb2313val[0] <= 'z') {//小写
                            result[1] = (byte) (gb2313val[0] - 'a' + 0XE1);
                            hasfind = true;
                        } else if (gb2313val[0] >= '0' && gb2313val[0] <= '9') {
                            result[1] = (byte) (gb2313val[0] - '0' + 0XB0);
                            hasfind = true;
                        }
                        if (hasfind) {
                            gb2313val = result;
                        }

                    } else if (ASCZ12_FONT_DATA != null && ASCZ12_FONT_DATA.length > gb2313val[0] * 12) {
                        // Half-width glyphs sit at value × 12 in the single-byte table, e.g. 'A'
                        // (65) at offset 780, and an all-zero slot counts as missing. When the
                        // table is absent or too short, the code falls through and, with one byte,
                        // returns null.
                        if (judgeError(Arrays.copyOfRange(ASCZ12_FONT_DATA, gb2313val[0] * 12, gb2313val[0] * 12 + 12))){
                            return Arrays.copyOfRange(ASCZ12_FONT_DATA, gb2313val[0] * 12, gb2313val[0] * 12 + 12);

                        }else {
                            return null;
                        }
                    }
                }
            }
            LogArray("getCharData gb2313val", gb2313val);
            if (gb2313val.length == 2) {
                int h = gb2313val[0] & 0xff;
                int l = gb2313val[1] & 0xff;
                // Computes a row-major index with 94 codes per row starting at 0xA1, times 24
                // bytes per glyph. Full-width 'A' (0xA3, 0xC1) gives (2 × 94 + 32) × 24 = 5280,
                // and 0xB0A1 gives 1410 × 24 = 33840.
                int offset = (((h - 0xA1) * 94 + (l - 0xA1)) * 24);
                Log.i("TAG", "getCharData() h=" + h + " l=" + l + " offset=" + offset);

                // Codes with either byte below 0xA1 fall outside the table and end in the null
                // return.
                if (h >= Integer.valueOf("A1", 16) && l >= Integer.valueOf("A1", 16)) {
                    if (HZKSZ12_FONT_DATA == null || HZKSZ12_FONT_DATA.length <= offset)
                        return null;
                    // An all-zero slot means the font holds no glyph for that code, so the lookup
                    // reports null rather than a blank bitmap.
                    if (judgeError(Arrays.copyOfRange(HZKSZ12_FONT_DATA, offset, offset + 24))){
                        return Arrays.copyOfRange(HZKSZ12_FONT_DATA, offset, offset + 24);
                    }else {
                        return null;
                    }

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            // A failed GB2312 encoding or an out-of-range copy is printed and ends in the null
            // return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only if some byte is non-zero.
     */
    private boolean judgeError(byte[] date){
        // getCharData uses this to treat blank font slots as missing glyphs.
        boolean flag=false;
        for (int i=0;i<date.length;i++){

            if (date[i]!=0){
                flag=true;
            }

        }

      return  flag;
    }

    /**
     * 将下一个字符的点阵数据拼接到已合并的点阵数据之后
     *
     * @param num
     * @param firstChar
     * @param secondChar
     * @param cutting     是否是全角
     * @return
     */
    private byte[] mergePackets(int num, byte[] firstChar, byte[] secondChar, boolean cutting) {
        // Appends secondChar to the right of the num − 1 glyphs already in firstChar, rebuilding
        // all 12 rows into a new array; a num of 1 or less returns null.
        int length = 0;
        byte[] temp = null;
        if (num > 1) {
            if (!cutting) {
                //半角
                temp = new byte[firstChar.length + secondChar.length];
                // Half-width rows use one byte per glyph, so each result row is the old row plus
                // one byte. With num 2, row i takes firstChar[i] into temp[2i] and secondChar[i]
                // into temp[2i + 1].
                for (int i = 0; i < 12; i++) {
                    length = firstChar.length / 12;
                    int temp_d_offset = ((firstChar.length + secondChar.length) / 12) * i;
                    int secc_d_offset = (secondChar.length / 12) * i;
                    System.arraycopy(firstChar, length * i, temp, temp_d_offset, length);
                    // (i + 1) × length + i equals (length + 1) × i + length, the last byte of
                    // destination row i, whose stride is length + 1.
                    System.arraycopy(secondChar, secc_d_offset, temp, (i + 1) * length + i, 1);
                }
            } else {
                int offset_d1 = 0;
                int offset_d2 = 0;
                int offset_n = 0;
                // Two 12-pixel glyphs share three bytes, so n full-width glyphs take n / 2 × 3
                // bytes per row, plus 2 when n is odd: 2 bytes for one glyph, 3 for two, 5 for
                // three. d1 is the row width before this glyph and dn the width after it.
                int d1_row_len = (num - 1) / 2 * 3 + (num - 1) % 2 * 2;
                int dn_row_len = (num) / 2 * 3 + (num) % 2 * 2;
                temp = new byte[12 * dn_row_len];

                for (int i = 0; i < 12; i++) {
                    offset_d1 = i * d1_row_len;
                    offset_d2 = i * 2; //原始字库每行2字节
                    offset_n = i * dn_row_len;
                    Log.i("hou", "mergePackets() i=" + i + " offset_d1=" + offset_d1 + " offset_d2=" + offset_d2);
                    System.arraycopy(firstChar, offset_d1, temp, offset_n, d1_row_len);
                    /**
                     * --------
                     *   | <-->*
                     * d1 |     *
                     *   | <-->*
                     * --------
                     */
                    if (num % 2 == 0) {
                        // With an even count, the previous glyph ended halfway through its last
                        // row byte, so the new glyph is shifted right by four bits. Its first high
                        // nibble fills that empty low nibble; with num 2, this is row byte 1.
                        temp[offset_n + d1_row_len - 1] = (byte) (temp[offset_n + d1_row_len - 1] | ((secondChar[offset_d2] & 0xf0) >> 4) & 0xff);
                        // The first glyph byte's low nibble becomes the high nibble of the new
                        // last byte.
                        temp[offset_n + d1_row_len] = (byte) ((secondChar[offset_d2] & 0xf) << 4 & 0xff);

                        offset_d2++;//计算第二个数据片段解析,
                        // The second glyph byte's high nibble completes that byte. Its low nibble
                        // is dropped, so only the upper 12 of the glyph's 16 row bits are kept.
                        temp[offset_n + d1_row_len] = (byte) ((temp[offset_n + d1_row_len] | (((byte) ((secondChar[offset_d2] & 0xf0) >> 4)))) & 0xff);
                    } else {
                        // With an odd count, the merged rows end on a byte boundary, so the
                        // glyph's two row bytes are copied as they are.
                        System.arraycopy(secondChar, offset_d2, temp, offset_n + d1_row_len, 2);
                    }
                }
            }
        }
        return temp;
    }


    /**
     * 包字节长度
     *
     * @param msg
     * @param cutting ：半角长度或则全角
     * @return
     */
    private int calculationPackageLen(String msg, boolean cutting) {
        int length = 0;
        int msg_len = msg.length();
        // Sets bytes per bitmap row. Half-width rounds the character count up to even (3
        // characters give 4 bytes), so an odd count leaves 12 zero bytes after the glyph data.
        // Full-width packs two 12-pixel glyphs into 3 bytes (3 characters give 5), making a 22 + 5
        // × 12 = 82 byte packet.
        if (!cutting) {
            //半角
            length = msg_len / 2 * 2 + msg_len % 2 * 2;

        } else {
            //全角
            length = msg_len / 2 * 3 + msg_len % 2 * 2;
        }

        int dataArrayLen = length * 12;  //12行数据
        int size = 22 + dataArrayLen;
        Log.i("TAG", "calculationPackageLen() " + size);
        return size;
    }

    /**
     * 集成速度+亮度+停留
     * @return
     */
    public byte[] integration(byte[] SPEED,byte[] LIGHT,byte[] STOP){

        // Concatenates the arrays in the order SPEED, LIGHT, STOP through an intermediate copy; a
        // null argument throws when its length is read.
        byte[] packet1 = new byte[SPEED.length + LIGHT.length];

        System.arraycopy(SPEED, 0, packet1, 0, SPEED.length);

        System.arraycopy(LIGHT, 0, packet1, SPEED.length, LIGHT.length);

        byte[] packet2=new byte[packet1.length+STOP.length];

        System.arraycopy(packet1, 0, packet2, 0,  packet1.length);

        System.arraycopy(STOP, 0, packet2, packet1.length,  STOP.length);

        Log.d("TAG", "拼接好的数据速度，亮度，闪烁"+Arrays.toString(packet2));
        return packet2;
    }
}

package com.selvetor.sz.blesdk.activity.jtled;

/**
 * 蓝牙传信数据实体
 * <p>
 * data
 * <p>
 * 发送协议: 1(开始)  data   3(结束)
 * <p>
 * data
 * <p>
 * 协议类型  长度 内容
 * 1 byte    2 byte x length
 */
public class BleDataVo {
    /**
     * These type codes are compared against getType(), the first byte after the length field.
     */
    public static final byte TYPE_TEXT_CHAR = 2;//文本字符
    public static final byte TYPE_ADVERT_TIME = 10;//广告列表内容读取时长
    private final byte START_BYTE = 0x01;
    private final byte END_BYTE = 0x03;

    private byte[] data;
    private  int length;

    private byte[] srcData;

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns -1 when nothing has been parsed yet or the last input was null, empty or too short.
     */
    public int getType() {
        if (data != null && data.length > 0) {
            return data[0];
        } else {
            return -1;
        }
    }

    public BleDataVo() {

    }

    /**
     * 是否酷乐视数据
     * @return
     */
    public boolean isCoolLedData(){
        // A frame must start with 0x01 and end with 0x03. Callers must ensure srcData is not
        // empty, which setSrcData does.
        return srcData != null && srcData[0] == START_BYTE && srcData[srcData.length - 1] == END_BYTE;
    }

    public void setSrcData(byte[] srcData) {
        if (srcData == null || srcData.length == 0) {
            this.srcData = null;
            data = null;
            return;
        }
        // Input that is not a frame is kept in srcData, but data and length keep their values from
        // the previous frame.
        this.srcData = srcData;

        if (isCoolLedData()) {
            parseData();
        }
    }

    private void parseData() {
        // Unescaping never makes the output longer, so a buffer the size of the raw input is
        // enough.
        byte[] tempData = new byte[srcData.length];
        boolean isEscape = false;
        int tempIndex = 0;
        // The first and last bytes are skipped. A 0x02 byte is an escape, and the byte after it is
        // XORed with 4, e.g. 02 05 gives 0x01, 02 07 gives 0x03 and 02 06 gives 0x02.
        for (int i = 1; i < srcData.length - 1; i++) {//排出首尾
            if (srcData[i] == 2) {
                isEscape = true;
                continue;
            }
            // An escape that is the last byte before the end marker sets the flag but writes
            // nothing.
            if (isEscape) {
                tempData[tempIndex++] = (byte) (srcData[i] ^ 4);
                isEscape = false;
            } else {
                tempData[tempIndex++] = srcData[i];
            }

        }

        // A frame with fewer than two unescaped bytes has no length field and leaves no data.
        if (tempIndex < 2) {
            data = null;
            return;
        }
        // The first two unescaped bytes are a big-endian length, e.g. 00 0A gives 10. Values of
        // 0x8000 and above come out negative because the result is a short.
        length = byteToShort(tempData[0], tempData[1]);
        // data holds the type byte followed by the content.
        data = new byte[tempIndex - 2];
        System.arraycopy(tempData, 2, data, 0, data.length);
    }

    private short byteToShort(byte high, byte low) {
        short result = 0;
        result = (short) (high & 0xff);
        result <<= 8;
        result = (short) (result | (short) (low & 0xff));
        return result;
    }


}

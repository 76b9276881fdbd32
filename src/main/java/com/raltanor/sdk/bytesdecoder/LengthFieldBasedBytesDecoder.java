/*
 * Splits buffered bytes into frames. It peeks, without consuming, at a big-endian length field at
 * fieldOffset, and once that many bytes are buffered it removes them and returns them as one
 * frame, length field included.
 */
package com.raltanor.sdk.bytesdecoder;

import com.raltanor.sdk.util.Utils;

public class LengthFieldBasedBytesDecoder extends BytesDecoder {

    // 包含字节数的字段 偏移从0开始
    private int fieldOffset;
    // 包含字节数的字段长度
    private int fieldLength;

    public LengthFieldBasedBytesDecoder(int maxBytesLength, int fieldOffset, int fieldLength) {
        super(maxBytesLength);
        this.fieldOffset = fieldOffset;
        this.fieldLength = fieldLength;
    }

    /**
     * 获取可用的字节
     * @return 可用字节 null表示不可用
     */
    @Override
    public byte[] getAvailableBytes() {

        // 可读数据小于 字段偏移加字段长度 则不可读取
        if (readableBytesLength() < fieldOffset + fieldLength) {
            return null;
        }

        byte[] tmp = new byte[fieldLength];

        int readIndex = getReadIndex();
        // The modulo wraps the field start: capacity 256, read index 254 and offset 3 give 1.
        int position = (readIndex + fieldOffset) % length();

        // 获取包含数据字节数的字段内容
        for (int i = 0; i < fieldLength; i++) {
            tmp[i] = byteAtPosition(position);
            position = nextReadPos(position);
        }

        // 获取字节数(大端)
        int size = 0;
        // The last byte gets shift 0 and the one before it shift 8, so the field {0x01, 0x02}
        // gives 258.
        for (int index = tmp.length - 1, i = 0; index >= 0; index--, i += 8) {
            size |= (tmp[index] & 0xff) << i;
        }

        // 字节数无效 或 可读数据小于 字节数 则不可读取
        if (size < 0 || size > length() || readableBytesLength() < size) {
            return null;
        }

        return read(size);   // 读取size个字节的数据
    }

    /**
     * The first byte, 9, equals the nine bytes written, so all nine come back as one frame.
     */
    public static void main(String[] args) {
        LengthFieldBasedBytesDecoder decoder = new LengthFieldBasedBytesDecoder(256, 0, 1);
        decoder.write(new byte[]{9, 21, 0, 0, 0, 0, 0, 4, 68});
        byte[] res = decoder.getAvailableBytes();
        System.out.println(Utils.hexToString(res));
    }
}

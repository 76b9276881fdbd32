/*
 * Static helpers for the protocol layer: hex and bit-string conversions, an additive checksum and
 * a CRC-16, big-endian packing and unpacking of 2-, 3-, 4- and 8-byte integers, and char codes.
 * Glyph rendering runs from getUnicodeData, which calls getFontData to spread one glyph's bits
 * into one byte per pixel and then packs them back into bytes. The class also covers progress
 * percentages, sleeping and reflective field reads. Nothing here holds state.
 */
package com.raltanor.sdk.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /*--------------------------------------------------------------*/
    /*                         通用工具方法                          */
    /*--------------------------------------------------------------*/

    public static boolean isEmptyString(String string) {
        // Returns true for null, for "" and for strings made only of characters that trim removes
        // (code points up to U+0020).
        return (null == string || "".equals(string) || string.trim().length() == 0);
    }

    /**
     * 字节数组转16进制字符串
     */
    public static String hexToString(byte[] bytes) {
        String hexString = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Writes the high nibble first, in uppercase with no separators; the mask drops sign
            // extension, so (byte)0xA5 gives "A5".
            sb.append(hexString.charAt((aByte >> 4) & 0x0f));
            sb.append(hexString.charAt(aByte & 0x0f));
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        // An odd length returns null rather than throwing; otherwise each pair becomes one byte,
        // e.g. "0A1F" gives {0x0A, 0x1F}.
        if (len % 2 != 0) {
            return null;
        }
        len = len / 2;
        byte[] result = new byte[len];
        for (int i = 0, j = 0; i < len; i++, j += 2) {
            byte hight = (byte) (Character.digit(hexString.charAt(j), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(j + 1), 16) & 0xff);
            result[i] = (byte) (((hight << 4) | low) & 0xff);
        }
        return result;
    }

    /**
     * 校验和
     */
    public static byte checkSum(byte[] content) {
        int check = 0;
        for (byte aContent : content) {
            // Bytes are summed as unsigned values 0-255.
            check += aContent & 0xff;
        }
        // A sum up to 0xFF is returned unchanged, e.g. {0x10,0x20} gives 0x30. A larger sum is
        // negated in two's complement first, so {0x80,0x90} sums to 0x110 and becomes 0xF0.
        if (check > 0xff) {
            // 如果超过FF,对其取反加1
            check = ~check + 1;
        }
        return (byte) (check & 0xff);
    }

    /**
     * crc校验
     */
    public static int crc(byte[] data) {
        // 初始值
        int crc = 0;
        // Bitwise CRC-16 with polynomial 0x1021 and start value 0. Bits are taken MSB first with
        // no final XOR, and empty input gives 0.
        int polynomial = 0x1021;

        for (byte b : data) {
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7 - j) & 1) == 1);
                // Bits above 16 pile up during the loop but never feed back, because only bit 15
                // is tested; the final mask drops them.
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if ((bit ^ c15)) {
                    crc ^= polynomial;
                }
            }
        }
        return crc & 0xffff;
    }

    /**
     * 给字节数组content索引为index的位置存放data
     *
     * @param content 字节数组
     * @param data 数据
     * @param index 索引
     */
    public static void setTwoBytesData(byte[] content, int data, int index) {
        // Writes big-endian with the high byte at index and drops bits above 16, e.g. 0x1234 gives
        // 12 34. index+1 must be in bounds.
        content[index] = (byte) (((data & 0xff00) >> 8) & 0xff);
        content[index + 1] = (byte) (data & 0xff);
    }

    public static void setThreeBytesData(byte[] content, int data, int index) {
        // Keeps only the low 24 bits, written high byte first.
        content[index] = (byte) (((data & 0xff0000) >> 16) & 0xff);
        content[index + 1] = (byte) (((data & 0xff00) >> 8) & 0xff);
        content[index + 2] = (byte) (data & 0xff);
    }

    public static void setFourBytesData(byte[] content, int data, int index) {
        // The arithmetic shift can sign-extend, but the & 0xff keeps just the top byte, so
        // 0xFF000000 writes FF 00 00 00.
        content[index] = (byte) (((data & 0xff000000) >> 24) & 0xff);
        content[index + 1] = (byte) (((data & 0xff0000) >> 16) & 0xff);
        content[index + 2] = (byte) (((data & 0xff00) >> 8) & 0xff);
        content[index + 3] = (byte) (data & 0xff);
    }

    public static void setEightBytesData(byte[] content, long data, int index) {
        // Each cast keeps the low eight bits of its shift, which writes the long most significant
        // byte first.
        content[index] = (byte) (data >> 56);
        content[index + 1] = (byte) (data >> 48);
        content[index + 2] = (byte) (data >> 40);
        content[index + 3] = (byte) (data >> 32);
        content[index + 4] = (byte) (data >> 24);
        content[index + 5] = (byte) (data >> 16);
        content[index + 6] = (byte) (data >> 8);
        content[index + 7] = (byte) (data);
    }

    /**
     * 给字节数组content中取出两个字节转为int类型返回
     *
     * @param content 字节数组
     * @param index  索引
     */
    public static int getTwoBytesData(byte[] content, int index) {
        // Each byte is masked with 0xff so negative bytes don't sign-extend; the result is
        // 0-65535, e.g. {0x12,0x34} gives 4660.
        int data = (content[index] & 0xff) << 8;
        data |= (content[index + 1] & 0xff);
        return data;
    }

    public static int getThreeBytesData(byte[] content, int index) {
        int data = (content[index] & 0xff) << 16;
        data |= (content[index + 1] & 0xff) << 8;
        data |= (content[index + 2] & 0xff);
        return data;
    }

    public static int getFourBytesData(byte[] content, int index) {
        // A first byte of 0x80 or more makes the result a negative int.
        int data = (content[index] & 0xff) << 24;
        data |= (content[index + 1] & 0xff) << 16;
        data |= (content[index + 2] & 0xff) << 8;
        data |= (content[index + 3] & 0xff);
        return data;
    }

    public static long getEightBytesData(byte[] content, int index) {
        // Masking with 0xffL widens each byte to long before shifting, so shifts of 32 or more
        // don't wrap as int shifts would.
        return (content[index] & 0xffL) << 56
                    | (content[index + 1] & 0xffL) << 48
                    | (content[index + 2] & 0xffL) << 40
                    | (content[index + 3] & 0xffL) << 32
                    | (content[index + 4] & 0xffL) << 24
                    | (content[index + 5] & 0xffL) << 16
                    | (content[index + 6] & 0xffL) << 8
                    | content[index + 7] & 0xffL;
    }

    /*--------------------------------------------------------------*/
    /*                         专用工具方法                          */
    /*--------------------------------------------------------------*/

    /**
     * 获取unicode码,字母和数字的话就是对应的ACSII码
     */
    public static byte[] getUnicode(String str) {
        // 高八位存放在b[0], 低八位存放在b[1]
        char hexa = str.toCharArray()[0];
        // Only the first char is used, as a big-endian UTF-16 unit, e.g. "A" gives {0x00,0x41}; an
        // empty string throws ArrayIndexOutOfBoundsException.
        byte[] b = new byte[2];
        b[0] = (byte) (((hexa & 0xff00) >> 8) & 0xff);
        b[1] = (byte) (hexa & 0xff);
        return b;
    }

    /**
     * 把二进制的字符串转为byte字节<br>
     * 例如: byteStr = "11001010", 8个字符表示一个字节的8位。<br>
     * 也可以长度为4,例如: byteStr = "1010", 4个字符表示一个字节的低4位。<br>
     *
     * @param byteStr 字符串
     * 返回一个字节(-128--127),负数用二进制补码表示方式
     */
    public static byte bitToByte(String byteStr) {
        // Null input, or a length other than 4 or 8, returns 0, which can't be told apart from
        // "0000".
        if (null == byteStr) {
            return 0;
        }
        int len = byteStr.length();
        if (len != 4 && len != 8) {
            return 0;
        }
        int re;
        // An eight-bit string with a leading 1 is taken as two's complement, e.g. "11001010" is
        // 202 - 256 = -54. Characters other than 0 and 1 throw NumberFormatException.
        if (len == 8) {
            // 8 bit处理
            if (byteStr.charAt(0) == '0') {
                // 正数
                re = Integer.parseInt(byteStr, 2);
            } else {
                // 负数
                re = Integer.parseInt(byteStr, 2) - 256;
            }
        } else {
            // 4 bit处理
            re = Integer.parseInt(byteStr, 2);
        }
        return (byte) re;
    }

    /**
     * 把byte字节转为二进制的字符串, 从高位到低位
     *
     * @param b 字节
     */
    public static String byteToBit(byte b) {
        // Always gives eight characters, most significant bit first, e.g. (byte)-54 gives
        // "11001010".
        return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + (byte) ((b >> 5) & 0x1)
                    + (byte) ((b >> 4) & 0x1) + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                    + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }

    /**
     * Same bits as byteToBit, returned as eight ints of 0 or 1 with the high bit at index 0.
     */
    public static int[] byteToBit2(byte b) {
        String content = byteToBit(b);
        int[] result = new int[content.length()];
        for (int i = 0; i < content.length(); i++) {
            result[i] = Integer.parseInt(String.valueOf(content.charAt(i)));
        }
        return result;
    }

    /**
     * 向上取8的倍数
     * @param data 某个数
     * @return 不小于data的最小8的倍数
     */
    public static int getMultiplesOf8(int data) {
        // Rounds up to the next multiple of 8, e.g. 12 gives 16, while 16 and 0 stay as they are.
        int remainder = data % 8;
        if (remainder == 0) {
            return data;
        }
        // 8的倍数
        int divisor = data / 8;
        divisor += 1;
        return divisor * 8;
    }

    /**
     * @param width 单位宽度
     * @param height 单位高度
     * @param str 字符串
     * @param fontData 字库数据
     * @return 字符的点阵数据
     */
    public static byte[] getUnicodeData(int width, int height, String str, byte[] fontData) {
        try {
            // data has one byte per pixel, and it is non-zero where the pixel is lit.
            byte[] data = getFontData(width, height, str, fontData);
            // 一个字节为点阵的8位, 例如: 某位是0时代表数据点不亮, 某位不是0时代表数据点亮
            byte[] lattice = new byte[width * height];
            // 点阵包含字节大数量为width * height / 8
            int characterLength = width * height / 8;
            // 每个位代表一个像素点
            for (int i = 0; i < data.length; i++) {
                int tmp = data[i] & 0xff;
                // 0时像素点不亮, 不是0时像素点亮
                lattice[i] = (byte) (tmp == 0 ? 0 : 1);
            }
            StringBuilder sb = new StringBuilder();
            List<String> list = new ArrayList<>();
            // 8个位对于一个字节的位
            for (byte aLattice : lattice) {
                // A full group of eight digits is flushed only when the next pixel arrives, so the
                // trailing group is added after the loop.
                if (sb.length() != 8) {
                    sb.append(aLattice);
                } else {
                    // 一个字节
                    list.add(sb.toString());
                    sb.delete(0, sb.length());
                    sb.append(aLattice);
                }
            }
            if (sb.length() != 0) {
                list.add(sb.toString());
            }
            // For a 16x16 cell, 256 pixels pack into 32 bytes. In effect this returns the glyph's
            // bytes from the font table, or zeros when the table is too short.
            byte[] result = new byte[characterLength];
            for (int i = 0; i < list.size(); i++) {
                int num = Integer.parseInt(list.get(i), 2);
                result[i] = (byte) (num & 0xff);
            }
            return result;
        } catch (Exception e) {
            // Any exception, including one from a pixel count that is not a multiple of 8, yields
            // an all-zero glyph of width*height/8 bytes.
            e.printStackTrace();
            // 点阵包含字节大数量为width * height / 8
            return new byte[width * height / 8];
        }
    }

    /**
     * @param width 单位宽度
     * @param height 单位高度
     * @param str 字符串
     * @param fontData 字库数据
     * @return 字符每个像素点对应的位值
     */
    public static byte[] getFontData(int width, int height, String str, byte[] fontData) {
        char[] ch = str.toCharArray();
        int character = ch[0];
        byte[] data = new byte[width * height];
        int characterLength = width * height / 8; // 点阵包含字节大数量为width * height / 8
        // Glyphs are stored back to back by char code, e.g. 'A' (65) with 32-byte glyphs starts at
        // 65*32 = 2080.
        int offset = character * characterLength; // 偏移量
        // A table too short for this glyph gives all unlit pixels instead of throwing.
        if (fontData.length < offset + characterLength) {
            return data;
        }
        for (int i = 0; i < data.length; i++) {
            // Pixel i reads bit 7 - i%8 of byte i/8 past the offset, so bits run MSB first within
            // each byte.
            int pos = i / 8 + offset;
            // 1 << (7 - i % 8) ==> 从高位到低位每个位等于1,和字节其他位取与运算
            data[i] = (byte) (fontData[pos] & (1 << (7 - i % 8)));
        }
        return data;
    }

    /**
     * 睡眠
     */
    public static void sleep(long time) {
        try {
            // On interruption it prints the stack trace and returns early.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据时获取百分比
     * @param count 当前发送数据长度
     * @param length 数据总大小
     * @param percent 百分比
     * @param perStepPercents 步进百分比
     * @return 返回新百分比
     */
    public static int getPercent(int count, int length, int percent, int perStepPercents) {
        // Raises the percentage by at most one step per call, and only once progress has reached
        // percent + step. For example count 50, length 200, percent 20 and step 5 give 25. A
        // length of 0 throws ArithmeticException.
        long currentPercents = (count * 100L) / length;
        if (currentPercents - perStepPercents >= percent) {
            percent += perStepPercents;
            // Exactly 100 percent snaps the result to 100 even when the step would not reach it.
            if (currentPercents == 100) {
                percent = 100;
            }
        }
        return percent;
    }

    /**
     * 反射获取Field值
     */
    public static Object readField(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField only sees fields declared on the object's own class, not inherited
        // ones; a missing name throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(fieldName);
        // Lets private fields be read.
        field.setAccessible(true);
        return field.get(object);
    }


}

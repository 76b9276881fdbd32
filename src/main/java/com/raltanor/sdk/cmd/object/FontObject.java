/*
 * Carries one glyph as object id 13: the font, column and row counts, character code, bit info and
 * lattice data. Content stays null until setContent runs, so getData returns null before then.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 字库对象
 */
public class FontObject extends Object {

    public FontObject() {
        super(Constants.ID_FONT);
    }

    /**
     * 设置内容
     * 
     * @param font 字库
     * @param col 列
     * @param row 行
     * @param textBytes 文字编码
     * @param textBit 位信息
     * @param latticeData 点阵数据
     */
    public void setContent(int font, int col, int row, byte[] textBytes, int textBit, byte[] latticeData) {
        // The fixed header is eight bytes: the font at 0, columns at 1–2, rows at 3–4, the code at
        // 5–6 and bit info at 7, so textBytes is expected to be two bytes long.
        content = new byte[1 + 2 + 2 + 2 + 1 + latticeData.length];
        // 字库
        content[0] = (byte) (font & 0xFF);
        // 字符列数
        Utils.setTwoBytesData(content, col, 1);
        // 字符行数
        Utils.setTwoBytesData(content, row, 3);
        // 文字编码
        System.arraycopy(textBytes, 0, content, 5, textBytes.length);
        // 位信息
        content[7] = (byte) (textBit & 0xFF);
        // 点阵信息
        System.arraycopy(latticeData, 0, content, 8, latticeData.length);
    }

    @Override
    public void handleData(byte[] data) {
    }

}

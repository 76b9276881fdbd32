/*
 * A lattice frame sent under id 0x60 that adds a color-depth byte between the size fields and the
 * pixel data.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 动态颜色点阵帧
 */
public class DynamicColorFrameObject extends LatticeFrameObject {

    public DynamicColorFrameObject() {
        super(Constants.ID_DYNAMIC_COLOR_FRAME);
    }

    /**
     * 设置内容
     * 
     * @param col 列
     * @param row 行
     * @param colorBit 颜色位
     * @param colordata 颜色数据
     */
    public void setContent(int col, int row, int colorBit, byte[] colordata) {
        // The layout is a 2-byte column count, a 2-byte row count, colorBit at offset 4 and the
        // pixel bytes from offset 5; colorBit keeps only its low eight bits.
        content = new byte[4 + 1 + colordata.length];
        Utils.setTwoBytesData(content, col, 0);
        Utils.setTwoBytesData(content, row, 2);
        content[4] = (byte) (colorBit & 0xFF);
        System.arraycopy(colordata, 0, content, 5, colordata.length);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

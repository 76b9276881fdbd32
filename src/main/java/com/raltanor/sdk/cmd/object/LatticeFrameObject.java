/*
 * A bitmap frame with id 6 whose content is a 2-byte column count, a 2-byte row count and the
 * pixel bytes; the id constructor lets subclasses such as DynamicColorFrameObject reuse this
 * layout under another id.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 点阵帧
 */
public class LatticeFrameObject extends Object {

    public LatticeFrameObject() {
        super(Constants.ID_LATTICE_FRAME);
    }

    public LatticeFrameObject(int id) {
        super(id);
    }

    /**
     * 设置内容
     * 
     * @param col 列
     * @param row 行
     * @param colordata 颜色数据
     */
    public void setContent(int col, int row, byte[] colordata) {
        content = new byte[4 + colordata.length];
        Utils.setTwoBytesData(content, col, 0);
        Utils.setTwoBytesData(content, row, 2);
        System.arraycopy(colordata, 0, content, 4, colordata.length);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

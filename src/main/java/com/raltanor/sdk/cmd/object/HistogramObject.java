/*
 * Encodes a bar chart as object id 10: a 2-byte bar count followed by one 2-byte height per bar.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 直方图对象
 */
public class HistogramObject extends Object {

    public HistogramObject() {
        super(Constants.ID_HISTOGRAM);
    }

    /**
     * 设置内容
     * 
     * @param columnHeights 柱高度列表
     */
    public void setContent(byte[] columnHeights) {
        int length = columnHeights.length;
        // Three heights give 2 + 3 × 2 = 8 bytes; each byte height is read unsigned, so 0x80 is
        // written as 128.
        content = new byte[length * 2 + 2];
        Utils.setTwoBytesData(content, length, 0);
        int offset = 2;
        for (int columnHeight : columnHeights) {
            Utils.setTwoBytesData(content, columnHeight & 0xff, offset);
            offset += 2;
        }
    }

    public byte[] getContentData() {
        return content;
    }

    @Override
    public void handleData(byte[] data) {

    }

}

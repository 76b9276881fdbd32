/*
 * Encodes a rectangle as object id 12, with left, top, right and bottom each written as a 2-byte
 * value in that order.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 矩形对象
 */
public class RectangleObject extends Object {

    public RectangleObject() {
        super(Constants.ID_RECTANGLE);
        // 4 + 2 + 2 makes eight bytes, exactly four 2-byte coordinates at offsets 0, 2, 4 and 6.
        content = new byte[4 + 2 + 2];
    }

    /**
     * 设置内容
     * 
     * @param left 左上角横坐标
     * @param top 左上角纵坐标
     * @param right 右下角横坐标
     * @param bottom 右下角纵坐标
     */
    public void setContent(int left, int top, int right, int bottom) {
        Utils.setTwoBytesData(content, left, 0);
        Utils.setTwoBytesData(content, top, 2);
        Utils.setTwoBytesData(content, right, 4);
        Utils.setTwoBytesData(content, bottom, 6);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

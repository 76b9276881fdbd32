/*
 * Holds one color as object id 2, written by Utils.setThreeBytesData into the fixed three-byte
 * content when setContent is called.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 颜色对象
 */
public class ColorObject extends Object {

    public ColorObject() {
        super(Constants.ID_COLOR);
        content = new byte[3];
    }

    /**
     * 设置内容
     * 
     * @param color 颜色
     */
    public void setContent(int color) {
        Utils.setThreeBytesData(content, color, 0);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

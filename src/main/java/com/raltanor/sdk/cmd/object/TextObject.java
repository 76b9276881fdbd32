/*
 * Holds a two-byte text content copied from a caller's array.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 文字内容对象
 */
public class TextObject extends Object {

    public TextObject() {
        super(Constants.ID_TEXT);
        content = new byte[2];
    }

    /**
     * 文本
     * @param data 取前两个字节的数据
     */
    public void setContent(byte[] data) {
        // Only data[0] and data[1] are copied; an array shorter than two bytes throws
        // ArrayIndexOutOfBoundsException.
        content[0] = data[0];
        content[1] = data[1];
    }

    @Override
    public void handleData(byte[] data) {

    }
}

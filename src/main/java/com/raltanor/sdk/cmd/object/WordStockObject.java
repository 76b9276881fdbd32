/*
 * Builds a glyph-table command: the two-byte content holds the number of glyphs, and followContent
 * holds every glyph's data joined in list order.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

import java.util.List;

/**
 * 字库对象
 */
public class WordStockObject extends Object {

    public WordStockObject() {
        super(Constants.ID_WORD_STOCK);
        content = new byte[2];
    }

    /**
     * 设置字库内容
     * @param fontObjectList 字符对象列表
     */
    public void setContent(List<FontObject> fontObjectList) {
        int size = fontObjectList.size();
        // Counts above 65535 wrap; an empty list gives 00 00 and an empty followContent.
        Utils.setTwoBytesData(content, size, 0);

        byte[] fontData = getFontData(fontObjectList);
        followContent = new byte[fontData.length];
        System.arraycopy(fontData, 0, followContent, 0, fontData.length);
    }

    @Override
    public void handleData(byte[] data) {

    }

    /**
     * Makes two passes over the list: the first sums the lengths to size the buffer, and the
     * second copies each glyph's bytes at a running offset. getData is therefore called twice per
     * glyph.
     */
    private byte[] getFontData(List<FontObject> fontObjectList) {
        int length = 0;
        for (FontObject fontObject : fontObjectList) {
            byte[] data = fontObject.getData();
            length += data.length;
        }

        byte[] dataBytes = new byte[length];
        int destPos = 0;
        for (FontObject fontObject : fontObjectList) {
            byte[] data = fontObject.getData();
            System.arraycopy(data, 0, dataBytes, destPos, data.length);
            destPos += data.length;
        }
        return dataBytes;
    }

}

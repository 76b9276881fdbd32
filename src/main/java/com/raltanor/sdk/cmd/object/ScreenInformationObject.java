/*
 * Builds the five-byte content of a screen information command from a resolution and a colour
 * type, with separate x and y fields that only getContent reads.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 屏幕信息对象
 */
public class ScreenInformationObject extends Object {

    /**
     * content is a base-class field; its five bytes hold a four-byte pixel count and one colour
     * byte.
     */
    public ScreenInformationObject() {
        super(Constants.ID_RESOLUTION);
        content = new byte[5];
    }

    /**
     * 设置分辨率和颜色
     * @param x x分辨率
     * @param y y分辨率
     * @param colorType 颜色类型
     */
    public void setContent(int x, int y, int colorType) {
        // The x and y parameters are kept in the fields that getContent reads. Bytes 0-3 take
        // x*y big-endian, e.g. 64x32 gives 2048 as 00 00 08 00.
        this.x = x;
        this.y = y;
        int resolution = x * y;
        Utils.setFourBytesData(content, resolution, 0);
        // The last byte keeps only the low eight bits of colorType.
        content[content.length - 1] = (byte) (colorType & 0xff);
    }

    @Override
    public byte[] getContent() {
        int resolution = x * y;
        Utils.setFourBytesData(content, resolution, 0);
        return content;
    }

    @Override
    public void handleData(byte[] data) {

    }

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}

/*
 * Holds a one-byte brightness value as object id 14; setContent keeps only the low eight bits, so
 * 300 is sent as 44.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 亮度对象
 */
public class BrightnessObject extends Object {

    public BrightnessObject() {
        super(Constants.ID_BRIGHTNESS);
        content = new byte[1];
    }

    /**
     * 设置内容
     * 
     * @param brightness 亮度
     */
    public void setContent(int brightness) {
        // 亮度
        content[0] = (byte) (brightness & 0xFF);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

/*
 * Holds a one-byte speed value as its content.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 速度对象
 */
public class SpeedObject extends Object {

    public SpeedObject() {
        super(Constants.ID_SPEED);
        content = new byte[1];
    }

    /**
     * 设置速度
     * @param speed 速度
     */
    public void setContent(int speed) {
        // Values above 255 wrap, e.g. a speed of 300 is stored as 44.
        content[0] = (byte) (speed & 0xff);
    }

    @Override
    public void handleData(byte[] data) {

    }
}

/*
 * Packs a keep-time command as a one-byte type followed by a two-byte big-endian millisecond
 * count.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 时间对象
 */
public class TimeObject extends Object {

    public TimeObject() {
        super(Constants.ID_TIME);
        content = new byte[3];
    }

    /**
     * 设置节目保持时间
     * @param type 类型
     * @param milliseconds 时间
     */
    public void setContent(int type, int milliseconds) {
        content[0] = (byte) (type & 0xff);
        // Only the low 16 bits fit, so 70000 (0x11170) is stored as 0x1170, i.e. 4464.
        Utils.setTwoBytesData(content, milliseconds, 1);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

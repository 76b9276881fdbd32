/*
 * Holds a one-byte playback rate as object id 32; setContent keeps only the low eight bits of
 * rate.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 播放速率对象
 */
public class PlaybackRateObject extends Object {

    public PlaybackRateObject() {
        super(Constants.ID_PLAYBACK_RATE);
        content = new byte[1];
    }

    /**
     * 设置内容
     * 
     * @param rate 播放速率
     */
    public void setContent(int rate) {
        // 播放速率
        content[0] = (byte) (rate & 0xFF);
    }

    @Override
    public void handleData(byte[] data) {

    }

}

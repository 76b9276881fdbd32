/*
 * Sends the flip state as object id 15 in the first of three content bytes.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 屏幕翻转状态对象
 */
public class ScreenFlipStateObject extends Object {

    public ScreenFlipStateObject() {
        super(Constants.ID_SCREEN_FLIP_STATE);
        content = new byte[3];
    }

    /**
     * 设置内容
     * 
     * @param flipState 是否翻转
     */
    public void setContent(int flipState) {
        content[0] = (byte) (flipState & 0xFF);
        // The two trailing bytes are cleared on every call, so a reused object sends only the new
        // state.
        content[1] = 0;
        content[2] = 0;
    }

    @Override
    public void handleData(byte[] data) {

    }

}

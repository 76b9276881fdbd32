/*
 * Command object that passes 16 to the base constructor and assigns no content of its own.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 屏幕可见点对象
 */
public class ScreenVisiblePointObject extends Object {

    public ScreenVisiblePointObject() {
        super(Constants.ID_SCREEN_VISIBLE_POINT);
    }

    @Override
    public void handleData(byte[] data) {

    }
}

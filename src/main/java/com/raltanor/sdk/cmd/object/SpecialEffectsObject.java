/*
 * Holds a one-byte content that carries a special-effect type.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;

/**
 * 特效对象
 */
public class SpecialEffectsObject extends Object {

    public SpecialEffectsObject() {
        super(Constants.ID_SPECIAL_EFFECTS);
        content = new byte[1];
    }

    /**
     * 设置特殊效果
     * @param type 特效类型
     */
    public void setContent(int type) {
        // Only the low eight bits are kept, e.g. a type of 258 is stored as 2.
        content[0] = (byte) (type & 0xff);
    }

    @Override
    public void handleData(byte[] data) {

    }
}

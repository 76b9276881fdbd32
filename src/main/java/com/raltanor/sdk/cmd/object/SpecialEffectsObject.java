/*
 * Holds a one-byte content that carries a special-effect type.
 */
package com.raltanor.sdk.cmd.object;

/**
 * 特效对象
 */
public class SpecialEffectsObject extends Object {

    public SpecialEffectsObject() {
        super(8);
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

/*
 * Prepares an object write: the object's data is copied into followContent, and the 4-byte content
 * carries its length, for example 120 for a 120-byte object.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 设置数据对象
 *
 */
public class SetDataObjectCommand extends Command{
    private int objectId;

    public SetDataObjectCommand() {
        super(CMD_SET_DATA_OBJECT);
        characteristic = 1;

        content = new byte[4];
    }

    /**
     * The id is kept only for getObjectId and is not written into the content.
     */
    public void setContent(com.raltanor.sdk.cmd.object.Object object) {
        objectId = object.getId();
        byte[] objectData = object.getData();
        followContent = new byte[objectData.length];
        System.arraycopy(objectData, 0, followContent, 0, objectData.length);

        Utils.setFourBytesData(content, followContent.length, 0);
    }

    public int getObjectId() {
        return objectId;
    }
}

/*
 * Asks about a material by an 8-byte id and a type byte, and returns the reply's two-byte value at
 * CONTENT_POS + 2 unchanged.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询素材对象
 *
 */
public class QueryMaterialObjectCommand extends Command{

    public QueryMaterialObjectCommand() {
        super(CMD_QUERY_MATERIAL_OBJECT);
        characteristic = 1;
        content = new byte[9];
    }

    /**
     * Bytes 0-7 hold the id and byte 8 the type; the content is allocated in the constructor, so a
     * command that is never set sends nine zero bytes.
     */
    public void setContent(long material, int type) {
        Utils.setEightBytesData(content, material, 0);
        content[8] = (byte) (type & 0xff);
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_MATERIAL_OBJECT_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int contentLen = Utils.getTwoBytesData(responseData, CONTENT_POS + 2);
        if (contentLen != 0) {
            return contentLen;
        }
        return 0;
    }
}

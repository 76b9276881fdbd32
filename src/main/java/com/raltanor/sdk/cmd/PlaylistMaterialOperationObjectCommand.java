/*
 * Packs a material reference, an operation type and optional extra bytes into one object-level
 * request, and returns the two-byte value found in the reply at CONTENT_POS + 2.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 播放列表素材操作对象
 *
 */
public class PlaylistMaterialOperationObjectCommand extends Command{

    public PlaylistMaterialOperationObjectCommand() {
        super(CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT);
        characteristic = 1;
    }

    /**
     * Content is 13 bytes plus the extra bytes: material in 0-7, type at 8, extra length in 9-12,
     * and the extra bytes from 13 on. For example, 3 extra bytes give a 16-byte content. A null
     * extra array counts as length 0. A material shorter than 8 bytes leaves zeros before the type
     * byte. The constructor allocates no content, so this method builds it.
     */
    public void setContent(byte[] material, int type, byte[] additionalContent) {
        int additionalLen = (additionalContent == null) ? 0 : additionalContent.length;
        content = new byte[8 + 1 + 4 + additionalLen];
        System.arraycopy(material, 0, content, 0, material.length);
        content[8] = (byte) (type & 0xff);
        Utils.setFourBytesData(content, additionalLen, 9);
        if (additionalContent != null) {
            System.arraycopy(additionalContent, 0, content, 13, additionalContent.length);
        }
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        // Both the request code and its reply code are accepted as the reply.
        return (id == CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT || id == CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        // A nonzero value is returned as is and zero returns 0, so the result always equals the
        // value read.
        int contentLen = Utils.getTwoBytesData(responseData, CONTENT_POS + 2);
        if (contentLen != 0) {
            return contentLen;
        }
        return 0;
    }
}

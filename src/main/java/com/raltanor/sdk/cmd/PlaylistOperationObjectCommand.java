/*
 * Uses the same 13-plus-extra layout as the material operation, but the first 8 bytes come from a
 * long playlist number. The operation type is remembered so that a type 0x30 reply can be read
 * differently.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 播放列表操作对象
 *
 */
public class PlaylistOperationObjectCommand extends Command{
    /**
     * Set by setContent and read by handleResponse.
     */
    private int opType;

    public PlaylistOperationObjectCommand() {
        super(CMD_PLAYLIST_OPERATION_OBJECT);
        characteristic = 1;
    }

    public void setContent(long playlist, int type, byte[] additionalContent) {
        opType = type;

        int additionalLen = (additionalContent == null) ? 0 : additionalContent.length;
        // For example, 4 extra bytes give a 17-byte content, with the value 4 written at bytes
        // 9-12.
        content = new byte[8 + 1 + 4 + additionalLen];
        Utils.setEightBytesData(content, playlist, 0);
        content[8] = (byte) (type & 0xff);
        Utils.setFourBytesData(content, additionalLen, 9);
        if (additionalContent != null) {
            System.arraycopy(additionalContent, 0, content, 13, additionalContent.length);
        }
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_PLAYLIST_OPERATION_OBJECT || id == CMD_PLAYLIST_OPERATION_OBJECT_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        // Any nonzero value here returns -1. Otherwise type 0x30 returns the unsigned
        // second-to-last byte of the reply, and every other type returns 0.
        int contentLen = Utils.getTwoBytesData(responseData, CONTENT_POS + 2);
        if (contentLen != 0) {
            return -1;
        }
        if (opType == 0x30) {
            return (responseData[responseData.length - 2] & 0xFF);
        }
        return 0;
    }
}

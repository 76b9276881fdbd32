/*
 * Queries a playlist by an 8-byte id and a type byte. Only for type 0x02, and only when the
 * reply's value at CONTENT_POS + 2 is zero, does it read a four-byte version.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询播放列表对象
 *
 */
public class QueryPlaylistObjectCommand extends Command{
    private int type;
    /**
     * Stays -1 until a type 0x02 reply is parsed, so -1 marks that no version has been read.
     */
    private int version = -1;

    public QueryPlaylistObjectCommand() {
        super(CMD_QUERY_PLAYLIST_OBJECT);
        characteristic = 1;
        content = new byte[9];
    }

    public void setContent(long playlist, int type) {
        this.type = type;
        Utils.setEightBytesData(content, playlist, 0);
        content[8] = (byte) (type & 0xff);
    }

    public int getVersion() {
        return version;
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_PLAYLIST_OBJECT_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        // A nonzero value is returned as is; for other types the value is already 0 at this point,
        // so they return 0 too.
        int contentLen = Utils.getTwoBytesData(responseData, CONTENT_POS + 2);
        if (contentLen != 0) {
            return contentLen;
        }

        if (type != 0x02) {
            return contentLen;
        }

        // The version sits at bytes 12-15, eight past CONTENT_POS.
        version = Utils.getFourBytesData(responseData, CONTENT_POS + 8);
        return 0;
    }
}

/*
 * Describes a playlist as object id 0x17, and its content stays null until setContent runs.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

/**
 * 播放列表对象
 */
public class PlaylistObject extends Object {

    public PlaylistObject() {
        super(Constants.ID_PLAYLIST);
    }

    /**
     * 设置内容
     * 
     * @param listId 列表标识
     * @param name 播放列表名
     * @param readWriteType 读写类型
     * @param deleteType 删除类型
     * @param playStatus 播放状态
     * @param playNum 播放数量
     * @param uniqueIdentifiers 工程唯一标识符
     */
    public void setContent(long listId, String name, int readWriteType, int deleteType, int playStatus, int playNum, byte[] uniqueIdentifiers) {
        // The length field counts characters while getNameData supplies two bytes per character; a
        // null or empty name writes length 0 and no name bytes.
        int nameLen = Utils.isEmptyString(name) ? 0 : name.length();
        // 播放列表名
        byte[] nameData = getNameData(name);
        // The layout is an 8-byte id, 2-byte name length, name bytes, 4-byte version, three 1-byte
        // settings, a 2-byte play count and the identifiers; a 3-character name with 16 identifier
        // bytes gives 41 bytes.
        content = new byte[8 + 2 + nameData.length + 4 + 1 + 1 + 1 + 2 + uniqueIdentifiers.length];
        // 列表标识
        Utils.setEightBytesData(content, listId, 0);
        // 播放列表名长度
        Utils.setTwoBytesData(content, nameLen, 8);

        if (nameData.length > 0) {
            System.arraycopy(nameData, 0, content, 10, nameData.length);
        }

        // 版本号
        int version = (int) System.currentTimeMillis();
        // The version is the current time in milliseconds cut to 32 bits, so it changes from call
        // to call.
        int index = 10 + nameData.length;
        Utils.setFourBytesData(content, version, index);
        index += 4;
        // 读写类型
        content[index] = (byte) (readWriteType & 0xFF);
        index += 1;
        // 删除类型
        content[index] = (byte) (deleteType & 0xFF);
        index += 1;
        // 播放状态
        content[index] = (byte) (playStatus & 0xFF);
        index += 1;
        // 播放数量
        Utils.setTwoBytesData(content, playNum, index);
        index += 2;
        // 唯一标识符
        System.arraycopy(uniqueIdentifiers, 0, content, index, uniqueIdentifiers.length);
    }

    @Override
    public void handleData(byte[] data) {
    }

    private byte[] getNameData(String name) {
        if (Utils.isEmptyString(name)) {
            return new byte[0];
        }

        byte[] data = new byte[name.length() * 2];
        int index = 0;

        for (int n = 0; n < name.length(); n++) {
            String ch = String.valueOf(name.charAt(n));
            byte[] src = Utils.getUnicode(ch);
            // Characters whose encoding is shorter than two bytes are skipped, which leaves zero
            // bytes at the end of the buffer.
            if (src.length >= 2) {
                System.arraycopy(src, 0, data, index, src.length);
                index += src.length;
            }
        }

        return data;
    }
    
}

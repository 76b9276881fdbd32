/*
 * Abstract base for the command objects: each subclass sets an id and fills content, and
 * optionally followContent, and getData wraps them into one checksummed frame.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.util.Utils;

import java.io.Serializable;

/**
 * 对象基类
 */
public abstract class Object implements Serializable {

    /** 标识 **/
    protected int id;

    /** 长度 **/
    protected int length;

    /** 内容 **/
    protected byte[] content;

    /** 后续内容 **/
    protected byte[] followContent;

    public Object(int id) {
        this.id = id;
    }

    /**
     * 取数据
     * 
     * @return 数据
     */
    public byte[] getData() {
        byte[] content = getContent();
        if (content == null) {
            return null;
        }

        // A frame is a 4-byte total length, a 2-byte id, the content and a 1-byte checksum; one
        // byte of content gives 4 + 2 + 1 + 1 = 8, and the length counts the whole frame,
        // including itself and the checksum.
        int length = 4 + 2 + content.length + 1;
        byte[] data = new byte[length];
        // 长度
        Utils.setFourBytesData(data, length, 0);
        // 标识
        Utils.setTwoBytesData(data, id, 4);
        // 内容
        System.arraycopy(content, 0, data, 6, content.length);
        // The checksum is taken over the frame while its own last byte is still zero, and
        // followContent is appended after it, so trailing frames fall outside this length and
        // checksum.
        data[length - 1] = Utils.checkSum(data);

        if (followContent != null) {
            byte[] result = new byte[data.length + followContent.length];
            int destPos = 0;
            System.arraycopy(data, 0, result, destPos, data.length);
            destPos += data.length;
            System.arraycopy(followContent, 0, result, destPos, followContent.length);
            return result;
        } else {
            return data;
        }
    }

    /**
     * 处理数据
     * 
     * @param data 数据
     */
    public abstract void handleData(byte[] data);

    /**
     * 取内容
     * 
     * @return 内容
     */
    protected byte[] getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

}

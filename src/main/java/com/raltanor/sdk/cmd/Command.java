/*
 * Base for device commands: subclasses fill content, and the class encodes it in one of three
 * frames. getData writes a 4-byte total length, a 2-byte id, a 4-byte SN, the content and a
 * trailing checksum byte, then appends followContent. getCommandData writes a 1-byte length, a
 * 1-byte id, and either the content or a 2-byte serial. getOTAData writes a 1-byte length, the id
 * low byte then high byte, and the content. setResponse stores the reply and derives result, which
 * stays -1 until a reply arrives.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

public abstract class Command extends Constants {
    // 命令ID
    protected int id;
    protected int length;
    // 命令ID对应的数据
    protected byte[] content;
    // 补充内容
    protected byte[] followContent;
    // 响应数据
    protected byte[] responseData;
    // 结果 -1命令执行异常
    protected int result = -1;
    protected int characteristic;

    private static byte SN;
    private static byte serialNumber;
    private boolean isCommandData = false;

    public Command(int id) {
        this.id = id;
    }

    public byte[] getData() {

        byte[] content = getContent();
        if (content == null) {
            return null;
        }

        // 7 + 4 covers the 10 header bytes plus the checksum: 3 content bytes give 14, with the
        // checksum at index 13.
        int totalLength = 7 + 4 + content.length;
        byte[] result = new byte[totalLength];

        // 总长度
        Utils.setFourBytesData(result, totalLength, 0);
        // 命令ID
        Utils.setTwoBytesData(result, id, 4);

        // SN
        Utils.setFourBytesData(result, getSN(), 6);

        System.arraycopy(content, 0, result, 10, content.length);
        // 检验和
        result[totalLength - 1] = Utils.checkSum(result);

        // Appended after the checksum, so follow bytes fall outside both the total length and the
        // checksum.
        if (followContent != null) {
            byte[] res = new byte[result.length + followContent.length];
            System.arraycopy(result, 0, res, 0, result.length);
            System.arraycopy(followContent, 0, res, result.length, followContent.length);
            return res;
        }

        return result;
    }

    /**
     * Also marks the command, so CommandExecutor reads its reply id from byte 1. With empty
     * content the frame is 4 bytes: 4, the id, then the serial.
     */
    public byte[] getCommandData() {
        byte[] content = getContent();
        if (content == null) {
            return null;
        }
        // 无内容时写入2字节的命令序列号
        int payloadLength = content.length == 0 ? 2 : content.length;
        int totalLength = 2 + payloadLength;
        byte[] result = new byte[totalLength];
        // 总长度
        result[0] = (byte) (totalLength & 0xFF);
        // 命令ID
        result[1] = (byte) (id & 0xFF);

        if (content.length != 0) {
            System.arraycopy(content, 0, result, 2, content.length);
        } else {
            // 命令序列号
            int serialNumber = getSerialNumber();
            Utils.setTwoBytesData(result, serialNumber, 2);
        }

        isCommandData = true;
        return result;
    }

    public byte[] getOTAData() {
        byte[] content = getContent();
        if (content == null) {
            return null;
        }

        int totalLength = 3 + content.length;
        byte[] result = new byte[totalLength];
        // 总长度
        result[0] = (byte) (totalLength & 0xFF);
        // 命令ID
        result[1] = (byte) (id & 0xFF);
        // The id's high byte follows its low byte, so the id is stored low byte first here, and
        // the length keeps only its low 8 bits.
        result[2] = (byte) (((id & 0xFF00) >> 8) & 0xFF);

        System.arraycopy(content, 0, result, 3, content.length);
        return result;
    }

    /**
     * Overwrites the first two content bytes, so content must already hold at least two.
     */
    public void setSerialNumber(int serialNumber) {
        Utils.setTwoBytesData(content, serialNumber, 0);
    }

    public int getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    protected byte[] getContent() {
        return content;
    }

    protected byte[] getFollowContent() {
        return followContent;
    }

    protected boolean isAvailableResponse(int id) {
        if (this.id == id) {
            return true;
        }
        return false;
    }

    /**
     * The default result is the reply's third byte; subclasses may override this to decode the
     * reply differently.
     */
    protected int handleResponse() {
        return responseData[2] & 0xFF;
    }

    public void setResponse(byte[] responseData) {
        this.responseData = responseData;
        this.result = handleResponse();
    }

    public boolean isCommandData() {
        return isCommandData;
    }

    public int getCharacteristic() {
        return characteristic;
    }

    /**
     * Both counters are static and byte-sized, so every command shares them and they cycle through
     * 256 values.
     */
    private static synchronized byte getSN() {
        return SN++;
    }

    public static synchronized byte getSerialNumber() {
        return serialNumber++;
    }
}

/*
 * Queries, with empty content, how many animation frames and characters the device accepts and,
 * optionally, its storage size, parsing them from a 0x1B reply.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备动画和文本接收能力
 *
 */
public class QueryDeviceAnimationTextReceiveCapabilityCommand extends Command{
    /**
     * These three stay 0 until a reply with a zero status byte is parsed; a failed reply leaves
     * any earlier values in place.
     */
    private int numberOfAnimationFrames;
    private int numberOfCharacters;
    private int storageSize;

    public QueryDeviceAnimationTextReceiveCapabilityCommand() {
        super(CMD_QUERY_DEVICE_ANIMATION_TEXT_RECEIVE_CAPABILITY);
        content = new byte[0];
    }

    public int getNumberOfAnimationFrames() {
        return numberOfAnimationFrames;
    }

    public int getNumberOfCharacters() {
        return numberOfCharacters;
    }

    public int getStorageSize() {
        return storageSize;
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_DEVICE_ANIMATION_TEXT_RECEIVE_CAPABILITY_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int responseResultCode = (responseData[CONTENT_POS] & 0xff);
        if (responseResultCode != 0) {
            return -1;
        }
        // After the status byte at index 4, the frame count comes from bytes 5-6 and the character
        // count from bytes 7-8.
        numberOfAnimationFrames = Utils.getTwoBytesData(responseData, CONTENT_POS + 1);
        numberOfCharacters = Utils.getTwoBytesData(responseData, CONTENT_POS + 3);
        // Storage size at bytes 9-12 is read only when the reply is longer than 12 bytes; a
        // shorter reply leaves its prior value.
        if (responseData.length > CONTENT_POS + 8) {
            storageSize = Utils.getFourBytesData(responseData, CONTENT_POS + 5);
        }
        return 0;
    }
}

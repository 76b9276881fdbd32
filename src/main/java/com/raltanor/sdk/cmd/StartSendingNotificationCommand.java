/*
 * Builds the start-of-sending notice from the command's own serial number, an object id and an
 * object length, and reads the 0x02 reply.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 开始发送通知
 *
 */
public class StartSendingNotificationCommand extends Command {

    public StartSendingNotificationCommand() {
        super(CMD_START_SENDING_NOTIFICATION);
        content = new byte[8];
    }

    /**
     * Bytes 0-1 take getSerialNumber(), 2-3 the object id and 4-7 the length; this is the layout
     * EndSendingNotificationCommand fills with a serial number given by its caller.
     */
    public void setContent(int objectId, int objectLength) {
        Utils.setTwoBytesData(content, getSerialNumber(), 0);
        Utils.setTwoBytesData(content, objectId, 2);
        Utils.setFourBytesData(content, objectLength, 4);
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_START_SENDING_NOTIFICATION_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int responseResultCode = (responseData[CONTENT_POS] & 0xff);
        if (responseResultCode != 0) {
            return -1;
        }
        // On a zero status byte the result is the two-byte value at index 2, ahead of CONTENT_POS;
        // a nonzero status returns -1.
        return Utils.getTwoBytesData(responseData, 2);
    }
}

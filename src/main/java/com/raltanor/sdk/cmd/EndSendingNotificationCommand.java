/*
 * Builds the end-of-sending notice, an 8-byte content holding a serial number, an object id and an
 * object length, and treats a 0x04 reply as success only when its status byte is zero.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 结束发送通知
 *
 */
public class EndSendingNotificationCommand extends Command{

    public EndSendingNotificationCommand() {
        super(CMD_END_SENDING_NOTIFICATION);
        content = new byte[8];
    }

    /**
     * Bytes 0-1 hold the serial number, 2-3 the object id and 4-7 the object length; the caller
     * supplies the serial number, whereas StartSendingNotificationCommand takes its own.
     */
    public void setContent(int serialNumber, int objectId, int objectLength) {
        Utils.setTwoBytesData(content, serialNumber, 0);
        Utils.setTwoBytesData(content, objectId, 2);
        Utils.setFourBytesData(content, objectLength, 4);
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_END_SENDING_NOTIFICATION_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int responseResultCode = (responseData[CONTENT_POS] & 0xff);
        if (responseResultCode != 0) {
            return -1;
        }
        return 0;
    }
}

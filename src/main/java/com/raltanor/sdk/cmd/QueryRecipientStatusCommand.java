/*
 * Sends a status query whose 6 content bytes stay zero, since nothing in this class writes them,
 * and maps the 0x06 reply to 0 when its byte at index 4 is zero, else to -1.
 */
package com.raltanor.sdk.cmd;

/**
 * 查询接收端状态
 *
 */
public class QueryRecipientStatusCommand extends Command{

    public QueryRecipientStatusCommand() {
        super(CMD_QUERY_RECIPIENT_STATUS);
        content = new byte[6];

    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_RECIPIENT_STATUS_RESPONSE);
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

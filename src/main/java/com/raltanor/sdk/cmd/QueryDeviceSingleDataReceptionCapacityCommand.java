/*
 * Asks, with empty content, how many bytes the device accepts in one piece of data; the count is a
 * four-byte value that follows a zero status byte in the 0x15 reply.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备单片数据接收能力
 *
 */
public class QueryDeviceSingleDataReceptionCapacityCommand extends Command{
    private int receiveBytes;//接收字节数目

    public QueryDeviceSingleDataReceptionCapacityCommand() {
        super(CMD_QUERY_DEVICE_SINGLE_DATA_RECEPTION_CAPACITY);
        content = new byte[0];
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    public int getReceiveBytes() {
        return receiveBytes;
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_DEVICE_SINGLE_DATA_RECEPTION_CAPACITY_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int respRet =  (responseData[CONTENT_POS] & 0xff);
        if (respRet != 0) {
            return -1;
        }
        // The count is read from bytes 5-8; on a nonzero status receiveBytes keeps its prior
        // value, which is 0 for a new instance.
        receiveBytes = Utils.getFourBytesData(responseData, CONTENT_POS + 1);
        return 0;
    }
}

/*
 * Sends a CRC and a length for the update in a 5-byte content through the OTA framing, and returns
 * -1 unless the reply's byte at index 3 is zero.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备OTA升级是否准备就绪
 *
 */
public class QueryDeviceOTAWhetherReadyCommand extends Command{

    public QueryDeviceOTAWhetherReadyCommand() {
        super(CMD_QUERY_DEVICE_OTA_WHETHER_READY);
        characteristic = 2;
        content = new byte[5];
    }

    @Override
    public byte[] getData() {
        return super.getOTAData();
    }

    /**
     * Bytes 0-1 take the CRC and bytes 2-4 the length, so the length has three bytes to fit in; if
     * this is not called before getData, the content stays all zero.
     */
    public void queryDeviceOTAWhetherReady(int crc, int length) {
        Utils.setTwoBytesData(content, crc, 0);
        Utils.setThreeBytesData(content, length, 2);
    }

    @Override
    protected int handleResponse() {
        int respRet = (responseData[CONTENT_POS - 1] & 0xff);
        if (respRet != 0) {
            return -1;
        }
        return 0;
    }
}

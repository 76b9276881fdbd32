/*
 * Asks through the OTA framing, with empty content, whether the update has finished; a zero byte
 * at index 3 of the reply gives 0, and any other value gives -1.
 */
package com.raltanor.sdk.cmd;

/**
 * 查询设备OTA升级是否完成
 *
 */
public class QueryDeviceOTAWhetherCompleteCommand extends Command{

    public QueryDeviceOTAWhetherCompleteCommand() {
        super(CMD_QUERY_DEVICE_OTA_WHETHER_COMPLETE);
        characteristic = 2;
        content = new byte[0];
    }

    @Override
    public byte[] getData() {
        return super.getOTAData();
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

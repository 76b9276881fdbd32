/*
 * Queries the device's hardware type and its versions with empty content, and parses them from a
 * 0x11 reply only when the status byte at index 4 is zero.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备版本
 *
 */
public class QueryDeviceVersionCommand extends Command{
    private int hardwareType;//硬件型号
    private int hardwareVersion;//硬件版本
    private int firmwareVersion;//固件版本

    public QueryDeviceVersionCommand() {
        super(CMD_QUERY_DEVICE_VERSION);
        content = new byte[0];
    }

    public int getHardwareType() {
        return hardwareType;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_DEVICE_VERSION_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        int respRet =  (responseData[CONTENT_POS] & 0xff);
        if (respRet != 0) {
            return -1;
        }
        // The type takes bytes 5-6, the hardware version 7-10 and the firmware version 11-14, so a
        // successful reply is at least 15 bytes long; the getters return 0 until this runs.
        hardwareType = Utils.getTwoBytesData(responseData, CONTENT_POS + 1);
        hardwareVersion = Utils.getFourBytesData(responseData, CONTENT_POS + 3);
        firmwareVersion = Utils.getFourBytesData(responseData, CONTENT_POS + 7);
        return 0;
    }
}

/*
 * Asks the device for one object's data by its two-byte id and hands the whole reply to that same
 * object to parse.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备对象
 *
 */
public class QueryDeviceObjectCommand extends Command{
    /**
     * Set by setContent and dereferenced in handleResponse, so setContent must be called before a
     * reply arrives.
     */
    private com.raltanor.sdk.cmd.object.Object object;

    public QueryDeviceObjectCommand() {
        super(CMD_QUERY_DEVICE_OBJECT);
        characteristic = 1;
        content = new byte[2];
    }

    public void setContent(com.raltanor.sdk.cmd.object.Object obj) {
        object = obj;
        Utils.setTwoBytesData(content, obj.getId(), 0);
    }

    @Override
    protected boolean isAvailableResponse(int id) {
        return (id == CMD_QUERY_DEVICE_OBJECT_RESPONSE);
    }

    @Override
    protected int handleResponse() {
        // The object receives the raw reply, header bytes included, and the result is always 0
        // whatever the reply contains.
        object.handleData(responseData);
        return 0;
    }
}

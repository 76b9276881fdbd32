/*
 * Sends the disconnect code with empty content through the inherited getCommandData and overrides
 * no reply handling.
 */
package com.raltanor.sdk.cmd;

/**
 * 断开连接
 *
 */
public class DisconnectCommand extends Command{

    public DisconnectCommand() {
        super(CMD_DISCONNECT);
        content = new byte[0];
    }

    @Override
    public byte[] getData() {
        return super.getCommandData();
    }
}

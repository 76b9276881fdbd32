/*
 * Carries a raw OTA data chunk: getData returns the content through getContent, and the reply's
 * byte at index 3 is returned unchanged.
 */
package com.raltanor.sdk.cmd;

/**
 * 设置OTA数据发送
 * 
 *
 */
public class SetOTADataSendCommand extends Command{

	public SetOTADataSendCommand() {
		super(CMD_SET_DATA_SEND);
		characteristic = 3;
	}
	
	@Override
	protected int handleResponse() {
		return responseData[CONTENT_POS - 1] & 0xff;
	}
	
	@Override
	public byte[] getData() {
		return super.getContent();
	}
	
	/**
	 * Copies data into a new array, so later changes to the caller's array do not alter the
	 * content.
	 */
	public void setContent(byte[] data) {
		content = new byte[data.length];
		System.arraycopy(data, 0, content, 0, data.length);
	}
	
}

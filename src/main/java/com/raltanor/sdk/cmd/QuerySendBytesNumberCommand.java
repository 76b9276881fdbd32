/*
 * Asks through the OTA framing how many bytes the receiver has taken so far. The status byte at
 * index 2 becomes both the inherited result and the return value, and bytes 3-4 give the count.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询发送数据接收端已接收字节数目
 * 
 *
 */
public class QuerySendBytesNumberCommand extends Command{
	/**
	 * Stays -1 until a reply is handled; once one is, the count is stored even when the status is
	 * nonzero.
	 */
	private int bytesNumber = -1;

	public QuerySendBytesNumberCommand() {
		super(CMD_GET_SENT_BYTES_NUMBER);
		characteristic = 2;
		
		content = new byte[0];
	}

	@Override
	public byte[] getData() {
		return super.getOTAData();
	}

	@Override
	protected int handleResponse() {
		result = (responseData[CONTENT_POS - 2] & 0xFF);
		bytesNumber = Utils.getTwoBytesData(responseData, CONTENT_POS - 1);
		return result;
	}

	/**
	 * 获取发送字节数目
	 * @return 字节数目
	 */
	public int getBytesNumber() {
		return bytesNumber;
	}

}

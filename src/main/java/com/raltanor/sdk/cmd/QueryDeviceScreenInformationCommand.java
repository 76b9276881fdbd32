/*
 * Queries screen properties with empty content. The device answers with the resolution reply code
 * 0x13. Only when the status byte at index 4 is zero does handleResponse fill the six fields;
 * otherwise they keep their earlier values, which are 0 for a new instance.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.util.Utils;

/**
 * 查询设备屏信息
 * 
 *
 */
public class QueryDeviceScreenInformationCommand extends Command{
	private int x;//屏长度
	private int y;//屏宽度
    private int colorType;//屏色彩类型
    private int maxNumberOfFrames;//帧文件最大个数
    private int brightness;//当前亮度
    private int wordStock;//当前词库
    
	public QueryDeviceScreenInformationCommand() {
		super(CMD_QUERY_DEVICE_SCREEN_INFORMATION);
		content = new byte[0];
	}

    @Override
    public byte[] getData() {
    	return super.getCommandData();
	}

    /**
     * 屏长度
     * @return
     */
	public int getX() {
		return x;
	}

	/**
	 * 屏宽度
	 * @return
	 */
	public int getY() {
		return y;
	}

	/**
	 * 色彩类型
	 * @return
	 */
	public int getColorType() {
		return colorType;
	}

	/**
	 * 亮度
	 * @return
	 */
	public int getBrightness() {
		return brightness;
	}

	/**
	 * 帧文件最大个数
	 * @return
	 */
	public int getMaxNumberOfFrames() {
		return maxNumberOfFrames;
	}

	/**
	 * 词库
	 * @return
	 */
	public int getWordStock() {
		return wordStock;
	}

	@Override
	protected boolean isAvailableResponse(int id) {
		return (id == CMD_QUERY_DEVICE_RESOLUTION_RESPONSE);
	}

	@Override
	protected int handleResponse() {
		int respRet =  (responseData[CONTENT_POS] & 0xff);
    	if (respRet != 0) {
    		return -1;
    	}
    	// After the status byte comes the width at bytes 5-6 and the height at 7-8, then one
    	// unsigned byte each for color type (9), maximum frame count (10), brightness (11) and
    	// word stock (12), so a successful reply spans at least 13 bytes.
    	x = Utils.getTwoBytesData(responseData, CONTENT_POS + 1);
    	y = Utils.getTwoBytesData(responseData, CONTENT_POS + 3);
    	colorType = responseData[CONTENT_POS + 5] & 0xFF;
    	maxNumberOfFrames = responseData[CONTENT_POS + 6] & 0xFF;
    	brightness = responseData[CONTENT_POS + 7] & 0xFF;
    	wordStock = responseData[CONTENT_POS + 8] & 0xFF;
    	return 0;
	}
}

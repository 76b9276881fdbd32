/*
 * Serializable bean that describes a connected display: hardware, firmware and protocol versions,
 * matrix rows and columns, colour type, frame and character limits, storage, receive size and
 * glyph-table mode. Setters store values as given with no checks, and int fields that are never
 * set stay 0.
 */
package com.raltanor.sdk.entity;

import com.raltanor.sdk.Constants;

import java.io.Serializable;

/**
 * 屏幕信息
 */
public class Device implements Serializable {

	private int hardwareType;
	private int hardwareVersion;
	private int firmwareVersion;
	private int protocolVersion;
	/**
	 * row and col are stored as given; nothing in this class ties them to the width or height of a
	 * work.
	 */
	private int row;
	private int col;
	private int colorType;
	/**
	 * These defaults of 20 frames and 80 characters apply until a setter replaces them.
	 */
	private int maxNumberOfFrames = Constants.MAX_NUMBER_OF_FRAMES;
	private int maxNumberOfCharacters = Constants.MAX_NUMBER_OF_CHARACTERS;
	private int storageSize;
	private int receiveBytes;
	/**
	 * PlayUtil.playData sends a generated glyph table before a string for any value other than 2,
	 * including the default 0.
	 */
	private int wordStock;
	/**
	 * Defaults to false; the accessors are named isPlaylistSupport and setPlaylistSupport, without
	 * the field's "is" prefix on the setter.
	 */
	private boolean isPlaylistSupport = false;

	public int getHardwareType() {
		return hardwareType;
	}

	public void setHardwareType(int hardwareType) {
		this.hardwareType = hardwareType;
	}

	public int getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(int firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getColorType() {
		return colorType;
	}

	public void setColorType(int colorType) {
		this.colorType = colorType;
	}

	public int getMaxNumberOfFrames() {
		return maxNumberOfFrames;
	}

	public void setMaxNumberOfFrames(int maxNumberOfFrames) {
		this.maxNumberOfFrames = maxNumberOfFrames;
	}

	public int getMaxNumberOfCharacters() {
		return maxNumberOfCharacters;
	}

	public void setMaxNumberOfCharacters(int maxNumberOfCharacters) {
		this.maxNumberOfCharacters = maxNumberOfCharacters;
	}

	public int getStorageSize() {
		return storageSize;
	}

	public void setStorageSize(int storageSize) {
		this.storageSize = storageSize;
	}

	public int getReceiveBytes() {
		return receiveBytes;
	}

	public void setReceiveBytes(int receiveBytes) {
		this.receiveBytes = receiveBytes;
	}

	public int getWordStock() {
		return wordStock;
	}

	public void setWordStock(int wordStock) {
		this.wordStock = wordStock;
	}

	public boolean isPlaylistSupport() {
		return isPlaylistSupport;
	}

	public void setPlaylistSupport(boolean playlistSupport) {
		isPlaylistSupport = playlistSupport;
	}
}

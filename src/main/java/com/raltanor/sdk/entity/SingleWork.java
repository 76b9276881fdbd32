/*
 * A work that an app plays: a character string (type 1) with one colour per character, or one
 * animation frame with the colour of each pixel, together with its special effect, keep time, the
 * Device it is made for, the glyph size and the font that glyphs are read from.
 */
package com.raltanor.sdk.entity;

import java.io.Serializable;

/**
 * 单幅作品
 */
public class SingleWork implements Serializable {

	private int type;
	private String text;
	private int[] colors;
	private int mode;
	private int keepTime;
	private Device device;
	private int width;
	private int height;
	private byte[] fontData;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getKeepTime() {
		return keepTime;
	}

	public void setKeepTime(int keepTime) {
		this.keepTime = keepTime;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public byte[] getFontData() {
		return fontData;
	}

	public void setFontData(byte[] fontData) {
		this.fontData = fontData;
	}
}

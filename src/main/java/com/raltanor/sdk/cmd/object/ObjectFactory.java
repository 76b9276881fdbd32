/*
 * Builds the command objects from raw values and from SingleWork entities. One SingleWork entry
 * point splits text into per-character text and color objects, and the other turns each work's
 * pixel colors into a lattice frame. Both then add a time object and a special-effects object
 * before assembling the container. The pixel encoding depends on the color type of the device held
 * by ApplicationContext. Depending on that type, pixels are kept at three bytes each, packed to
 * one bit each, or scaled down into reduced RGB bit fields.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.ApplicationContext;
import com.raltanor.sdk.Constants;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.entity.SingleWork;
import com.raltanor.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象工厂
 */
public class ObjectFactory {

    /**
     * 创建字符串对象
     * 
     * @param singleWork 工作
     * @param intervalTime 间隔时间
     * @return 字符串对象
     */
    public static CharacterStringObject newCharacterStringObject(SingleWork singleWork, int intervalTime) {
        // The text drives both arrays, so singleWork.getColors() needs one entry per char of text;
        // the typeface is fixed at 1 and the time object uses step 0.
        String text = singleWork.getText();
        // 文字对象
        TextObject[] textObjects = newTextObject(text);
        // 颜色对象
        ColorObject[] colorObjects = newColorObject(text, singleWork.getColors());
        // 时间对象
        TimeObject timeObject = newTimeObject(0, intervalTime);
        // 特效对象
        SpecialEffectsObject specialEffectsObject = newSpecialEffectsObject(getMode(singleWork.getMode(), null));

        // getMode gets a null special flag, so the work's mode reaches the effects object
        // unchanged; textLength is the UTF-16 char count even when newTextObject returned an empty
        // array.
        CharacterStringObject characterStringObject = newCharacterStringObject(text.length(), 1, colorObjects, textObjects, timeObject, specialEffectsObject);
        characterStringObject.setSingleWork(singleWork);
        return characterStringObject;
    }

    /**
     * 创建帧动画对象
     * 
     * @param singleWorks 帧
     * @return 帧动画对象
     */
    public static FrameAnimationObject newFrameAnimationObject(List<SingleWork> singleWorks) {
        // The first work supplies the device, keep time and effect mode for the whole animation,
        // so the list must not be empty; each work adds only its colors, as one frame.
        SingleWork singleWork = singleWorks.get(0);
        Device device = singleWork.getDevice();

        // 时间对象
        TimeObject timeObject = newTimeObject(0, singleWork.getKeepTime());
        // 特效对象
        SpecialEffectsObject specialEffectsObject = newSpecialEffectsObject(singleWork.getMode());

        List<LatticeFrameObject> latticeFrameObjectList = new ArrayList<>();
        for (SingleWork entity : singleWorks) {
            // Every frame uses the first work's column and row counts, while the pixel encoding is
            // chosen inside getLatticeFrameObject from the device in ApplicationContext.
            LatticeFrameObject latticeFrameObject = newLatticeFrameObject(device.getCol(), device.getRow(), entity.getColors());
            latticeFrameObjectList.add(latticeFrameObject);
        }

        return newFrameAnimationObject(latticeFrameObjectList, timeObject, specialEffectsObject);
    }

    /**
     * 创建字符串对象
     * 
     * @param textLength 字符串长度
     * @param typeface 字体
     * @param colorObjects 颜色对象
     * @param textObjects 文字对象
     * @param timeObject 时间对象
     * @param specialEffectsObject 特效对象
     * @return 字符串对象
     */
    public static CharacterStringObject newCharacterStringObject(int textLength, int typeface, ColorObject[] colorObjects, TextObject[] textObjects,
        TimeObject timeObject, SpecialEffectsObject specialEffectsObject) {
        CharacterStringObject characterStringObject = new CharacterStringObject();
        characterStringObject.setContent(textLength, typeface, colorObjects, textObjects, timeObject, specialEffectsObject);
        return characterStringObject;
    }

    /**
     * 创建帧动画对象
     * 
     * @param latticeFrameObjectList 点阵列表
     * @param timeObject 时间对象
     * @param specialEffectsObject 特效对象
     * @return 帧动画对象
     */
    public static FrameAnimationObject newFrameAnimationObject(List<LatticeFrameObject> latticeFrameObjectList, TimeObject timeObject,
        SpecialEffectsObject specialEffectsObject) {
        FrameAnimationObject frameAnimationObject = new FrameAnimationObject();
        frameAnimationObject.setContent(latticeFrameObjectList, timeObject, specialEffectsObject);
        return frameAnimationObject;
    }

    /**
     * 创建点阵对象
     * 
     * @param col 列
     * @param row 行
     * @param color 颜色
     * @return 点阵对象
     */
    public static LatticeFrameObject newLatticeFrameObject(int col, int row, int[] color) {
        // Returns either a plain LatticeFrameObject or a DynamicColorFrameObject, depending on the
        // device color type.
        return getLatticeFrameObject(col, row, color);
    }

    /**
     * 创建时间对象
     * 
     * @param intervalStep 时间类型
     * @param intervalTime 间隔时间
     * @return 时间对象
     */
    public static TimeObject newTimeObject(int intervalStep, int intervalTime) {
        TimeObject timeObject = new TimeObject();
        timeObject.setContent(intervalStep, intervalTime);
        return timeObject;
    }

    /**
     * 创建速度对象
     * 
     * @param currSpeed 当前速度
     * @return 速度对象
     */
    public static SpeedObject newSpeedObject(int currSpeed) {
        SpeedObject speedObject = new SpeedObject();
        speedObject.setContent(currSpeed);
        return speedObject;
    }

    /**
     * 创建特效对象
     * 
     * @param specialEffects 特效
     * @return 特效对象
     */
    public static SpecialEffectsObject newSpecialEffectsObject(int specialEffects) {
        SpecialEffectsObject specialEffectsObject = new SpecialEffectsObject();
        specialEffectsObject.setContent(specialEffects);
        return specialEffectsObject;
    }

    /**
     * 创建文字对象
     * 
     * @param content 内容
     * @return 文字对象
     */
    public static TextObject newTextObject(byte[] content) {
        TextObject textObject = new TextObject();
        textObject.setContent(content);
        return textObject;
    }

    /**
     * 创建颜色对象
     * 
     * @param color 颜色
     * @return 颜色对象
     */
    public static ColorObject newColorObject(int color) {
        ColorObject colorObject = new ColorObject();
        colorObject.setContent(color);
        return colorObject;
    }

    /**
     * 创建亮度对象
     * 
     * @param brightness 亮度
     * @return 亮度对象
     */
    public static BrightnessObject newBrightnessObject(int brightness) {
        BrightnessObject brightnessObject = new BrightnessObject();
        brightnessObject.setContent(brightness);
        return brightnessObject;
    }

    /**
     * 创建翻转状态对象
     * 
     * @param flipState 是否翻转
     * @return 翻转状态对象
     */
    public static ScreenFlipStateObject newScreenFlipStateObject(int flipState) {
        ScreenFlipStateObject screenFlipStateObject = new ScreenFlipStateObject();
        screenFlipStateObject.setContent(flipState);
        return screenFlipStateObject;
    }

    /**
     * 创建直方图对象
     * 
     * @param columnHeights 柱高度列表
     * @return 直方图对象
     */
    public static HistogramObject newHistogramObject(byte[] columnHeights) {
        HistogramObject histogramObject = new HistogramObject();
        histogramObject.setContent(columnHeights);
        return histogramObject;
    }

    /**
     * 创建字库对象
     * 
     * @param font 字库
     * @param col 列
     * @param row 行
     * @param textBytes 文字编码
     * @param textBit 位信息
     * @param latticeData 点阵数据
     * @return 字库对象
     */
    public static FontObject newFontObject(int font, int col, int row, byte[] textBytes, int textBit, byte[] latticeData) {
        FontObject fontObject = new FontObject();
        fontObject.setContent(font, col, row, textBytes, textBit, latticeData);
        return fontObject;
    }

    /**
     * 创建字库
     * 
     * @param fontList 字库列表
     * @return 字库对象
     */
    public static WordStockObject newWordStockObject(List<FontObject> fontList) {
        WordStockObject wordStockObject = new WordStockObject();
        wordStockObject.setContent(fontList);
        return wordStockObject;
    }

    /**
     * 创建播放列表对象
     * 
     * @param listId 列表标识
     * @param name 播放列表名
     * @param readWriteType 读写类型
     * @param deleteType 删除类型
     * @param playStatus 播放状态
     * @param playNum 播放数量
     * @param uniqueIdentifiers 工程唯一标识符
     * @return 播放列表对象
     */
    public static PlaylistObject newPlaylistObject(long listId, String name, int readWriteType, int deleteType, int playStatus, int playNum,
        byte[] uniqueIdentifiers) {
        PlaylistObject playlistObject = new PlaylistObject();
        playlistObject.setContent(listId, name, readWriteType, deleteType, playStatus, playNum, uniqueIdentifiers);
        return playlistObject;
    }

    /**
     * 创建播放速率对象
     * 
     * @param rate 播放速率
     * @return 播放速率对象
     */
    public static PlaybackRateObject newPlaybackRateObject(int rate) {
        PlaybackRateObject playbackRateObject = new PlaybackRateObject();
        playbackRateObject.setContent(rate);
        return playbackRateObject;
    }

    /**
     * 新建文本对象
     * 
     * @param text 文本
     * @return 文本对象
     */
    public static TextObject[] newTextObject(String text) {
        TextObject[] textObjects = new TextObject[text.length()];
        for (int n = 0; n < text.length(); n++) {
            String t = String.valueOf(text.charAt(n));
            byte[] data = Utils.getUnicode(t);
            // Each UTF-16 unit becomes its own TextObject through Utils.getUnicode; if any unit
            // yields fewer than two bytes, the whole result is an empty array rather than a
            // partial one.
            if (data.length < 2) {
                return new TextObject[0];
            }
            textObjects[n] = newTextObject(data);
        }
        return textObjects;
    }

    /**
     * 新建颜色对象
     * 
     * @param text 文本
     * @param colors 颜色列表
     * @return 颜色对象
     */
    public static ColorObject[] newColorObject(String text, int[] colors) {
        // There is one color per character: colors must have at least text.length() entries, and
        // extra colors are ignored.
        ColorObject[] colorObjects = new ColorObject[text.length()];
        for (int n = 0; n < text.length(); n++) {
            colorObjects[n] = newColorObject(colors[n]);
        }
        return colorObjects;
    }

    private static LatticeFrameObject getLatticeFrameObject(int col, int row, int[] color) {
        byte[] data = new byte[0];
        int colorBit = 0;

        // The encoding follows the device held by ApplicationContext, and the col and row
        // arguments have no effect on it.
        Device device = ApplicationContext.getInstance().getDevice();
        int colorType = device.getColorType();

        // Type 0x31 keeps a plain LatticeFrameObject with id 6 and three bytes per pixel; the
        // other types go into a DynamicColorFrameObject that also records the bits per pixel.
        if (colorType == Constants.OTHER_COLOR_TYPE) {
            LatticeFrameObject latticeFrameObject = new LatticeFrameObject();
            data = getColorData(color, 3);
            latticeFrameObject.setContent(col, row, data);
            return latticeFrameObject;
        }

        // The bits per pixel are 1 for 0x10, 8 for 0x80, 16 for 0xEE and 24 for 0xFF; an unlisted
        // type leaves the pixel data empty and colorBit at 0.
        if (colorType == Constants.ONE_BIT) {
            data = getMonochromaticData(color);
            colorBit = 1;
        } else if (colorType == Constants.ONE_BYTE) { // RRRGGBBB
            data = getColorData(color, 1, 7, 3, 7);
            colorBit = 8;
        } else if (colorType == Constants.TWO_BYTE) { // RRRRRGGGGGGBBBBB
            data = getColorData(color, 2, 31, 63, 31);
            colorBit = 16;
        } else if (colorType == Constants.THREE_BYTE) { // RRRRRRRRGGGGGGGGBBBBBBBB
            data = getColorData(color, 3);
            colorBit = 24;
        }

        DynamicColorFrameObject dynamicColorFrameObject = new DynamicColorFrameObject();
        dynamicColorFrameObject.setContent(col, row, colorBit, data);
        return dynamicColorFrameObject;
    }

    private static byte[] getColorData(int[] colors) {
        Device device = ApplicationContext.getInstance().getDevice();
        int colorType = device.getColorType();

        if (colorType == Constants.ONE_BIT) {
            return getMonochromaticData(colors);
        } else if (colorType == Constants.ONE_BYTE) { // RRRGGBBB
            return getColorData(colors, 1, 7, 3, 7);
        } else if (colorType == Constants.TWO_BYTE) { // RRRRRGGGGGGBBBBB
            return getColorData(colors, 2, 31, 63, 31);
        } else if (colorType == Constants.THREE_BYTE) { // RRRRRRRRGGGGGGGGBBBBBBBB
            return getColorData(colors, 3);
        } else if (colorType == Constants.OTHER_COLOR_TYPE) {
            return getColorData(colors, 3);
        }
        return new byte[0];
    }

    /**
     * Packs one bit per pixel, 1 for any nonzero color and 0 for zero, into groups of eight that
     * Utils.bitToByte turns into bytes.
     */
    private static byte[] getMonochromaticData(int[] color) {
        int byteLength = 8;
        // The division rounds up so a partial last byte has room: 10 pixels need ceil(10 / 8) = 2
        // bytes.
        int length = (int) Math.ceil(color.length / (double) byteLength);
        List<String> bitList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int n = 0; n < color.length; n++) {
            int value = color[n] == 0 ? 0 : 1;
            sb.append(value);

            if ((n + 1) % 8 == 0) {
                bitList.add(sb.toString());
                sb.delete(0, sb.length());
            }
        }

        // The leftover group is padded with zeros on the right, so 10 pixels leave two bits
        // followed by six zeros in the second byte; an empty input returns an empty array.
        if (sb.length() > 0) {
            while (sb.length() < byteLength) {
                sb.append("0");
            }
            bitList.add(sb.toString());
        }

        byte[] data = new byte[length];
        for (int n = 0; n < bitList.size(); n++) {
            data[n] = Utils.bitToByte(bitList.get(n));
        }
        return data;
    }

    /**
     * Each channel is scaled from 0–255 down to 0–threshold with integer arithmetic and written in
     * as many bits as the threshold has, red first, then green, then blue.
     */
    private static byte[] getColorData(int[] color, int colorByte, int threshold1, int threshold2, int threshold3) {
        int byteMax = 0xff;
        byte[] data = new byte[color.length * colorByte];

        int[] resultData = new int[color.length];

        for (int n = 0; n < color.length; n++) {
            int colorInt = color[n];
            int r = (colorInt & 0xff0000) >> 16;
            int g = (colorInt & 0xff00) >> 8;
            int b = (colorInt & 0xff);

            // For example, with thresholds 7, 3, 7 and color 0xC88040, red is 7 × 200 / 255 = 5,
            // green is 3 × 128 / 255 = 1 and blue is 7 × 64 / 255 = 1.
            String binaryR = Integer.toBinaryString((threshold1 * r) / byteMax);
            String binaryG = Integer.toBinaryString((threshold2 * g) / byteMax);
            String binaryB = Integer.toBinaryString((threshold3 * b) / byteMax);

            // The bit widths come from the binary length of each threshold: 7 and 3 give 3 and 2
            // bits, and 31 and 63 give 5 and 6 bits.
            int rs = Integer.toBinaryString(threshold1).length();
            int gs = Integer.toBinaryString(threshold2).length();
            int bs = Integer.toBinaryString(threshold3).length();
            binaryR = completion(binaryR, rs);
            binaryG = completion(binaryG, gs);
            binaryB = completion(binaryB, bs);

            // Continuing the example, "101" + "01" + "001" gives 10101001, which is 169 in one
            // byte; the 5-6-5 layout instead yields a 16-bit value.
            String byteStr = binaryR + binaryG + binaryB;
            int result = Integer.parseInt(byteStr, 2);
            // data keeps only the low byte, which is enough for the one-byte layout, while
            // resultData keeps the full packed value.
            data[n] = (byte) (result & 0xff);
            resultData[n] = result;
        }

        // For the two-byte layout, the low-byte array is dropped and the packed values are written
        // by the two-argument overload at a stride of two bytes.
        if (colorByte == 2) {
            return getColorData(resultData, colorByte);
        }

        return data;
    }

    /**
     * Writes each int in colorByte bytes, with Utils.setTwoBytesData for 2 and
     * Utils.setThreeBytesData otherwise, at offset n × colorByte; pixel n starts at byte
     * n × colorByte.
     */
    private static byte[] getColorData(int[] color, int colorByte) {
        byte[] data = new byte[color.length * colorByte];
        for (int n = 0; n < color.length; n++) {
            int colorInt = color[n];
            if (colorByte == 2) {
                Utils.setTwoBytesData(data, colorInt, n * colorByte);
            } else {
                Utils.setThreeBytesData(data, colorInt, n * colorByte);
            }
        }
        return data;
    }

    /**
     * Left-pads the value with zeros to the given width, so "1" at width 3 gives "001"; a value
     * that already has that length is returned as is.
     */
    private static String completion(String value, int length) {
        if (value.length() == length) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < (length - value.length()); n++) {
            sb.append("0");
        }
        sb.append(value);
        return sb.toString();
    }

    /**
     * When special equals 1, modes 1, 2, 3 and 4 map to 3, 4, 2 and 1 and any other mode passes
     * through; a null or different flag returns the mode unchanged.
     */
    private static int getMode(int mode, Integer special) {
        if (special != null && special.intValue() == 1) {
            if (mode == Constants.MODE_SCROLL_UP) {
                return Constants.MODE_SCROLL_LEFT;
            }
            if (mode == Constants.MODE_SCROLL_DOWN) {
                return Constants.MODE_SCROLL_RIGHT;
            }
            if (mode == Constants.MODE_SCROLL_LEFT) {
                return Constants.MODE_SCROLL_DOWN;
            }
            if (mode == Constants.MODE_SCROLL_RIGHT) {
                return Constants.MODE_SCROLL_UP;
            }
            return mode;
        }
        return mode;
    }

}

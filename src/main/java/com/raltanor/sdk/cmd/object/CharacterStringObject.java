/*
 * Builds a text object with id 4 whose three-byte content carries the text length and typeface,
 * and whose following bytes chain framed sub-objects. setContent must run before getData. It asks
 * getObjectData for one color frame and then one text frame per character, and then appends the
 * time and special-effects frames. The SingleWork field is only stored and returned here, so
 * callers can link the object back to the work it came from.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.entity.SingleWork;
import com.raltanor.sdk.util.Utils;

/**
 * 字符串对象
 */
public class CharacterStringObject extends Object {

    private SingleWork singleWork;

    public CharacterStringObject() {
        super(Constants.ID_CHARACTER_STRING);
        // Offsets 0–1 hold the text length and offset 2 the typeface; the character frames travel
        // in followContent, outside this object's own length and checksum.
        content = new byte[3];
    }

    /**
     * 设置内容
     * 
     * @param textLength 字符串长度
     * @param typeface 字体
     * @param colorObjects 颜色对象
     * @param textObjects 文本对象
     * @param timeObject 时间对象
     * @param specialEffectsObject 特效对象
     */
    public void setContent(int textLength, int typeface, ColorObject[] colorObjects, TextObject[] textObjects, TimeObject timeObject,
        SpecialEffectsObject specialEffectsObject) {
        // 文本长度
        Utils.setTwoBytesData(content, textLength, 0);

        // 字体
        content[2] = (byte) (typeface & 0xFF);

        // 字符布局
        byte[] objectData = getObjectData(colorObjects, textObjects);

        // 时间
        byte[] timeData = timeObject.getData();

        // 特效
        byte[] specialEffectsData = specialEffectsObject.getData();

        // The layout is the character frames, then the time frame, then the effects frame;
        // timeObject and specialEffectsObject are dereferenced without a null check, so neither
        // may be null.
        followContent = new byte[objectData.length + timeData.length + specialEffectsData.length];
        int destPos = 0;
        System.arraycopy(objectData, 0, followContent, destPos, objectData.length);
        destPos += objectData.length;
        System.arraycopy(timeData, 0, followContent, destPos, timeData.length);
        destPos += timeData.length;
        System.arraycopy(specialEffectsData, 0, followContent, destPos, specialEffectsData.length);
    }

    @Override
    public void handleData(byte[] data) {

    }

    /**
     * 取工作
     * 
     * @return 工作
     */
    public SingleWork getSingleWork() {
        return singleWork;
    }

    /**
     * 绑定工作
     * 
     * @param singleWork 工作
     */
    public void setSingleWork(SingleWork singleWork) {
        this.singleWork = singleWork;
    }

    /**
     * 取对象数据
     * 
     * @param colorObjects 颜色对象
     * @param textObjects 文字对象
     * @return 对象数据
     */
    private byte[] getObjectData(ColorObject[] colorObjects, TextObject[] textObjects) {
        // In this sizing pass the loop runs over textObjects, so colorObjects needs at least as
        // many entries; getData allocates a fresh framed array on each call, which is why the copy
        // loop below calls it again.
        int length = 0;
        for (int n = 0; n < textObjects.length; n++) {
            TextObject textObject = textObjects[n];
            ColorObject colorObject = colorObjects[n];
            length += textObject.getData().length;
            length += colorObject.getData().length;
        }

        byte[] data = new byte[length];
        int destPos = 0;
        ColorObject colorObject;
        TextObject textObject;
        byte[] colorData;
        byte[] textData;
        for (int n = 0; n < textObjects.length; n++) {
            colorObject = colorObjects[n];
            textObject = textObjects[n];
            colorData = colorObject.getData();
            textData = textObject.getData();
            // Each color frame comes before its text frame, so two characters give color0, text0,
            // color1, text1; an empty textObjects array yields a zero-length result.
            System.arraycopy(colorData, 0, data, destPos, colorData.length);
            destPos += colorData.length;
            System.arraycopy(textData, 0, data, destPos, textData.length);
            destPos += textData.length;
        }
        return data;
    }

    private byte[] getTextData(Object[] textObjects) {
        int length = 0;
        for (Object object : textObjects) {
            length += object.getData().length;
        }

        byte[] data = new byte[length];
        int destPos = 0;
        for (Object textObject : textObjects) {
            byte[] textData = textObject.getData();
            System.arraycopy(textData, 0, data, destPos, textData.length);
            destPos = textData.length;
        }
        return data;
    }

}

/*
 * Builds an animation object with id 11 whose two-byte content is the frame count. The content is
 * followed by the framed lattice frames, one time frame and an optional special-effects frame. The
 * frames are LatticeFrameObject instances or their DynamicColorFrameObject subclass, and each
 * already carries its own size and pixel data, so this class only joins their getData output in
 * order.
 */
package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.cmd.Constants;
import com.raltanor.sdk.util.Utils;

import java.util.List;

/**
 * 帧动画对象
 */
public class FrameAnimationObject extends Object {

    public FrameAnimationObject() {
        super(Constants.ID_FRAME_ANIMATION);
        content = new byte[2];
    }

    /**
     * 设置内容
     * 
     * @param latticeFrameObjectList 帧列表
     * @param timeObject 时间对象
     * @param specialEffectsObject 特效对象
     */
    public void setContent(List<LatticeFrameObject> latticeFrameObjectList, TimeObject timeObject, SpecialEffectsObject specialEffectsObject) {

        // 帧数
        Utils.setTwoBytesData(content, latticeFrameObjectList.size(), 0);

        // 点阵列表
        byte[] latticeFrameData = getLatticeFrameData(latticeFrameObjectList);

        // timeObject is called directly and must not be null, whereas a null specialEffectsObject
        // becomes zero bytes through getObjectData.
        byte[] timeObjectData = timeObject.getData();

        // 特效对象
        byte[] specialEffectsObjectData = getObjectData(specialEffectsObject);

        // The byte order is all frames in list order, then time, then effects; for example, two
        // 20-byte frames, a 10-byte time frame and no effects give a 50-byte followContent.
        followContent = new byte[latticeFrameData.length + timeObjectData.length + specialEffectsObjectData.length];
        int destPos = 0;
        System.arraycopy(latticeFrameData, 0, followContent, destPos, latticeFrameData.length);
        destPos += latticeFrameData.length;
        System.arraycopy(timeObjectData, 0, followContent, destPos, timeObjectData.length);
        destPos += timeObjectData.length;
        System.arraycopy(specialEffectsObjectData, 0, followContent, destPos, specialEffectsObjectData.length);
    }

    @Override
    public void handleData(byte[] data) {

    }

    /**
     * The first pass sums the framed sizes so the array is allocated once, and the second copies
     * each frame at the running offset; an empty list yields an empty array.
     */
    private byte[] getLatticeFrameData(List<LatticeFrameObject> latticeFrameObjectList) {
        int length = 0;
        for (LatticeFrameObject latticeFrameObject : latticeFrameObjectList) {
            length += latticeFrameObject.getData().length;
        }

        byte[] data = new byte[length];
        int destPos = 0;
        for (LatticeFrameObject latticeFrameObject : latticeFrameObjectList) {
            byte[] latticeFrameData = latticeFrameObject.getData();
            System.arraycopy(latticeFrameData, 0, data, destPos, latticeFrameData.length);
            destPos += latticeFrameData.length;
        }
        return data;
    }

    private byte[] getDynamicColorFrameData(List<DynamicColorFrameObject> dynamicColorFrameObjectList) {
        int length = 0;
        for (DynamicColorFrameObject dynamicColorFrameObject : dynamicColorFrameObjectList) {
            length += dynamicColorFrameObject.getData().length;
        }

        byte[] data = new byte[length];
        int destPos = 0;
        for (DynamicColorFrameObject dynamicColorFrameObject : dynamicColorFrameObjectList) {
            byte[] dynamicColorFrameData = dynamicColorFrameObject.getData();
            System.arraycopy(dynamicColorFrameData, 0, data, destPos, dynamicColorFrameData.length);
            destPos += dynamicColorFrameData.length;
        }
        return data;
    }

    /**
     * An absent object adds nothing instead of failing, while a present object adds its full
     * framed bytes.
     */
    private byte[] getObjectData(Object object) {
        if (object == null) {
            return new byte[0];
        }
        return object.getData();
    }

}

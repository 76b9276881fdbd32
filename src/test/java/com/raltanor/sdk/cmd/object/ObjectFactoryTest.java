package com.raltanor.sdk.cmd.object;

import com.raltanor.sdk.ApplicationContext;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.util.Utils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ObjectFactoryTest {

    /** Objects are framed as a 4-byte length and a 2-byte id before their content. */
    private static final int CONTENT = 6;

    @Test
    public void histogramHeightsAreUnsigned() {
        byte[] content = ObjectFactory.newHistogramObject(new byte[]{(byte) 200}).getContentData();

        assertEquals(200, Utils.getTwoBytesData(content, 2));
    }

    @Test
    public void sixteenBitFramesTakeTwoBytesAPixel() {
        Device device = new Device();
        device.setColorType(0xEE);
        ApplicationContext.getInstance().setDevice(device);

        byte[] data = ObjectFactory.newLatticeFrameObject(2, 1, new int[]{0xFF0000, 0x0000FF}).getData();

        // RRRRRGGGGGGBBBBB: red is F800 and blue 001F, just before the checksum.
        assertArrayEquals(new byte[]{(byte) 0xF8, 0, 0, 0x1F}, Arrays.copyOfRange(data, data.length - 5, data.length - 1));
    }

    @Test
    public void screenInformationKeepsItsResolutionAndColourType() {
        ScreenInformationObject object = new ScreenInformationObject();
        object.setContent(64, 32, 0xFF);

        byte[] data = object.getData();

        assertArrayEquals(new byte[]{0, 0, 8, 0, (byte) 0xFF}, Arrays.copyOfRange(data, CONTENT, CONTENT + 5));
    }

    @Test
    public void aPlaylistWithoutANameHasNoNameBytes() {
        byte[] data = ObjectFactory.newPlaylistObject(1, "", 3, 0, 0, 0, new byte[0]).getData();

        // The 8-byte id and the name length 0 are followed at once by the 4-byte version.
        assertEquals(0, Utils.getTwoBytesData(data, CONTENT + 8));
        assertEquals(3, data[CONTENT + 8 + 2 + 4]);
    }
}

package com.raltanor.sdk.bytesdecoder;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class LengthFieldBasedBytesDecoderTest {

    @Test
    public void eachFrameIsReturnedOnceAcrossTheEndOfTheBuffer() {
        LengthFieldBasedBytesDecoder decoder = new LengthFieldBasedBytesDecoder(16, 0, 1);
        // The second frame ends exactly at the end of the buffer, the third wraps to its start.
        for (int n = 0; n < 3; n++) {
            byte[] frame = {8, (byte) n, 0, 0, 0, 0, 0, 0};
            decoder.write(frame);

            assertArrayEquals(frame, decoder.getAvailableBytes());
            assertNull(decoder.getAvailableBytes());
        }
    }
}

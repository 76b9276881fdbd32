/*
 * Base for decoders over the circular buffer; nextReadPos steps an index forward by one, wrapping
 * to 0 at capacity.
 */
package com.raltanor.sdk.bytesdecoder;

public abstract class BytesDecoder extends BytesBuffer {

    public BytesDecoder(int maxBytesLength) {
        super(maxBytesLength);
    }

    protected int nextReadPos(int position) {
        position++;
        if (position == length()) {
            position = 0;
        }
        return position;
    }

    public abstract byte[] getAvailableBytes();
}

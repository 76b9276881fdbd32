/*
 * Fixed-size circular byte store: write copies bytes in at writeIndex and read copies them out at
 * readIndex, each index wrapping to 0 only when it is next used after reaching the array length.
 * readableBytesLength derives the unread count from the two indexes, with equal indexes counting
 * as empty, and the decoders read no more than that. Every method synchronizes on the instance, so
 * a producer thread and a consumer thread can share it.
 */
package com.raltanor.sdk.bytesdecoder;

public class BytesBuffer {

    private byte[] buffer;
    private int readIndex;
    private int writeIndex;

    public BytesBuffer(int maxSize) {
        buffer = new byte[maxSize];
    }

    public synchronized void write(byte[] newBytes) {
        for (int i = 0; i < newBytes.length;) {
            // The wrap happens before storing, so after the last slot is filled writeIndex equals
            // buffer.length until the next write.
            if (writeIndex >= buffer.length) {
                writeIndex = 0;
            }
            buffer[writeIndex++] = newBytes[i++];
        }
    }

    public synchronized byte[] read(int length) {
        byte[] result = new byte[length];
        int index = 0;
        while (index < length) {
            if (readIndex >= buffer.length) {
                readIndex = 0;
            }
            result[index++] = buffer[readIndex++];
        }
        return result;
    }

    public synchronized int readableBytesLength() {
        if (readIndex == writeIndex) {
            return 0;
        }
        // The read index is ahead, so the data wraps: length 10, read 8 and write 3 give 2 + 3 =
        // 5.
        if (readIndex > writeIndex) {
            return (buffer.length - readIndex) + writeIndex;
        }
        return writeIndex - readIndex;
    }

    public synchronized int getReadIndex() {
        return readIndex;
    }

    public synchronized int getWriteIndex() {
        return writeIndex;
    }

    public synchronized byte byteAtPosition(int index) {
        return buffer[index];
    }

    public synchronized int length() {
        return buffer.length;
    }


    /**
     * Walks through wraparound with capacity 10: steps 1 and 2 leave read 0, write 10, readable
     * 10; step 3 reads everything, giving read 10 and readable 0; step 4 wraps write to 0 and ends
     * at 5, readable (10 - 10) + 5 = 5; step 5 wraps read to 0 and takes byte 11, leaving read 1
     * and readable 4.
     */
    public static void main(String[] args) {
        int readIndex;
        int writeIndex;
        int readableBytesLength;

        // 1
        BytesBuffer buffer = new BytesBuffer(10);
        buffer.write(new byte[]{1, 2, 3, 4, 5});
        readIndex = buffer.getReadIndex();
        writeIndex = buffer.getWriteIndex();
        readableBytesLength = buffer.readableBytesLength();
        // 2
        buffer.write(new byte[]{6, 7, 8, 9, 10});
        readIndex = buffer.getReadIndex();
        writeIndex = buffer.getWriteIndex();
        readableBytesLength = buffer.readableBytesLength();
        // 3
        buffer.read(10);
        readIndex = buffer.getReadIndex();
        writeIndex = buffer.getWriteIndex();
        readableBytesLength = buffer.readableBytesLength();
        // 4
        buffer.write(new byte[]{11, 12, 13, 14, 15});
        readIndex = buffer.getReadIndex();
        writeIndex = buffer.getWriteIndex();
        readableBytesLength = buffer.readableBytesLength();
        // 5
        buffer.read(1);
        readIndex = buffer.getReadIndex();
        writeIndex = buffer.getWriteIndex();
        readableBytesLength = buffer.readableBytesLength();
        int end = 0;
    }
}

/*
 * Tests CommandExecutor with an LED subclass that records every write and may answer it through a
 * reply function. The answer reaches the executor's handleResponse from a new thread after 100 ms.
 * Covers a parsed version reply and a short capability reply. Covers failure on an error status,
 * on no reply within a timeout, and on a write from an LED that never connected. For a paused data
 * transfer, a continue position makes the executor resend from that position, and a nonzero pause
 * code stops the transfer after the first write.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.ApplicationContext;
import com.raltanor.sdk.LED;
import com.raltanor.sdk.cmd.object.ObjectFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommandExecutorTest {

    /**
     * The position named in the continue reply; the resumed writes must start at this byte of the
     * command's data.
     */
    private static final int RESUME_POSITION = 20;

    /** An LED whose writes are kept here, each answered by reply on another thread. */
    private static class RecordingLED extends LED {
        final List<byte[]> writes = new CopyOnWriteArrayList<>();
        /**
         * By default no write is answered.
         */
        Function<byte[], byte[]> reply = data -> null;
        /**
         * Set after construction, because the executor is built from this LED and the LED must
         * call back into it.
         */
        CommandExecutor executor;

        RecordingLED() {
            super(RuntimeEnvironment.getApplication(), "C0:FF:EE:00:00:02");
        }

        @Override
        public int write(byte[] data) {
            // Routes command writes through dataWrite, so both kinds are recorded and answered in
            // one place.
            return dataWrite(data);
        }

        @Override
        public int dataWrite(byte[] data) {
            writes.add(data);
            byte[] response = reply.apply(data);
            if (response != null) {
                // The reply is delivered on another thread after the write has returned, as a
                // notification from the display would arrive.
                new Thread(() -> {
                    sleep();
                    executor.handleResponse(response);
                }).start();
            }
            // Every recorded write reports success.
            return 0;
        }
    }

    private RecordingLED led;
    private CommandExecutor executor;

    @Before
    public void setUp() {
        // ApplicationContext is process-wide, so a Device left by another test would otherwise
        // carry into these commands.
        ApplicationContext.getInstance().setDevice(null);
        led = new RecordingLED();
        executor = new CommandExecutor(led);
        executor.setListener(led);
        led.executor = executor;
    }

    @Test
    public void executeReturnsTheParsedReply() {
        // The reply echoes the serial number from bytes 2-3 of the sent frame, byte 4 is the
        // status 0, and the last two bytes give firmware version 0x0203.
        led.reply = sent -> new byte[]{15, 0x11, sent[2], sent[3], 0, 0, 1, 0, 0, 1, 0, 0, 0, 2, 3};
        QueryDeviceVersionCommand cmd = new CommandFactory().newQueryDeviceVersionCommand();

        assertEquals(0, executor.execute(cmd));
        assertEquals(0x0203, cmd.getFirmwareVersion());

        // A capability reply that ends before the four storage-size bytes still counts.
        led.reply = sent -> new byte[]{12, 0x1B, sent[2], sent[3], 0, 0, 20, 0, 80, 0, 0, 0};
        QueryDeviceAnimationTextReceiveCapabilityCommand capability = new QueryDeviceAnimationTextReceiveCapabilityCommand();
        assertEquals(0, executor.execute(capability));
        // The character count is the two bytes at 8-9, here 80.
        assertEquals(80, capability.getNumberOfCharacters());
    }

    @Test
    public void executeFailsOnAnErrorStatusNoReplyOrAFailedWrite() throws Exception {
        // A status byte of 1 makes execute return -1.
        led.reply = sent -> new byte[]{5, 0x11, sent[2], sent[3], 1};
        assertEquals(-1, executor.execute(new QueryDeviceVersionCommand()));

        led.reply = sent -> null;
        // With no reply, execute gives up after the timeout passed here and returns -1.
        assertEquals(-1, executor.execute(new QueryDeviceVersionCommand(), 100));

        // A plain LED that never connected, so its write fails and execute returns -1.
        LED offline = new LED(RuntimeEnvironment.getApplication(), "C0:FF:EE:00:00:03");
        CommandExecutor offlineExecutor = new CommandExecutor(offline);
        offlineExecutor.setListener(offline);
        assertEquals(-1, offlineExecutor.execute(new QueryDeviceVersionCommand()));
    }

    @Test
    public void pausedTransferResumesFromTheContinuePosition() {
        SetDataObjectCommand cmd = pauseAfterFirstWrite(0);
        executor.executeNoWait(cmd);

        // The first write fills a whole MTU before the pause arrives.
        assertEquals(com.raltanor.sdk.Constants.MTU, led.writes.get(0).length);
        byte[] data = cmd.getData();
        ByteArrayOutputStream resumed = new ByteArrayOutputStream();
        // The writes after the first, joined in order, must equal the command's data from
        // RESUME_POSITION to its end.
        for (byte[] write : led.writes.subList(1, led.writes.size())) {
            resumed.write(write, 0, write.length);
        }
        assertArrayEquals(Arrays.copyOfRange(data, RESUME_POSITION, data.length), resumed.toByteArray());
    }

    @Test
    public void pauseWithAnErrorCodeStopsTheTransfer() {
        // A nonzero pause code ends the transfer with -1, and nothing after the first write is
        // sent.
        assertEquals(-1, executor.executeNoWait(pauseAfterFirstWrite(1)));
        assertEquals(1, led.writes.size());
    }

    /** A data command of several writes; the display pauses it after the first with this code. */
    private SetDataObjectCommand pauseAfterFirstWrite(int code) {
        SetDataObjectCommand cmd = new CommandFactory().newSetDataObjectCommand();
        // A histogram of two MTUs, so the command's data takes several writes.
        cmd.setContent(ObjectFactory.newHistogramObject(new byte[com.raltanor.sdk.Constants.MTU * 2]));
        led.reply = sent -> {
            // Only the first write is answered; the resumed writes get no reply.
            if (led.writes.size() > 1) {
                return null;
            }
            // Delivered at once inside the write, the frame with id -2 pauses the transfer, with
            // the code in its last byte.
            executor.handleResponse(new byte[]{8, -2, 0, 0, 0, 0, 0, (byte) code});
            // Arriving 100 ms later, this frame carries the data-object command id 0x8004 in bytes
            // 4-5 and RESUME_POSITION in its last four bytes.
            return new byte[]{10, -1, 0, 0, (byte) 0x80, 0x04, 0, 0, 0, RESUME_POSITION};
        };
        return cmd;
    }

    /**
     * Sleeps 100 ms and rethrows an interrupt unchecked, so it can be called inside the reply
     * thread's lambda.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

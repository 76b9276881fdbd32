/*
 * Tests LED directly against a display attached with LedDisplayStub. A data object sent with
 * setDataObject reaches the display intact, and done reports code 0. Start and end notifications
 * must carry the same serial number, and the end must follow a start the display accepted. A start
 * announcing more bytes than the display stores is refused. Changing the service id to one the
 * display does not offer makes connect fail.
 */
package com.raltanor.sdk;

import com.raltanor.sdk.callback.SendDataCallback;
import com.raltanor.sdk.cmd.object.BrightnessObject;
import com.raltanor.sdk.cmd.object.ObjectFactory;
import com.raltanor.sdk.stub.LedDisplayStub;
import com.raltanor.sdk.util.SyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LEDTest {

    private static final String MAC = "C0:FF:EE:00:00:01";
    /**
     * Command id given to the start and end notifications for a data-object transfer.
     */
    private static final int SET_DATA_OBJECT = 0x8004;

    private LedDisplayStub display;
    private LED led;

    @Before
    public void setUp() {
        // The display is attached before the LED connects, so the LED's GATT connection reaches
        // it.
        display = LedDisplayStub.attach(MAC);
        led = new LED(RuntimeEnvironment.getApplication(), MAC);
    }

    @Test
    public void setDataObjectDeliversTheObjectBetweenStartAndEnd() throws Exception {
        connect();
        List<Integer> done = new CopyOnWriteArrayList<>();
        led.setSendDataCallback(new SendDataCallback() {
            @Override
            public void onProgress(ResultBean resultBean) {
            }

            @Override
            public void onDone(ResultBean resultBean) {
                done.add(resultBean.getCode());
            }
        });
        BrightnessObject object = ObjectFactory.newBrightnessObject(10);

        led.setDataObject(object);

        // The display keeps each object without the command header, so its bytes match the
        // object's own data exactly.
        assertArrayEquals(object.getData(), display.getObjects().get(0));
        // Exactly one done callback, with code 0.
        assertEquals(Arrays.asList(0), done);
    }

    @Test
    public void sendingNotificationsReportTheDisplaysStatus() throws Exception {
        connect();
        int serialNumber = led.startSendingNotification(SET_DATA_OBJECT, 0);
        assertTrue(serialNumber >= 0);
        // The display counts the end as complete only for the serial number of the accepted start,
        // so serial + 1 gives status 1 and -1 here; the end also clears the display's start,
        // whatever its result.
        assertEquals(-1, led.endSendingNotification(serialNumber + 1, SET_DATA_OBJECT, 0));

        serialNumber = led.startSendingNotification(SET_DATA_OBJECT, 0);
        // A fresh start with length 0: the end matches its serial, and 0 bytes were received
        // against 0 announced, so it returns 0.
        assertEquals(0, led.endSendingNotification(serialNumber, SET_DATA_OBJECT, 0));
        // More than the display can store is refused at the start, and nothing is sent.
        assertEquals(-1, led.startSendingNotification(SET_DATA_OBJECT, LedDisplayStub.STORAGE_SIZE + 1));
        // A histogram of STORAGE_SIZE bytes plus its framing is larger than the storage, so the
        // display refuses the start, ignores any data bytes and keeps no object.
        led.setDataObject(ObjectFactory.newHistogramObject(new byte[LedDisplayStub.STORAGE_SIZE]));
        assertTrue(display.getObjects().isEmpty());
    }

    @Test
    public void connectFailsWithoutTheCommandService() {
        // The display offers only the command and OTA services, so this id is not found.
        led.setServiceId("0000FFF0-0000-1000-8000-00805F9B34FB");

        assertEquals(-1, led.connect());
        assertFalse(led.isConnected());
    }

    private void connect() throws Exception {
        assertEquals(0, led.connect());
        // Waits for the background work started by connect, queued ahead of this empty task.
        new SyncTask().execute().get();
    }
}

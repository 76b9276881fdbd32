/*
 * Tests LedSdk end to end against a display attached with LedDisplayStub. Covers the device
 * information read on connect, disconnect's return codes before and after a connection, text
 * works, empty text, an animation of two frames, and an upgrade sent in pieces. One Recorder
 * serves as both the playback and the upgrade callback. It appends to the progress and done lists,
 * so done collects the codes of every send in a test in order. Several checks read fields of the
 * display's stored objects, which begin with a 4-byte length and a 2-byte id.
 */
package com.raltanor.sdk;

import android.app.Activity;
import android.graphics.Color;

import com.raltanor.sdk.callback.SendDataCallback;
import com.raltanor.sdk.callback.UpgradeCallback;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.entity.SingleWork;
import com.raltanor.sdk.stub.LedDisplayStub;
import com.raltanor.sdk.util.SyncTask;
import com.raltanor.sdk.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LedSdkTest {

    private static final String MAC = "C0:FF:EE:00:00:01";

    /**
     * Lists that can be added to from any thread, as callbacks are delivered.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final List<Integer> done = new CopyOnWriteArrayList<>();
    /** Records progress and done codes, for playback and for the upgrade alike. */
    private final Recorder recorder = new Recorder();
    private LedDisplayStub display;
    private Activity activity;
    private LedSdk ledSdk;

    @Before
    public void setUp() {
        // A new display for each test, attached before connect so the connection reaches it.
        display = LedDisplayStub.attach(MAC);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ledSdk = new LedSdk(activity);
        // Set before any playWork, so every send reports to the lists.
        ledSdk.setSendDataCallback(recorder);
    }

    @Test
    public void connectReadsTheDeviceInfo() throws Exception {
        Device device = connect();

        assertTrue(ledSdk.isConnected());
        assertEquals(LedDisplayStub.FIRMWARE_VERSION, device.getFirmwareVersion());
        assertEquals(LedDisplayStub.COLUMNS, device.getCol());
        assertEquals(LedDisplayStub.ROWS, device.getRow());
        // The receive size follows the negotiated MTU, 4 * (mtu - 3), so it is compared with the
        // display's value rather than a constant.
        assertEquals(display.receiveBytes(), device.getReceiveBytes());
        assertEquals(LedDisplayStub.MAX_CHARACTERS, device.getMaxNumberOfCharacters());
        assertEquals(LedDisplayStub.STORAGE_SIZE, device.getStorageSize());
    }

    @Test
    public void disconnectClosesTheLinkOnlyOnceConnected() throws Exception {
        // Disconnect without a connection returns -1; once connected it returns 0, and again 0
        // when repeated.
        assertEquals(-1, ledSdk.disconnect());
        connect();

        assertEquals(0, ledSdk.disconnect());
        assertFalse(ledSdk.isConnected());
        assertEquals(0, ledSdk.disconnect());
    }

    @Test
    public void textWorkSendsItsGlyphTableThenTheString() throws Exception {
        Device device = connect();
        ledSdk.playWork(activity, text("HI", device));

        assertEquals(Arrays.asList(0), done);
        assertFalse(progress.isEmpty());
        List<byte[]> objects = display.getObjects();
        // A text work sends two objects, the glyph table first, then the string.
        assertEquals(2, objects.size());
        // Offset 4 holds the object id: 5 for the glyph table, 4 for the string; at offset 6 the
        // string gives its count, 2 for "HI".
        assertEquals(5, Utils.getTwoBytesData(objects.get(0), 4));
        assertEquals(4, Utils.getTwoBytesData(objects.get(1), 4));
        assertEquals(2, Utils.getTwoBytesData(objects.get(1), 6));

        // A work taller than wide draws its glyphs on the shorter side: the first glyph's frame
        // (after the table's 9 bytes) holds 16 x 16 / 8 = 32 bytes after its 8-byte header.
        SingleWork tall = text("H", device);
        // Height 20 against width 16 leaves 16 as the shorter side used for the glyphs.
        tall.setHeight(20);
        ledSdk.playWork(activity, tall);
        // Read at offset 9 of the third object: 4 length bytes, 2 id bytes, the 8-byte header, 32
        // glyph bytes and 1 checksum byte, so 47.
        assertEquals(4 + 2 + 8 + 32 + 1, Utils.getFourBytesData(display.getObjects().get(2), 9));
    }

    @Test
    public void emptyTextSendsAnEmptyString() throws Exception {
        // An empty string carries zero colours.
        ledSdk.playWork(activity, text("", connect()));

        assertEquals(Arrays.asList(0), done);
        // The string object, the second one sent, has a count of 0.
        assertEquals(0, Utils.getTwoBytesData(display.getObjects().get(1), 6));
    }

    @Test
    public void animationSendsEveryFrameAndEachSendReportsProgressAnew() throws Exception {
        Device device = connect();
        List<SingleWork> frames = new ArrayList<>();
        for (int color : new int[]{Color.GREEN, Color.BLUE}) {
            SingleWork frame = new SingleWork();
            frame.setType(2);
            // One colour per pixel, 32 x 16 = 512 entries on this display.
            int[] pixels = new int[device.getCol() * device.getRow()];
            Arrays.fill(pixels, color);
            frame.setColors(pixels);
            frame.setDevice(device);
            frames.add(frame);
        }

        ledSdk.playWork(activity, frames);
        assertEquals(Arrays.asList(0), done);
        // The test requires 99 as the last progress value of the animation send.
        assertEquals(99, (int) progress.get(progress.size() - 1));
        byte[] animation = display.getObjects().get(0);
        // Id 11 marks the animation object; offset 6 holds the frame count, 2.
        assertEquals(11, Utils.getTwoBytesData(animation, 4));
        assertEquals(2, Utils.getTwoBytesData(animation, 6));
        // The first frame follows the 9-byte animation header, in the full-colour form.
        assertEquals(0x60, Utils.getTwoBytesData(animation, 13));

        progress.clear();
        // Playing one frame alone is a separate send: done gains a second 0 and progress is
        // reported again after the clear.
        ledSdk.playWork(activity, frames.get(0));
        assertEquals(Arrays.asList(0, 0), done);
        assertFalse(progress.isEmpty());
    }

    @Test
    public void upgradeSendsTheImageInPiecesAndReportsDone() throws Exception {
        connect();
        // Longer than 65,535 bytes, so the length does not fit in two bytes.
        byte[] image = new byte[70000];
        Arrays.fill(image, (byte) 0x5A);

        // The upgrade reports to the same recorder, so its progress and done land in the shared
        // lists.
        assertEquals(0, ledSdk.upgrade(image, recorder));
        // Past 65,535 bytes the two-byte count matches the low two bytes of the length; the
        // pieces are smaller than one percent, so each percent is reported once.
        assertEquals(100, progress.size());
        assertEquals(100, (int) progress.get(99));
        // An image of no length is refused at the ready query, before any piece is sent.
        progress.clear();
        // The display answers the ready query with status 1 when the announced length is 0; done
        // then holds the first upgrade's 0 and this -1.
        assertEquals(-1, ledSdk.upgrade(new byte[0], recorder));
        assertEquals(Arrays.asList(0, -1), done);
        assertTrue(progress.isEmpty());
    }

    private Device connect() throws Exception {
        assertEquals(0, ledSdk.connect(MAC));
        // The device is read in the background; a task queued behind it returns once it is read.
        new SyncTask().execute().get();
        return ledSdk.getDevice();
    }

    /**
     * Builds a type 1 work with one red colour per character, 16 x 16 glyphs and an empty font
     * table.
     */
    private static SingleWork text(String text, Device device) {
        SingleWork work = new SingleWork();
        work.setType(1);
        work.setText(text);
        int[] colors = new int[text.length()];
        Arrays.fill(colors, Color.RED);
        work.setColors(colors);
        work.setDevice(device);
        work.setWidth(16);
        work.setHeight(16);
        work.setFontData(new byte[0]);
        return work;
    }

    /**
     * Implements both callback interfaces, so one object records playback and upgrade alike.
     */
    private class Recorder implements SendDataCallback, UpgradeCallback {
        @Override
        public void onProgress(ResultBean resultBean) {
            // The attached object is the progress percentage, an Integer.
            progress.add((Integer) resultBean.getObj());
        }

        @Override
        public void onDone(ResultBean resultBean) {
            done.add(resultBean.getCode());
        }
    }
}

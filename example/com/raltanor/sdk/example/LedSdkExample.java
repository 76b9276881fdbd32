/*
 * Example: an app's use of the SDK, run under Robolectric against the stand-in display in stubs/.
 * Run it with: mvn -B test -Dtest=LedSdkExample
 */
package com.raltanor.sdk.example;

import android.app.Activity;
import android.graphics.Color;

import com.raltanor.sdk.LedSdk;
import com.raltanor.sdk.ResultBean;
import com.raltanor.sdk.callback.SendDataCallback;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.entity.SingleWork;
import com.raltanor.sdk.stub.LedDisplayStub;
import com.raltanor.sdk.util.SyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric's runner supplies the Android classes, including the Bluetooth shadows that
 * LedDisplayStub hooks into.
 */
@RunWith(RobolectricTestRunner.class)
public class LedSdkExample {

    private static final String MAC = "C0:FF:EE:00:00:01";

    @Test
    public void run() throws Exception {
        // Attach must run before connect, because it registers the display for the next GATT
        // connection made to this address.
        LedDisplayStub.attach(MAC);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LedSdk ledSdk = new LedSdk(activity);
        // onProgress carries a percentage in getObj, and onDone carries a code that is 0 on
        // success.
        ledSdk.setSendDataCallback(new SendDataCallback() {
            @Override
            public void onProgress(ResultBean resultBean) {
                System.out.println("progress: " + resultBean.getObj() + "%");
            }

            @Override
            public void onDone(ResultBean resultBean) {
                System.out.println("done: " + resultBean.getCode());
            }
        });
        // connect returns 0 once the link is up, and the Device is filled in only after that.
        System.out.println("connect: " + ledSdk.connect(MAC));
        // The device is read in the background after connecting; an empty task queued behind it
        // returns once it has finished.
        new SyncTask().execute().get();
        Device device = ledSdk.getDevice();
        // With LedDisplayStub this prints 32x16, colour type ff and firmware 203; the receive size
        // is four times (MTU − 3), so it depends on the MTU that was negotiated.
        System.out.println("device: " + device.getCol() + "x" + device.getRow() + ", colour type "
                + Integer.toHexString(device.getColorType()) + ", firmware "
                + Integer.toHexString(device.getFirmwareVersion()) + ", receives "
                + device.getReceiveBytes() + " bytes at a time, " + device.getMaxNumberOfFrames()
                + " frames, " + device.getMaxNumberOfCharacters() + " characters");

        SingleWork text = new SingleWork();
        text.setType(1);
        text.setText("HELLO");
        // A text work takes one colour per character, so the array is exactly as long as the
        // string.
        int[] colors = new int[text.getText().length()];
        Arrays.fill(colors, Color.RED);
        text.setColors(colors);
        text.setKeepTime(3000);
        text.setDevice(device);
        // Width and height give the glyph size; when a work is taller than wide, its glyphs are
        // drawn on the shorter side.
        text.setWidth(16);
        text.setHeight(16);
        // A font table in the app's format; an empty one leaves the glyphs unlit.
        text.setFontData(new byte[0]);
        System.out.println("text work:");
        // For a text work, playWork sends the glyph table and then the string as two objects, and
        // it returns only after onDone has been called.
        ledSdk.playWork(activity, text);

        List<SingleWork> frames = new ArrayList<>();
        for (int color : new int[]{Color.GREEN, Color.BLUE}) {
            SingleWork frame = new SingleWork();
            frame.setType(2);
            // A type 2 frame holds one colour per pixel, so it needs col × row values: 32 × 16 =
            // 512 on this display.
            int[] pixels = new int[device.getCol() * device.getRow()];
            Arrays.fill(pixels, color);
            frame.setColors(pixels);
            frame.setKeepTime(500);
            frame.setDevice(device);
            frames.add(frame);
        }
        System.out.println("animation:");
        // When given a list, playWork sends all the frames together in one animation object and
        // reports a single onDone.
        ledSdk.playWork(activity, frames);

        // Here disconnect returns 0, and isConnected then reports false.
        System.out.println("disconnect: " + ledSdk.disconnect() + ", connected: " + ledSdk.isConnected());
    }
}

/*
 * Stand-in for the BLE LED matrix display, used by the example and the tests in place of a real
 * device (a device is not rebuilt). It joins the SDK through Robolectric's Bluetooth shadows:
 * attach(mac) takes the GATT connection made to that address, offers the command service (FF20:
 * FF21 for commands and replies, FF22 for data) and the OTA service (FF10: FF11 for instructions
 * and replies, FF12 for data), and stands between the shadow and the app's callback, so that
 * connection, MTU, discovery, descriptor writes and replies reach the app later, on the
 * display's own thread, as they do over a real link. Replies are computed from what it
 * received: serial numbers are echoed, byte counts are checked against the start notification
 * and the objects are kept.
 */
package com.raltanor.sdk.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import com.raltanor.sdk.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LedDisplayStub extends BluetoothGattCallback
        implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    // What this display is: a 32 x 16 full-colour matrix that needs a glyph table with each text.
    public static final int COLUMNS = 32;
    public static final int ROWS = 16;
    public static final int COLOR_TYPE = 0xFF;
    public static final int MAX_FRAMES = 20;
    public static final int MAX_CHARACTERS = 80;
    public static final int STORAGE_SIZE = 8192;
    public static final int HARDWARE_TYPE = 0x0001;
    public static final int HARDWARE_VERSION = 0x0100;
    public static final int FIRMWARE_VERSION = 0x0203;

    /** Time a frame takes over the air before the other side sees it. */
    private static final long LATENCY_MS = 50;

    private final ScheduledExecutorService display = Executors.newSingleThreadScheduledExecutor();
    private final List<byte[]> objects = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream commandBytes = new ByteArrayOutputStream();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic command;
    private BluetoothGattCharacteristic data;
    private BluetoothGattCharacteristic instruction;
    private BluetoothGattCharacteristic otaData;
    private int mtu = 23;
    private int startSerial = -1;
    private int expectedLength;
    private int otaLength;
    private int otaCrc;

    /** Puts a display at this address; the next connectGatt to it reaches this stand-in. */
    public static LedDisplayStub attach(String mac) {
        LedDisplayStub stub = new LedDisplayStub();
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        ShadowBluetoothDevice device = Shadow.extract(manager.getAdapter().getRemoteDevice(mac));
        device.setGattConnectionInterceptor(stub);
        return stub;
    }

    /** The data objects received in full, in order, without the command header. */
    public List<byte[]> getObjects() {
        return objects;
    }

    /** How many bytes the display takes before it asks the sender to wait for its continue. */
    public int receiveBytes() {
        return 4 * (mtu - 3);
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        command = characteristic("FF21", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        data = characteristic("FF22", 0);
        instruction = characteristic("FF11", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        otaData = characteristic("FF12", 0);
        shadow.addDiscoverableService(service("FF20", command, data));
        shadow.addDiscoverableService(service("FF10", instruction, otaData));
        shadow.allowCharacteristicNotification(command);
        shadow.allowCharacteristicNotification(instruction);
        later(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        this.mtu = mtu;
        later(() -> app.onMtuChanged(gatt, mtu, status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        later(() -> app.onServicesDiscovered(gatt, status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        later(() -> app.onDescriptorWrite(gatt, descriptor, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue().clone();
        later(() -> receive(characteristic, value));
    }

    private void receive(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (characteristic == command) {
            commandBytes.write(value, 0, value.length);
            byte[] bytes = commandBytes.toByteArray();
            int frameLength = bytes.length == 0 ? 0 : bytes[0] & 0xFF;
            while (frameLength > 0 && bytes.length >= frameLength) {
                handleCommand(Arrays.copyOf(bytes, frameLength));
                bytes = Arrays.copyOfRange(bytes, frameLength, bytes.length);
                frameLength = bytes.length == 0 ? 0 : bytes[0] & 0xFF;
            }
            commandBytes.reset();
            commandBytes.write(bytes, 0, bytes.length);
        } else if (characteristic == data) {
            handleData(value);
        } else if (characteristic == instruction) {
            handleOTA(value);
        } else if (characteristic == otaData) {
            otaImage.write(value, 0, value.length);
            reply(instruction, 0x52, 0, otaImage.size() <= otaLength ? 0 : 1);
        }
    }

    /** Frames of getCommandData: length, id, then the serial number at 2-3. */
    private void handleCommand(byte[] frame) {
        int serial = Utils.getTwoBytesData(frame, 2);
        switch (frame[1] & 0xFF) {
            case 0x10:
                reply(command, 0x11, serial, 0, two(HARDWARE_TYPE), four(HARDWARE_VERSION), four(FIRMWARE_VERSION));
                break;
            case 0x12:
                reply(command, 0x13, serial, 0, two(COLUMNS), two(ROWS), COLOR_TYPE, MAX_FRAMES, 0x0F, 0);
                break;
            case 0x14:
                reply(command, 0x15, serial, 0, four(receiveBytes()));
                break;
            case 0x1A:
                reply(command, 0x1B, serial, 0, two(MAX_FRAMES), two(MAX_CHARACTERS), four(STORAGE_SIZE));
                break;
            case 0x01:
                // A transfer larger than the storage is refused with a nonzero status.
                expectedLength = Utils.getFourBytesData(frame, 6);
                boolean accepted = expectedLength <= STORAGE_SIZE;
                startSerial = accepted ? serial : -1;
                received.reset();
                reply(command, 0x02, serial, accepted ? 0 : 1);
                break;
            case 0x03:
                boolean complete = serial == startSerial && received.size() == expectedLength
                        && Utils.getFourBytesData(frame, 6) == expectedLength;
                startSerial = -1;
                reply(command, 0x04, serial, complete ? 0 : 1);
                break;
            default:
                break;
        }
    }

    /** Bytes of the data command announced by the start notification; a full buffer waits for continue. */
    private void handleData(byte[] value) {
        if (startSerial < 0) {
            return;
        }
        received.write(value, 0, value.length);
        byte[] bytes = received.toByteArray();
        if (bytes.length % receiveBytes() == 0) {
            reply(command, 0xFF, 0, two(Utils.getTwoBytesData(bytes, 4)), four(bytes.length));
        }
        if (bytes.length == expectedLength) {
            // The command header (length, id, SN, object length, checksum) comes before the object.
            int headerLength = Utils.getFourBytesData(bytes, 0);
            objects.add(Arrays.copyOfRange(bytes, headerLength, bytes.length));
        }
    }

    /** Frames of getOTAData: length, id low and high byte, content. */
    private void handleOTA(byte[] frame) {
        int id = frame[1] & 0xFF;
        if (id == 0x50) {
            otaCrc = Utils.getTwoBytesData(frame, 3);
            otaLength = Utils.getThreeBytesData(frame, 5);
            otaImage.reset();
            reply(instruction, id, 0, otaLength > 0 ? 0 : 1);
        } else if (id == 0x51) {
            reply(instruction, id, 0, two(otaImage.size()));
        } else if (id == 0x53) {
            byte[] image = otaImage.toByteArray();
            reply(instruction, id, 0, image.length == otaLength && Utils.crc(image) == otaCrc ? 0 : 1);
        }
    }

    /** A reply frame: length, id, serial number, then the status and the values. */
    private void reply(BluetoothGattCharacteristic characteristic, int id, int serial, Object... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(id);
        if (characteristic == command) {
            out.write(serial >> 8);
            out.write(serial);
        } else {
            out.write(0);
        }
        for (Object value : values) {
            if (value instanceof byte[]) {
                out.write((byte[]) value, 0, ((byte[]) value).length);
            } else {
                out.write((Integer) value);
            }
        }
        byte[] frame = out.toByteArray();
        frame[0] = (byte) frame.length;
        notify(characteristic, frame);
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] frame) {
        characteristic.setValue(frame);
        app.onCharacteristicChanged(gatt, characteristic);
    }

    private void later(Runnable runnable) {
        display.schedule(runnable, LATENCY_MS, TimeUnit.MILLISECONDS);
    }

    private static byte[] two(int value) {
        byte[] bytes = new byte[2];
        Utils.setTwoBytesData(bytes, value, 0);
        return bytes;
    }

    private static byte[] four(int value) {
        byte[] bytes = new byte[4];
        Utils.setFourBytesData(bytes, value, 0);
        return bytes;
    }

    private static BluetoothGattCharacteristic characteristic(String id, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id),
                properties | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (properties != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    private static BluetoothGattService service(String id, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805F9B34FB");
    }
}

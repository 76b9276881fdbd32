/*
 * Tests BluetoothGattWrapper against Robolectric's Bluetooth shadows and a display attached with
 * LedDisplayStub. Connecting twice to the same display returns 0 both times. A connection to an
 * address where no display was attached returns -1, and the GATT made for it ends up closed.
 * Turning notifications off on the command characteristic writes the standard disable value into
 * its descriptor, read back from the same characteristic object.
 */
package com.raltanor.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;

import com.raltanor.sdk.stub.LedDisplayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGattWrapperTest {

    private static final String MAC = "C0:FF:EE:00:00:01";

    private BluetoothGattWrapper wrapper;

    @Before
    public void setUp() {
        // A new wrapper for each test, on the application context, so no connection carries over
        // from another test.
        wrapper = new BluetoothGattWrapper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void connectingAgainFindsTheServicesAlreadyDiscovered() {
        LedDisplayStub.attach(MAC);

        assertEquals(0, wrapper.connectAndDiscover(MAC));
        // The second call on the same wrapper and address must also return 0.
        assertEquals(0, wrapper.connectAndDiscover(MAC));
    }

    @Test
    public void anAttemptWithNoAnswerIsClosed() {
        String mac = "C0:FF:EE:00:00:09";

        // No display answers at this address, so the attempt times out.
        assertEquals(-1, wrapper.connectAndDiscover(mac));
        BluetoothManager manager = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class);
        // The shadow device keeps every GATT made to it, so the attempt's connection can be
        // checked after connectAndDiscover has returned.
        ShadowBluetoothDevice device = Shadow.extract(manager.getAdapter().getRemoteDevice(mac));
        // Only one attempt was made to this address in this test, so the first GATT is that
        // attempt's.
        ShadowBluetoothGatt gatt = Shadow.extract(device.getBluetoothGatts().get(0));
        assertTrue(gatt.isClosed());
    }

    @Test
    public void notificationsAreTurnedOffAtTheDisplay() {
        LedDisplayStub.attach(MAC);
        assertEquals(0, wrapper.connectAndDiscover(MAC));
        // The command service and its characteristic, which the display offers with the notify
        // property and a descriptor.
        BluetoothGattCharacteristic characteristic = wrapper.getCharacteristic(
                wrapper.getService("0000FF20-0000-1000-8000-00805F9B34FB"), "0000FF21-0000-1000-8000-00805F9B34FB");

        assertTrue(wrapper.enableCharacteristicNotification(characteristic, false));
        // The display gives a notifying characteristic exactly one descriptor, so index 0 is the
        // one the wrapper wrote.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(0);
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, descriptor.getValue());
    }
}

/*
 * Turns Android's asynchronous GATT client into blocking calls: the wrapper is the callback for
 * its own connection, and each request starts an operation, then waits on a monitor until the
 * matching callback wakes it or a timeout passes. Connection, MTU and discovery share the
 * BluetoothGatt object as their monitor; attribute reads and descriptor writes wait on the
 * attribute itself, with callbacks parking the GATT status in a shared map; RSSI uses its own lock
 * and condition. connectAndDiscover must succeed first, since the other methods use the
 * BluetoothGatt it creates. The negotiated payload size goes to the global Constants.MTU.
 */
package com.raltanor.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.raltanor.sdk.util.Utils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothGattWrapper extends BluetoothGattCallback {
    /**
     * Milliseconds allowed for each wait on a callback: per discovery round, attribute reads,
     * descriptor writes, RSSI and the busy poll.
     */
    private static final int DEFAULT_TIMEOUT = 2000;

    private BluetoothAdapter            mBluetoothAdapter;
    private BluetoothDevice             mBluetoothDevice;
    private BluetoothGatt               mBluetoothGatt;
    private Context                     mContext;
    private BluetoothGattWrapperListener mListener;

    /**
     * Written by onConnectionStateChange on the Bluetooth callback thread and read by callers,
     * hence volatile.
     */
    private volatile boolean mIsConnected = false;
    /**
     * Only updated on a successful RSSI read, so it starts at 0 and is the fallback readRssi
     * returns.
     */
    private volatile int     mLastReadRssi = 0;

    private Lock mLock = new ReentrantLock();
    private Condition mRssiCondition = mLock.newCondition();

    /**
     * Keys are characteristic or descriptor objects; a callback puts the status and the waiting
     * method removes it, so no entry after the wait means no callback arrived in time.
     */
    private Map<Object, Integer> mResultMap = new ConcurrentHashMap<Object, Integer>();

    public BluetoothGattWrapper(Context context) {
        mContext = context;
        BluetoothManager bluetoothManager =
                (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);

        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public synchronized void setListener(BluetoothGattWrapperListener listener) {
        mListener = listener;
    }

    /**
     * Returns 0 or -1: connects (up to 5 s), requests a 185-byte MTU, waits up to 5 s for
     * onMtuChanged, then discovers services.
     */
    public synchronized int connectAndDiscover(String deviceMac) {
        int ret = connectGatt(deviceMac);
        if (ret != 0) {
            return ret;
        }

        // If the request is accepted the payload is provisionally 185 - 3 = 182; otherwise 20, the
        // default 23-byte ATT MTU less its header. onMtuChanged may replace it with the granted
        // size.
        boolean isMtu = requestMtu(185);
        Constants.MTU = isMtu ? 182 : 20;

        synchronized (mBluetoothGatt) {
            try {
                // onMtuChanged's notify ends this early; with no callback the full 5 s pass, and
                // an interrupt is only logged before discovery goes on.
                mBluetoothGatt.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return discoverServices();
    }

    /**
     * Clears the device's cached services through the hidden BluetoothGatt.refresh method.
     * @return true if the refresh was started
     */
    public boolean refresh() {

        try {
            // refresh is hidden from the SDK, so it is found by reflection; any lookup or invoke
            // failure is logged and reported as false.
            Method method = BluetoothGatt.class.getMethod("refresh");
            return (boolean) method.invoke(mBluetoothGatt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    private synchronized int connectGatt(String deviceMac) {
        // Returns 0 at once when a link exists, without checking that deviceMac matches it.
        if (mIsConnected) {
            return 0;
        }

        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceMac);
        if (mBluetoothDevice == null) {
            return -1;
        }

        // autoConnect is false, so this is a direct attempt; this object receives every callback
        // for the link.
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, this);
        if (mBluetoothGatt == null) {
            return -1;
        }

        synchronized (mBluetoothGatt) {
            try {
                // Woken by onConnectionStateChange; mIsConnected then tells a connect apart from a
                // disconnect or a 5 s timeout.
                mBluetoothGatt.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mIsConnected) {
            return 0;
        }

        mBluetoothGatt.close();
        return -1;
    }

    private synchronized int discoverServices() {
        if (!mIsConnected) {
            return -1;
        }

        // The monitor is held from before discoverServices() until wait() releases it, so
        // onServicesDiscovered's notify blocks until this thread is waiting and cannot be missed.
        synchronized (mBluetoothGatt) {

            // Up to five rounds of a request plus a 2 s wait; returns 0 as soon as services
            // appear or when they are already there, -1 if a request is refused or none appear.
            for (int n = 0; n < 5; n++) {
                if (mBluetoothGatt.getServices().size() == 0) {
                    boolean ret = mBluetoothGatt.discoverServices();
                    if (!ret) {
                        return -1;
                    }

                    try {
                        mBluetoothGatt.wait(DEFAULT_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mBluetoothGatt.getServices().size() > 0) {
                        return 0;
                    }
                }
            }
        }

        return mBluetoothGatt.getServices().size() > 0 ? 0 : -1;
    }

    public synchronized void close() {
        if (!mIsConnected) {
            return;
        }
        mBluetoothGatt.disconnect();
        // notifyAll releases any thread still waiting on the gatt monitor before the handle is
        // closed.
        synchronized (mBluetoothGatt) {
            mBluetoothGatt.notifyAll();
            mBluetoothGatt.close();
        }
        mBluetoothDevice = null;
        mIsConnected = false;
    }

    public BluetoothGattService getService(String uuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string; the same holds
        // for the two lookups below.
        return mBluetoothGatt.getService(UUID.fromString(uuid));
    }

    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, String uuid) {
        return service.getCharacteristic(UUID.fromString(uuid));
    }

    public BluetoothGattDescriptor getDescriptor(BluetoothGattCharacteristic characteristic, String uuid) {
        return characteristic.getDescriptor(UUID.fromString(uuid));
    }

    public boolean enableCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                  boolean enabled) {
        // Routes notifications locally first; if that is refused no descriptor is written.
        boolean ret = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        if (!ret) {
            return false;
        }

        boolean isNotifyEnabled = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0;
        boolean isIndicateEnabled = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;

        List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();

        // Every descriptor of the characteristic gets the enable or disable value, first notify
        // then indicate when both properties are set; each write is awaited before the next, and
        // the result is true regardless of them.
        for (BluetoothGattDescriptor descriptor : descriptorList) {
            if (isNotifyEnabled) {
                writeDescriptor(descriptor, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }

            if (isIndicateEnabled) {
                writeDescriptor(descriptor, enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }

        return true;
    }

    public int readRssi() {
        int rssi = 0;
        // The lock is taken before the request so onReadRemoteRssi cannot signal before await
        // starts.
        mLock.lock();
        try {
            boolean ret = mBluetoothGatt.readRemoteRssi();
            if (!ret) {
                return mLastReadRssi;
            }

            // A timeout, failed read or interrupt all return mLastReadRssi, the last good value.
            mRssiCondition.await(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            rssi = mLastReadRssi;
        } catch (InterruptedException e) {
            rssi = mLastReadRssi;
        } finally {
            mLock.unlock();
        }

        return rssi;
    }

    /**
     * Sends data in chunks of at most mtu bytes, in order: 400 bytes with mtu 182 go as 182, 182,
     * 36. Stops with -1 at the first failed chunk; empty data sends nothing and returns 0. mtu
     * must be above 0, as with 0 rest never shrinks.
     */
    public int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data,
                                   int mtu) {
        int from = 0;
        int rest = data.length;
        while (rest > 0) {
            int packageSize = Math.min(rest, mtu);

            rest -= packageSize;
            byte[] toSend = new byte[packageSize];

            System.arraycopy(data, from, toSend, 0, packageSize);
            int ret = writeCharacteristic(characteristic, toSend);
            if (ret != 0) {
                return ret;
            }
            from += packageSize;
        }
        return 0;
    }


    public boolean requestConnectionPriorityBalanced() {
        return mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
    }

    public boolean requestConnectionPriorityHigh() {
        return mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
    }

    public boolean requestMtu(int mtu) {
        // Only starts the exchange; the granted size arrives in onMtuChanged.
        return mBluetoothGatt.requestMtu(mtu);
    }

    public int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Locking the characteristic keeps setValue and the write together against other callers
        // of the same object.
        synchronized (characteristic) {
            characteristic.setValue(data);
            Log.e("        - ", Utils.hexToString(data));
            // The stack refuses a write while another operation is pending, so this retries up to
            // 10 times, sleeping 20 ms on API 31 and above, or polling the busy flag up to 2 s
            // below it. 0 means queued, not acknowledged: onCharacteristicWrite is empty.
            for (int n = 0; n < 10; n++) {
                boolean ret = mBluetoothGatt.writeCharacteristic(characteristic);
                if (ret) {
                    return 0;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Utils.sleep(20L);
                }else {
                    checkDeviceBusy();
                }
            }
        }

        return -1;
    }

    public byte[] readCharacteristic(BluetoothGattCharacteristic characteristic) {
        synchronized (characteristic) {
            try {
                boolean ret = mBluetoothGatt.readCharacteristic(characteristic);
                if (!ret) {
                    return null;
                }

                // onCharacteristicRead's notify ends this early; an interrupt falls through to the
                // map check.
                characteristic.wait(DEFAULT_TIMEOUT);

            } catch (InterruptedException e) {

            }

            // The entry only proves a callback came; its status is not checked before the value is
            // returned.
            Integer result = mResultMap.remove(characteristic);
            if (result == null) {
                return null;
            }

            return characteristic.getValue();
        }
    }

    /**
     * Returns the status from onDescriptorWrite (0 is GATT_SUCCESS), or -1 if the write was
     * refused or no callback came within 2 s.
     */
    public synchronized int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
        synchronized (descriptor) {
            try {
                descriptor.setValue(data);
                boolean ret = mBluetoothGatt.writeDescriptor(descriptor);
                if (!ret) {
                    return -1;
                }

                descriptor.wait(DEFAULT_TIMEOUT);

            } catch (InterruptedException e) {

            }

            Integer result = mResultMap.remove(descriptor);
            if (result == null) {
                return -1;
            }

            return result;
        }

    }

    /**
     * Returns the descriptor's value once onDescriptorRead has reported, whatever its status; null
     * if refused or timed out.
     */
    public synchronized byte[] readDescriptor(BluetoothGattDescriptor descriptor) {
        synchronized (descriptor) {
            try {
                boolean ret = mBluetoothGatt.readDescriptor(descriptor);
                if (!ret) {
                    return null;
                }

                descriptor.wait(DEFAULT_TIMEOUT);

            } catch (InterruptedException e) {

            }

            Integer result = mResultMap.remove(descriptor);
            if (result == null) {
                return null;
            }

            return descriptor.getValue();
        }
    }

    private void checkDeviceBusy() {
        long enterTime = System.currentTimeMillis();
        // Polls every 2 ms for up to 2 s and leaves as soon as the stack is no longer busy.
        while ((System.currentTimeMillis() - enterTime) < DEFAULT_TIMEOUT) {
            if (!isDeviceBusy()) {
                break;
            }
            Utils.sleep(2);
        }
    }

    private boolean isDeviceBusy()  {

        boolean state = false;
        try {
            // mDeviceBusy is private to BluetoothGatt and read by reflection; if it can't be read
            // the device counts as not busy.
            state =  (Boolean) Utils.readField(mBluetoothGatt, "mDeviceBusy");
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }

        return state;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mIsConnected = true;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mIsConnected = false;
            mBluetoothGatt.close();
        }
        if (mBluetoothGatt == null) return;
        synchronized (mBluetoothGatt) {
            // Wakes the connectGatt wait; notify wakes one waiter, and it happens on every state
            // change.
            mBluetoothGatt.notify();
        }

        // Passed on after the waiter is woken, on the Bluetooth callback thread.
        if (mListener != null) {
            mListener.onConnectionStateChange(status, newState);
        }

        Log.e("        - status = ", status + ", new State = " + newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        synchronized (mBluetoothGatt) {
            // Wakes discoverServices whatever the status; it checks the service list itself.
            mBluetoothGatt.notify();
        }

        List<BluetoothGattService> serviceList = gatt.getServices();
        for (BluetoothGattService service: serviceList) {
            Log.e("        - ", service.getUuid().toString());
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                     int status) {
        synchronized (characteristic) {
            // The status is stored before notify, so the woken reader finds the entry.
            mResultMap.put(characteristic, status);
            characteristic.notify();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic) {
        Log.e("BluetoothGattWrapper - ", characteristic.getUuid().toString() + " - " + Utils.hexToString(characteristic.getValue()) + " - [" + System.currentTimeMillis() + "] ");
        if (mListener != null) {
            // Value comes from the characteristic object, which the stack updated before this
            // call.
            mListener.onCharacteristicNotification(characteristic);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        synchronized (descriptor) {
            mResultMap.put(descriptor, status);
            descriptor.notify();
        }

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        synchronized(descriptor) {
            // Pairs with writeDescriptor, which returns this status.
            mResultMap.put(descriptor, status);
            descriptor.notify();
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        mLock.lock();
        try {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mLastReadRssi = rssi;
            }
            // Signals even on failure so readRssi wakes at once and falls back to the old value.
            mRssiCondition.signalAll();

        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // On failure Constants.MTU keeps the value set in connectAndDiscover, 182 or 20.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // 3 bytes of ATT header per packet
            Constants.MTU = mtu - 3;
        }
        synchronized (mBluetoothGatt) {
            // Ends the MTU wait in connectAndDiscover.
            mBluetoothGatt.notify();
        }
        Log.e("onMtuChanged", "mtu: " + mtu);
    }

    /**
     * Both methods are called on the Bluetooth callback thread.
     */
    public interface BluetoothGattWrapperListener {
        public void onConnectionStateChange(int status, int newState);
        public void onCharacteristicNotification(BluetoothGattCharacteristic characteristic);
    }

}

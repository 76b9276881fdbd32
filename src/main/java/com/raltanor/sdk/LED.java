/*
 * Drives one Bluetooth LE LED device over GATT. connect() links to the address through
 * BluetoothGattWrapper, looks up the command service and its two characteristics, and turns on
 * notifications for the command characteristic; it then runs queryDeviceInfo to fill the shared
 * Device held in ApplicationContext. Commands are built by CommandFactory and run by
 * CommandExecutor, and device replies arrive as notifications on the command characteristic that
 * are handed to the executor's handleResponse. Data commands are bracketed by start and end
 * sending notifications, which a serial number ties together, and executor progress and completion
 * are relayed to a SendDataCallback as ResultBean values.
 * connect() also resolves the OTA service and its instruction and data characteristics, and OTA
 * replies on the instruction characteristic go to the executor's handleOTAResponse; upgrade runs
 * the OTA commands on that executor and reports to an UpgradeCallback.
 */
package com.raltanor.sdk;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.raltanor.sdk.callback.SendDataCallback;
import com.raltanor.sdk.callback.UpgradeCallback;
import com.raltanor.sdk.cmd.Command;
import com.raltanor.sdk.cmd.CommandExecutor;
import com.raltanor.sdk.cmd.CommandFactory;
import com.raltanor.sdk.cmd.EndSendingNotificationCommand;
import com.raltanor.sdk.cmd.QueryDeviceAnimationTextReceiveCapabilityCommand;
import com.raltanor.sdk.cmd.QueryDeviceOTAWhetherReadyCommand;
import com.raltanor.sdk.cmd.QueryDeviceScreenInformationCommand;
import com.raltanor.sdk.cmd.QueryDeviceSingleDataReceptionCapacityCommand;
import com.raltanor.sdk.cmd.QueryDeviceVersionCommand;
import com.raltanor.sdk.cmd.QuerySendBytesNumberCommand;
import com.raltanor.sdk.cmd.SetDataObjectCommand;
import com.raltanor.sdk.cmd.SetOTADataSendCommand;
import com.raltanor.sdk.cmd.StartSendingNotificationCommand;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.util.SdkUtils;
import com.raltanor.sdk.util.SyncTask;
import com.raltanor.sdk.util.Utils;

import java.util.Arrays;

/**
 * Serves as listener for both the wrapper (connection state, notifications) and the executor
 * (progress, done), and registers itself with each in the constructor.
 */
public class LED implements BluetoothGattWrapper.BluetoothGattWrapperListener, CommandExecutor.CommandExecutionListener {

    /**
     * 蓝牙地址
     */
    private String address;

    /**
     * BluetoothGatt封装
     */
    private BluetoothGattWrapper bluetoothGattWrapper;

    /**
     * 命令执行器
     */
    private CommandExecutor cmdExecutor;

    /**
     * 命令工厂
     */
    private CommandFactory commandFactory;

    /**
     * 命令特征值
     */
    private BluetoothGattCharacteristic cmdCharacteristic;

    /**
     * 命令数据特征值
     */
    private BluetoothGattCharacteristic cmdDataCharacteristic;

    /**
     * 指令特征值
     */
    private BluetoothGattCharacteristic instructionCharacteristic;

    /**
     * 发送数据特征值
     */
    private BluetoothGattCharacteristic sendDataCharacteristic;

    /**
     * 是否连接
     */
    private volatile boolean isConnected = false;

    /**
     * 发送数据回调
     */
    private SendDataCallback sendDataCallback;

    /**
     * FF20
     */
    private String CMD_SERVICE_ID = "0000FF20-0000-1000-8000-00805F9B34FB";

    /**
     * FF21
     */
    private String CMD_CHARACTERISTIC_ID = "0000FF21-0000-1000-8000-00805F9B34FB";

    /**
     * FF22
     */
    private String CMD_DATA_CHARACTERISTIC_ID = "0000FF22-0000-1000-8000-00805F9B34FB";

    /**
     * FF10
     */
    private String CMD_FIRMWARE_OTA_SERVICE_ID = "0000FF10-0000-1000-8000-00805F9B34FB";

    /**
     * FF11
     */
    private String CMD_FIRMWARE_OTA_INSTRUCTION_CHARACTERISTIC_ID = "0000FF11-0000-1000-8000-00805F9B34FB";

    /**
     * FF12
     */
    private String CMD_FIRMWARE_OTA_SEND_DATA_CHARACTERISTIC_ID = "0000FF12-0000-1000-8000-00805F9B34FB";

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param address 蓝牙地址
     */
    public LED(Context context, String address) {
        this.address = address;
        bluetoothGattWrapper = new BluetoothGattWrapper(context);
        // The wrapper reports state changes and characteristic notifications back here, which is
        // how onConnectionStateChange and onCharacteristicNotification are reached.
        bluetoothGattWrapper.setListener(this);
        // The executor is given this LED instance, and its progress and completion events come
        // back through onProgress and onDone via the next line.
        cmdExecutor = new CommandExecutor(this);
        cmdExecutor.setListener(this);
        commandFactory = new CommandFactory();
    }

    /**
     * 设置发送数据回调接口
     *
     * @param sendDataCallback 回调接口
     */
    public void setSendDataCallback(SendDataCallback sendDataCallback) {
        this.sendDataCallback = sendDataCallback;
    }

    /**
     * 连接设备
     * 不调用此方法时,内部操作则不会生效
     *
     * @return 是否成功
     */
    public int connect() {
        // Returns -1 when already connected and leaves the current link as it is.
        if (isConnected) {
            return -1;
        }
        // A non-zero code from the wrapper is returned unchanged, so callers see the wrapper's
        // code, -1 from this class, or 0 on success.
        int ret = bluetoothGattWrapper.connectAndDiscover(address);
        if (ret != 0) {
            return ret;
        }
        // discoverServices sets isConnected on success, and only then is the device queried,
        // because replies to those queries arrive as notifications on the command characteristic
        // it resolves.
        ret = discoverServices();
        if (ret == 0) {
            connectComplete();
        }
        return ret;
    }

    /**
     * 关闭连接
     */
    public void close() {
        // This guard makes repeated close calls return quietly once the wrapper has been released.
        if (bluetoothGattWrapper == null) {
            return;
        }
        bluetoothGattWrapper.close();
        // After this the instance holds no wrapper; LedSdk.connect builds a new LED instead of
        // reusing a closed one.
        bluetoothGattWrapper = null;
        isConnected = false;
    }

    /**
     * 写操作特征值
     *
     * @param data 要写入的数据
     * @return 是否成功
     */
    public int write(byte[] data) {
        // Writes are refused with -1 until discoverServices has resolved the characteristics;
        // otherwise the wrapper's return code is passed through, with Constants.MTU handed along
        // with the data.
        if (!isConnected) {
            return -1;
        }
        return bluetoothGattWrapper.writeCharacteristic(cmdCharacteristic, data, Constants.MTU);
    }

    /**
     * 写操作数据传输特征值
     *
     * @param data 要写入的数据
     * @return 是否成功
     */
    public int dataWrite(byte[] data) {
        if (!isConnected) {
            return -1;
        }
        // Same as write, but targets the command data characteristic, FF22 by default.
        return bluetoothGattWrapper.writeCharacteristic(cmdDataCharacteristic, data, Constants.MTU);
    }

    /**
     * OTA指令特征值
     *
     * @param data 要写入的数据
     * @return 是否成功
     */
    public int otaWrite(byte[] data) {
        if (!isConnected) {
            return -1;
        }
        return bluetoothGattWrapper.writeCharacteristic(instructionCharacteristic, data, Constants.MTU);
    }

    /**
     * OTA发送数据特征值
     *
     * @param data 要写入的数据
     * @return 是否成功
     */
    public int otaDataWrite(byte[] data) {
        if (!isConnected) {
            return -1;
        }
        return bluetoothGattWrapper.writeCharacteristic(sendDataCharacteristic, data, Constants.MTU);
    }

    /**
     * 返回蓝牙连接状态
     *
     * @return true:已连接, false:未连接
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * 设置 service ID,默认为 FF20
     *
     * @param serviceId ID
     */
    public void setServiceId(String serviceId) {
        // The UUID strings are read only inside discoverServices, so changing them affects the
        // next connect and not a link that is already set up.
        CMD_SERVICE_ID = serviceId;
    }

    /**
     * 设置 characteristic ID,默认为 FF21
     *
     * @param characteristicId ID
     */
    public void setCharacteristicId(String characteristicId) {
        CMD_CHARACTERISTIC_ID = characteristicId;
    }

    /**
     * 设置 dataCharacteristic ID,默认为 FF22
     *
     * @param characteristicId ID
     */
    public void setDataCharacteristicId(String characteristicId) {
        CMD_DATA_CHARACTERISTIC_ID = characteristicId;
    }

    /**
     * 重置命令执行器
     */
    public void reset() {
        cmdExecutor.reset();
    }

    /**
     * Start sending notification
     *
     * @param id     指令ID
     * @param length 指令数据长度
     * @return 消息ID
     */
    public int startSendingNotification(int id, int length) {
        // The start command is run with execute, and its result is the serial number that
        // executeData passes to endSendingNotification; executeData treats a negative value as
        // failure.
        StartSendingNotificationCommand cmd = commandFactory.newStartSendingNotificationCommand();
        cmd.setContent(id, length);
        cmdExecutor.execute(cmd);
        return cmd.getResult();
    }

    /**
     * end sending notification
     *
     * @param serialNumber 消息ID
     * @param id           指令ID
     * @param length       指令的数据长度
     * @return 是否成功
     */
    public int endSendingNotification(int serialNumber, int id, int length) {
        // Closes the transfer opened under the serial number from startSendingNotification;
        // executeData passes the same id and length it used at start.
        EndSendingNotificationCommand cmd = commandFactory.newEndSendingNotificationCommand();
        cmd.setContent(serialNumber, id, length);
        cmdExecutor.execute(cmd);
        return cmd.getResult();
    }

    /**
     * get the device screen information
     *
     * @return get the device screen information
     */
    public QueryDeviceScreenInformationCommand queryDeviceScreenInformation() {
        QueryDeviceScreenInformationCommand cmd = commandFactory.newQueryDeviceResolutionCommand();
        // Runs with the 3-second timeout and no start/end notifications; callers read getResult on
        // the returned command, where 0 means success, as the setDevice helpers assume.
        executeNoNotification(cmd);
        return cmd;
    }

    /**
     * get the version of the device
     *
     * @return get the version information of the device
     */
    public QueryDeviceVersionCommand queryDeviceVersion() {
        QueryDeviceVersionCommand cmd = commandFactory.newQueryDeviceVersionCommand();
        executeNoNotification(cmd);
        return cmd;
    }

    /**
     * get information on how much data the device can receive at a time
     *
     * @return information on the device's receive data
     */
    public QueryDeviceSingleDataReceptionCapacityCommand queryDeviceSingleDataReceptionCapacity() {
        QueryDeviceSingleDataReceptionCapacityCommand cmd = commandFactory.newQueryDeviceSingleDataReceptionCapacityCommand();
        executeNoNotification(cmd);
        return cmd;
    }

    /**
     * Query Device Animation Text Receive Capability
     */
    public QueryDeviceAnimationTextReceiveCapabilityCommand queryDeviceAnimationTextReceiveCapability() {
        QueryDeviceAnimationTextReceiveCapabilityCommand cmd = commandFactory.newQueryDeviceAnimationTextReceiveCapabilityCommand();
        executeNoNotification(cmd);
        return cmd;
    }

    /**
     * set Data Object
     * @param object data object
     * @return command result
     */
    public int setDataObject(com.raltanor.sdk.cmd.object.Object object) {
        SetDataObjectCommand cmd = commandFactory.newSetDataObjectCommand();
        cmd.setContent(object);
        // The return value of executeData is not used here; the caller receives the data command's
        // own result.
        executeData(cmd);
        return cmd.getResult();
    }

    /**
     * 固件升级
     *
     * @param data            固件数据
     * @param upgradeCallback 升级回调
     * @return 0:升级完成, -1:升级失败
     */
    public int upgrade(byte[] data, UpgradeCallback upgradeCallback) {
        int ret = executeUpgrade(data, upgradeCallback);
        upgradeCallback.onDone(SdkUtils.newResultBean(ret));
        return ret;
    }

    @Override
    public void onConnectionStateChange(int status, int newState) {
        // Only disconnection is acted on. isConnected becomes true solely in discoverServices, so
        // a later connected event alone does not re-enable writes.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            isConnected = false;
        }
    }

    @Override
    public void onCharacteristicNotification(BluetoothGattCharacteristic characteristic) {
        // Notifications are matched by object identity against the characteristic resolved in
        // discoverServices.
        if (characteristic == cmdCharacteristic) {
            onCommandNotification(characteristic);
        } else if (characteristic == instructionCharacteristic) {
            cmdExecutor.handleOTAResponse(characteristic.getValue());
        }
    }

    @Override
    public void onProgress(int progress) {
        if (sendDataCallback != null) {
            // Progress is wrapped as a ResultBean with code 0 and the progress value.
            sendDataCallback.onProgress(SdkUtils.newResultBean(0, progress));
        }
    }

    @Override
    public void onDone(int ret) {
        if (sendDataCallback != null) {
            // The executor's return code becomes the ResultBean code.
            sendDataCallback.onDone(SdkUtils.newResultBean(ret));
        }
    }

    //------------------------------------------ private method ------------------------------------------//

    /**
     * 获取 Characteristic 用于通信
     *
     * @return -1: ID不匹配, 0: 成功
     */
    private int discoverServices() {
        // 获取服务
        BluetoothGattService cmdService = bluetoothGattWrapper.getService(CMD_SERVICE_ID);
        // A missing service or characteristic aborts with -1 before notifications are enabled,
        // leaving isConnected false even though the wrapper has already connected.
        if (cmdService == null) {
            return -1;
        }
        // 命令特征值
        cmdCharacteristic = bluetoothGattWrapper.getCharacteristic(cmdService, CMD_CHARACTERISTIC_ID);
        if (cmdCharacteristic == null) {
            return -1;
        }
        // 命令数据特征值
        cmdDataCharacteristic = bluetoothGattWrapper.getCharacteristic(cmdService, CMD_DATA_CHARACTERISTIC_ID);
        if (cmdDataCharacteristic == null) {
            return -1;
        }
        // OTA特征值
        BluetoothGattService otaService = bluetoothGattWrapper.getService(CMD_FIRMWARE_OTA_SERVICE_ID);
        if (otaService == null) {
            return -1;
        }
        instructionCharacteristic = bluetoothGattWrapper.getCharacteristic(otaService, CMD_FIRMWARE_OTA_INSTRUCTION_CHARACTERISTIC_ID);
        sendDataCharacteristic = bluetoothGattWrapper.getCharacteristic(otaService, CMD_FIRMWARE_OTA_SEND_DATA_CHARACTERISTIC_ID);
        // 开启通知
        bluetoothGattWrapper.enableCharacteristicNotification(cmdCharacteristic, true);
        bluetoothGattWrapper.enableCharacteristicNotification(instructionCharacteristic, true);
        isConnected = true;
        return 0;
    }

    /**
     * 命令执行消息
     *
     * @param characteristic characteristic
     */
    private void onCommandNotification(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        // Notifications with no value are dropped instead of being passed to the executor.
        if (data == null) {
            return;
        }
        cmdExecutor.handleResponse(data);
    }

    private void connectComplete() {
        /*
         * new a SyncTask
         * perform synchronization of methods
         */
        SyncTask task = new SyncTask(this::queryDeviceInfo);
        task.execute();
    }

    private void queryDeviceInfo() {
        // A fresh Device replaces any left from an earlier connection, so each setter below writes
        // into a new object.
        ApplicationContext.getInstance()
                .setDevice(new Device());
        QueryDeviceVersionCommand deviceVersion = queryDeviceVersion();
        setDeviceVersion(deviceVersion);

        QueryDeviceScreenInformationCommand info = queryDeviceScreenInformation();
        setDeviceScreenInformation(info);

        // Version and screen information are treated as required: if either query fails, the link
        // is closed, the shared Device is cleared and no further query is made.
        if (deviceVersion.getResult() != 0 || info.getResult() != 0) {
            close();
            ApplicationContext.getInstance()
                    .setDevice(null);
            return;
        }

        QueryDeviceSingleDataReceptionCapacityCommand receptionCapacity = queryDeviceSingleDataReceptionCapacity();
        setDeviceReceiveBytes(receptionCapacity);

        // Runs last, so when it succeeds its animation frame count overwrites the
        // maxNumberOfFrames stored by setDeviceScreenInformation.
        QueryDeviceAnimationTextReceiveCapabilityCommand animationTextReceiveCapability = queryDeviceAnimationTextReceiveCapability();
        setDeviceAnimationTextReceiveCapability(animationTextReceiveCapability);
    }

    private void setDeviceVersion(QueryDeviceVersionCommand cmd) {
        // Each setter leaves the Device untouched when its command failed, so the affected fields
        // keep whatever value they already had.
        if (cmd.getResult() != 0) {
            return;
        }
        Device device = ApplicationContext.getInstance()
                .getDevice();
        device.setHardwareType(cmd.getHardwareType());
        device.setHardwareVersion(cmd.getHardwareVersion());
        device.setFirmwareVersion(cmd.getFirmwareVersion());
        ApplicationContext.getInstance()
                .setDevice(device);
    }

    private void setDeviceScreenInformation(QueryDeviceScreenInformationCommand cmd) {
        if (cmd.getResult() != 0) {
            return;
        }
        Device device = ApplicationContext.getInstance()
                .getDevice();
        // X is stored as the column count and Y as the row count.
        device.setCol(cmd.getX());
        device.setRow(cmd.getY());
        device.setColorType(cmd.getColorType());
        device.setMaxNumberOfFrames(cmd.getMaxNumberOfFrames());
        device.setWordStock(cmd.getWordStock());
        ApplicationContext.getInstance()
                .setDevice(device);
    }

    private void setDeviceReceiveBytes(QueryDeviceSingleDataReceptionCapacityCommand cmd) {
        if (cmd.getResult() != 0) {
            return;
        }
        Device device = ApplicationContext.getInstance()
                .getDevice();
        device.setReceiveBytes(cmd.getReceiveBytes());
        ApplicationContext.getInstance()
                .setDevice(device);
    }

    private void setDeviceAnimationTextReceiveCapability(QueryDeviceAnimationTextReceiveCapabilityCommand cmd) {
        if (cmd.getResult() != 0) {
            return;
        }
        Device device = ApplicationContext.getInstance()
                .getDevice();
        device.setMaxNumberOfFrames(cmd.getNumberOfAnimationFrames());
        device.setMaxNumberOfCharacters(cmd.getNumberOfCharacters());
        device.setStorageSize(cmd.getStorageSize());
        ApplicationContext.getInstance()
                .setDevice(device);
    }

    /**
     * 执行带数据的下发,前后发送开始和结束通知
     *
     * @param cmd 命令
     * @return 结束通知的执行结果, -1: 开始通知失败
     */
    private int executeData(Command cmd) {
        // Example: a data command with id 5 and 100 data bytes sends start(5, 100); if that
        // returns serial 3, the command is sent and then end(3, 5, 100) runs and its result is
        // returned. A negative serial returns -1 and the data command is never sent.
        int id = cmd.getId();
        int length = cmd.getData().length;
        int serialNumber = startSendingNotification(id, length);
        if (serialNumber < 0) {
            return -1;
        }
        // The data command itself goes through executeNoWait; the outcome returned is that of the
        // end notification that follows.
        cmdExecutor.executeNoWait(cmd);

        return endSendingNotification(serialNumber, id, length);
    }

    /**
     * 查询准备就绪, 分包发送固件, 核对已接收字节数, 查询升级完成; 任一步失败即停止
     *
     * @return 0:升级完成, -1:升级失败
     */
    private int executeUpgrade(byte[] data, UpgradeCallback upgradeCallback) {
        QueryDeviceOTAWhetherReadyCommand readyCmd = commandFactory.newQueryDeviceOTAWhetherReadyCommand();
        readyCmd.queryDeviceOTAWhetherReady(Utils.crc(data), data.length);
        if (cmdExecutor.executeOTA(readyCmd) != 0) {
            return -1;
        }
        int percent = 0;
        for (int from = 0; from < data.length; from += Constants.MTU) {
            int to = Math.min(from + Constants.MTU, data.length);
            SetOTADataSendCommand dataCmd = commandFactory.newSetOTADataSendCommand();
            dataCmd.setContent(Arrays.copyOfRange(data, from, to));
            if (cmdExecutor.executeOTA(dataCmd) != 0) {
                return -1;
            }
            int newPercent = Utils.getPercent(to, data.length, percent, 1);
            if (newPercent > percent) {
                percent = newPercent;
                upgradeCallback.onProgress(SdkUtils.newResultBean(0, percent));
            }
        }
        QuerySendBytesNumberCommand bytesCmd = commandFactory.newQuerySendBytesNumberCommand();
        if (cmdExecutor.executeOTA(bytesCmd) != 0 || bytesCmd.getBytesNumber() != (data.length & 0xFFFF)) {
            return -1;
        }
        return cmdExecutor.executeOTA(commandFactory.newQueryDeviceOTAWhetherCompleteCommand());
    }

    /**
     * 命令执行,但是没有发送开始和结束通知
     *
     * @param cmd 命令
     * @return 命令执行结果
     */
    private int executeNoNotification(Command cmd) {
        // 超时3s
        cmdExecutor.execute(cmd, Constants.DEFAULT_TIME);
        // The result is read back from the command, not from execute.
        return cmd.getResult();
    }

}

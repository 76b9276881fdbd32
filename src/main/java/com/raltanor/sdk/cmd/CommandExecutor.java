/*
 * Sends one command at a time to the LED link and matches incoming frames back to it. execute
 * stores the command in currentCmd and locks on it. write then splits its getData bytes into
 * MTU-sized chunks, sends each through the characteristic-specific LED method, reports progress,
 * and pauses in checkWait for device flow control, after which the caller waits on the command's
 * monitor. handleResponse reassembles received bytes through one of two length-field decoders. It
 * then either stores the matching reply and notifies the waiter, or updates ApplicationContext's
 * offset position, which write reads: 0 normal, -1 paused, -2 stop, positive meaning resume from
 * that byte.
 */
package com.raltanor.sdk.cmd;

import com.raltanor.sdk.ApplicationContext;
import com.raltanor.sdk.Constants;
import com.raltanor.sdk.LED;
import com.raltanor.sdk.bytesdecoder.LengthFieldBasedBytesDecoder;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.util.Utils;

import java.util.Arrays;

import static com.raltanor.sdk.cmd.Constants.*;

public class CommandExecutor {

    private CommandExecutionListener listener;
    // 当前命令
    private Command currentCmd;

    public void setListener(CommandExecutionListener listener) {
        this.listener = listener;
    }

    /**
     * Plain replies start with a 1-byte length and data-object replies with a 4-byte one, like the
     * header getData writes, so those get a separate 1024-byte buffer.
     */
    private LengthFieldBasedBytesDecoder decoder = new LengthFieldBasedBytesDecoder(256, 0, 1);
    private LengthFieldBasedBytesDecoder objectDecoder = new LengthFieldBasedBytesDecoder(1024, 0, 4);
    private LED led;

    // 当前命令是否是OTA命令
    private volatile boolean isOTA = false;
    // 是否等待 -1的通知
    private volatile boolean isWaitNotification = false;

    // 是否是数据对象响应
    private volatile boolean isObject = false;

    // 命令执行百分比
    private int commandExecutionPercents = 0;
    // 已经发送的数据大小
    private int dataLength;

    private Object lock = new Object();

    public CommandExecutor(LED led) {
        this.led = led;
    }

    /**
     * 执行命令 阻塞等待(3秒)
     *
     * @param cmd
     * @return
     */
    public int execute(Command cmd) {
        return execute(cmd, Constants.DEFAULT_TIME);
    }

    /**
     * 执行命令 非阻塞等待
     *
     * @param cmd
     * @return
     */
    public int executeNoWait(Command cmd) {
        return execute(cmd, 0);
    }

    /**
     * 执行命令 阻塞等待
     *
     * @param cmd
     * @param millis 阻塞时间
     * @return
     */
    public int execute(Command cmd, int millis) {
        // 当前命令
        currentCmd = cmd;

        // wait releases this monitor so handleResponse can enter it to set the reply and notify; a
        // timeout leaves result unchanged, -1 for a fresh command.
        synchronized (currentCmd) {
            try {
                isOTA = false;

                // 向设备发送命令
                int result = write(currentCmd);

                if (result != 0) {
                    onDone(currentCmd.getId(), -1);
                    cancelWait();
                    return -1;
                }

                // With millis 0 nothing waits, so the result read below is whatever the command
                // holds at once, -1 for a fresh command with no reply yet.
                if (millis > 0) {
                    currentCmd.wait(millis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onDone(currentCmd.getId(), currentCmd.getResult());
        return currentCmd.getResult();
    }

    public int executeOTA(Command cmd) {
        return executeOTA(cmd, Constants.OTA_DEFAULT_TIME);
    }

    /**
     * Same flow as execute, but isOTA switches write to 20 ms pauses with no buffer-size waits,
     * and onDone is not called.
     */
    public int executeOTA(Command cmd, int millis) {
        // 当前命令
        currentCmd = cmd;

        synchronized (currentCmd) {
            try {
                isOTA = true;

                // 向设备发送命令
                int result = write(currentCmd);
                if (result != 0) {
                    return -1;
                }

                if (millis > 0) {
                    currentCmd.wait(millis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentCmd.getResult();
    }

    /**
     * 响应处理
     *
     * @param data
     */
    public void handleResponse(byte[] data) {
        byte[] responseData = getResponseData(data);
        if (responseData == null || responseData.length == 0) {
            return;
        }

        // With no command to match, the sticky object flag is cleared so the next frame is
        // classified afresh.
        if (currentCmd == null) {
            isObject = false;
            return;
        }

        // 获取响应命令ID
        int id = getResponseId(responseData);
        // Cleared only after getResponseId has read it, because that method uses the flag to pick
        // where the id sits.
        isObject = false;

        if (currentCmd.isAvailableResponse(id)) {
            synchronized (currentCmd) {
                currentCmd.setResponse(responseData);
                currentCmd.notify();
            }
        } else {
            // 数据传输中断
            if (id == CMD_PAUSE_DATA_TRANSMISSION) {
                // Sets the offset to -1 or -2, which write checks after its next chunk.
                pauseDataTransmission(responseData);
            }
            // 从指定位置继续传输
            else if (id == CMD_CONTINUE_DATA_TRANSMISSION) {
                // 判断是否等待 -1的通知
                if (isWaitNotification) {
                    // Continue messages are ignored unless write has entered a flow-control wait.
                    continueDataTransmission(responseData);
                }
            }
            // 不做处理
            else if (id == CMD_DEVICE_REPORTING_DATA_OBJECT) {
            }
            // 查询设备物料/节目信息
            else if (id == CMD_QUERY_DEVICE_OBJECT_RESPONSE) {
                queryDeviceObjectResponse(responseData);
            }
        }
    }

    /**
     * Takes a frame that is already complete, without any decoder, and reads the id from its
     * second byte.
     */
    public void handleOTAResponse(byte[] responseData) {
        if (currentCmd == null) {
            return;
        }

        // 获取响应命令ID
        int id = responseData[1];
        if (currentCmd.isAvailableResponse(id)) {
            synchronized (currentCmd) {
                currentCmd.setResponse(responseData);
                currentCmd.notify();
            }
        }
    }

    /**
     * Progress is reported only when it exceeds commandExecutionPercents, so call this before a
     * new transfer or the early percentages stay silent.
     */
    public void reset() {
        dataLength = 0;
        commandExecutionPercents = 0;
    }

    /**
     * 写数据BLE
     *
     * @param cmd
     * @return
     */
    private int write(Command cmd) {

        // Clears any offset or pause left over from an earlier transfer.
        cancelWait();

        int id = cmd.getId();

        // 命令数据
        byte[] data = cmd.getData();

        int from = 0;
        int length = data.length;

        // Say MTU is 20 and the data is 50 bytes: the chunks are 20, 20 and 10.
        while (length > 0) {
            // sendLength 为要发送的字节数
            int sendLength = Math.min(length, Constants.MTU);
            // 剩余没有发送的字节数
            length -= sendLength;

            byte[] tmp = new byte[sendLength];
            // 要发送的数据
            System.arraycopy(data, from, tmp, 0, sendLength);

            // 向设备发送命令
            int result = write(cmd, tmp);
            if (result != 0) {
                return result;
            }

            // from表示传输字节的起始下标  sendLength为此次传输字节数
            from += sendLength;
            // 执行进度回调
            onProgress(id, sendLength, data.length);
            // 每次传输结束sleep 时间
            Utils.sleep(isOTA ? 20L : 5L);

            // 判断是否需要等待通知
            checkWait(from);
            // Read after checkWait returns, so it reflects any pause, stop or resume set while
            // waiting.
            int offsetPosition = ApplicationContext.getInstance().getOffsetPosition();

            // 传输被中断
            if (offsetPosition == -2) {
                return -1;
            }

            // A positive offset resends from the device's position; for 100 bytes and offset 60
            // that gives from 60, length 40. An offset still 0 or -1 means the wait ended without
            // a resume position, so the transfer fails.
            if (isWaitNotification) {
                if (offsetPosition > 0) {
                    from = offsetPosition;
                    length = data.length - offsetPosition;
                    cancelWait();
                } else {
                    return -1;
                }
            }
        }

        return 0;
    }


    /**
     * 判断是否需要等待
     *
     * @param from
     */
    private void checkWait(int from) {
        Device device = ApplicationContext.getInstance().getDevice();
        // 获取缓冲区大小
        int bufferLength = device == null ? 0 : device.getReceiveBytes();
        // Waits after every full device buffer: with receive size 40 and 20-byte chunks it blocks
        // when from reaches 40, 80 and so on. OTA transfers skip this.
        if (bufferLength != 0 && from % bufferLength == 0 && !isOTA) {
            isWaitNotification = true;
            waitNotification();
        }

        int offsetPosition = ApplicationContext.getInstance().getOffsetPosition();
        // 传输暂停 等待继续传输的通知
        if (offsetPosition == -1) {
            isWaitNotification = true;
            waitNotification();
        }
    }

    /**
     * 取消等待
     */
    private void cancelWait() {
        // Offset 0 is the neutral state that write treats as neither pause, stop nor resume.
        isWaitNotification = false;
        ApplicationContext.getInstance().setOffsetPosition(0);
    }

    /**
     * 等待通知
     */
    private void waitNotification() {
        try {
            synchronized (currentCmd) {
                // Waits up to 30 seconds until continueDataTransmission or a matching reply
                // notifies this monitor. The caller already holds it, and Java monitors are
                // reentrant.
                currentCmd.wait(30000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断命令类型写数据
     *
     * @param cmd
     * @param data
     * @return
     */
    private int write(Command cmd, byte[] data) {
        // Characteristic 1 uses dataWrite, 2 uses otaWrite, 3 uses otaDataWrite and anything else
        // uses write; callers treat 0 as success.
        if (cmd.getCharacteristic() == 1) {
            return led.dataWrite(data);
        } else if (cmd.getCharacteristic() == 2) {
            return led.otaWrite(data);
        } else if (cmd.getCharacteristic() == 3) {
            return led.otaDataWrite(data);
        } else {
            return led.write(data);
        }
    }

    /**
     * 处理中断命令
     *
     * @param data
     */
    private void pauseDataTransmission(byte[] data) {
        // 数据传输中断的原因 0x00时等待继续传输 其他值停止传输
        int errorCode = data[7] & 0xFF;
        int result = errorCode == 0x00 ? -1 : -2;
        ApplicationContext.getInstance().setOffsetPosition(result);
    }

    private void continueDataTransmission(byte[] data) {
        // Bytes 4 to 5 name the command to resume and bytes 6 to 9 give the byte offset; continue
        // messages for other commands are dropped.
        int commandId = Utils.getTwoBytesData(data, 4);
        if (currentCmd == null) {
            return;
        }

        if (currentCmd.isAvailableResponse(commandId)) {
            synchronized (currentCmd) {
                int pos = Utils.getFourBytesData(data, 6);
                // The offset is set before notify so the woken write sees it.
                ApplicationContext.getInstance().setOffsetPosition(pos);
                currentCmd.notify();
            }
        }
    }

    /**
     * 获取响应数据
     *
     * @param data
     * @return
     */
    private byte[] getResponseData(byte[] data) {
        // Once a frame is classed as a data object, isObject stays set and later fragments go to
        // objectDecoder whatever they contain, until handleResponse clears the flag.
        if (isDataObjectResponseId(data)) {
            objectDecoder.write(data);
            isObject = true;
            return objectDecoder.getAvailableBytes();
        }

        decoder.write(data);
        return decoder.getAvailableBytes();
    }

    /**
     * 获取响应ID
     *
     * @param data
     * @return
     */
    private int getResponseId(byte[] data) {
        // 数据对象标识
        if (isObject) {
            // Object frames put the 2-byte id after the 4-byte length.
            return Utils.getTwoBytesData(data, 4);
        }

        int id = currentCmd.getId();
        // For these commands the reply is a short frame whose id follows the 1-byte length, even
        // if bytes 4 to 5 happen to match an object id.
        if (currentCmd.isCommandData() || id == CMD_PAUSE_DATA_TRANSMISSION || id == CMD_CONTINUE_DATA_TRANSMISSION
                || id == CMD_SET_DATA_OBJECT) {
            return data[1];
        }

        if (isDataObjectResponseId(data)) {
            return Utils.getTwoBytesData(data, 4);
        }

        return data[1];
    }

    private boolean isDataObjectResponseId(byte[] data) {
        if (isObject) {
            return true;
        }

        // Fewer than six bytes cannot hold an id at bytes 4 to 5.
        if (data.length < 6) {
            return false;
        }

        int id = Utils.getTwoBytesData(data, 4);
        // 数据对象响应的命令ID
        return id == CMD_QUERY_PLAYLIST_OBJECT_RESPONSE || id == CMD_QUERY_MATERIAL_OBJECT_RESPONSE
                || id == CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT_RESPONSE || id == CMD_PLAYLIST_OPERATION_OBJECT_RESPONSE
                || id == CMD_QUERY_DEVICE_OBJECT_RESPONSE;
    }


    private void lockWait() {
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        lock.wait(30 * 1000);
                    }

                    System.out.println("111");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void queryDeviceObjectResponse(byte[] responseData) {
        // 物料/节目个数
        int number = Utils.getFourBytesData(responseData, 12);
        // 物料/节目类型
        int type = Utils.getTwoBytesData(responseData, 16);
        System.out.println(type == 16);
    }

    /**
     * Grid reply: width at byte 18, height at byte 20, then one bit per dot from byte 22. A 16 by
     * 8 grid is 128 dots in 16 bytes, each byte expanded to eight ints.
     */
    private int[] getLatticeData(byte[] response) {
        // 宽
        int width = Utils.getTwoBytesData(response, 18);
        // 高
        int height = Utils.getTwoBytesData(response, 20);
        // 总点阵数
        int size = width * height;
        // 全部灯珠数据
        byte[] latticeData = new byte[size / 8];
        System.arraycopy(response, 22, latticeData, 0, latticeData.length);
        // 点阵数据用int表示
        int[] latticeDataInt = new int[size];
        for (int index = 0; index < latticeData.length; index++) {
            int[] valueInt = Utils.byteToBit2(latticeData[index]);
            System.arraycopy(valueInt, 0, latticeDataInt, index * 8, 8);
        }
        System.out.println(Arrays.toString(latticeDataInt));
        return latticeDataInt;
    }

    /**
     * 执行进度
     *
     * @param id
     * @param length 本次传输字节数
     */
    private void onProgress(int id, int length, int totalLength) {
        // Only set-data-object and the four playlist or material ids report progress, and listener
        // must be set for them. With a positive sendDataLength, dataLength accumulates and percent
        // is capped at 99: 1000 bytes in 200-byte chunks gives 20, 40, 60, 80, 99, leaving
        // completion to onDone. Otherwise percent is this chunk's share of the frame length.
        if (id == CMD_SET_DATA_OBJECT || isPlaylist(id)) {
            int sendDataLength = ApplicationContext.getInstance().getSendDataLength();
            boolean isNormal = sendDataLength <= 0;
            totalLength = isNormal ? totalLength : sendDataLength;
            dataLength = isNormal ? length : dataLength + length;
            long currentPercents = dataLength * 100L;
            int percent = (int) (currentPercents / totalLength);
            percent = isNormal ? percent : Math.min(percent, 99);

            if (percent > commandExecutionPercents) {
                commandExecutionPercents = percent;
                listener.onProgress(percent);
            }
        }
    }

    /**
     * 命令执行完成
     *
     * @param id
     * @param result
     */
    private void onDone(int id, int result) {

        if (id == CMD_SET_DATA_OBJECT) {
            handleSetDataObject(result);
        }

        if (isPlaylist(id)) {

        }
    }

    /**
     * A reply result passes straight through. On -1, from no reply or a failed send, success is
     * judged by bytes sent: 1000 of 1000 gives 0. The word-stock object gets no callback in that
     * case.
     */
    private void handleSetDataObject(int result) {
        if (result == -1) {
            SetDataObjectCommand cmd = (SetDataObjectCommand) currentCmd;
            // 对象ID为5时不回调结果
            if (cmd.getObjectId() == ID_WORD_STOCK) {
                return;
            }

            int sendDataLength = ApplicationContext.getInstance().getSendDataLength();
            result = dataLength >= sendDataLength ? 0 : -1;
        }

        listener.onDone(result);
    }

    private boolean isPlaylist(int id) {
        return id == CMD_QUERY_MATERIAL_OBJECT
                || id == CMD_QUERY_PLAYLIST_OBJECT
                || id == CMD_PLAYLIST_MATERIAL_OPERATION_OBJECT
                || id == CMD_PLAYLIST_OPERATION_OBJECT;
    }

    /**
     * Receives percentages from onProgress and the set-data-object outcome from
     * handleSetDataObject.
     */
    public interface CommandExecutionListener {
        void onProgress(int percent);

        void onDone(int result);
    }
}

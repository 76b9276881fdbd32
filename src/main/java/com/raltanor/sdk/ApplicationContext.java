/*
 * Process-wide state shared by the SDK: the Device read from the connected display, the position
 * from which CommandExecutor resumes a paused transfer (-1 waits for a continue, -2 stops it), and
 * the byte total of the current send that PlayUtil records for progress.
 */
package com.raltanor.sdk;

import com.raltanor.sdk.entity.Device;

public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    /**
     * 设备信息
     */
    private volatile Device device;

    /**
     * 继续传输的位置
     */
    private volatile int offsetPosition;

    /**
     * 发送数据总长度
     */
    private volatile int sendDataLength;

    public static ApplicationContext getInstance() {
        return instance;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public int getOffsetPosition() {
        return offsetPosition;
    }

    public void setOffsetPosition(int offsetPosition) {
        this.offsetPosition = offsetPosition;
    }

    public int getSendDataLength() {
        return sendDataLength;
    }

    public void setSendDataLength(int sendDataLength) {
        this.sendDataLength = sendDataLength;
    }
}

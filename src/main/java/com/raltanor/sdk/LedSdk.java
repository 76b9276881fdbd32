/*
 * Public entry point that owns at most one LED per connection and forwards send progress to the
 * app. connect replaces any earlier LED and registers this object as that LED's SendDataCallback
 * only when connecting returns 0; onProgress and onDone relay each ResultBean to the callback the
 * app set. Device details come from the shared ApplicationContext filled during LED's connect, and
 * playback is passed to PlayUtil along with the current LED; upgrade is handed on to that LED.
 */
package com.raltanor.sdk;

import android.app.Activity;
import android.content.Context;

import com.raltanor.sdk.callback.SendDataCallback;
import com.raltanor.sdk.callback.UpgradeCallback;
import com.raltanor.sdk.entity.Device;
import com.raltanor.sdk.entity.SingleWork;
import com.raltanor.sdk.util.PlayUtil;

import java.util.List;

public class LedSdk implements SendDataCallback {

    /**
     * Android context
     */
    private Context context;

    /**
     * led对象
     */
    private LED led;

    /**
     * 发送数据回调
     */
    private SendDataCallback sendDataCallback;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LedSdk(Context context) {
        this.context = context;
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
     * 不调用此方法时，内部操作则不会生效
     *
     * @param mac 蓝牙地址
     * @return 是否成功
     */
    public int connect(String mac) {
        // An earlier LED is closed before the new one is built, so only one GATT link is held at a
        // time.
        if (led != null) {
            led.close();
        }
        led = new LED(context, mac);
        int ret = led.connect();
        if (ret == 0) {
            // On failure the new LED gets no callback, so nothing it reports is relayed.
            led.setSendDataCallback(this);
        }
        return ret;
    }

    /**
     * 断开连接
     *
     * @return 0:成功, -1:操作异常
     */
    public int disconnect() {
        if (led == null) {
            return -1;
        }
        // The led reference stays set after close, so isConnected reads the closed LED's state
        // (false) and a second disconnect still returns 0.
        led.close();
        return 0;
    }

    /**
     * 是否连接
     *
     * @return true:已连接, false:未连接
     */
    public boolean isConnected() {
        return led == null ? false : led.isConnected();
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public Device getDevice() {
        return ApplicationContext.getInstance()
                .getDevice();
    }

    /**
     * 下发单幅效果作品
     *
     * @param activity   Android activity
     * @param singleWork 单幅作品
     */
    public int playWork(Activity activity, SingleWork singleWork) {
        PlayUtil.playWork(singleWork, led);
        return 0;
    }

    /**
     * 下发动画作品
     *
     * @param activity Android activity
     * @param works    作品
     */
    public int playWork(Activity activity, List<SingleWork> works) {
        PlayUtil.playAnimation(works, led);
        return 0;
    }

    /**
     * 固件升级
     *
     * @param data            固件数据
     * @param upgradeCallback 升级回调
     * @return 0:升级完成, -1:升级失败
     */
    public int upgrade(byte[] data, UpgradeCallback upgradeCallback) {
        return led.upgrade(data, upgradeCallback);
    }

    @Override
    public void onProgress(ResultBean resultBean) {
        if (sendDataCallback != null) {
            sendDataCallback.onProgress(resultBean);
        }
    }

    @Override
    public void onDone(ResultBean resultBean) {
        if (sendDataCallback != null) {
            sendDataCallback.onDone(resultBean);
        }
    }

}

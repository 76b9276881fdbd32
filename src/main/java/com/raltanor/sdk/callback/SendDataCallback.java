package com.raltanor.sdk.callback;

import com.raltanor.sdk.ResultBean;

public interface SendDataCallback {

    /**
     * 数据传输进度
     * @param resultBean
     */
    void onProgress(ResultBean resultBean);

    /**
     * 数据传输结束
     * @param resultBean
     */
    void onDone(ResultBean resultBean);
}

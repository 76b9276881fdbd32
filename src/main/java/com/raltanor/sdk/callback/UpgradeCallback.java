/*
 * Receives upgrade progress updates and the final outcome, each as a ResultBean.
 */
package com.raltanor.sdk.callback;

import com.raltanor.sdk.ResultBean;

public interface UpgradeCallback {
    void onProgress(ResultBean resultBean);
    void onDone(ResultBean resultBean);
}

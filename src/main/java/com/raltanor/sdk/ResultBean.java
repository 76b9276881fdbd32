/*
 * Result handed to SendDataCallback and UpgradeCallback: a code, 0 for success, and an attached
 * object such as the progress percentage.
 */
package com.raltanor.sdk;

public class ResultBean {

    private int code;
    private Object obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}

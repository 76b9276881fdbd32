/*
 * Factory helpers that build a ResultBean with a code and, in the second overload, an attached
 * object.
 */
package com.raltanor.sdk.util;

import com.raltanor.sdk.ResultBean;

public class SdkUtils {

    public static ResultBean newResultBean(int code) {
        ResultBean resultBean = new ResultBean();
        resultBean.setCode(code);
        return resultBean;
    }

    public static ResultBean newResultBean(int code, Object obj) {
        ResultBean resultBean = new ResultBean();
        resultBean.setCode(code);
        resultBean.setObj(obj);
        return resultBean;
    }
}

/*
 * Generic result wrapper that pairs a value with an error code, an error message and a dealt flag.
 * A new instance has a null code and result, an empty message and dealt set to false.
 */
package com.melnetro.android.core.network.model;

import java.util.HashMap;

/**
 * 响应数据结果
 *
 */
public class ResultInfo<T> {

    private String errCode;
    private String errMsg = "";
    private boolean dealt = false;
    private T result;
    private HashMap<String, Object> extras = new HashMap<>();

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean isDealt() {
        return dealt;
    }

    public void setDealt(boolean dealt) {
        this.dealt = dealt;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}

/*
 * Holds the code, message and token common to API responses. Code and token can be read back,
 * while message has only a setter in this class.
 */
package com.melnetro.android.bookinfo;

/**
 * api基础返回参数类
 */
public class ApiResult {

    private int code;
    private String message;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

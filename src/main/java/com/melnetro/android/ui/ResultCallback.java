/*
 * Receives one result as a level code, a message and typed data.
 */
package com.melnetro.android.ui;

/**
 * 用于获取结果的回调
 */
public interface ResultCallback<T> {
    void onResult(int code, String msg, T bundle);
}

/*
 * Declares static native methods backed by a library that is loaded once, when the class
 * initializes. Callers use them to check the app signature and to fetch strings by index or by
 * name.
 */
package com.melnetro.android;

import android.content.Context;

import com.melnetro.android.utils.so.ReLinkerLoader;

/**
 * 应用运行时的本地方法
 */
public class AppRuntime implements NoProGuard {

    static {
        // Runs in the static initializer, so the library is loaded before any native method here
        // can be called.
        ReLinkerLoader.loadLibrary("AppRuntime_V1_0");
    }

    /**
     * 检查应用签名
     */
    public native static boolean checkSignature(Context context);

    public native static String getAESPassword();

    /**
     * AES初始化向量
     */
    public native static String getAESIv();

    /**
     * 按下标获取签名秘钥
     */
    public native static String getSignKey(int index);
}

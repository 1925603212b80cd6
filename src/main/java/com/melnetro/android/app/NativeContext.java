/*
 * Holds the application context in a static field, set by BaseApplication.onCreate; getAppContext
 * returns null until then.
 */
package com.melnetro.android.app;

import android.content.Context;

import com.melnetro.android.NoProGuard;

/**
 * 保存应用级的 Context 对象，由 BaseApplication 初始化。
 */
public class NativeContext implements NoProGuard {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    static void setAppContext(Context sAppContext) {
        NativeContext.sAppContext = sAppContext;
    }
}

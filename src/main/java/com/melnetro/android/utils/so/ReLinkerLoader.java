package com.melnetro.android.utils.so;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;

/**
 * 基于ReLinker的so加载
 */
public class ReLinkerLoader {
    /**
     * 加载so的入口
     */
    public static void loadLibrary(String libName) {
        loadWithOptions(libName, false, false);
    }

    /**
     * 加载so的核心实现
     *
     * @param libName so名称
     * @param force   为true时调用ReLinker实例的force()
     * @param debug   为true时输出ReLinker日志
     */
    public static void loadWithOptions(final String libName, boolean force, boolean debug) {
        // Without debug or DebugSwitch.DEBUG, a null logger is passed and nothing is logged.
        boolean logEnabled = debug || DebugSwitch.DEBUG;
        ReLinkerInstance relinker = ReLinker.log(logEnabled ? new ReLinkerLogger() : null);

        // force() is called only when force is true, before loading.
        if (force) {
            relinker.force();
        }

        // Uses the application context, so callers need not pass a Context.
        relinker.loadLibrary(BaseApplication.getAppContext(), libName);
    }
}

/*
 * Helpers for the native library loader: converting between short names and lib-prefixed .so file
 * names, debug-only logging gated by DebugSwitch.DEBUG, stream copying, and listing the device
 * ABIs as APK entry paths to try in order.
 */
package com.melnetro.android.utils.so;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.NoProGuard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * a so utils class
 */
public final class SoUtils implements NoProGuard {
    private static final String EXT = ".so";
    private static final String PRE = "lib";
    private static final String TAG = "SoUtils";

    private static final boolean LOGFLAG = DebugSwitch.DEBUG;

    private SoUtils() {
    }

    /**
     * 返回so的完整名称（前缀+主文件名+后缀），如：libxxxxxx.so
     */
    public static String getFullName(String soName) {
        // Returned unchanged only when both the lib prefix and .so suffix are present; otherwise
        // both are added, e.g. "foo" becomes "libfoo.so".
        return soName.startsWith(PRE) && soName.endsWith(EXT) ? soName : PRE + soName + EXT;
    }

    public static String getSimpleName(String soName) {
        String result = soName;
        if (!TextUtils.isEmpty(soName)) {
            // Strips to the bare name only when there is exactly one dot, e.g. "libfoo.so" splits
            // into "libfoo" and "so" and yields "foo"; "libfoo.v2.so" is returned unchanged.
            if (soName.startsWith(PRE) && soName.endsWith(EXT)) {
                String[] str = soName.split("\\.");
                if (str != null && str.length == 2) {
                    result = str[0].substring(3);
                }

                if (LOGFLAG) {
                    Log.e(TAG, "SoUtils load but the param soName:" + soName + ", name:" + result);
                }
            }
        }

        return result;
    }

    /**
     * Writes nothing unless DEBUG is on; a non-empty prefix is prepended to the message.
     */
    public static void saveLog(String prefix, String log) {
        if (LOGFLAG) {
            if (!TextUtils.isEmpty(prefix)) {
                log = prefix + log;
            }
            if (!TextUtils.isEmpty(log)) {
                Log.e(TAG, log);
            }
        }
    }

    public static void saveLog(String prefix, Throwable exc) {
        if (LOGFLAG) {
            String error = Log.getStackTraceString(exc);
            if (!TextUtils.isEmpty(error)) {
                saveLog(prefix, error);
            }
        }
    }

    /**
     * bufs is a size in KiB; returns the bytes written up to end of stream, and an IOException
     * ends the copy early and returns the count so far.
     */
    public static long copyStream(InputStream input, OutputStream output, int bufs) {
        long total = 0;
        if (input != null && output != null) {
            try {
                byte[] buffer = new byte[bufs * 1024];
                int step = 0;
                while ((step = input.read(buffer)) > 0) {
                    output.write(buffer, 0, step);
                    total += step;
                }
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total;
    }

    /**
     * 系统版本是否不低于Gingerbread
     */
    public static boolean hasGingerbread() {
        boolean gingerbread = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        return gingerbread;
    }

    /**
     * 根据so uri的name获取so库中不同平台的name
     */
    public static String[] getSupportedUriName(String soUriName) {
        String[] abiNames = supportedAbis();

        for (int i = 0; i < abiNames.length; i++) {
            abiNames[i] = "lib" + File.separator + abiNames[i] + File.separator + soUriName;
        }

        return abiNames;
    }

    public static String[] supportedAbis() {
        String[] supportedAbis;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            // The clone matters because getSupportedUriName overwrites the returned array in
            // place, which would otherwise alter Build.SUPPORTED_ABIS.
            supportedAbis = Build.SUPPORTED_ABIS.clone();
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            supportedAbis = new String[]{Build.CPU_ABI};
        }

        boolean supportV7a = false;
        boolean supportArmeabi = false;
        for (String cpi : supportedAbis) {
            if (TextUtils.equals(cpi, "armeabi-v7a")) {
                supportV7a = true;
            }

            if (TextUtils.equals(cpi, "armeabi")) {
                supportArmeabi = true;
            }
        }
        // A device listing armeabi-v7a can also run armeabi code, so armeabi is appended as the
        // last candidate, e.g. [arm64-v8a, armeabi-v7a] becomes [arm64-v8a, armeabi-v7a, armeabi].
        if (supportV7a && !supportArmeabi) {
            int originalLen = supportedAbis.length;
            supportedAbis = Arrays.copyOf(supportedAbis, originalLen + 1);
            supportedAbis[originalLen] = "armeabi";
        }
        return supportedAbis;
    }
}

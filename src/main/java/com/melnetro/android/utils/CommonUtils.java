/*
 * Static helpers shared across the app: showing and hiding the soft keyboard, naming threads,
 * closing resources, and reading streams and assets into strings. Others run work on the main
 * thread through the application's main Handler, compare floats, and read device facts such as
 * status bar height and free external storage. Several helpers accept null arguments and return
 * false or null instead of throwing, while newNamedThread throws on an empty name.
 */
package com.melnetro.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

@SuppressLint("InlinedApi")
public final class CommonUtils {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private static final Random random = new Random();

    public static Random getRandom() {
        return random;
    }

    public static boolean hideSoftInput(Context context, View view) {
        boolean result = false;
        if (context != null && view != null) {
            InputMethodManager inputMethodService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodService != null) {
                // The view's window token selects which window's keyboard is hidden; the result is
                // false when the context or view is null or no input service is available.
                result = inputMethodService.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return result;
    }

    public static boolean showSoftInput(Context context, View view) {
        boolean result = false;
        if (context != null && view != null) {
            InputMethodManager inputMethodService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodService != null) {
                /*
                The method will only return true if this was the first time the
                request to show has been made, the soft keyboard is hidden at that time
                the user has not explicitly hidden it, and the window that has focus at
                that time has indicated that it can handle input.

                主要指明，只有第一次调用该函数，才会返回true，否则都会返回false。
                 */
                result = inputMethodService.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
        return result;
    }

    public static Thread newNamedThread(Runnable runner, String name) {
        // Null or empty names throw; other names are prefixed, so "loader" becomes the thread name
        // "THREAD_loader".
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("thread name should not be empty");
        }
        name = prefixThreadName(name);
        return new Thread(runner, name);
    }

    public static String prefixThreadName(String name) {
        final String threadPrefix = "THREAD_";
        // A name that already starts with the prefix is returned unchanged, so prefixing twice
        // adds nothing; null passes through.
        if (name != null && !name.startsWith(threadPrefix)) {
            return threadPrefix + name;
        }
        return name;
    }

    public static String prefixPackageName(String tag) {
        // For example, "net" becomes "com.melnetro.net", while "com.melnetro.net" and null are
        // returned as given.
        if (tag != null && !tag.startsWith("com.melnetro.")) {
            tag = "com.melnetro." + tag;
        }
        return tag;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            // Close failures are printed and swallowed so that callers in finally blocks are not
            // interrupted.
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readStream(InputStream is) {
        return readStream(is, "UTF-8");
    }

    public static String readStream(InputStream is, String charSet) {
        if (is == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without their line terminators, so "a\nb" reads as "ab"; a read or
            // charset failure is printed, and whatever was read so far is returned.
            BufferedReader buf = new BufferedReader(new InputStreamReader(is, charSet),
                    8192);
            String line = null;
            while ((line = buf.readLine()) != null)
                sb.append(line);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is always closed here, so callers must not reuse it afterwards.
            closeQuietly(is);
        }

        return sb.toString();
    }

    /**
     * Converts device independent pixels to physical pixels.
     */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * Run the specified runnable on the main thread.
     */
    public static void runOnUiThread(Runnable runner) {
        // On the main thread the runnable runs at once and synchronously; from any other thread it
        // is posted to the main Handler and runs later.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BaseApplication.getMainHandler().post(runner);
        } else {
            runner.run();
        }
    }

    /**
     * Run the specified runnable on the main thread after a specified time delay.
     */
    public static void runOnUiThreadDelayed(Runnable runner, long delayMillis) {
        // A delay of zero or less falls back to runOnUiThread, so the runnable can run immediately
        // on the caller's stack.
        if (delayMillis > 0) {
            BaseApplication.getMainHandler().postDelayed(runner, delayMillis);
        } else {
            runOnUiThread(runner);
        }
    }

    public static boolean floatEquals(float va, float vb) {
        // The tolerance is an absolute 1e-7 and does not scale with magnitude: for values of
        // magnitude 1 or more, adjacent floats differ by more than that, so distinct values there
        // never compare equal.
        return Math.abs(va - vb) < 0.0000001;
    }

    public static long currentTimeSeconds() {
        // Whole seconds since the epoch; the millisecond remainder is truncated.
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        // The platform's status_bar_height dimen is used when present; otherwise the result is 24
        // dp on Marshmallow and later, and 25 dp before that.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = dpToPx(context, AndroidVersion.isAtLeastMarshmallow() ? 24 : 25);
        }

        return result;
    }


    /**
     * 读取 Asset 中的文件
     *
     * @return File content
     */
    public static String readAssetFile(Context context, String fileName) {
        AssetManager s = context.getAssets();
        String result = null; // the file content

        try {
            // Only an IOException from opening is caught here, and on that failure null is
            // returned; read errors inside readStream yield partial text instead.
            InputStream is = s.open(fileName);
            result = CommonUtils.readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * check enough storage space to cache file
     *
     * @param requiredStorage expected storage space
     * @return true means device have enough storage space
     */
    public static boolean hasEnoughStorage(long requiredStorage) {
        File storageDirectory = Environment.getExternalStorageDirectory();
        if (storageDirectory == null) {
            return false;
        }

        StatFs stat = new StatFs(storageDirectory.getPath());
        // With 4096-byte blocks and 10 available, four blocks are held back, leaving 6 * 4096 =
        // 24576 bytes, and the request must be strictly smaller than that.
        long blockSize = stat.getBlockSize();

        // keep four blocks in reserve
        return (stat.getAvailableBlocks() - 4L) * blockSize > requiredStorage;
    }
}

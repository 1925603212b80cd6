// Stand-in for the Alibaba Baichuan SDK's entry point. Initialisation has nothing to fetch here and
// succeeds on the main thread.
package com.alibaba.baichuan.android.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static boolean initialized;

    public static void asyncInit(Context context, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}

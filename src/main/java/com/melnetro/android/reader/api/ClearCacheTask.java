/*
 * Logs a debug line and then has the read view release its shadow buffer when run; it keeps no
 * state beyond the view.
 */
package com.melnetro.android.reader.api;

import com.melnetro.android.utils.Logger;

class ClearCacheTask implements Runnable {
    final GLES20ReadView readView;

    ClearCacheTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        Logger.debug("GLES20ReadView", "====清除缓存区数据====");
        readView.releaseShadowBuffer();
    }
}

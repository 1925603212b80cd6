/*
 * Runnable that calls trimCache on its manager, which keeps one instance so it can cancel it.
 */
package com.melnetro.android.reader.cache;

/**
 * 清理超出数量的bitmap缓存的任务
 */
class ClearCacheTask implements Runnable {

    final BitmapCacheManager parent;

    ClearCacheTask(BitmapCacheManager parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.trimCache();
    }
}

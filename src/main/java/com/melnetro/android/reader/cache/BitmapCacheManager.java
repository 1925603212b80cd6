/*
 * Process-wide singleton pool of page bitmaps, held through weak references. obtainBitmaps returns
 * two bitmaps, reusing pooled ones and creating replacements for slots whose bitmap was collected
 * or recycled. Each call cancels a pending ClearCacheTask on the main handler and clears the
 * paused flag. trimCache, which ClearCacheTask calls, recycles and drops entries beyond
 * minCacheSize, but only after setPaused(true) has been called.
 */
package com.melnetro.android.reader.cache;

import android.graphics.Bitmap;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapCacheManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static BitmapCacheManager instance = null;

    /**
     * Since obtainBitmaps asks for 2 and this is 2, trimCache only removes entries if the list has
     * grown past two.
     */
    private int minCacheSize = 2;
    /**
     * Slot order is stable: index i holds the bitmap returned at position i, and the GC may clear
     * any slot.
     */
    private final List<WeakReference<Bitmap>> bitmapRefs;

    /**
     * Atomic because setPaused is not synchronized and may be called from any thread.
     */
    private final AtomicBoolean paused;//为true时才允许清理缓存

    /**
     * One shared instance, so removeCallbacks can cancel a posted run.
     */
    private Runnable clearTask;

    private BitmapCacheManager() {
        bitmapRefs = new ArrayList<>();
        paused = new AtomicBoolean(false);
        clearTask = new ClearCacheTask(this);
    }

    public static synchronized BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    final synchronized void trimCache() {
        //只有在pause的时候才进行清理操作
        if (paused.get()) {
            int size = bitmapRefs.size();

            if (DEBUG) {
                Logger.debug("ReadBitmapCacheManager", "clearCacheIfNeed start,size=" + size);
            }

            if (size > minCacheSize) {
                //清除超出数量的bitmap
                for (int i = size - 1; i >= minCacheSize; i--) { //清除引用
                    WeakReference<Bitmap> bitmapRef = bitmapRefs.get(i);
                    Bitmap bitmap = bitmapRef.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    //删除引用
                    bitmapRefs.remove(i);
                }

                if (DEBUG) {
                    Logger.debug("ReadBitmapCacheManager", "clearCacheIfNeed end,size=" + bitmapRefs.size());
                }
            }
        }
    }

    public void setPaused(boolean hasPaused) {
        if (DEBUG) {
            if (hasPaused) {
                Logger.debug("ReadBitmapCacheManager", "setHasPaused===true");
            }
        }
        paused.set(hasPaused);
    }

    private List<Bitmap> getBitmapList(int pageWidth, int pageHeight, Bitmap.Config bitmapConfig, int size,
                                       boolean hasAlpha) {
        if (DEBUG) {
            Logger.debug("ReadBitmapCacheManager", "getBitmapList===start");
        }
        // Cancels a pending trim and blocks any later trim until paused is set again, so bitmaps
        // handed out now are not recycled.
        BaseApplication.getMainHandler().removeCallbacks(clearTask);
        setPaused(false);

        final int currentSize = bitmapRefs.size();
        if (DEBUG) {
            Logger.debug("ReadBitmapCacheManager", "getBitmapList==currentSize=" + currentSize + ":::" + size);
        }
        // Example: an empty list with size 2 gains two new bitmaps here, which are then found live
        // in the loop below.
        if (currentSize < size) {//当引用数量不足
            for (int i = currentSize; i < size; i++) {
                bitmapRefs.add(new WeakReference<>(createBitmap(pageWidth, pageHeight, bitmapConfig)));
            }
        }
        List<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WeakReference<Bitmap> bitmapRef = bitmapRefs.get(i);
            Bitmap bitmap = bitmapRef.get();
            /**
             * 当取出的引用为null或bitmap已经被回收了
             * 重新创建一个bitmap
             */
            if (bitmap == null || bitmap.isRecycled()) {//如果被回收了
                if (DEBUG) {
                    Logger.debug("ReadBitmapCacheManager", "bitmap is null");
                }
                // Live pooled bitmaps are returned as they are; the width, height and config apply
                // only to bitmaps created here.
                bitmap = createBitmap(pageWidth, pageHeight, bitmapConfig);
                bitmapRef = new WeakReference<>(bitmap);
                bitmapRefs.set(i, bitmapRef);
            }
            // Applied to every returned bitmap, including reused ones.
            bitmap.setHasAlpha(hasAlpha);
            bitmapList.add(bitmap);
        }
        if (DEBUG) {
            Logger.debug("ReadBitmapCacheManager", "getBitmapList===end");
        }
        return bitmapList;
    }

    /**
     * 获取两个不带透明通道的页面bitmap，已被回收的会重新创建
     */
    public synchronized List<Bitmap> obtainBitmaps(int pageWidth, int pageHeight, Bitmap.Config bitmapConfig) {
        // Synchronized here because getBitmapList itself is not, and it mutates bitmapRefs.
        return getBitmapList(pageWidth, pageHeight, bitmapConfig, 2, false);
    }

    private Bitmap createBitmap(int pageWidth, int pageHeight, Bitmap.Config bitmapConfig) {
        return Bitmap.createBitmap(pageWidth, pageHeight, bitmapConfig);
    }
}

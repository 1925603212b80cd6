package com.melnetro.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.discovery.FeedRepository;
import com.melnetro.android.ui.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Settings screen's cache scan counts the cache directory and the feed store; the clear
 * removes the files.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTasksTest {

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("callback not called", result.get());
        return result.get();
    }

    private static <T> ResultCallback<T> into(final AtomicReference<T> result) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(int code, String msg, T bundle) {
                result.set(bundle);
            }
        };
    }

    @Test
    public void scanCountsAndClearRemovesFiles() throws Exception {
        File image = new File(StorageUtils.getDefaultCacheDir(), "a1b2");
        image.getParentFile().mkdirs();
        FileUtils.writeString(image, "0123456789");
        File other = new File(StorageUtils.getCacheDir(), "other.bin");
        FileUtils.writeString(other, "01234");
        int feeds = AppServiceManager.getService(FeedRepository.class).getCount();

        AtomicReference<Long> size = new AtomicReference<>();
        CacheTasks.scanCache(into(size));
        assertEquals(15L + feeds * 300L, (long) await(size));

        AtomicReference<Boolean> cleared = new AtomicReference<>();
        CacheTasks.clearCache(into(cleared));
        assertTrue(await(cleared));
        assertFalse(image.exists());
        assertEquals(0, AppServiceManager.getService(FeedRepository.class).getCount());
    }
}

/*
 * Drives NetImageView and the ImageLoader singleton against StubServer in three steps. A first
 * load fetches over HTTP and writes the cache file. A second view is then filled at once from the
 * memory cache. After ImageLoader.release(), a fresh loader reads the same file from disk with the
 * server stopped. Loads report through a LoadListener on the main looper, so await polls while
 * idling that looper. Loader and server state are process-wide, so each test starts the server,
 * and tearDown releases the loader and restarts the server that the first test stops.
 */
package com.melnetro.android.core.cache.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.melnetro.android.core.cache.model.ImageCacheEntry;
import com.melnetro.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Images come from the server once, stay on disk, and are served from the caches afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NetImageViewTest {
    /**
     * The first test expects this path's cache file to be 83 bytes, its decoded bitmap 16 pixels
     * wide and 24 high.
     */
    private static final String URL = StubServer.BASE_URL + "/files/cover.png";

    @After
    public void tearDown() throws Exception {
        // Dropping the singleton discards its memory cache, and starting the server again undoes
        // stopServer from the first test so later tests can reach it.
        ImageLoader.release();
        StubServer.start();
    }

    /** Runs the main looper until the listener has been called. */
    private static ImageCacheEntry await(AtomicReference<Object[]> done) throws InterruptedException {
        // Polls at most 200 times 25 ms, about five seconds; idling the main looper each round
        // lets the listener, which only runs there, be called.
        for (int i = 0; i < 200 && done.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("load did not complete", done.get());
        // Index 1 holds the entry; a null entry still counts as done because the array itself is
        // set, which is how the missing-image test gets a null result.
        return (ImageCacheEntry) done.get()[1];
    }

    private static LoadListener into(final AtomicReference<Object[]> done) {
        return new LoadListener() {
            @Override
            public void onComplete(Object source, ImageCacheEntry entry) {
                // Fails inside the callback if delivery happens off the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                done.set(new Object[]{source, entry});
            }
        };
    }

    @Test
    public void loadsFromServerThenFromMemoryAndDisk() throws Exception {
        StubServer.start();
        ImageLoader.release();
        // Clearing first makes the load below depend on the server rather than on a file left by
        // an earlier run.
        ImageLoader.getInstance().clear(true);
        NetImageView view = new NetImageView(RuntimeEnvironment.getApplication());
        AtomicReference<Object[]> first = new AtomicReference<>();

        view.loadImageWithListener(URL, into(first));
        ImageCacheEntry entry = await(first);

        assertNotNull(entry);
        assertEquals(16, entry.bitmap.getWidth());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        File cached = ImageLoader.getInstance().getCacheFile(URL);
        // Size of the downloaded body as written to the cache file.
        assertEquals(83, cached.length());

        // From memory: applied at once, without the looper running.
        NetImageView second = new NetImageView(RuntimeEnvironment.getApplication());
        second.loadImageCached(URL, true);
        assertNotNull(second.getDrawable());

        // A new loader has an empty memory cache; with the server gone it still loads from disk.
        ImageLoader.release();
        StubServer.stopServer();
        // Checked before the disk load, so the later result can only come from the file.
        assertNull(ImageLoader.getInstance().getBitmapFromCache(URL));
        AtomicReference<Object[]> fromDisk = new AtomicReference<>();
        ImageLoader.getInstance().loadImage(URL, into(fromDisk));
        assertEquals(24, await(fromDisk).bitmap.getHeight());
    }

    @Test
    public void missingImageCompletesEmptyAndCachesNothing() throws Exception {
        StubServer.start();
        String missing = StubServer.BASE_URL + "/files/none.png";
        AtomicReference<Object[]> done = new AtomicReference<>();

        ImageLoader.getInstance().loadImage(missing, into(done));

        assertNull(await(done));
        assertNull(ImageLoader.getInstance().getCacheFile(missing));
    }
}

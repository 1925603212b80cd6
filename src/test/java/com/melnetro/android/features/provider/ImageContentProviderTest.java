/*
 * Checks ImageContentProvider's two-step serving. openFile on an uncached image URL returns null
 * and starts a load. An ImageEventObject posted on EventBus then announces the finished load with
 * its status and query. The next openFile returns the cached file. The test registers itself on
 * EventBus to receive that event.
 */
package com.melnetro.android.features.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ImageContentProviderTest {
    /**
     * Set by the subscriber on the main thread and read by the polling loop, which idles the main
     * looper so that delivery can happen.
     */
    ImageEventObject event;

    @Subscribe
    public void onEventMainThread(ImageEventObject event) {
        this.event = event;
    }

    /**
     * Builds each path segment by URI-encoding the text and then applying URL-safe Base64 without
     * line breaks. For example, "img=1" becomes "img%3D1" before the Base64 step.
     */
    private static String encode(String text) {
        return Base64.encodeToString(Uri.encode(text).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void anImageIsLoadedThenAnnouncedAndServedFromTheCache() throws Exception {
        StubServer.start();
        ImageContentProvider provider = Robolectric.setupContentProvider(ImageContentProvider.class,
                "com.melnetro.android.provider");
        EventBus.register(this);
        // The nanoTime query makes the URL new on every run, so the image cannot already be
        // cached.
        Uri uri = ImageContentProvider.contentUri.buildUpon()
                .appendPath(encode(StubServer.BASE_URL + "/books/cover/10001.png?v=" + System.nanoTime()))
                .appendPath(encode("img=1")).build();

        // Not cached yet: nothing now, then an event once it is loaded.
        assertNull(provider.openFile(uri, "r"));
        long end = System.currentTimeMillis() + 10000;
        while (event == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(event);
        // Status 1 is what this successful load reports, and the query comes back decoded to its
        // plain text.
        assertEquals(1, event.status);
        assertEquals("img=1", event.query);

        // Cached: served at once.
        ParcelFileDescriptor file = provider.openFile(uri, "r");
        assertNotNull(file);
        file.close();
        // Unregisters so later tests do not deliver events to this instance.
        EventBus.unregister(this);
    }
}

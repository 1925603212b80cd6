package com.melnetro.android.ui.image.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.activity.MelneTroImageBrowserActivity;
import com.melnetro.android.ui.image.browser.ui.ImageBrowseView;
import com.melnetro.android.ui.image.browser.ui.ZoomImageView;
import com.melnetro.android.ui.viewpager.PagerAdapterImpl;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImageBrowserActivityTest {

    /**
     * A predicate that waitFor polls until it holds.
     */
    interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 20 ms between checks so
     * background threads can post results. It returns without failing on timeout, leaving the
     * following assertions to report it. A last idle drains work posted just as the condition
     * became true.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down and, 30 ms later, an up at the view's centre; two such taps 100 ms apart form
     * the double tap below.
     */
    private static void tap(ZoomImageView view, long time) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagesImagesZoomsOnDoubleTapAndSavesToImageFolder() throws Exception {
        StubServer.start();
        final String first = "http://127.0.0.1:18080/files/cover.png";
        String second = "http://127.0.0.1:18080/files/missing.png";
        LaunchParams params = new LaunchParams();
        params.addImageUrls(Arrays.asList(first, second));
        params.setCurrentIndex(0);
        params.setShowIndexText(true);
        params.setShowActionView(true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MelneTroImageBrowserActivity.launch(from, params);
        // launch only records a start intent on the calling activity, so the browser is then built
        // from that intent and the launch params reach it through the intent.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(MelneTroImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
        final MelneTroImageBrowserActivity browser =
                Robolectric.buildActivity(MelneTroImageBrowserActivity.class, intent).setup().get();

        final ViewPager pager = (ViewPager) browser.findViewById(R.id.image_browser_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        TextView index = (TextView) browser.findViewById(R.id.progress);
        // The index text is 1-based current/total: index 0 of two pages shows "1/2".
        assertEquals("1/2", index.getText().toString());

        // The first image comes from the stand-in server and is shown once decoded.
        final ImageBrowseView page = (ImageBrowseView) ((PagerAdapterImpl) pager.getAdapter()).getViewAt(0);
        assertNotNull(page);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // Waits until both a drawable is set and getSWidth() is positive.
                return page.zoomImageView.getDrawable() != null && page.zoomImageView.getSWidth() > 0;
            }
        });
        ZoomImageView zoom = page.zoomImageView;
        assertTrue(zoom.hasImage());
        // mapRadius of 100 measures the matrix's scale apart from translation: at scale 1 it gives
        // 100, so a result above 1.5 times the earlier value means the image grew by more than
        // half.
        float before = zoom.getImageViewMatrix().mapRadius(100f);

        // A double tap zooms in.
        long time = SystemClock.uptimeMillis();
        tap(zoom, time);
        tap(zoom, time + 100);
        ShadowLooper.idleMainLooper();
        assertTrue(zoom.getImageViewMatrix().mapRadius(100f) > before * 1.5f);

        // Save copies the current image into the image folder.
        browser.updateSaveEnable();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        browser.findViewById(R.id.save).performClick();
        // The assertions below expect exactly one non-empty file, so the folder must start out
        // empty.
        final File dir = StorageUtils.getImageSaveDirectory();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                File[] files = dir.listFiles();
                return files != null && files.length > 0;
            }
        });
        File[] saved = dir.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // Paging on updates the index.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", index.getText().toString());
    }
}

package com.melnetro.android.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.api.GLES20ReadView;
import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up of the reader tests: the stand-in server with a guest session made through the
 * app's own activation, a wait that runs the main looper meanwhile, and a purchase recorded on
 * the server the way the pay routes record one (test code only).
 */
public final class ReaderTestSupport {

    private ReaderTestSupport() {
    }

    /** Starts the stand-in server and activates a guest account; returns the server. */
    public static StubServer startAsGuest() throws Exception {
        StubServer server = StubServer.start();
        final Object[] done = new Object[1];
        AccountUtils.forceReactivate(new ResultCallback<Void>() {
            @Override
            public void onResult(int code, String msg, Void bundle) {
                done[0] = code;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        assertNotNull(AccountUtils.getUserId());
        return server;
    }

    /** Waits up to 15 s for the condition, running main-looper work meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does for the page view what a device's GL thread does, which Robolectric leaves undone: on
     * that thread the surface is created and sized once, then a frame is drawn per render request,
     * 16 ms of clock apart, until no request is left.
     */
    public static void drawFrames(final GLES20ReadView view) throws Exception {
        final Object glThread = ReflectionHelpers.getField(view, "mGLThread");
        final CurlRenderer renderer = view.getCurlRender();
        final boolean[] drawn = {true};
        for (int i = 0; i < 300 && drawn[0]; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            view.queueEvent(() -> {
                if (view.getViewWidth() <= 0) {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
                }
                drawn[0] = ReflectionHelpers.<Boolean>getField(glThread, "mRequestRender");
                if (drawn[0]) {
                    ReflectionHelpers.setField(glThread, "mRequestRender", false);
                    renderer.onDrawFrame(null);
                }
                done.countDown();
            });
            waitFor(() -> done.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Drops the reader settings kept from an earlier test's application. */
    public static void resetReaderSettings() throws Exception {
        java.lang.reflect.Field instance = com.melnetro.android.reader.api.ReaderSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Records on the server that the current user bought these chapters ("all" = the book). */
    @SuppressWarnings("unchecked")
    public static void buy(StubServer server, String bookId, String... chapterIds) {
        Store.User user = server.store().userByUid(AccountUtils.getUserId());
        Set<String> bought = (Set<String>) user.attrs.get("bought:" + bookId);
        if (bought == null) {
            bought = new HashSet<>();
            user.attrs.put("bought:" + bookId, bought);
        }
        for (String id : chapterIds) {
            bought.add(id);
        }
    }
}

/*
 * Exercises the DownloadManager singleton against StubServer. A download started with a receiver
 * class name is written under the app's files directory, and its state reaches DOWNLOADED.
 * Listeners hear the state changes, and a broadcast addressed to that receiver carries the
 * download's URI. A second test enqueues a DownloadRequest for a path the server does not serve
 * and expects DOWNLOAD_FAILED. Both tests poll getDownloadState rather than wait on callbacks.
 */
package com.melnetro.android.core.downloads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads land at their destination with their states reported; a broken URL fails.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Polls up to 200 times at 25 ms and stops early on completion or failure; otherwise it
     * returns whatever the last poll saw, so callers must assert the state themselves.
     */
    private static DownloadState awaitEnd(Uri uri) throws InterruptedException {
        DownloadState state = null;
        for (int i = 0; i < 200; i++) {
            state = DownloadManager.getInstance().getDownloadState(uri);
            if (state.isCompleted() || state.getState() == DownloadState.State.DOWNLOAD_FAILED) {
                break;
            }
            Thread.sleep(25);
        }
        return state;
    }

    @Test
    public void downloadsToDestinationAndNotifiesTheReceiver() throws Exception {
        StubServer.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        // A thread-safe list, since the listener can run on a thread other than the test's.
        final List<DownloadState.State> seen = new CopyOnWriteArrayList<>();
        DownloadManager manager = DownloadManager.getInstance();

        // The two false flags are passed as they stand; the fourth argument names the receiver
        // that the broadcast checked below must target.
        Uri uri = manager.startDownload(StubServer.BASE_URL + "/files/notice.txt", dir.getPath(), "n.txt",
                "com.melnetro.android.features.update.DownloadInstallReceiver", false, false);
        // The listener is added only after startDownload returns, so the assertion asks only that
        // DOWNLOADED be among the states seen, not the full sequence.
        manager.registerListener(uri, new DownloadStateListener() {
            @Override
            public void onStateChanged(DownloadState state) {
                seen.add(state.getState());
            }
        });
        DownloadState state = awaitEnd(uri);

        assertTrue(state.toString(), state.isCompleted());
        assertEquals(8000, new File(dir, "n.txt").length());
        assertEquals(8000, state.getTotalBytes());
        assertEquals(new File(dir, "n.txt").getPath(), state.getPath());
        assertTrue(seen.toString(), seen.contains(DownloadState.State.DOWNLOADED));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast can come after the state turns completed, so the sent intents are polled
        // again for up to about five seconds.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            Thread.sleep(25);
            sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        }
        // If nothing arrived within the wait, this throws IndexOutOfBoundsException and fails the
        // test.
        Intent broadcast = sent.get(0);
        assertEquals(uri, broadcast.getData());
        assertEquals("com.melnetro.android.features.update.DownloadInstallReceiver",
                broadcast.getComponent().getClassName());
    }

    @Test
    public void brokenUrlFails() throws Exception {
        StubServer.start();
        DownloadRequest request = new DownloadRequest(DownloadRequest.parseUri(StubServer.BASE_URL + "/files/none.bin"));
        request.setDestination(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "none.bin");

        Uri uri = DownloadManager.getInstance().enqueue(request);

        DownloadState state = awaitEnd(uri);
        assertEquals(DownloadState.State.DOWNLOAD_FAILED, state.getState());
        // A failed download must be neither running nor completed.
        assertTrue(!state.isRunning() && !state.isCompleted());
    }
}

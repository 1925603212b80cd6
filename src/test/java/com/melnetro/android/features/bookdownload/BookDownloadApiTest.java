/*
 * Runs BookDownloadApi against the stub server. A book package is downloaded and stored in the
 * per-user download table with its file on disk, and a novel's package is unpacked into the
 * reader's chapter cache; observers are notified along the way. Downloads run in the background,
 * so waitFor polls getDownloadInfo until the local state reaches 106. With no active network,
 * startDownload leaves no entry at all.
 */
package com.melnetro.android.features.bookdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.reader.business.chapter.ChapterFetcher;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadApiTest {

    /**
     * Polls like the other screen tests but allows 20 s and sleeps 20 ms per round, giving
     * downloads and unpacking more time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void packageIsFetchedCheckedAndUnpackedAndNoNetworkRefuses() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        waitFor(accounts::isActivated);
        // Room for the package (the download wants 100 MiB free).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        BookDownloadApi api = BookDownloadApi.getInstance();
        // An array holds the count because a lambda can only capture effectively final locals.
        int[] notified = new int[1];
        api.addObserver((userId, info) -> notified[0]++);

        api.startDownload("20001");
        waitFor(() -> {
            BookDownloadStateInfo info = api.getDownloadInfo("20001");
            return info != null && info.getLocalState() == 106;
        });

        // Reading the row back from the database table, keyed by the user id, shows the state was
        // saved and not just kept in memory.
        BookDownloadStateInfo done = BookDownloadDBControl.getInstance()
                .queryDownloadInfo(accounts.getAccount().uid, "20001");
        assertEquals(106, done.getLocalState());
        assertTrue(new File(done.getFilePath()).exists());
        assertTrue(notified[0] > 0);
        assertTrue(!api.hasRunningTask());

        // A novel's package (bag type 1) unpacks into the reader's chapter cache.
        api.startDownload("10001");
        waitFor(() -> {
            BookDownloadStateInfo info = api.getDownloadInfo("10001");
            return info != null && info.getLocalState() == 106;
        });
        String chapter = ChapterFetcher.readChapterCache("10001", accounts.getAccount().uid, "1003");
        assertTrue(chapter, chapter.startsWith("夏天的雨说来就来"));

        // Without a network the download is refused before any task is made.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        api.startDownload("10002");
        ShadowLooper.idleMainLooper();
        // No entry at all shows the refusal came before any task or state was made.
        assertNull(api.getDownloadInfo("10002"));
    }
}

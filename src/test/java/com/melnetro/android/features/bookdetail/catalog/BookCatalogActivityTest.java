/*
 * Checks BookCatalogActivity against the stub server. For book 10001 of source 1 it loads three
 * chapters into catalogItems, and opening one starts a reader screen; a source 2 book finishes the
 * screen at once. A fresh account is activated first, and waitFor idles the main looper until the
 * asynchronous load arrives.
 */
package com.melnetro.android.features.bookdetail.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BookCatalogActivityTest {

    /**
     * Same polling helper as in the other screen tests: at most 10 s, idling the main looper and
     * sleeping 10 ms between checks.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Builds the extras the catalog screen reads; only bookSource differs between the two cases.
     */
    private static Intent catalog(String source) {
        return new Intent(RuntimeEnvironment.getApplication(), BookCatalogActivity.class)
                .putExtra("bookId", "10001").putExtra("bookName", "山居笔记").putExtra("topClass", "1")
                .putExtra("format", "1").putExtra("bookSource", source);
    }

    @Test
    public void chaptersAreListedAndATapOpensTheReaderThere() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        waitFor(accounts::isActivated);

        BookCatalogActivity activity = Robolectric.buildActivity(BookCatalogActivity.class, catalog("1"))
                .setup().get();
        // The test treats catalogItems as still loading while it is null or empty, and waits until
        // the chapter list has filled it.
        waitFor(() -> activity.catalogItems != null && !activity.catalogItems.isEmpty());
        assertEquals(3, activity.catalogItems.size());

        activity.openChapter(1);
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        // The started screen is matched by a name fragment, so any reader activity class passes.
        assertTrue(reader.getComponent().getClassName().contains("Reader"));

        // Only books of source 1 have a catalog here.
        BookCatalogActivity other = Robolectric.buildActivity(BookCatalogActivity.class, catalog("2"))
                .setup().get();
        assertTrue(other.isFinishing());
    }
}
